/*
 * Draws a speech-bubble menu centered on screen: an optional header item, then one row per label,
 * with the selected row marked by a cursor image or a yellow frame. The constructor wraps each
 * label in an ImageRow and sizes the box; paint() lays everything out from those sizes, using
 * items and itemIndex from CursorMenu, and draws nothing until visible is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class OptionPopup extends CursorMenu {
    public MenuItem      headerLabel;
    public Image         headerIcon;
    public Image         itemIcon;
    public int           boxWidth;
    public int           boxHeight;
    public int           itemOffset = 3;
    public boolean       visible    = false;

    public OptionPopup(Vector labels, MenuItem title, Image headerImg, Image cursor) {
        if (labels != null) {
            items = new Vector();
            for (int i = 0; i < labels.size(); i++) {
                ImageRow row = new ImageRow();
                row.image = headerImg;
                row.items.addElement(labels.elementAt(i));
                items.addElement(row);
            }
        }

        headerLabel = title;

        // Width is the widest of the header and each label plus cursor width, then 11 px padding
        // each side: labels 45 and 28 with a 10 px cursor give 55 + 22 = 77.
        int w = 0;
        if (title != null)
            w = title.width;
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                int cur = ((MenuItem) labels.elementAt(i)).width;
                if (cursor != null)
                    cur += cursor.getWidth();
                if (cur > w)
                    w = cur;
            }
        }

        boxWidth = w + 11 * 2;

        // Rows take 15 px each plus 15 px top and bottom margins; two labels and an 11 px header
        // give (2 + 2) * 15 + 11 = 71.
        if (labels == null) {
            boxHeight = title != null ? title.height + 15 * 2 : 15 * 2;
        } else {
            int h = (labels.size() + 2) * 15;
            boxHeight = title != null ? title.height + h : h;
        }

        headerIcon = headerImg;
        itemIcon = cursor;
    }

    public final void paint() {
        if (!visible)
            return;

        int fillColor = 0xdcdde8;
        int borderColor = 0xa3a3a3;
        int boxX = HudPainter.screenWidth / 2 - boxWidth / 2;
        // The bottom edge sits 10 px above mid-screen, leaving room for the tail.
        int boxY = HudPainter.screenHeight / 2 - boxHeight - 10;

        // border and the tail of the speech bubble
        HudPainter.graphics.setColor(borderColor);
        // Drawing the gray shape 2 px larger first and the fill over it leaves an outline; the
        // inner tail is smaller and shifted so gray shows around it too.
        HudPainter.graphics.fillRoundRect(
            boxX - 2, 
            boxY - 2, 
            boxWidth + 4, 
            boxHeight + 4, 
            25, 
            25
        );
        HudPainter.graphics.fillTriangle(
            boxX + boxWidth / 2 + 3, 
            boxY + boxHeight + 2, 
            boxX + boxWidth / 2 + 3 + 12, 
            boxY + boxHeight + 2, 
            boxX + boxWidth / 2 + 3, 
            boxY + boxHeight + 2 + 12
        );

        // inner fill of the bubble
        HudPainter.graphics.setColor(fillColor);
        HudPainter.graphics.fillRoundRect(
            boxX, 
            boxY, 
            boxWidth, 
            boxHeight, 
            25, 
            25
        );
        HudPainter.graphics.fillTriangle(
            boxX + boxWidth / 2 + 5, 
            boxY + boxHeight, 
            boxX + boxWidth / 2 + 5 + 8, 
            boxY + boxHeight, 
            boxX + boxWidth / 2 + 5, 
            boxY + boxHeight + 8
        );

        int textX = boxX + 11;
        int textY = boxY;

        // Rows begin 15 px below the top, or after the header plus a 6 px gap.
        if (headerLabel != null) {
            textY += 15;
            headerLabel.draw(headerIcon, textX, textY);
            textY += headerLabel.height + 6;
        } else {
            textY += 15;
        }

        if (items == null)
            return;

        for (int i = 0; i < items.size(); i++) {
            ImageRow row = (ImageRow) items.elementAt(i);

            // Only the selected row gets the cursor image or, without one, an 87 by 15 yellow
            // frame.
            if (itemIndex == i) {
                if (itemIcon != null) {
                    HudPainter.graphics.drawImage(itemIcon, textX, textY, 0);
                } else {
                    HudPainter.graphics.setColor(0xffec86);
                    HudPainter.graphics.drawRect(textX, textY, 6 * 14 + 3, 15);
                }
            }

            // A failing row is reported and skipped so later rows still draw.
            try {
                if (itemIcon != null) {
                    row.drawAt(textX + itemIcon.getWidth() + itemOffset, textY);
                } else {
                    row.drawAt(textX + itemOffset, textY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            textY += 15;
        }
    }
}
