/*
 * Scrolls credit entries up the screen one at a time, each line centered, with a character sprite
 * placed below the middle. start() builds the entries and the sprite, so it must run before onKey,
 * which acts as the per-frame step: it handles the confirm key, clears the screen, moves and draws
 * the current entry and paints the sprite. The fields count (current entry) and y (its top edge)
 * carry over between frames. The last entry halts near mid-screen while the sprite moves down.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class CreditsScene extends BaseScreen {

	/**
	 * Each element is a Vector of strings, one per drawn line; start() replaces it.
	 */
	public Vector credits = new Vector();
	public int count = 0;
	public int y = 0;
	public static int scrollSpeed1 = 7; //scrolling speed
	/**
	 * Pixels per frame inside the slow band of offset pixels either side of mid-screen;
	 * scrollSpeed1 applies elsewhere.
	 */
	public static int scrollSpeed2 = 1;
	public static int offset = 20;
	private CharacterSprite endingSprite;

	public final void load() {

	}

	public final void start() {
		credits = new Vector();
		Vector temp = new Vector();
		temp.addElement("Producer");
		temp.addElement("Alex, Jordan");
		credits.addElement(temp);

		temp = new Vector();
		temp.addElement("Programmer");
		temp.addElement("Alex, Casey");
		credits.addElement(temp);

		temp = new Vector();
		temp.addElement("Art Design");
		temp.addElement("Riley");
		credits.addElement(temp);

		temp = new Vector();
		temp.addElement("Testing");
		temp.addElement("Morgan, Jordan");
		credits.addElement(temp);

		temp = new Vector();
		temp.addElement("Music Design");
		temp.addElement("Quinn, Jordan");
		credits.addElement(temp);

		temp = new Vector();
		temp.addElement("Example Games Ltd.");
		credits.addElement(temp);

		endingSprite = new CharacterSprite();
		endingSprite.setPosition(0, 0);
		endingSprite.setFlip(Sprite.TRANS_NONE);
		endingSprite.setPosition((HudPainter.screenWidth / 2) - endingSprite.bodySprite.getWidth() / 2, HudPainter.screenHeight / 2 - endingSprite.bodySprite.getHeight() / 2 + 40);
		endingSprite.setState(14);
		// Every entry starts 10 px below the bottom edge.
		y = HudPainter.screenHeight + 10;
	}

	public final void onKey(int keyCode) {
		GameView.enableInput(keyCode);
		if (GameView.isConfirmKey(keyCode)) {
			SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
			return;
		}
		fillBackground(HudPainter.backgroundColor);

		int paraNum = 0;
		// Entries up to size-2 scroll fully off the top; with the six entries from start(), count
		// 0 to 4 take this branch and count 5 the next.
		if (this.count < credits.size() - 1)
		{
			if (credits.elementAt(count) != null)
			{
				// scroll fast, slow down around the middle of the screen
				if (y < paraNum) {
					// Once the top edge passes above 0 (paraNum), the next entry restarts below
					// the screen. Example: a 208 px screen gives a slow band of y 84 to 124.
					count++;
					y = HudPainter.screenHeight + 10;
				} else if (y <= HudPainter.screenHeight / 2 + offset && y >= HudPainter.screenHeight / 2 - offset) {
					y -= scrollSpeed2;

				} else {
					y -= scrollSpeed1;
					endingSprite.tick();
				}

				Vector credit = (Vector) credits.elementAt(count);
				// Lines stack downward from y, each font height plus 1 px apart, and are centered
				// by their own width.
				int fy = y;

				for (int j = 0; j < credit.size(); j++) {
					String data = (String) credit.elementAt(j);
					int offset = HudPainter.defaultFont.stringWidth(data);
					HudPainter.drawTextDefault(data, (HudPainter.screenWidth - offset) / 2, fy, Graphics.TOP | Graphics.LEFT);

					fy += HudPainter.defaultFont.getHeight() + 1;
				}
			} else {
				count++;
				y = HudPainter.screenHeight + 10;
			}
		} else if (count == credits.size() - 1)
		{
			// last entry stops in the middle while the sprite drops away
			if (y < HudPainter.screenHeight / 2) {
				// y no longer changes here, so the entry stays put while the sprite moves down 7
				// px per frame.
				endingSprite.moveBy(0, scrollSpeed1);

			} else if (y > HudPainter.screenHeight / 2 + offset) {
				// Above the band the entry drops fast, then inside it 1 px per frame until y falls
				// below mid-screen.
				y -= scrollSpeed1;
			} else {
				y -= scrollSpeed2;
			}
			Vector credit = (Vector) credits.elementAt(count);
			int fy = y;

			for (int j = 0; j < credit.size(); j++) {
				String data = (String) credit.elementAt(j);
				int offset = HudPainter.defaultFont.stringWidth(data);
				HudPainter.drawTextDefault(data, (HudPainter.screenWidth - offset) / 2, fy, Graphics.TOP | Graphics.LEFT);
				fy += HudPainter.defaultFont.getHeight() + 1;
			}
		}
		HudPainter.drawRightLabel("BACK", false);
		endingSprite.bodySprite.paint(HudPainter.graphics);
	}

	private static void fillBackground(int rgb) {
		HudPainter.fillColorRect(0, 0, HudPainter.screenWidth, HudPainter.screenHeight, rgb);
	}

	public final void resume() {

	}
}
