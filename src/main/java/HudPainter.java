/*
 * Draws the game's heads-up overlay onto one shared Graphics context: boxed menus with
 * speech-bubble tails, soft-key labels along the bottom edge, small pop-ups, a stage summary box
 * and bitmap text. Callers must set graphics, screenWidth and screenHeight before any draw call,
 * because every method reads these statics. Text goes from drawText through charToGlyphIndex,
 * which maps each byte to a glyph index, and then drawGlyphs, which blits it from one of three
 * strip images or hands digits to drawNumber. The static initializer builds the glyph offset table
 * and loads the strip images when the class is first used.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPainter {

    public static GameView gameView;  // 游戏视图引用
    public static Font  defaultFont;           // 默认字体
    public static int   backgroundColor;       // 背景色
    public static int   textColor;             // 文字色
    /**
     * Shared target for every draw call; nothing here assigns it, so it must be set before the
     * first draw.
     */
    public static Graphics graphics;              // 图形上下文
    public static int   screenWidth;           // 屏幕宽度
    public static int   screenHeight;           // 屏幕高度

    public static Image upperLetterImage;             // 大写字母图片
    public static Image lowerLetterImage;             // 小写字母图片
    public static Image digitImage;             // 数字图片
    /**
     * Start x of each lowercase glyph in lowerLetterImage; entry k+1 minus entry k is glyph k's
     * width, which is why there is one more entry than there are lowercase glyphs.
     */
    public static byte[] glyphOffsets;                // 字形偏移表
    /**
     * Counts up by frame time and wraps to 0 once it reaches 800; all three label methods share
     * it.
     */
    public static int   blinkTimer;                  // 闪烁计时器

    // 返回 {最大宽度, 总高度}
    public static int[] measureMenu(SlotState menu) {
        int[] size = new int[2];
        int maxWidth = 0;
        int totalHeight = 0;

        for(int i = 0; i < menu.items.size(); ++i) {
            MenuItem item = (MenuItem)menu.items.elementAt(i);
            totalHeight += item.height;
            if(maxWidth < item.width) {
                maxWidth = item.width;
            }
        }

        size[0] = maxWidth;
        size[1] = totalHeight;
        return size;
    }

    /**
     * Picks the box position and tail side from state.kind, with 11 px padding on each side of the
     * measured content; any other kind draws nothing, and any exception thrown while drawing is
     * swallowed.
     */
    public static void drawMenu(SlotState state, Image font, CharacterSprite sprite) {
        try {
            if(state.kind == 0) {
                int[] size;
                // Kind 0 puts the box above the sprite, its bottom 10 px above the sprite's top,
                // assuming the sprite's top is at half the screen height minus its height, with
                // the tail hanging below the box.
                int boxWidth = (size = measureMenu(state))[0] + 22;
                int boxHeight = size[1] + 22;
                int drawY = (screenHeight / 2 - sprite.bodySprite.getHeight()) - boxHeight - 10;
                int drawX;
                drawBoxUpArrow(drawX = screenWidth / 2 - boxWidth / 2, drawY, boxWidth, boxHeight);
                drawX += 11;
                drawY += 11;
                int idx = 0;
                // Items are stepped 13 px apart whatever their own height is, while the box height
                // comes from the summed item heights.
                while (idx < state.items.size()) {
                    ((MenuItem) state.items.elementAt(idx)).draw(font, drawX, drawY);
                    idx++;
                    drawY += 13;
                }
            } else if(state.kind == 1) {
                int[] size;
                int boxWidth = (size = measureMenu(state))[0] + 22;
                int boxHeight = size[1] + 22;
                // Kind 1 puts the box 3 px below the sprite's assumed bottom, with the tail rising
                // from its top edge.
                int drawY = screenHeight / 2 + sprite.bodySprite.getHeight() + 3;
                int drawX;
                drawBoxUpRightArrow(drawX = screenWidth / 2 - boxWidth / 2, drawY, boxWidth, boxHeight);
                drawX += 11;
                drawY += 11;
                int idx = 0;
                while (idx < state.items.size()) {
                    ((MenuItem) state.items.elementAt(idx)).draw(font, drawX, drawY);
                    idx++;
                    drawY += 13;
                }
            } else if(state.kind == 3) {
                int[] size;
                int boxWidth = (size = measureMenu(state))[0] + 22;
                int boxHeight = size[1] + 22;
                // Kind 3 centres the box vertically and starts it 20 px right of screen centre,
                // with the tail pointing left toward the centre.
                int drawY = screenHeight / 2 - boxHeight / 2;
                int drawX;
                drawBoxRightArrow(drawX = screenWidth / 2 + 20, drawY, boxWidth, boxHeight);
                drawX += 11;
                drawY += 11;
                int idx = 0;
                while (idx < state.items.size()) {
                    ((MenuItem) state.items.elementAt(idx)).draw(font, drawX, drawY);
                    idx++;
                    drawY += 13;
                }
            } else if(state.kind == 2) {
                int[] size;
                int boxWidth = (size = measureMenu(state))[0] + 22;
                int boxHeight = size[1] + 22;
                int drawY = screenHeight / 2 - boxHeight / 2;
                int drawX;
                // Kind 2 ends the box exactly at screen centre, with the tail on its right side.
                drawBoxLeftArrow(drawX = screenWidth / 2 - boxWidth, drawY, boxWidth, boxHeight);
                drawX += 11;
                drawY += 11;
                int idx = 0;
                while (idx < state.items.size()) {
                    ((MenuItem) state.items.elementAt(idx)).draw(font, drawX, drawY);
                    idx++;
                    drawY += 13;
                }
            }
        } catch (Exception e) {
            // 绘制失败时忽略
        }
    }

    /**
     * Draws a white box with a black border, then a 6 px right-triangle tail below the bottom
     * edge, starting 5 px right of centre; only the two outer sides of the tail are outlined in
     * black.
     */
    public static void drawBoxUpArrow(int x, int y, int width, int height) {
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        x += width / 2 + 5;
        y += height;
        graphics.setColor(16777215);
        graphics.fillTriangle(x, y, x + 6, y, x, y + 6);
        graphics.setColor(0);
        graphics.drawLine(x, y + 6, x + 6, y);
        graphics.drawLine(x, y + 6, x, y);
    }

    public static void drawBoxUpRightArrow(int x, int y, int width, int height) {
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        // The tail sits 1 px below the top border and climbs 6 px above it, with its vertical side
        // on the right.
        x = x + width / 2 + 5;
        y = y + 1;
        graphics.setColor(16777215);
        graphics.fillTriangle(x, y, x + 6, y, x + 6, y - 6);
        graphics.setColor(0);
        graphics.drawLine(x + 6, y, x + 6, y - 6);
        graphics.drawLine(x, y, x + 6, y - 6);
    }

    public static void drawBoxLeftArrow(int x, int y, int width, int height) {
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        // The tail starts 6 px beyond the right edge at mid-height and slants back toward the box.
        x += width + 6;
        y += height / 2;
        graphics.setColor(16777215);
        graphics.fillTriangle(x, y, x - 6, y, x - 6, y - 6);
        graphics.setColor(0);
        graphics.drawLine(x, y, x - 6, y);
        graphics.drawLine(x, y, x - 6, y - 6);
    }

    public static void drawBoxRightArrow(int x, int y, int width, int height) {
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        // The tail starts 5 px left of the box at mid-height and reaches 1 px into it.
        x = x - 6 + 1;
        y += height / 2;
        graphics.setColor(16777215);
        graphics.fillTriangle(x, y, x + 6, y, x + 6, y - 6);
        graphics.setColor(0);
        graphics.drawLine(x, y, x + 6, y);
        graphics.drawLine(x, y, x + 6, y - 6);
    }

    /**
     * Resets the colour to white afterwards, so later fills that don't set their own colour draw
     * white.
     */
    public static void fillColorRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(16777215);
    }

    /**
     * Uses the device system font through drawString, unlike drawText, which uses the bitmap glyph
     * strips.
     */
    public static void drawTextDefault(String text, int x, int y, int anchor) {
        drawStyledText(text, x, y, anchor, defaultFont, textColor);
    }

    private static void drawStyledText(String text, int x, int y, int anchor, Font font, int color) {
        graphics.setFont(font);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawLeftLabel(String text, boolean animate) {
        if(animate) {
            // The label boxes themselves don't depend on the timer; this only advances or wraps
            // it.
            if(blinkTimer < 800) {
                blinkTimer = (int)(blinkTimer + GameView.frameTime);
            } else {
                blinkTimer = 0;
            }
        }

        // Allows 6 px per character, the glyph advance, plus 8 px of padding, as the right and
        // center labels do. Example: "OK" gives 20. The label is 10 px tall and ends 4 px above the
        // screen bottom.
        int width = text.length() * 5 + text.length() + 8;
        int y = screenHeight - 4 - 10;
        graphics.setColor(16777215);
        graphics.fillRect(2, y, width, 10);
        graphics.setColor(0);
        graphics.drawRect(2, y, width, 10);
        drawText(text, 6, y + 2);
    }

    public static void drawRightLabel(String text, boolean animate) {
        if(animate) {
            if(blinkTimer < 800) {
                blinkTimer = (int)(blinkTimer + GameView.frameTime);
            } else {
                blinkTimer = 0;
            }
        }

        // Same 6 px per character plus 8 px as the left label; the box sits 2 px from the right
        // edge, so with screenWidth 176 the text "BACK" gives width 32 and x 142.
        int width = text.length() * 5 + text.length() + 8;
        int x = screenWidth - width - 2;
        int y = screenHeight - 4 - 10;
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, 10);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, 10);
        drawText(text, 4 + x, y + 2);
    }

    public static void drawCenterLabel(String text, boolean animate) {
        if(animate) {
            if(blinkTimer < 800) {
                blinkTimer = (int)(blinkTimer + GameView.frameTime);
            } else {
                blinkTimer = 0;
            }
        }

        int width = text.length() * 5 + text.length() + 8;
        // Integer division centres the box, rounding left by at most 1 px when the leftover width
        // is odd.
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 4 - 10;
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, 10);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, 10);
        drawText(text, 4 + x, y + 2);
    }

    public static void drawMenuPopup(Vector lines, int x, int y, int anchor) {
        int maxLength = 0;

        String line;
        for(int i = 0; i < lines.size(); ++i) {
            if(maxLength < (line = (String)lines.elementAt(i)).length()) {
                maxLength = line.length();
            }
        }

        // Width is 5 px per character of the longest line plus 8; a longest line of 4 characters
        // gives 28, and an empty list gives 8.
        int width = maxLength + (maxLength + 2) * 4;
        // Height is 7 px per line plus 12, matching the 7 px line pitch below; two lines give 26.
        int height = lines.size() + 6 * (lines.size() + 2);
        // Graphics.RIGHT makes x the box's right edge; otherwise the box starts 2 px left of x.
        if(anchor == Graphics.RIGHT) {
            x -= width;
        } else {
            x -= 2;
        }

        // The box and its 6 px tail end 2 px above y, so y is the point the pop-up points at.
        int top = y - height - 8;
        graphics.setColor(16777215);
        graphics.fillRect(x, top, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, top, width, height);
        int tipX = x + width / 3 + 3;
        int tipY = top + height;
        // A black triangle, then a white one 2 px further right and 2 px smaller, leaves a
        // black-outlined tail below the box.
        graphics.fillTriangle(tipX, tipY, tipX + 6, tipY, tipX, tipY + 6);
        int innerX = x + width / 3 + 5;
        int innerY = top + height;
        graphics.setColor(16777215);
        graphics.fillTriangle(innerX, innerY, innerX + 4, innerY, innerX, innerY + 4);
        x += 5;
        top += 6;

        for(int i = 0; i < lines.size(); ++i) {
            String text = (String)lines.elementAt(i);
            drawText(text, x, top);
            top += 7;
        }
    }

    /**
     * Draws with 1 px between glyphs; getBytes uses the platform default encoding, so any byte
     * outside the mapped ASCII ranges, negative bytes included, becomes glyph 28.
     */
    public static void drawText(String text, int x, int y) {
        drawGlyphs(text.getBytes(), x, y, 1);
    }

    /**
     * Loads only the images that are still null, so calling it again costs nothing once all three
     * are set.
     */
    private static void loadImages() {
        if (upperLetterImage == null) {
            upperLetterImage = GameView.loadImage("SmallUpperLetter");
        }

        if (lowerLetterImage == null) {
            lowerLetterImage = GameView.loadImage("SmallLowerLetter");
        }

        if (digitImage == null) {
            digitImage = GameView.loadImage("num");
        }
    }

    public static void drawCenteredBox(String label, int width, int height, int x, int y) {
        // Centres the text assuming 6 px per character and 6 px of height; for width 60 and label
        // "GO", textX is x + 24.
        int textX = x + (width - (5 * label.length() + label.length())) / 2;
        int textY = y + (height - 6) / 2;
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        drawText(label, textX, textY);
    }

    private static byte charToGlyphIndex(byte ch) {
        byte glyphIndex;
        // Uses ASCII ranges: 'a'-'z' map to 33-58, 'A'-'Z' to 0-25, '0'-'9' to 100-109, and listed
        // punctuation to fixed indices.
        if (ch <= 96 || ch >= 123) {
            if (ch <= 64 || ch >= 91) {
                if (ch <= 47 || ch >= 58) {
                    switch (ch) {
                        case 33:
                            glyphIndex = 32;
                            break;
                        case 40:
                            glyphIndex = 30;
                            break;
                        case 41:
                            glyphIndex = 31;
                            break;
                        case 45:
                            glyphIndex = 29;
                            break;
                        case 46:
                            glyphIndex = 98;
                            break;
                        case 47:
                            glyphIndex = 26;
                            break;
                        case 58:
                            glyphIndex = 27;
                            break;
                        case 32:
                            // Space gets 99, which drawGlyphs treats as an advance with nothing
                            // drawn.
                            glyphIndex = 99;
                            break;
                        default:
                            // Any other byte falls back to index 28.
                            glyphIndex = 28;
                            break;
                    }
                } else {
                    glyphIndex = (byte) (ch - 48 + 100);
                }
            } else {
                glyphIndex = (byte) (ch - 65);
            }
        } else {
            glyphIndex = (byte) (ch - 97 + 33);
        }
        return glyphIndex;
    }

    /**
     * Advances curX by each glyph's own width plus spacing; uppercase and the indices below 33 use
     * fixed 5 px cells, while lowercase glyphs use widths from glyphOffsets.
     */
    private static void drawGlyphs(byte[] glyphIndices, int startX, int y, int spacing) {
        int curX = startX;
        int drawY = y;
        int i = 0;
        while (i < glyphIndices.length) {
            byte index = charToGlyphIndex(glyphIndices[i]);
            if (index < 33) {
                // Cell index*5 of upperLetterImage, drawn 1 px lower than lowercase glyphs.
                graphics.drawRegion(upperLetterImage,
                        index * 5, 0, 5, upperLetterImage.getHeight(),
                        0, curX, drawY + 1, 0);
                curX = curX + 5 + spacing;
            } else if (index > 99) {
                // A digit is drawn as a one-digit number with minDigits 0 and Graphics.LEFT (4),
                // so drawNumber returns the digit's right edge and spacing is added here.
                curX = drawNumber(0, index - 100, curX, y, spacing, 0, 4) + spacing;
            } else if (index == 98) {
                // Index 98 takes the fixed cell at x 165 of upperLetterImage.
                graphics.drawRegion(upperLetterImage,
                        165, 0, 5, upperLetterImage.getHeight(),
                        0, curX, drawY + 1, 0);
                curX = curX + 5 + spacing;
            } else if (index == 99) {
                if (spacing > 0) {
                    // With spacing 1 a space advances 3 px, the same as the fallback branch.
                    curX += 1 + 2 * spacing;
                } else {
                    curX += 3;
                }
            } else {
                // Lowercase index k lies between glyphOffsets[k-33] and glyphOffsets[k-32]; the 26
                // lowercase indices need all 27 entries.
                graphics.drawRegion(lowerLetterImage,
                        glyphOffsets[index - 33], 0,
                        glyphOffsets[index - 32] - glyphOffsets[index - 33],
                        lowerLetterImage.getHeight(),
                        0, curX, drawY, 0);
                curX = curX + glyphOffsets[index - 32] - glyphOffsets[index - 33] + spacing;
            }
            i++;
        }
    }

    /**
     * Draws up to five digits from digitImage, skipping leading zeros unless minDigits asks for
     * them; the ones digit is always drawn.
     */
    private static int drawNumber(int sprite, int number, int startX, int y, int spacing, int minDigits, int anchor) {
        Image img = digitImage;
        int xPos = startX;
        int ySprite = 0;
        // Each digit cell is half the image tall: sprite 2 takes the lower half, and every other
        // value takes the upper half.
        int height = digitImage.getHeight() / 2;

        switch (sprite) {
            case 0:
                ySprite = 0;
                break;
            case 2:
                ySprite = digitImage.getHeight() / 2;
                break;
            default:
                break;
        }

        int digitWidth;
        if (sprite == -1) {
            // The image is split into 11 equal cells, or into 10 only when sprite is -1.
            digitWidth = img.getWidth() / 10;
        } else {
            digitWidth = img.getWidth() / 11;
        }

        // Splits the number by place value; 205 becomes {0, 0, 2, 0, 5}.
        byte[] digits = new byte[5];
        digits[0] = (byte) (number / 10000);
        digits[1] = (byte) (number % 10000 / 1000);
        digits[2] = (byte) (number % 1000 / 100);
        digits[3] = (byte) (number % 100 / 10);
        digits[4] = (byte) (number % 10);

        // Graphics.RIGHT makes startX the right edge and draws from the ones place leftward. Any
        // other value draws rightward from startX.
        if (anchor == Graphics.RIGHT) {
            xPos -= digitWidth;
            graphics.drawRegion(img, digits[4] * digitWidth, ySprite, digitWidth, height,
                    0, xPos, y, 0);
            xPos -= digitWidth + spacing;

            // A higher place is drawn when its digit is non-zero, minDigits reaches it, or the
            // number is big enough to need it; this is why the inner zero of 205 still draws.
            if (digits[3] > 0 || minDigits > 1 || number > 9) {
                graphics.drawRegion(img, digits[3] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos -= digitWidth + spacing;
            }
            if (digits[2] > 0 || minDigits > 2 || number > 99) {
                graphics.drawRegion(img, digits[2] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos -= digitWidth + spacing;
            }
            if (digits[1] > 0 || minDigits > 3 || number > 999) {
                graphics.drawRegion(img, digits[1] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos -= digitWidth + spacing;
            }
            if (digits[0] > 0 || minDigits > 4) {
                graphics.drawRegion(img, digits[0] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos -= digitWidth + spacing;
            }
            // Returns the left edge of the leftmost digit drawn.
            return xPos + spacing;
        } else {
            if (digits[0] > 0 || minDigits > 4) {
                graphics.drawRegion(img, digits[0] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos += digitWidth + spacing;
            }
            if (digits[1] > 0 || minDigits > 3 || number > 999) {
                graphics.drawRegion(img, digits[1] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos += digitWidth + spacing;
            }
            if (digits[2] > 0 || minDigits > 2 || number > 99) {
                graphics.drawRegion(img, digits[2] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos += digitWidth + spacing;
            }
            if (digits[3] > 0 || minDigits > 1 || number > 9) {
                graphics.drawRegion(img, digits[3] * digitWidth, ySprite, digitWidth, height,
                        0, xPos, y, 0);
                xPos += digitWidth + spacing;
            }
            graphics.drawRegion(img, digits[4] * digitWidth, ySprite, digitWidth, height,
                    0, xPos, y, 0);
            xPos += digitWidth + spacing;
            // Returns the right edge of the last digit drawn; for 205 at startX 10 with 5 px cells
            // and spacing 1, digits land at 10, 16 and 22, and the result is 27.
            return xPos - spacing;
        }
    }

    static {
        Font.getFont(0, 0, 0);
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        backgroundColor = 16777215;
        textColor = 0;
        // Must be filled before loadImages and before any drawText call, since lowercase glyphs
        // index into it.
        byte[] array = new byte[27];
        array[0] = 0;
        array[1] = 4;
        array[2] = 8;
        array[3] = 12;
        array[4] = 16;
        array[5] = 20;
        array[6] = 23;
        array[7] = 27;
        array[8] = 31;
        array[9] = 32;
        array[10] = 34;
        array[11] = 38;
        array[12] = 39;
        array[13] = 46;
        array[14] = 50;
        array[15] = 54;
        array[16] = 58;
        array[17] = 62;
        array[18] = 65;
        array[19] = 69;
        array[20] = 72;
        array[21] = 76;
        array[22] = 81;
        array[23] = 86;
        array[24] = 90;
        array[25] = 95;
        array[26] = 98;
        glyphOffsets = array;
        // Images load when the class is first initialised, so GameView.loadImage must be usable by
        // then.
        loadImages();
    }

    /**
     * stage is 1-based; row stage-1 of progress.stageData holds the spin value in column 0 and the
     * minutes and seconds in columns 1 and 2. Any exception prints a message and leaves the box
     * partly drawn.
     */
    public static void drawStageInfo(int stage, int x, int y) {
        try {
            String minuteText;
            graphics.setColor(16777215);
            graphics.fillRect(x, y, 85, 37);
            graphics.setColor(0);
            graphics.drawRect(x, y, 85, 37);
            y += 6;
            x += 5;
            drawText("STAGE:" + stage, x, y);
            y += 9;

            byte spin = GameView.progress.stageData[stage - 1][0];
            // The total comes from the string table key stage + "_SPIN"; a non-numeric value
            // throws and is caught below.
            int spinValue = Integer.parseInt(StringTable.getString(stage + "_SPIN"));
            int spinsUsed = spinValue - spin;
            // A stored value of -1 shows only the total; otherwise USE is the total minus the
            // stored value, so total 10 and stored 4 give "SPIN:10/USE:6".
            drawText(spin != -1 ? "SPIN:" + spinValue + "/USE:" + spinsUsed : "SPIN:" + spinValue, x, y);
            y += 9;

            byte minutes = GameView.progress.stageData[stage - 1][1];
            byte seconds = GameView.progress.stageData[stage - 1][2];
            String secondText;
            // Minutes of -1 show 00:00; otherwise single digits get a leading zero, so 3 and 7
            // give "TIME:03:07".
            if (minutes == -1) {
                minuteText = "00";
                secondText = "00";
            } else {
                minuteText = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;
                secondText = seconds > 9 ? String.valueOf(seconds) : "0" + seconds;
            }
            drawText("TIME:" + minuteText + ":" + secondText, x, y);
        } catch (Exception e) {
            System.out.println("drawStageInfo error:" + e.toString());
        }
    }
}
