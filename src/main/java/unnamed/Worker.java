package unnamed;

public abstract interface Worker extends Runnable
{
}
