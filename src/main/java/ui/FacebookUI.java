package ui;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.SessionLoginTask;
import unnamed.LoginState;
import unnamed.SessionStore;
import unnamed.SetStatusTask;
import unnamed.ProfileLoader;
import unnamed.PermissionRequest;
import unnamed.ResultForm;
import unnamed.LoginBase;

/**
 * MIDlet that runs the login, home and menu screens. Each screen is built lazily by its get_
 * method and reused. commandAction routes by the displayable that raised the command.
 */
public class FacebookUI extends MIDlet implements CommandListener {

    //Current session data
    public static String sessionKey = new String();
    public static String sessionUid = new String();
    public static String sessionSecret = new String();
    public static String sessionCookies = new String();
    public static String sessionName = new String();
    public static String sessionStatus = new String();
    public static String sessionMessages = new String();
    public static String sessionPokes = new String();
    public static String sessionShares = new String();
    public static String sessionGroups = new String();
    public static String sessionEvents = new String();
    public static String sessionRequests = new String();
    /**
     * Stays null until set. get_Home passes it to the user image item, where null shows no image.
     */
    public static Image sessionImage = null;

    private Alert confirmAlert;
    private ChoiceGroup authTypeGroup;
    private Command exitCommand;
    private Font defaultFont;
    private Form loginForm;
    private Image loginImage;
    private ImageItem headerImageItem;
    private List menuList;
    private StringItem messagesItem;
    private TextField usernameField;
    private ResultForm loggingInForm;
    private Alert errorAlert;
    private ChoiceGroup sampleChoiceGroup;
    private Command loginCommand;
    private Form homeForm;
    private Image appImage;
    private ImageItem userImageItem;
    private TextField passwordField;
    private ResultForm savingForm;
    private Command logoutCommand;
    private Image profileImage;
    private TextField statusField;
    private Command menuCommand;
    private Image rightImage;
    private Command cancelCommand;
    private Image refreshImage;
    private Command yesCommand;
    private Image errorImage;
    private Command noCommand;
    
    /**
     * Created in initLoginScreen, which the constructor calls; get_LoginCancellableTask saves into
     * it.
     */
    public SessionStore  cred = null; //To save username/password between runs
    private String statusPrefix = "Setting status to: ";
    private String permissionsMessage = "Setting permissions...";
    private String refreshMessage = "Refreshing...";
    private String signingInMessage = "Signing in...";

    /**
     * The FacebookUI constructor.
     */
    public FacebookUI() {
      // Builds the login fields here so the stored values are in place before startApp shows the
      // form.
      initLoginScreen();
    }

    /**
     * Called when the MIDlet is started.
     */
    public void startApp() {
        // shown here rather than from the constructor: MicroEmulator shows no screen set before the start
        getDisplay().setCurrent(get_LoginForm());
    }

    /**
     * Called when the MIDlet is paused.
     */
    public void pauseApp() {
    }

    /**
     * Fills the login form with the stored credentials.
     */
    private void initLoginScreen() {
        cred = new SessionStore(); //Load the stored username/password
        get_userTxt().setString(cred.username);
        get_passTxt().setString(cred.password);
        // SessionStore loads the stored values when it is constructed. These overwrite the
        // placeholder defaults of the username and password fields.
        get_typeGrp().setSelectedIndex(cred.getStoredVersion(),true);
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == loginForm) {
            if (command == exitCommand) {
                exitMIDlet();
            } else if (command == loginCommand) {
                getDisplay().setCurrent(get_LoggingInForm());
            }
        } else if (displayable == loggingInForm) {
            if (command == ResultForm.FAILURE_COMMAND) {
                get_errorAlert().setString(loggingInForm.loginState.getMessage());
                // The alert waits to be dismissed (timeout FOREVER), then the login form is shown
                // again.
                getDisplay().setCurrent(get_errorAlert(), get_LoginForm());
            } else if (command == ResultForm.SUCCESS_COMMAND) {
                getDisplay().setCurrent(get_Home());
            }
        } else if (displayable == homeForm) {
            if (command == logoutCommand) {
                getDisplay().setCurrent(get_LoginForm());
            } else if (command == menuCommand) {
                getDisplay().setCurrent(get_menuLst());
            }
        } else if (displayable == savingForm) {
            if (command == ResultForm.FAILURE_COMMAND) {
                // A failed save shows the Yes/No alert. Yes retries the status update wrapped in a
                // permission request; No returns home.
                get_confirmAlert().setString(savingForm.loginState.getMessage());
                getDisplay().setCurrent(get_confirmAlert(), get_Home());
            } else if (command == ResultForm.SUCCESS_COMMAND) {
                getDisplay().setCurrent(get_Home());
            }
        } else if (displayable == menuList) {
            if (command == List.SELECT_COMMAND) {
                // The cases follow the item order in get_menuLst: 0 is "Set Status" and 1 is
                // "Refresh". Any other index does nothing.
                switch (get_menuLst().getSelectedIndex()) {
                    case 0:
                        get_SavingForm().setText(statusPrefix + get_statusTxt().getString());
                        // savingForm is shared by Set Status, Refresh and the permission retry.
                        // Each sets its own text and task before showing it, replacing the
                        // previous ones.
                        savingForm.loginState = get_SavingCancellableTask();
                        getDisplay().setCurrent(get_SavingForm());
                        break;
                    case 1:
                        get_SavingForm().setText(refreshMessage);
                        savingForm.loginState = get_RefreshingCancellableTask();
                        getDisplay().setCurrent(get_SavingForm());
                        break;
                }
            } else if (command == cancelCommand) {
                getDisplay().setCurrent(get_Home());
            }
        } else if (displayable == confirmAlert) {
            if (command == yesCommand) {
                get_SavingForm().setText(permissionsMessage);
                savingForm.loginState = get_PermissionsCancellableTask();
                getDisplay().setCurrent(get_SavingForm());
            } else if (command == noCommand) {
                getDisplay().setCurrent(get_Home());
            }
        }
    }

    /**
     * Called by the system to indicate to a MIDlet that it has entered the Destroyed state.
     * @param unconditional if <code>true</code> when this method is called, the MIDlet must cleanup and release all resources. If <code>false</code> the MIDlet may throw <code>MIDletStateChangeException</code> to indicate it does not want to be destroyed at this time
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // destroyApp does nothing, so clearing the screen and notifyDestroyed are the whole
        // shutdown.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * @return the Display for this MIDlet
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Returns an initiliazed instance of LoginForm component.
     * @return the initialized component instance
     */
    public Form get_LoginForm() {
        if (loginForm == null) {
            loginForm = new Form(null, new Item[] { get_headerImageItem(), get_userTxt(), get_passTxt(), get_typeGrp() });
            loginForm.addCommand(get_loginCommand());
            loginForm.addCommand(get_exitCommand());
            loginForm.setCommandListener(this);
        }
        return loginForm;
    }

    /**
     * Returns an initiliazed instance of LoggingInForm component.
     * @return the initialized component instance
     */
    public ResultForm get_LoggingInForm() {
        if (loggingInForm == null) {
            loggingInForm = new ResultForm(getDisplay());
            loggingInForm.setCommandListener(this);
            loggingInForm.setTitle("");
            loggingInForm.setFullScreenMode(true);
            loggingInForm.setText("Signing in...");
            loggingInForm.setImage(get_loginImage());
        }
        // Text and task are reset on every fetch. Each Login press therefore starts a new attempt
        // with the current field values; the one-time "Signing in..." text set above is always
        // replaced.
        loggingInForm.setText(signingInMessage);
        loggingInForm.loginState = get_LoginCancellableTask();
        return loggingInForm;
    }


    public LoginState get_LoginCancellableTask() {
      String username = get_userTxt().getString();
      String password = get_passTxt().getString();
      // The selected index is stored, and its label is passed as the type. For example, index 1
      // gives "Proxy (POST)".
      int version = get_typeGrp().getSelectedIndex();
      String type = get_typeGrp().getString(version);
      LoginState state = new LoginState();
      state.setTask(new SessionLoginTask(username,password,type));
      // Credentials are saved before the login runs, so values that fail to log in are stored too.
      cred.save(username, password, version);
      return state;
    }
    
    /**
     * Returns an initiliazed instance of Home component.
     * @return the initialized component instance
     */
    public Form get_Home() {
        if (homeForm == null) {
            homeForm = new Form("", new Item[] { get_userImg(), get_statusTxt(), get_messagesTxt() });
            homeForm.addCommand(get_logoutCommand());
            homeForm.addCommand(get_menuCommand());
            homeForm.setCommandListener(this);
        }
        
        // These are refreshed on every call, not only on creation, so returning home shows the
        // latest session values.
        homeForm.setTitle(sessionName);
        get_statusTxt().setLabel("Status"); 
        get_statusTxt().setString(sessionStatus);
        get_userImg().setImage(sessionImage);
        get_messagesTxt().setLabel("");
        // Each count is the stored string followed by a label. For example, sessionMessages "3"
        // gives "3 new message(s)"; before a login fills it, the line starts with the label.
        get_messagesTxt().setText(sessionMessages + " new message(s)\n" +
                  sessionPokes + " new poke(s)\n" + 
                  sessionShares + " new share(s)\n" +
                  sessionRequests + " new friend request(s)\n" +
                  sessionGroups + " new group invite(s)\n" +
                  sessionEvents + " new event invite(s)");
        
        return homeForm;
    }


    
    /**
     * Returns an initiliazed instance of SavingForm component.
     * @return the initialized component instance
     */
    public ResultForm get_SavingForm() {
        // Unlike get_LoggingInForm, text and task are not reset here; each caller sets both before
        // showing the form.
        if (savingForm == null) {
            savingForm = new ResultForm(getDisplay());
            savingForm.setCommandListener(this);
            savingForm.setTitle("");
            savingForm.setFullScreenMode(true);
            savingForm.setText("Saving...");
            savingForm.setImage(get_loginImage());
        }
        
        return savingForm;
    }
    
    public LoginState get_SavingCancellableTask() {
      // The typed status is copied into the session before the task runs, so the home screen shows
      // it even if saving fails.
      sessionStatus = get_statusTxt().getString();
      LoginState state = new LoginState();
      state.setTask(new SetStatusTask(sessionKey, sessionSecret, sessionStatus));
      return state;
    }
    
    public LoginState get_RefreshingCancellableTask() {
      LoginState state = new LoginState();
      state.setTask(new ProfileLoader(sessionKey,sessionSecret));
      return state;
    }
    
    public LoginState get_PermissionsCancellableTask() {
      sessionStatus = get_statusTxt().getString();
      LoginState state = new LoginState();
      // The same status update, wrapped in a PermissionRequest that carries the session cookies.
      state.setTask(new PermissionRequest(sessionCookies,new SetStatusTask(sessionKey, sessionSecret, sessionStatus)));
      return state;
    }

    /**
     * Returns an initiliazed instance of menuLst component.
     * @return the initialized component instance
     */
    public List get_menuLst() {
        if (menuList == null) {
            // IMPLICIT list: choosing an item fires List.SELECT_COMMAND, which commandAction
            // handles.
            menuList = new List("Menu", Choice.IMPLICIT, new String[] { "Set Status", "Refresh" }, new Image[] { get_rightImage(), get_refreshImage() });
            menuList.addCommand(get_cancelCommand());
            menuList.setCommandListener(this);
            menuList.setSelectedFlags(new boolean[] { false, false });
            menuList.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        }
        return menuList;
    }



    /**
     * Returns an initiliazed instance of loginImage component.
     * @return the initialized component instance
     */
    public Image get_loginImage() {
        // If loading fails, the stack trace is printed and null is returned. The field stays null,
        // so the next call tries again; the other image getters work the same way.
        if (loginImage == null) {
            try {
                loginImage = Image.createImage("/images/login.gif");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return loginImage;
    }

    /**
     * Returns an initiliazed instance of statusTxt component.
     * @return the initialized component instance
     */
    public TextField get_statusTxt() {
        if (statusField == null) {
            // get_Home writes sessionStatus here. A MIDP TextField throws IllegalArgumentException
            // for text longer than this 120 limit.
            statusField = new TextField("Status", null, 120, TextField.ANY);
        }
        return statusField;
    }

    /**
     * Returns an initiliazed instance of logoutCommand component.
     * @return the initialized component instance
     */
    public Command get_logoutCommand() {
        if (logoutCommand == null) {
            logoutCommand = new Command("Logout", Command.STOP, 1);
        }
        return logoutCommand;
    }

    /**
     * Returns an initiliazed instance of loginCommand component.
     * @return the initialized component instance
     */
    public Command get_loginCommand() {
        if (loginCommand == null) {
            loginCommand = new Command("Login", Command.OK, 1);
        }
        return loginCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of menuCommand component.
     * @return the initialized component instance
     */
    public Command get_menuCommand() {
        if (menuCommand == null) {
            menuCommand = new Command("Menu", Command.OK, 1);
        }
        return menuCommand;
    }

    /**
     * Returns an initiliazed instance of appImage component.
     * @return the initialized component instance
     */
    public Image get_appImage() {
        if (appImage == null) {
            try {
                appImage = Image.createImage("/images/app.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appImage;
    }

    /**
     * Returns an initiliazed instance of rightImage component.
     * @return the initialized component instance
     */
    public Image get_rightImage() {
        if (rightImage == null) {
            try {
                rightImage = Image.createImage("/images/right.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rightImage;
    }

    /**
     * Returns an initiliazed instance of refreshImage component.
     * @return the initialized component instance
     */
    public Image get_refreshImage() {
        if (refreshImage == null) {
            try {
                refreshImage = Image.createImage("/images/refresh.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return refreshImage;
    }

    /**
     * Returns an initiliazed instance of errorAlert component.
     * @return the initialized component instance
     */
    public Alert get_errorAlert() {
        if (errorAlert == null) {
            errorAlert = new Alert("Error", "<Enter Text>", get_errorImg(), AlertType.ERROR);
            errorAlert.setTimeout(Alert.FOREVER);
        }
        return errorAlert;
    }

    /**
     * Returns an initiliazed instance of errorImg component.
     * @return the initialized component instance
     */
    public Image get_errorImg() {
        if (errorImage == null) {
            try {
                errorImage = Image.createImage("/images/error.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return errorImage;
    }

    


    /**
     * Returns an initiliazed instance of headerImageItem component.
     * @return the initialized component instance
     */
    public ImageItem get_headerImageItem() {
        if (headerImageItem == null) {
            headerImageItem = new ImageItem("Mobile Facebook", get_appImage(), Item.LAYOUT_DEFAULT, null);
            // Replaces the "Mobile Facebook" label given in the constructor.
            headerImageItem.setLabel(LoginBase.APP_NAME);
        }
        return headerImageItem;
    }

    /**
     * Returns an initiliazed instance of noCommand component.
     * @return the initialized component instance
     */
    public Command get_noCommand() {
        if (noCommand == null) {
            noCommand = new Command("No", Command.CANCEL, 1);
        }
        return noCommand;
    }

    /**
     * Returns an initiliazed instance of yesCommand component.
     * @return the initialized component instance
     */
    public Command get_yesCommand() {
        if (yesCommand == null) {
            yesCommand = new Command("Yes", Command.OK, 1);
        }
        return yesCommand;
    }

    /**
     * Returns an initiliazed instance of messagesTxt component.
     * @return the initialized component instance
     */
    public StringItem get_messagesTxt() {
        if (messagesItem == null) {
            messagesItem = new StringItem("Notifications", "<Enter Text>");
        }
        return messagesItem;
    }


    /**
     * Returns an initiliazed instance of sampleChoiceGroup component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_sampleChoiceGroup() {
        if (sampleChoiceGroup == null) {
            sampleChoiceGroup = new ChoiceGroup("choiceGroup1", Choice.MULTIPLE, new String[0], new Image[0]);
            sampleChoiceGroup.setSelectedFlags(new boolean[0]);
        }
        return sampleChoiceGroup;
    }
    
    /**
     * Returns an initiliazed instance of confirmAlert component.
     * @return the initialized component instance
     */
    public Alert get_confirmAlert() {
        if (confirmAlert == null) {
            // Adding commands to an Alert removes its default dismiss command. Yes and No are then
            // the only ways out, and both are handled in commandAction.
            confirmAlert = new Alert("Error", "<Enter Text>", get_errorImg(), AlertType.ERROR);
            confirmAlert.addCommand(get_yesCommand());
            confirmAlert.addCommand(get_noCommand());
            confirmAlert.setCommandListener(this);
            confirmAlert.setTimeout(Alert.FOREVER);
        }
        return confirmAlert;
    }

    /**
     * Returns an initiliazed instance of typeGrp component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_typeGrp() {
        if (authTypeGroup == null) {
            // The index order matters. The stored version selects one of these three, so a stored
            // value must be 0 to 2, or setSelectedIndex in initLoginScreen throws. Index 1 is the
            // default.
            authTypeGroup = new ChoiceGroup("Authentication", Choice.EXCLUSIVE, new String[] { "Choice Element", "Choice Element", "Choice Element" }, new Image[] { null, null, null });
            authTypeGroup.setSelectedFlags(new boolean[] { false, true, false });
            authTypeGroup.set(0, "Https (Secure)", null);
            authTypeGroup.set(1, "Proxy (POST)", null);
            authTypeGroup.set(2, "Proxy (GET)", null);
        }
        return authTypeGroup;
    }

    /**
     * Returns an initiliazed instance of defaultFont component.
     * @return the initialized component instance
     */
    public Font get_defaultFont() {
        if (defaultFont == null) {
            defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
        return defaultFont;
    }

    /**
     * Returns an initiliazed instance of userTxt component.
     * @return the initialized component instance
     */
    public TextField get_userTxt() {
        if (usernameField == null) {
            usernameField = new TextField("Username", "user@mail.example", 50, TextField.ANY);
        }
        return usernameField;
    }





    /**
     * Returns an initiliazed instance of profileImg component.
     * @return the initialized component instance
     */
    public Image get_profileImg() {
        if (profileImage == null) {
            try {
                profileImage = Image.createImage("/images/app.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return profileImage;
    }





    /**
     * Returns an initiliazed instance of userImg component.
     * @return the initialized component instance
     */
    public ImageItem get_userImg() {
        if (userImageItem == null) {
            userImageItem = new ImageItem("", get_profileImg(), Item.LAYOUT_DEFAULT, null);
        }
        return userImageItem;
    }

    /**
     * Returns an initiliazed instance of passTxt component.
     * @return the initialized component instance
     */
    public TextField get_passTxt() {
        if (passwordField == null) {
            // The password from initLoginScreen replaces this default. It must fit the 100 limit,
            // as the stored username must fit 50.
            passwordField = new TextField("Password", "PASSWORD_PLACEHOLDER", 100, TextField.ANY | TextField.PASSWORD);
        }
        return passwordField;
    }

    

}
