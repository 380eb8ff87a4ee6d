package unnamed;

/**
 * Runs on the display thread once a CallbackTask has finished: it resets the
 * thread of the task's target and notifies the target.
 *
 */
public final class CallbackRunnable implements Runnable {
    
	private final CallbackTask task;
    
	/**
	 * Creates a new instance of CallbackRunnable for the given task.
	 * 
	 * @param task the finished task.
	 */
	public CallbackRunnable(CallbackTask task) {
		this.task = task;
	}
    
	/**
	 * Runs this CallbackRunnable.
	 */
	@Override
	public final void run() {
		ResultForm.setThread(CallbackTask.getTarget(task),null);
		ResultForm.invokeNotify(CallbackTask.getTarget(task));
	}

}
