package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet as MicroEmulator runs it, without its window.
 */
public class FacebookUITest {

    static FacebookUI start() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "ui.FacebookUI" });
        while (MIDletBridge.getCurrentMIDlet() == before) Thread.sleep(50);
        FacebookUI ui = (FacebookUI) MIDletBridge.getCurrentMIDlet();
        waitFor(ui, ui.get_LoginForm());
        return ui;
    }

    static void waitFor(FacebookUI ui, Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && ui.getDisplay().getCurrent() != screen; i++) Thread.sleep(50);
        assertSame(screen, ui.getDisplay().getCurrent());
    }

    @Before
    public void clearRecordStores() {
        deleteAll(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    @Test
    public void startsAgainAfterAnExitWithoutSigningIn() throws Exception {
        FacebookUI first = start();
        assertEquals(1, first.get_typeGrp().getSelectedIndex());
        first.commandAction(first.get_exitCommand2(), first.get_LoginForm());

        FacebookUI second = start();
        assertEquals("", second.get_userTxt().getString());
        assertEquals(1, second.get_typeGrp().getSelectedIndex());
    }

    @Test
    public void loginFormIsFilledFromTheStoredCredentials() throws Exception {
        FacebookUI first = start();
        first.cred.save("ann@mail.example", "secret", 2);
        first.commandAction(first.get_exitCommand2(), first.get_LoginForm());

        FacebookUI second = start();
        assertEquals("ann@mail.example", second.get_userTxt().getString());
        assertEquals("secret", second.get_passTxt().getString());
        assertEquals(2, second.get_typeGrp().getSelectedIndex());
    }
}
