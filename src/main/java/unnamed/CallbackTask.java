package unnamed;

/**
 * A task that can be used with the CallbackRunnable class.
 * 
 */
public final class CallbackTask implements Runnable {
    
    // The associated instance of ResultForm
    private final ResultForm target;
    
    // The task to run.
    private LoginState task;
    
    /**
     * Creates a new CallbackTask with the given target screen and the given
     * callback task.
     * 
     * @param target the associated screen
     * @param task the task
     * 
     * @throws IllegalArgumentException if the task parameter is <code>null</code>
     */  
    public CallbackTask(ResultForm target, LoginState task) throws IllegalArgumentException {
        this.target = target;
        if (task == null) throw new IllegalArgumentException("Task parameter cannot be null");
        this.task = task;
    }
    
    public static ResultForm getTarget(final CallbackTask task) {
		return task.target;}
    
    /**
     * Executes this task by invoking its associated task and then scheduling
     * a CallbackRunnable on the display of the target.
     */
    @Override
    public final void run() {
        try {
            this.task.run();
        } finally {
            this.target.display.callSerially( new CallbackRunnable( this ) );
        }
    }
}
