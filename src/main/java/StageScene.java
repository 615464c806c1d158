/*
 * Plays the stage-clear sequence. start records stageNumber, spinsLeft and elapsedSeconds in
 * progress and picks one of four exit animations. Each onKey call clears the screen, advances a
 * three-phase sequence, then draws the stage info, the door, the player and a STAGE CLEAR bubble.
 * Phase 0 places the door and player; phase 1 drops the player off the bottom (exitType 0) or
 * walks it off the right edge with one mid-screen turn; phase 2 waits for a key, then moves to the
 * roadmap or scene 12 and raises bestStage.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StageScene extends BaseScreen {
    // Animation/transition phase index: 0=intro, 1=drop+walk, 2=success overlay
    public int phase = 0;
    private Sprite doorSprite;
    private CharacterSprite player;
    private MenuPanel menu;
    /**
     * 0 drops the player; 1 to 3 walk it right and choose which state it turns into.
     */
    public int exitType = 3;
    /**
     * Limits the mid-screen state change to once per walk.
     */
    public boolean turned = false;
    public Random random = new Random();

    public final void resume() {}

    public final void load() {}

    public final void start() {
        PuzzleScreen.facing = 0;
        PuzzleScreen.menuOpen = false;
        Image doorImg = GameView.loadImage("door");
        // Splits the image into two frames side by side, each half its width; frame 1 is shown
        // throughout.
        doorSprite = new Sprite(doorImg, doorImg.getWidth() / 2, doorImg.getHeight());
        doorSprite.setPosition(TileMap.startX, TileMap.startY);
        doorSprite.setFrame(1);
        player = new CharacterSprite();
        player.setPosition(0, 0);
        GameView.progress.recordStage(PuzzleScreen.stageNumber, PuzzleScreen.spinsLeft, PuzzleScreen.elapsedSeconds);
        // A value from 0 to 3, chosen once per visit.
        exitType = random.nextInt(4);
    }

    private static void clearScreen() {
        HudPainter.graphics.setColor(0xFFFFFF);
        // Fills well beyond the screen: 30 pixels per map cell plus 10 extra cells each way.
        HudPainter.graphics.fillRect(0, 0, 30 * (TileMap.mapColumns + 10), 30 * (TileMap.mapRows + 10));
    }

    public final void onKey(int key) {
        // Re-enables input and consumes a real key so it is not seen again on the next call; any
        // exception below ends the call silently.
        GameView.enableInput(key);
        try {
            clearScreen();
            if (phase == 0) { // phase 0: position door + player, build success popup
                switch (exitType) {
                case 0:
                    doorSprite.setPosition(30, 30);
                    doorSprite.setFrame(1);
                    doorSprite.setVisible(true);
                    player.setFlip(Sprite.TRANS_NONE);
                    player.setPosition(30, 30);
                    player.setState(5);
                    break;
                case 1: 
                case 2: 
                case 3: 
                    // Lines up the door's bottom with the player's, whose feet sit 55 pixels above
                    // the screen bottom.
                    doorSprite.setPosition(30, HudPainter.screenHeight - 55 - (doorSprite.getHeight() - player.bodySprite.getHeight()));
                    doorSprite.setFrame(1);
                    doorSprite.setVisible(true);
                    player.setFlip(Sprite.TRANS_NONE);
                    player.setPosition(30, HudPainter.screenHeight - 55);
                    player.setState(2);
                    break;
            }
                Vector menuLines = new Vector();
                menuLines.addElement("STAGE CLEAR");
                // With no items the panel is 36 pixels high and 76 wide for this one header.
                menu = new MenuPanel(null, menuLines, null, 50);
                phase++;
            } else if (phase == 1) { // phase 1: drop the player or walk it off the screen
                switch (exitType) {
                case 0:
                    // Falls 7 pixels per call until it is below twice the screen height; e.g. from
                    // y 30 on a 208-pixel screen, 56 moves reach 422 and the next call ends the
                    // phase.
                    if (player.bodySprite.getY() < HudPainter.screenHeight * 2) {
                        player.moveBy(0, 7);
                    } else {
                        phase++;
                    }
                    break;
                case 1: 
                case 2: 
                case 3: 
                    // Moves 2 pixels per call only in state 2. Once past mid-screen, the turn
                    // state plays until animationDone and then walking resumes.
                    if (player.state == 2) {
                        player.moveBy(2, 0);
                        if (!turned && player.bodySprite.getX() > HudPainter.screenWidth / 2) {
                            if (exitType == 1) {
                                player.setState(6);
                            } else if (exitType == 2) {
                                player.setState(11);
                            } else {
                                player.setState(17);
                            }
                            turned = true;
                        }
                    } else if (player.animationDone) {
                        player.setState(2);
                    }
                    player.tick();
                    // Leaves phase 1 once the sprite's x passes the right screen edge.
                    if (player.bodySprite.getX() > HudPainter.screenWidth) {
                        phase++;
                    }
            }
            } else if (phase == 2 && key != GameView.KEY_NONE) { // phase 2: any key leaves the clear screen
                phase = 0;
                // Clearing stage 3 of 5 moves to stage 4 on the roadmap; clearing the last stage
                // keeps stageNumber.
                if (PuzzleScreen.stageNumber < PuzzleScreen.unlockedStages) {
                    PuzzleScreen.stageNumber++;
                    SceneSelector.nextScene = SceneSelector.SCENE_ROADMAP;
                } else {
                    // Scene 12 is CreditsScene in SceneSelector.
                    SceneSelector.nextScene = 12;
                }
                // Compared after the increment, so bestStage records the stage now reached.
                if (PuzzleScreen.stageNumber > GameView.progress.bestStage) {
                    GameView.progress.bestStage = (byte) PuzzleScreen.stageNumber;
                }
                // Returns before drawing; phase is already back at 0 if this scene runs again.
                return;
            }
            HudPainter.drawStageInfo(PuzzleScreen.stageNumber, (HudPainter.screenWidth - 85) / 2, (HudPainter.screenHeight - 37) / 2);
            if (exitType != 0) {
                HudPainter.graphics.setColor(0);
                // Paints a black strip from just under the player's feet as the floor it walks on.
                HudPainter.graphics.fillRect(30, player.bodySprite.getY() + player.bodySprite.getHeight() - 1, HudPainter.screenWidth, 100);
            }
            doorSprite.paint(HudPainter.graphics);
            player.bodySprite.paint(HudPainter.graphics);
            if (phase == 1 && menu != null) {
                if (exitType == 0) {
                    // The bubble appears only once the falling player nears the bottom, drawn at a
                    // fixed height beside it.
                    if (player.bodySprite.getY() > HudPainter.screenHeight - 10) {
                        menu.drawMenu(player.bodySprite.getX() + 10, HudPainter.screenHeight - menu.height - 20);
                    }
                } else if (player.state != 2) {
                    // While the turn state plays, the bubble floats above the player's head.
                    menu.drawMenu(player.bodySprite.getX() - 5, player.bodySprite.getY() - menu.height - 20);
                }
            }
            if (phase != 2) {
                return;
            }
            // In phase 2 the label shows whether more stages remain.
            if (PuzzleScreen.stageNumber < PuzzleScreen.unlockedStages) {
                HudPainter.drawRightLabel("NEXT STAGE", false);
                return;
            }
            HudPainter.drawRightLabel("STAGE ALL CLEAR", false);
            return;
        } catch (Exception e) {
            return;
        }
    }
}
