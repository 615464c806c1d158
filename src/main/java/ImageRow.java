/*
 * Renders one menu entry onto HudPainter.graphics at a given point. A MenuItem is cut from the
 * shared image by its region without centring, a single Image is centred within maxWidth, and an
 * Image[] is centred as a row with 2 px gaps.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws only the first element of items, with x and y as its top-left corner. String elements draw
 * nothing.
 */
public final class ImageRow {
    public Vector items = new Vector();
    public Image image = null;
    public int maxWidth = 0;
    public int x;
    public int y;

    private void drawItem(Object o) {
        if (o instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) o;
            HudPainter.graphics.drawRegion(this.image, menuItem.regionX, menuItem.regionY, menuItem.regionWidth, menuItem.regionHeight, 0, this.x, this.y, Graphics.TOP | Graphics.LEFT);
        } else if (!(o instanceof String)) {
            if (o instanceof Image) {
                Image image = (Image) o;
                if (this.maxWidth > image.getWidth()) {
                    // With maxWidth 100 and a 60 px image, x moves right by 20, and the shift
                    // stays in this.x until drawAt sets it again.
                    this.x += (this.maxWidth - image.getWidth()) / 2;
                }
                HudPainter.graphics.drawImage(image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
            } else if (o instanceof Image[]) {
                Image[] imageArr = (Image[]) o;
                int totalWidth = 0;
                for (Image part : imageArr) {
                    totalWidth += part.getWidth();
                }
                // Two 30 px images in maxWidth 100 start at x + 20 and x + 52, since the gaps are
                // not counted in totalWidth.
                int drawX = this.x + ((this.maxWidth - totalWidth) / 2);
                for (Image image2 : imageArr) {
                    HudPainter.graphics.drawImage(image2, drawX, this.y, Graphics.TOP | Graphics.LEFT);
                    drawX = image2.getWidth() + 2 + drawX;
                }
            }
        }
    }

    /**
     * items needs at least one element, because Vector.firstElement throws on an empty vector.
     */
    public final void drawAt(int x, int y) {
        this.x = x;
        this.y = y;
        drawItem(this.items.firstElement());
    }
}
