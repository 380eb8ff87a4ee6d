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
import unnamed.BaseCanvas;
import unnamed.SetStatusTask;
import unnamed.ProfileLoader;
import unnamed.PermissionRequest;
import unnamed.ResultForm;
import unnamed.LoginBase;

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
    
    public SessionStore  cred = null; //To save username/password between runs
    private String statusPrefix = "Setting status to: ";
    private String permissionsMessage = "Setting permissions...";
    private String refreshMessage = "Refreshing...";
    private String signingInMessage = "Signing in...";

    /**
     * The FacebookUI constructor.
     */
    public FacebookUI() {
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
        get_userTxt().setString(cred.authKey);
        get_passTxt().setString(cred.cookies);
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
                get_alert2().setString(loggingInForm.loginState.getMessage());
                getDisplay().setCurrent(get_alert2(), get_LoginForm());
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
                get_alert1().setString(savingForm.loginState.getMessage());
                getDisplay().setCurrent(get_alert1(), get_Home());
            } else if (command == ResultForm.SUCCESS_COMMAND) {
                getDisplay().setCurrent(get_Home());
            }
        } else if (displayable == menuList) {
            if (command == List.SELECT_COMMAND) {
                switch (get_menuLst().getSelectedIndex()) {
                    case 0:
                        ((BaseCanvas) get_SavingForm()).setText(new StringBuffer().append(statusPrefix).append(get_statusTxt().getString()).toString());
                        savingForm.loginState = get_SavingCancellableTask();
                        getDisplay().setCurrent(get_SavingForm());
                        break;
                    case 1:
                        ((BaseCanvas) get_SavingForm()).setText(refreshMessage);
                        savingForm.loginState = get_RefreshingCancellableTask();
                        getDisplay().setCurrent(get_SavingForm());
                        break;
                }
            } else if (command == cancelCommand) {
                getDisplay().setCurrent(get_Home());
            }
        } else if (displayable == confirmAlert) {
            if (command == yesCommand) {
                ((BaseCanvas) get_SavingForm()).setText(permissionsMessage);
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
            loginForm = new Form(null, new Item[] { get_imageItem1(), get_userTxt(), get_passTxt(), get_typeGrp() });
            loginForm.addCommand(get_loginCommand1());
            loginForm.addCommand(get_exitCommand2());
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
            loggingInForm.setImage(get_image1());
        }
        loggingInForm.setText(signingInMessage);
        loggingInForm.loginState = get_LoginCancellableTask();
        return loggingInForm;
    }


    public LoginState get_LoginCancellableTask() {
      String username = get_userTxt().getString();
      String password = get_passTxt().getString();
      int version = get_typeGrp().getSelectedIndex();
      String type = get_typeGrp().getString(version);
      LoginState state = new LoginState();
      state.setTask(new SessionLoginTask(username,password,type));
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
            homeForm.addCommand(get_stopCommand1());
            homeForm.addCommand(get_okCommand1());
            homeForm.setCommandListener(this);
        }
        
        homeForm.setTitle(sessionName);
        get_statusTxt().setLabel("Status"); 
        get_statusTxt().setString(sessionStatus);
        get_userImg().setImage(sessionImage);
        get_messagesTxt().setLabel("");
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
        if (savingForm == null) {
            savingForm = new ResultForm(getDisplay());
            savingForm.setCommandListener(this);
            savingForm.setTitle("");
            savingForm.setFullScreenMode(true);
            savingForm.setText("Saving...");
            savingForm.setImage(get_image1());
        }
        
        return savingForm;
    }
    
    public LoginState get_SavingCancellableTask() {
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
      state.setTask(new PermissionRequest(sessionCookies,new SetStatusTask(sessionKey, sessionSecret, sessionStatus)));
      return state;
    }

    /**
     * Returns an initiliazed instance of menuLst component.
     * @return the initialized component instance
     */
    public List get_menuLst() {
        if (menuList == null) {
            menuList = new List("Menu", Choice.IMPLICIT, new String[] { "Set Status", "Refresh" }, new Image[] { get_image3(), get_image4() });
            menuList.addCommand(get_cancelCommand1());
            menuList.setCommandListener(this);
            menuList.setSelectedFlags(new boolean[] { false, false });
            menuList.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        }
        return menuList;
    }



    /**
     * Returns an initiliazed instance of image1 component.
     * @return the initialized component instance
     */
    public Image get_image1() {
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
            statusField = new TextField("Status", null, 120, TextField.ANY);
        }
        return statusField;
    }

    /**
     * Returns an initiliazed instance of stopCommand1 component.
     * @return the initialized component instance
     */
    public Command get_stopCommand1() {
        if (logoutCommand == null) {
            logoutCommand = new Command("Logout", Command.STOP, 1);
        }
        return logoutCommand;
    }

    /**
     * Returns an initiliazed instance of loginCommand1 component.
     * @return the initialized component instance
     */
    public Command get_loginCommand1() {
        if (loginCommand == null) {
            loginCommand = new Command("Login", Command.OK, 1);
        }
        return loginCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand1 component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand1() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of exitCommand2 component.
     * @return the initialized component instance
     */
    public Command get_exitCommand2() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand1 component.
     * @return the initialized component instance
     */
    public Command get_okCommand1() {
        if (menuCommand == null) {
            menuCommand = new Command("Menu", Command.OK, 1);
        }
        return menuCommand;
    }

    /**
     * Returns an initiliazed instance of image2 component.
     * @return the initialized component instance
     */
    public Image get_image2() {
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
     * Returns an initiliazed instance of image3 component.
     * @return the initialized component instance
     */
    public Image get_image3() {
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
     * Returns an initiliazed instance of image4 component.
     * @return the initialized component instance
     */
    public Image get_image4() {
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
     * Returns an initiliazed instance of alert2 component.
     * @return the initialized component instance
     */
    public Alert get_alert2() {
        if (errorAlert == null) {
            errorAlert = new Alert("Error", "<Enter Text>", get_errorImg(), AlertType.ERROR);
            errorAlert.setTimeout(-2);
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
     * Returns an initiliazed instance of imageItem1 component.
     * @return the initialized component instance
     */
    public ImageItem get_imageItem1() {
        if (headerImageItem == null) {
            headerImageItem = new ImageItem("Mobile Facebook", get_image2(), Item.LAYOUT_DEFAULT, null);
            headerImageItem.setLabel(LoginBase.APP_NAME);
        }
        return headerImageItem;
    }

    /**
     * Returns an initiliazed instance of cancelCommand2 component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand2() {
        if (noCommand == null) {
            noCommand = new Command("No", Command.CANCEL, 1);
        }
        return noCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand2 component.
     * @return the initialized component instance
     */
    public Command get_okCommand2() {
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
     * Returns an initiliazed instance of choiceGroup1 component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_choiceGroup1() {
        if (sampleChoiceGroup == null) {
            sampleChoiceGroup = new ChoiceGroup("choiceGroup1", Choice.MULTIPLE, new String[0], new Image[0]);
            sampleChoiceGroup.setSelectedFlags(new boolean[0]);
        }
        return sampleChoiceGroup;
    }
    
    /**
     * Returns an initiliazed instance of alert1 component.
     * @return the initialized component instance
     */
    public Alert get_alert1() {
        if (confirmAlert == null) {
            confirmAlert = new Alert("Error", "<Enter Text>", get_errorImg(), AlertType.ERROR);
            confirmAlert.addCommand(get_okCommand2());
            confirmAlert.addCommand(get_cancelCommand2());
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
            authTypeGroup = new ChoiceGroup("Authentication", Choice.EXCLUSIVE, new String[] { "Choice Element", "Choice Element", "Choice Element" }, new Image[] { null, null, null });
            authTypeGroup.setSelectedFlags(new boolean[] { false, true, false });
            authTypeGroup.set(0, "Https (Secure)", null);
            authTypeGroup.set(1, "Proxy (POST)", null);
            authTypeGroup.set(2, "Proxy (GET)", null);
        }
        return authTypeGroup;
    }

    /**
     * Returns an initiliazed instance of font1 component.
     * @return the initialized component instance
     */
    public Font get_font1() {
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
            passwordField = new TextField("Password", "PASSWORD_PLACEHOLDER", 100, TextField.ANY | TextField.PASSWORD);
        }
        return passwordField;
    }

    

}
