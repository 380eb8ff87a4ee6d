package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.FacebookSite;
import standin.StandIn;
import standin.StandInServer;

/**
 * The MIDlet as MicroEmulator runs it, without its window, against the stand-in server.
 */
public class FacebookUITest {

    /**
     * One server for the whole class, so what a test changes on a user (status, permissions,
     * let-in applications) stays changed for later tests. The tests that change a user each sign
     * in as their own.
     */
    private static StandInServer standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.server();
    }

    /**
     * Removes MicroEmulator's file record stores (--rms file) before each test, so no test sees
     * credentials or a choice kept by an earlier sign-in.
     */
    @Before
    public void clearRecordStores() {
        deleteAll(new File(System.getProperty("user.home"), ".microemulator"));
    }

    /**
     * Children go first, because File.delete fails on a directory that is not empty. listFiles
     * gives null for a plain file or a missing path, which ends the recursion there. Failed
     * deletes are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    static FacebookUI start() throws Exception {
        // The bridge still holds the previous test's MIDlet, so the loop below waits for it to
        // change. That wait has no time limit.
        Object before = MIDletBridge.getCurrentMIDlet();
        // With the system class loader, the MIDlet's classes are the test's own. Otherwise the
        // cast below and the reads of the static FacebookUI.sessionImage would not reach the
        // running MIDlet.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "ui.FacebookUI" });
        while (MIDletBridge.getCurrentMIDlet() == before) Thread.sleep(50);
        FacebookUI ui = (FacebookUI) MIDletBridge.getCurrentMIDlet();
        waitFor(ui, ui.get_LoginForm());
        return ui;
    }

    static void waitFor(FacebookUI ui, Displayable screen) throws InterruptedException {
        // Polls every 50 ms, up to 200 times (10 s), then fails unless that exact screen is
        // current.
        for (int i = 0; i < 200 && ui.getDisplay().getCurrent() != screen; i++) Thread.sleep(50);
        assertSame(screen, ui.getDisplay().getCurrent());
    }

    /**
     * Sends the login command and returns at once. The caller waits for Home or the error alert.
     * choice is the index in typeGrp.
     */
    static FacebookUI signIn(String email, String password, int choice) throws Exception {
        FacebookUI ui = start();
        ui.get_userTxt().setString(email);
        ui.get_passTxt().setString(password);
        ui.get_typeGrp().setSelectedIndex(choice, true);
        ui.get_errorAlert(); // made here, so that the sign-in's thread and the test share one alert
        ui.commandAction(ui.get_loginCommand(), ui.get_LoginForm());
        return ui;
    }

    static FacebookUI signedIn(String email, String password, int choice) throws Exception {
        FacebookUI ui = signIn(email, password, choice);
        waitFor(ui, ui.get_Home());
        return ui;
    }

    /**
     * Does what a press on the list does: select the item, then send SELECT_COMMAND. Item 0 sets
     * the status and item 1 refreshes.
     */
    static void menu(FacebookUI ui, int item) {
        ui.get_menuLst().setSelectedIndex(item, true);
        ui.commandAction(List.SELECT_COMMAND, ui.get_menuLst());
    }

    @Test
    public void startsAgainAfterAnExitWithoutSigningIn() throws Exception {
        FacebookUI first = start();
        // A fresh start selects index 1.
        assertEquals(1, first.get_typeGrp().getSelectedIndex());
        first.commandAction(first.get_exitCommand(), first.get_LoginForm());

        FacebookUI second = start();
        assertEquals("", second.get_userTxt().getString());
        assertEquals(1, second.get_typeGrp().getSelectedIndex());
    }

    @Test
    public void signsInWithEachChoiceAndKeepsTheCredentials() throws Exception {
        // The second round takes the direct path, once the application has been let in. It also
        // shows that a logout and an exit leave nothing that stops a new start.
        for (int i = 0; i < 2; i++) { // the first time by way of the permission form
            FacebookUI ui = signedIn("ann@mail.example", "ann-pass", 0);
            assertEquals("Ann Example", ui.get_Home().getTitle());
            // The REST reply has "is " before the status. The form shows it without that prefix.
            assertEquals("reading", ui.get_statusTxt().getString());
            assertEquals("3 new message(s)\n1 new poke(s)\n2 new share(s)\n2 new friend request(s)\n"
                    + "1 new group invite(s)\n2 new event invite(s)", ui.get_messagesTxt().getText());
            assertEquals(50, FacebookUI.sessionImage.getWidth());
            ui.commandAction(ui.get_logoutCommand(), ui.get_Home());
            waitFor(ui, ui.get_LoginForm());
            ui.commandAction(ui.get_exitCommand(), ui.get_LoginForm());
        }

        FacebookUI post = signedIn("bob@mail.example", "bob-pass", 1);
        assertEquals("Bob Example", post.get_Home().getTitle());
        assertEquals("", post.get_statusTxt().getString());
        assertNotNull(FacebookUI.sessionImage);
        post.commandAction(post.get_exitCommand(), post.get_LoginForm());

        FacebookUI get = signedIn("cat@mail.example", "cat-pass", 2);
        assertEquals("Cat Example", get.get_Home().getTitle());
        assertEquals("at the beach", get.get_statusTxt().getString());
        get.commandAction(get.get_exitCommand(), get.get_LoginForm());

        // The last successful sign-in's email, password and choice are kept and filled in on the
        // next start.
        FacebookUI again = start();
        assertEquals("cat@mail.example", again.get_userTxt().getString());
        assertEquals("cat-pass", again.get_passTxt().getString());
        assertEquals(2, again.get_typeGrp().getSelectedIndex());
    }

    @Test
    public void aWrongPasswordShowsTheErrorThenTheLoginForm() throws Exception {
        FacebookUI proxy = signIn("ann@mail.example", "wrong", 1);
        waitFor(proxy, proxy.get_errorAlert());
        assertEquals("Incorrect email or password", proxy.get_errorAlert().getString());

        FacebookUI https = signIn("ann@mail.example", "wrong", 0);
        waitFor(https, https.get_errorAlert());
        assertTrue(https.get_errorAlert().getString(), https.get_errorAlert().getString().matches("Login failed \\[http://.*/login\\.php\\?login_attempt=1]"));
    }

    @Test
    public void settingTheStatusAsksForThePermissionFirst() throws Exception {
        // Kept to watch the server side, which the UI cannot show.
        FacebookSite.User dan = standIn.facebook.users.get("dan@mail.example");
        FacebookUI ui = signedIn("dan@mail.example", "dan-pass", 1);
        ui.get_statusTxt().setString("coding");
        menu(ui, 0);
        waitFor(ui, ui.get_confirmAlert());
        assertTrue(ui.get_confirmAlert().getString(), ui.get_confirmAlert().getString().startsWith(
                "Updating status requires the extended permission status_update. \n\nWould you like to authorize"));
        ui.commandAction(ui.get_noCommand(), ui.get_confirmAlert());
        waitFor(ui, ui.get_Home());
        // "No" leaves the status unchanged.
        assertEquals("at work", dan.status);

        menu(ui, 0);
        waitFor(ui, ui.get_confirmAlert());
        ui.commandAction(ui.get_yesCommand(), ui.get_confirmAlert());
        waitFor(ui, ui.get_Home());
        // The status is sent on its own thread after Home shows again, so this waits up to 100 ×
        // 50 ms (5 s).
        for (int i = 0; i < 100 && !"coding".equals(dan.status); i++) Thread.sleep(50);
        assertEquals("coding", dan.status);
        assertTrue(dan.permissions.contains("status_update"));
    }

    @Test
    public void refreshShowsWhatChangedOnTheServer() throws Exception {
        FacebookUI ui = signedIn("eve@mail.example", "eve-pass", 1);
        assertEquals("out", ui.get_statusTxt().getString());
        FacebookSite.User eve = standIn.facebook.users.get("eve@mail.example");
        // Changed on the server only, so just a refresh can bring it in. The é checks that
        // non-ASCII text survives the round trip.
        eve.status = "at the caf\u00e9";
        eve.messages = "5";
        menu(ui, 1);
        for (int i = 0; i < 100 && !"at the caf\u00e9".equals(ui.get_statusTxt().getString()); i++) Thread.sleep(50);
        assertEquals("at the caf\u00e9", ui.get_statusTxt().getString());
        assertTrue(ui.get_messagesTxt().getText().startsWith("5 new message(s)"));
    }
}
