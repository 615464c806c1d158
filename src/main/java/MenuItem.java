import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A rectangle cut from an image. width and height are the size it takes on screen, the region's
 * size.
 */
public final class MenuItem {
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    public int width;
    public int height;

    public MenuItem(int x, int y, int w, int h) {
        regionX = x;
        regionY = y;
        regionWidth = w;
        regionHeight = h;
        width = w;
        height = h;
    }

    // Draws the region of image with x and y as its top-left corner.
    public final void draw(Image image, int x, int y) {
        HudPainter.graphics.drawRegion(image, regionX, regionY, regionWidth, regionHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
