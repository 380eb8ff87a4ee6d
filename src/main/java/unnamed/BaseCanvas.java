package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * An abstract Canvas implementation that is capable of displaying an (optional)
 * text string, an (optional) image and a background using one of the 
 * Background-classes. 
 * <p>
 * This class knows what the previous screen was (i.e. the screen that was
 * active before this screen was displayed) and what the next screen is 
 * (i.e. the screen that will be displayed when the user proceeds from this 
 * screen). 
 * <p>
 * The previous screen will be determined when this Canvas is attached
 * to the Display (when showNotify is called) and there's a <code>restore()</code> 
 * operation available to allow the user to return to the state before this
 * screen was displayed.
 * <p>
 * Note that this class extends Canvas and that therefore it overrides the 
 * setCommandListener, showNotify and sizeChanged methods.  
 * 
 */
public abstract class BaseCanvas extends Canvas {

    private Font defaultFont = Font.getFont(Font.FACE_SYSTEM);
    public Font font = defaultFont;
    // The display this canvas is on.
    public Display display;
    
    // An (optional) Image.
    private Image image;
    // An (optional) text string.
    private String text;
    // An (optional) alert. 
    private Alert alert;
    // An (optional) background.
    public Background background;
    // The next screen. This screen will be shown when the user proceeds from
    // this canvas. Default value is null.
    private Displayable nextScreen;
    // The previous screen. restore() returns to it when there is no next
    // screen. Default is null.
    private Displayable previousScreen;
    // The command listener for this canvas.
    public CommandListener commandListener;
    
    /**
     * Creates a new BaseCanvas using the given Display and with the default
     * DisplayCache background.
     * 
     * @param display the Display on which this BaseCanvas is to be shown
     *                
     * @throws IllegalArgumentException if the display parameter is <code>null</code>
     */
    public BaseCanvas(Display display) throws IllegalArgumentException {
        this(display, (Background) null);
    }
    
    /**
     * Creates a new BaseCanvas using the given Display and the given Background.
     * 
     * @param display the Display on which this BaseCanvas is to be shown
     * @param transition the Background to use (or <code>null</code> in order to use the default
     *                   background).
     *                     
     * @throws IllegalArgumentException if the display parameter is <code>null</code>
     */
    public BaseCanvas(Display display, Background transition) {
        if (display == null) throw new IllegalArgumentException("Display parameter cannot be null.");
        this.display = display;
        setBackground(display, transition);        
    }
    
    private void setBackground(Display display, Background background) {
        if (background != null) this.background = background;
        else this.background = DisplayCache.getInstance(display);
    }
    
    /**
     * Helper method to set an (optional) Alert and then a Displayable. 
     * In either case the current screen will be that of the next parameter.
     * 
     * @param display the Display to use.
     * @param alert the Alert to display (or <code>null</code> if no alert is to be 
     *              shown)
     * @param next the next screen  (should not be <code>null</code> for this method
     *             to have any effect).
     */
    public static void show(Display display, Alert alert, Displayable next) {
        if (next == null) return;
        if (alert != null) display.setCurrent(alert, next);
        else display.setCurrent(next);
    }
    
    /**
     * Shows the next screen (with the alert, if any) using {@link #show(Display, Alert, Displayable)},
     * or else returns to the previous screen.
     */
    public final void restore() {
        if (this.nextScreen != null) show(this.display, this.alert, this.nextScreen);
        else if (this.previousScreen != null) this.display.setCurrent(this.previousScreen);
    }
    
    /**
     * Sets the text message for this canvas and then repaints.
     * 
     * @param message the text message
     */
    public final void setText(String message) {
        this.text = message;
        repaint();
    }
    
    /**
     * Sets the image for this canvas and then repaints.
     * 
     * @param image the image
     */
    public final void setImage(Image image) {
        this.image = image;
        repaint();
    }
    
    /**
     * Overrides Canvas.paint() by first painting the associated background
     * so that specific GUI classes can concentrate on painting the actual UI.
     */
    public void paint(Graphics g) {        
        // First we fill the canvas with the target color.
        background.paint(g, true);
        
        // Set proper color.
        g.setColor(background.getColor(1));
        g.setFont(font);
        
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        int offsetX = g.getClipX();
        int offsetY = g.getClipY();
        int x = offsetX + (width / 2);
        int y = offsetY + (height / 2);
        
        if (image != null) g.drawImage(image, x, y, Graphics.VCENTER | Graphics.HCENTER);
        if (text != null) g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);
    }
    
    /**
     * Overrides Canvas.setCommandListener() in order to keep track of the
     * command listener in a location available to subclasses.
     */
    @Override
    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.commandListener = listener;
    }    
        
    /**
     * Overrides Canvas.showNotify() so that the previous screen (i.e. the screen
     * that was active before this screen was shown) can be tracked.
     */
    @Override
    public void showNotify() {
        this.previousScreen = this.display.getCurrent();
        super.showNotify();            
    }
      
    /**
     * Overrides Canvas.sizeChanged() so that a repaint is always performed (i.e. 
     * a complete redraw is performed whenever the size of the devices Canvas changes).
     */
    public void sizeChanged(int w, int h) {
        repaint();
    }
    
}
