/*
 * Sizes and draws a rounded speech-bubble panel with optional header lines and selectable item
 * rows. The constructor measures every string at 6 pixels per character and stacks rows lineHeight
 * apart to fix width and height. showAt centres the panel above a character sprite. drawMenu
 * paints the bubble and its pointer triangle, then the headers, then each item, marking the row at
 * itemIndex.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Generic menu panel for displaying options with a cursor.
 */
public final class MenuPanel extends CursorMenu {

    // Layout metrics
    public int height, width;
    public int margin = 3;
    /**
     * Initialised after margin, so with the default margin of 3 this is 12.
     */
    public int lineHeight = 6 + margin * 2;

    // Content and state
    public Vector headerLines;
    public boolean visible = false;
    public Image cursorImage;
    public int cursorHeight;

    // Standard constructor: header lines + optional items with image cursor
    public MenuPanel(Vector items, Vector header, Image cursor, int padding) {
        // Each item becomes an ImageRow whose first element is its text; drawMenu reads the text
        // back from there.
        this.items = new Vector();

        // measure header section
        if (header != null) {
            height += header.size() * lineHeight;
            headerLines = header;
            for (int i = 0; i < header.size(); i++) {
                String line = (String) header.elementAt(i);
                // Counts 6 pixels per character; e.g. STAGE CLEAR (11 characters) measures 66.
                int lineWidth = line.length() * 5 + line.length();
                if (lineWidth > width) width = lineWidth;
            }
        }
        // measure items and build internal state
        if (items != null) {
            height += items.size() * lineHeight;
            for (int i = 0; i < items.size(); i++) {
                ImageRow row = new ImageRow();
                String text = (String) items.elementAt(i);
                int itemWidth = text.length() * 5 + text.length();
                if (cursor != null) {
                    // Item rows also reserve the cursor image's width.
                    itemWidth += cursor.getWidth();
                }
                if (itemWidth > width) width = itemWidth;
                row.items.addElement(text);
                this.items.addElement(row);
            }
            // Set only when items are given; padding counts 6 pixels per unit plus two margins,
            // e.g. padding 2 gives 12 + 6 = 18.
            cursorHeight = margin * 2 + padding * 5 + padding;
            HudPainter.lowerLetterImage.getHeight();
        }
        // Adds two rows at the bottom; e.g. one header and no items give 12 + 24 = 36 high, and
        // STAGE CLEAR gives 66 + 10 = 76 wide.
        height += 2 * lineHeight;  // extra space for bottom of panel
        width += 10;
        cursorImage = cursor;
    }

    // Draws the panel above the player, or the "MENU" label while hidden
    public final void showAt(CharacterSprite player) {
        if (!visible) {
            HudPainter.drawRightLabel("MENU", false);
            return;
        }
        // Puts the panel's bottom 15 pixels above the sprite's top, converted to screen
        // coordinates by subtracting the view offset.
        int menuY = player.bodySprite.getY() - TileMap.viewY - height - 15;
        drawMenu((HudPainter.screenWidth / 2 - width / 2), menuY);
    }

    // Renders the complete menu panel at the specified position
    public final void drawMenu(int x, int y) {
        int borderColor = 0xDCDDE8;
        int shadowColor = 0xA3A3A3;
        int curY = y;
        int curX = x;
        // draw outline then fill
        HudPainter.graphics.setColor(shadowColor);
        // The grey shadow is drawn 2 pixels larger on each side before the fill, leaving a grey
        // rim; the pointer triangle gets the same treatment.
        HudPainter.graphics.fillRoundRect(curX - 2, curY - 2, width + 4, height + 4, 25, 25);
        int triX = curX + width / 2 + 3;
        int triY = curY + height + 2;
        HudPainter.graphics.fillTriangle(triX, triY, triX + 12, triY, triX, triY + 12);
        HudPainter.graphics.setColor(borderColor);
        HudPainter.graphics.fillRoundRect(curX, curY, width, height, 25, 25);
        triX = curX + width / 2 + 5;
        triY = curY + height;
        HudPainter.graphics.fillTriangle(triX, triY, triX + 8, triY, triX, triY + 8);
        curX += 5;
        // header lines
        if (headerLines != null) {
            // Header text starts 6 pixels below the top, one lineHeight per line.
            curY += 6;
            for (int i = 0; i < headerLines.size(); i++) {
                HudPainter.drawText((String) headerLines.elementAt(i), curX, curY);
                curY += lineHeight;
            }
        }
        if (items == null) {
            return;
        }
        // items with optional image cursor
        for (int i = 0; i < items.size(); i++) {
            int labelX = curX;
            String text = (String) ((ImageRow) items.elementAt(i)).items.elementAt(0);
            // draw selection marker
            if (itemIndex == i) {
                if (cursorImage != null) {
                    HudPainter.graphics.drawImage(cursorImage, labelX, curY, 0);
                } else {
                    HudPainter.graphics.setColor(0xFFEC86);
                    HudPainter.graphics.fillRect(labelX, curY, 8, lineHeight);
                }
            }
            HudPainter.graphics.setColor(0);
            HudPainter.graphics.drawRect(labelX, curY, 10, lineHeight);
            // Text starts after the cursor width, or one margin, plus another margin.
            int textX = labelX + (cursorImage != null ? cursorImage.getWidth() : margin) + margin;
            int textY = curY + margin;
            HudPainter.drawText(text, textX, textY);
            // Each row advances lineHeight plus margin from its top, e.g. 12 + 3 = 15 pixels with
            // the defaults.
            curY = textY + lineHeight;
        }
    }
}
