package unnamed;

/**
 * Runs one Task and keeps its outcome for the ResultForm that showed it: whether it failed,
 * and the message of the failure.
 */
public final class LoginState implements Worker {

    private Task task;
    private String message;
    public boolean failed;

    public final void setTask(Task task) {
        this.task = task;
    }

    public final void run() {
        // Starts as true, so an Error, which the catch does not take, still leaves the task marked
        // failed.
        this.failed = true;
        try {
            this.task.execute();
            this.failed = false;
        } catch (Exception e) {
            e.printStackTrace();
            this.failed = true;
            // Some exceptions carry no message; toString() then supplies the class name.
            this.message = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    public final String getMessage() {
        return this.message;
    }
}
