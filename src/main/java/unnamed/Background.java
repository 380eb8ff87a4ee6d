package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * An abstract class representing a background for the GUI classes: a color
 * and an (optional) image that is either tiled or drawn at an anchor.
 *
 */
public abstract class Background {
    
    /**
     * Returns the color at the given index. Index 0 is the background color
     * of this background, index 1 the foreground color.
     * 
     * @param index
     * 
     * @return the color at the given index
     */
    public abstract int getColor(int index);
    
    /**
     * Converts an (optional) image-field into the actual image.
     * 
     * @return the image for this Background or null if this Background does
     *         not use images.
     */
    public abstract Image getImage();
        
    /**
     * Returns whether the image (if any) should be tiled or not. If this method
     * returns true, h- and valign has no effect (the background image should be
     * tiled both horizontally and vertically).
     * 
     * @return whether the image (if any) should be tiled or not
     */
    public abstract boolean isTiled();
        
    /**
     * Returns the alignment of the image (if any).
     * 
     * @return the alignment of this Background
     */
    public abstract int getAnchor();
    
    /**
     * Returns whether this background is opaque or not.
     * 
     * @return whether this background is opaque or not
     */
    public abstract boolean isOpaque();
    
    /**
     * Paints this background on the given Graphics. The clip is filled with color 0
     * unless isOpaque() returns true; if the second parameter is true, the image (if any)
     * is then drawn, tiled or at its anchor. The color of the Graphics is restored afterwards.
     * 
     * @param g the graphics object to paint on
     * @param image a parameter to decide if the image of the Background should be drawn
     *              or not.
     * 
     * @throws IllegalArgumentException in case the Graphics-parameter is null
     */
    public final void paint(Graphics g, boolean image) {
    	
    	if (g == null) throw new IllegalArgumentException("Graphics parameter cannot be null");
    	
    	int pX, pY, save, anchor;    	
    	int clipX, clipY, clipWidth, clipHeight;
    	Image img;
    	
    	save = g.getColor();
    	
    	clipX = g.getClipX();
    	clipY = g.getClipY();
    	clipWidth = g.getClipWidth();
    	clipHeight = g.getClipHeight();
    	
        // Fill the clip with the background color unless isOpaque() returns true
        if (!this.isOpaque()) {
            g.setColor(this.getColor(0));
            g.fillRect(clipX, clipY, clipWidth, clipHeight);
        }
       
        img = this.getImage();
        
        if (img != null && image) {
            if (this.isTiled()) {
                int width = img.getWidth();
                int height = img.getHeight();
                int cX = clipWidth / width;            
                int cY = clipHeight / height;
                System.out.println("CX = " + cX + "CY =" + cY);
            
                for (int c = 0; c <= cX; c++) {
                    for (int k = 0; k <= cY; k++) {
                        g.drawImage(img, clipX + c * width, clipY + k * height, Graphics.TOP | Graphics.LEFT);
                    }
                }                   
            } else {            
                anchor = this.getAnchor();
                pX = ((anchor & Graphics.RIGHT) > 0) ? clipWidth : 0;
                pX = ((anchor & Graphics.HCENTER) > 0) ? clipWidth / 2 : pX; 
                pY = ((anchor & Graphics.BOTTOM) > 0) ? clipHeight : 0;
                pY = ((anchor & Graphics.VCENTER) > 0) ? clipHeight / 2 : pY;
                g.drawImage(img, clipX + pX, clipY + pY, anchor);
            }
        }
        g.setColor(save);
    }
    
}
