package unnamed;

/**
 * A piece of work run by a LoginState off the display thread; throwing ends it as a failure
 * whose message is shown to the user.
 */
public interface Task {

    /**
     * Any Exception marks a failure. Its message, or toString() when it has none, is shown.
     */
    public void execute() throws Exception;
}
