package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The default Background: the display's own background and foreground colors, no image.
 * One instance is kept per Display.
 */
public final class DisplayCache extends Background {

    /**
     * Keyed by Display. Entries are never removed, so each Display's instance lasts as long as the
     * class stays loaded.
     */
    private static final Hashtable instances = new Hashtable();

    private final Display display;

    private DisplayCache(Display display) {
        this.display = display;
    }

    public static DisplayCache getInstance(Display display) {
        DisplayCache cache = (DisplayCache) instances.get(display);
        if (cache == null) {
            cache = new DisplayCache(display);
            instances.put(display, cache);
        }
        return cache;
    }

    public int getColor(int index) {
        // Index 0 gives the background color. Every other index, negative ones included, gives the
        // foreground color.
        return this.display.getColor(index == 0 ? Display.COLOR_BACKGROUND : Display.COLOR_FOREGROUND);
    }

    public Image getImage() {
        return null;
    }

    public boolean isTiled() {
        return false;
    }

    public int getAnchor() {
        return Graphics.TOP | Graphics.LEFT;
    }

    public boolean isOpaque() {
        return false;
    }
}
