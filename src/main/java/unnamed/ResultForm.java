package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * The waiting screen: once shown, it runs its loginState on a thread of its own and then fires
 * SUCCESS_COMMAND or FAILURE_COMMAND to its command listener.
 */
public final class ResultForm extends BaseCanvas {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 1);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.CANCEL, 1);

    public LoginState loginState;
    private Thread thread;

    public ResultForm(Display display) {
        super(display);
    }

    @Override
    public void showNotify() {
        super.showNotify();
        // Starts one thread per form, so showing the form again does not rerun the task. Nothing
        // runs without a loginState.
        if (this.thread == null && this.loginState != null) {
            setThread(this, new Thread(new CallbackTask(this, this.loginState)));
            this.thread.start();
        }
    }

    public static void setThread(ResultForm form, Thread thread) {
        form.thread = thread;
    }

    public static void invokeNotify(ResultForm form) {
        if (form.commandListener != null) {
            // With no listener set, the outcome is dropped; failed picks the command.
            form.commandListener.commandAction(form.loginState.failed ? FAILURE_COMMAND : SUCCESS_COMMAND, form);
        }
    }
}
