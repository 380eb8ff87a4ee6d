/*
 * Marks Runnable types as workers without adding any methods.
 */
package unnamed;

public interface Worker extends Runnable
{
}
