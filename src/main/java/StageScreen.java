/*
 * Runs one walk-through stage. start() reads the stage's map, door positions, spin count and exit
 * side from keyed strings, then builds the layer stack and a table of hint cells. onKey() serves
 * as both the input handler and the frame tick, since each call also advances timers by
 * GameView.frameTime. In play the hero moves by keys. A trigger cell whose hint matches the
 * current facing opens that hint, and the next key closes it for good. Touching the exit door
 * while facing the exit side ends play. load() creates the images, regions, sound objects and
 * pause menu that start() and onKey() rely on, and much state passes through static fields of
 * PuzzleScreen, TileMap and HudPainter.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

// Stage scene: walks the hero through a tile map and shows hint messages on trigger cells.
public final class StageScreen extends BaseScreen {
    /**
     * Scene phase: 0 shows the stage banner, 1 is play, 2 plays out the exit and 3 opens the stage
     * clear. Phases 0 and 2 advance after 2000 ms of stateTimer, and phase 1 advances only when
     * checkDoor succeeds.
     */
    public int state = 0;
    /**
     * True while the scene should advance on its own. It is set in phases 0 and 2 and cleared in
     * phase 1. While it is true, each onKey call adds frameTime to stateTimer and bumps state
     * every 2000 ms.
     */
    public boolean active = false;
    /**
     * Milliseconds counted toward the next automatic phase change; it goes back to 0 each time it
     * reaches 2000.
     */
    public int stateTimer;
    /**
     * Shared blink clock for the hint arrows in drawEffects and the map markers in drawMap; it
     * wraps to 0 once it reaches 800 ms.
     */
    private int animTimer;
    /**
     * Milliseconds of play not yet counted into PuzzleScreen.elapsedSeconds.
     */
    private int walkTimer;
    public CharacterSprite hero;
    public MenuPanel menu;
    /**
     * Hint cells of the current stage, each pair {column, row}, compared against
     * hero.getCenterCell().
     */
    private byte[][] triggers;
    /**
     * Hint entries keyed by the "column,row" of a trigger cell, plus the key "map" on stage 4.
     * Several keys can share one SlotState, so closing a hint on one cell also closes it on its
     * partner cells.
     */
    private Hashtable messages = new Hashtable();
    /**
     * True while a hint is on screen. It stops checkTrigger from picking another hint and makes
     * resolveKey treat the next key as a dismissal.
     */
    private boolean inTrigger = false;
    /**
     * Entry last looked up by checkTrigger; drawEffects and resolveKey rely on it only while
     * inTrigger is true.
     */
    private SlotState currentHint;
    /**
     * Both doors are built in start() from frames that are half the door image's width. The start
     * door is hidden once play begins, and the exit door switches to frame 1 when touched.
     */
    private Sprite startDoor;
    private Sprite exitDoor;
    public SoundManager sound = null;
    public SoundPlayer music;

    /**
     * Strip of hint texts for the current stage and difficulty; each hint's MenuItem selects one
     * rectangle of it.
     */
    public Image messageImage;
    public Image charImage;
    public Image arrowImage;
    public Image numpadImage;
    /**
     * Four equal-width quarters of the numpad image, left to right: left, up, down, right.
     * drawBubble picks one by facing. With a 100 px wide image each quarter is 25 px and
     * numpadRight starts at x 75.
     */
    public MenuItem numpadLeft;
    public MenuItem numpadUp;
    public MenuItem numpadDown;
    public MenuItem numpadRight;
    public Image spinImage;
    /**
     * spinBar, tickRegions and directionRegions are source rectangles inside spinImage, drawn by
     * drawHud.
     */
    public MenuItem spinBar;
    public MenuItem[] tickRegions;
    public MenuItem[] directionRegions;

    /**
     * Each image loads only while its field is still null, so a second call reuses it. The
     * regions, sound objects and menu are rebuilt on every call. numpadImage must be loaded here,
     * since its size sets the four numpad regions.
     */
    public final void load() {
        if (spinImage == null) {
            spinImage = GameView.loadImage("spin");
        }

        spinBar = new MenuItem(0, 25, 28, 8);
        // One region per digit, indexed by PuzzleScreen.spinsLeft, so that count must stay within
        // 0..9 when drawHud runs.
        tickRegions = new MenuItem[10];

        for (int i = 0; i < tickRegions.length; ++i) {
            // The same digit strips of the spin image as the puzzle HUD; spinsLeft picks one, 0..9.
            tickRegions[i] = new MenuItem(PuzzleScreen.digitSizes[i][0], 25, PuzzleScreen.digitSizes[i][1], 8);
        }

        // Indexed by PuzzleScreen.facing: facing 0 takes the 25 px cell at x 50, 1 at x 0, 2 at x
        // 25 and 3 at x 75, all in the top row of the spin image.
        directionRegions = new MenuItem[4];
        directionRegions[0] = new MenuItem(50, 0, 25, 25);
        directionRegions[1] = new MenuItem(0, 0, 25, 25);
        directionRegions[2] = new MenuItem(25, 0, 25, 25);
        directionRegions[3] = new MenuItem(75, 0, 25, 25);
        if (charImage == null) {
            charImage = GameView.loadImage("char_s");
        }

        if (arrowImage == null) {
            arrowImage = GameView.loadImage("arrow");
        }

        if (numpadImage == null) {
            numpadImage = GameView.loadImage("numpad");
        }

        numpadLeft = new MenuItem(0, 0, numpadImage.getWidth() / 4, numpadImage.getHeight());
        numpadUp = new MenuItem(numpadImage.getWidth() / 4, 0, numpadImage.getWidth() / 4, numpadImage.getHeight());
        numpadDown = new MenuItem(numpadImage.getWidth() / 2, 0, numpadImage.getWidth() / 4, numpadImage.getHeight());
        numpadRight = new MenuItem(numpadImage.getWidth() / 4 * 3, 0, numpadImage.getWidth() / 4, numpadImage.getHeight());
        sound = new SoundManager();
        music = SoundManager.createPlayer("s1.mid", 2);
        music.loopCount = -1;

        Image evilImage = GameView.loadImage("evil_icon");
        Vector titles = new Vector();
        titles.addElement("menu");
        // The order of these items fixes the indexes that onKey switches on: 0 BACK, 1 RESTART, 2
        // EXIT.
        Vector items = new Vector();
        items.addElement("BACK");
        items.addElement("RESTART");
        items.addElement("EXIT");
        menu = new MenuPanel(items, titles, evilImage, 7);
    }

    /**
     * Resets the per-stage counters, then rebuilds map, doors, hero, layers and hints. Both blocks
     * swallow any exception, so a failure silently skips the rest of that block.
     */
    public final void start() {
        HudPainter.gameView.drawLoading();

        // Only stages 1 to 4 have a walk-through; a higher stage number hands over to the puzzle
        // scene at once.
        if (PuzzleScreen.stageNumber > 4) {
            SceneSelector.nextScene = SceneSelector.SCENE_PUZZLE;
            return;
        }
        try {
            state = 0;
            PuzzleScreen.spinsLeft = 0;
            PuzzleScreen.facing = 0;
            PuzzleScreen.menuOpen = false;
            PuzzleScreen.elapsedSeconds = 0;
            // The door positions and exitTile used below come from this call, so it must run
            // first.
            loadStageData();
            TileMap.loadMap(25, 0);
            Image doorImg = GameView.loadImage("door");
            // The door image holds two frames side by side, so each frame is half its width.
            startDoor = new Sprite(doorImg, doorImg.getWidth() / 2, doorImg.getHeight());

            startDoor.setPosition(TileMap.startX, TileMap.startY);
            startDoor.setFrame(1);

            exitDoor = new Sprite(doorImg, doorImg.getWidth() / 2, doorImg.getHeight());

            // exitTile sets the exit door's rotation: 1 turns it 180 degrees, 3 by 90, 2 by 270,
            // and any other value leaves it unrotated.
            if (PuzzleScreen.exitTile == 1) {
                exitDoor.setTransform(Sprite.TRANS_ROT180);
            } else if (PuzzleScreen.exitTile == 3) {
                exitDoor.setTransform(Sprite.TRANS_ROT90);
            } else if (PuzzleScreen.exitTile == 2) {
                exitDoor.setTransform(Sprite.TRANS_ROT270);
            } else {
                exitDoor.setTransform(Sprite.TRANS_NONE);
            }

            // TileMap.exitX and exitY carry the second door's coordinates read from
            // "_doorX2" and "_doorY2".
            exitDoor.setPosition(TileMap.exitX, TileMap.exitY);
            hero = new CharacterSprite();

            // This must follow the creation of the hero and both doors, because buildLayers
            // appends their sprites.
            buildLayers();
            // The hero starts 10 px right of the start door.
            hero.setPosition(TileMap.startX + 10, TileMap.startY);
            // Centers the mini map horizontally with its top 20 px down. On a 240 px screen, a 60
            // px wide map sits at x 90.
            TileMap.mapLayer.setPosition((HudPainter.screenWidth - TileMap.mapLayer.getWidth()) / 2, 20);

            sound.closePlayer(music);
            sound.play(music);
        } catch (Exception e) {
        }

        try {
            // Clearing first drops entries of the previous stage. Every SlotState below is new, so
            // hints closed in an earlier run appear again.
            messages.clear();
            SlotState message;
            Vector selection;
            // Each stage sets its trigger cells, then loads the hint image for difficulty 0, or
            // the "_en" image otherwise, and maps each cell to a rectangle of that image. A set
            // dirty flag adds the numpad bubble, kind is the facing the hero must have, and
            // index/count select the animated arrows in drawEffects.
            if (PuzzleScreen.stageNumber == 1) {
                triggers = new byte[][]{{1, 4}, {2, 4}, {6, 4}, {7, 4}, {8, 4}, {0, 4}};
                if (PuzzleScreen.difficulty == 0) {
                    messageImage = GameView.loadImage("tMsg1");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 87, 79, 23));
                    message.dirty = true;
                    messages.put("1,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, messageImage.getWidth(), 22));
                    message.dirty = true;
                    messages.put("2,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 22, messageImage.getWidth(), 22));
                    message.dirty = true;
                    messages.put("6,4", message);
                    // Cells 6,4 and 7,4 share one entry, so closing the hint on either cell closes
                    // it on both.
                    messages.put("7,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 44, messageImage.getWidth(), 22));
                    messages.put("8,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 66, messageImage.getWidth(), 22));
                    messages.put("0,4", message);
                } else {
                    messageImage = GameView.loadImage("tMsg1_en");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 78, 107, 22));
                    message.dirty = true;
                    messages.put("1,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, 99, 24));
                    message.dirty = true;
                    messages.put("2,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 23, 115, 12));
                    message.dirty = true;
                    messages.put("6,4", message);
                    messages.put("7,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 34, 56, 22));
                    messages.put("8,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 56, 67, 22));
                    messages.put("0,4", message);
                }
            } else if (PuzzleScreen.stageNumber == 2) {
                triggers = new byte[][]{{4, 4}, {7, 4}, {8, 4}, {4, 5}, {3, 5}};
                if (PuzzleScreen.difficulty == 0) {
                    messageImage = GameView.loadImage("tMsg2");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, messageImage.getWidth(), 33));
                    message.dirty = true;
                    messages.put("4,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 33, messageImage.getWidth(), 22));
                    messages.put("7,4", message);
                    messages.put("8,4", message);
                    message = new SlotState();
                    // kind 1 makes this hint open only while PuzzleScreen.facing is 1.
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 88, messageImage.getWidth(), 22));
                    message.dirty = true;
                    messages.put("4,5", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 55, messageImage.getWidth(), 33));
                    message.dirty = true;
                    messages.put("3,5", message);
                } else {
                    messageImage = GameView.loadImage("tMsg2_en");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, 125, 37));
                    message.dirty = true;
                    messages.put("4,4", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 37, 84, 19));
                    messages.put("7,4", message);
                    messages.put("8,4", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 97, 135, 23));
                    message.dirty = true;
                    messages.put("4,5", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(2, 56, 133, 42));
                    message.dirty = true;
                    messages.put("3,5", message);
                }
            } else if (PuzzleScreen.stageNumber == 3) {
                // On stage 3, cell 1,2 needs facing 3 and cells 8,2 to 8,4 need facing 2. The
                // entry shared by 8,3 and 8,4 also carries index 7 and count 4, which drawEffects
                // tests to show the top-right arrow.
                triggers = new byte[][]{{2, 1}, {5, 1}, {4, 1}, {6, 2}, {7, 2}, {7, 3}, {1, 2}, {8, 2}, {8, 3}, {8, 4}};
                if (PuzzleScreen.difficulty == 0) {
                    messageImage = GameView.loadImage("tMsg3");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, 96, 22));
                    message.dirty = true;
                    messages.put("2,1", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 22, 96, 22));
                    message.dirty = true;
                    messages.put("5,1", message);
                    messages.put("4,1", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 44, 96, 33));
                    message.dirty = true;
                    messages.put("6,2", message);
                    messages.put("7,2", message);
                    message = new SlotState();
                    message.kind = 3;
                    selection = message.items;
                    selection.addElement(new MenuItem(76, 83, 23, 97));
                    messages.put("1,2", message);
                    message = new SlotState();
                    message.kind = 2;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 99, 33, 81));
                    message.dirty = true;
                    messages.put("8,2", message);
                    message = new SlotState();
                    message.index = 7;
                    message.count = 4;
                    message.kind = 2;
                    selection = message.items;
                    selection.addElement(new MenuItem(32, 86, 45, 94));
                    messages.put("8,3", message);
                    messages.put("8,4", message);
                } else {
                    messageImage = GameView.loadImage("tMsg3_en");
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, 117, 24));
                    message.dirty = true;
                    messages.put("2,1", message);
                    message = new SlotState();
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 0, 117, 24));
                    message.dirty = true;
                    messages.put("5,1", message);
                    messages.put("4,1", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 24, 117, 37));
                    message.dirty = true;
                    messages.put("6,2", message);
                    messages.put("7,2", message);
                    message = new SlotState();
                    message.kind = 3;
                    selection = message.items;
                    selection.addElement(new MenuItem(93, 68, 24, 119));
                    messages.put("1,2", message);
                    message = new SlotState();
                    message.kind = 2;
                    selection = message.items;
                    selection.addElement(new MenuItem(0, 64, 25, 136));
                    message.dirty = true;
                    messages.put("8,2", message);
                    message = new SlotState();
                    message.index = 7;
                    message.count = 4;
                    message.kind = 2;
                    selection = message.items;
                    selection.addElement(new MenuItem(24, 62, 34, 138));
                    messages.put("8,3", message);
                    messages.put("8,4", message);
                }
            } else if (PuzzleScreen.stageNumber == 4) {
                // The stage-4 entry keyed "map" is not a trigger cell, and only drawMap reads it.
                // The entry shared by cells 0,12 to 4,12 carries index 3, which drawEffects tests
                // to show the bottom arrow.
                triggers = new byte[][]{{3, 12}, {1, 12}, {4, 12}, {0, 12}, {11, 12}, {10, 12}, {17, 13}, {18, 13}};
                if (PuzzleScreen.difficulty == 0) {
                    messageImage = GameView.loadImage("tMsg4");
                    message = new SlotState();
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 0, messageImage.getWidth(), 44));
                    message.index = 3;
                    message.count = 12;
                    messages.put("3,12", message);
                    messages.put("1,12", message);
                    messages.put("4,12", message);
                    messages.put("0,12", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 44, messageImage.getWidth(), 33));
                    messages.put("map", message);
                    message = new SlotState();
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 77, messageImage.getWidth(), 44));
                    messages.put("11,12", message);
                    messages.put("10,12", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 121, messageImage.getWidth(), 22));
                    messages.put("17,13", message);
                    messages.put("18,13", message);
                } else {
                    messageImage = GameView.loadImage("tMsg4_en");
                    message = new SlotState();
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 0, 133, 16));
                    message.index = 3;
                    message.count = 12;
                    messages.put("3,12", message);
                    messages.put("1,12", message);
                    messages.put("4,12", message);
                    messages.put("0,12", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 15, 127, 17));
                    messages.put("map", message);
                    message = new SlotState();
                    selection = message.items;

                    selection.addElement(new MenuItem(0, 31, 133, 25));
                    messages.put("11,12", message);
                    messages.put("10,12", message);
                    message = new SlotState();
                    message.kind = 1;
                    selection = message.items;

                    selection.addElement(new MenuItem(11, 55, 122, 31));
                    messages.put("17,13", message);
                    messages.put("18,13", message);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a key into a direction, lets the hero act on it, then updates PuzzleScreen's facing
     * and the hero's flip. The exit phase passes -1, so the hero keeps being updated without a
     * key.
     */
    private void moveHero(int key) {
        int direction = PuzzleScreen.keyToDirection(key);
        hero.update(direction);
        PuzzleScreen.turnOrFlip(direction, hero);
        isOffscreen();
    }

    /**
     * Handles one key and one frame together. A menu toggle or menu selection consumes the key.
     * Otherwise the current phase runs, phases 1 and 2 draw the scene or the map, and the play and
     * phase timers advance.
     */
    public final void onKey(int key) {
        GameView.clearSpecialKey(key);
        // The confirm key opens or closes the pause menu unless the stage-4 map view is showing,
        // and the cursor restarts on BACK.
        if (key == GameView.KEY_CONFIRM && !PuzzleScreen.menuOpen) {
            menu.visible = !menu.visible;
            menu.itemIndex = 0;
        } else {
            // Key code 53 is the number 5 key in MIDP. With the menu open, it or FIRE runs the
            // highlighted item: RESTART calls start(), EXIT sets the title scene, and BACK does
            // nothing more. The menu then closes.
            if ((key == 53 || key == Canvas.FIRE) && menu.visible) {
                switch (menu.itemIndex) {
                    case 1:
                        start();
                        break;
                    case 2:
                        SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
                        TitleScene.firstVisit = false;
                        break;
                }

                menu.visible = !menu.visible;
                menu.itemIndex = 0;
            } else {
                // Phase 0 only draws the stage banner; active lets stateTimer move it on to play.
                if (state == 0) {
                    active = true;
                    clearScreen();
                    HudPainter.drawText("STAGE " + PuzzleScreen.stageNumber, HudPainter.screenWidth / 2 - 20, HudPainter.screenHeight / 2);
                } else if (state == 1) {
                    active = false;
                    startDoor.setVisible(false);
                    // While the menu is open, the key steers its cursor and then becomes -1, so it
                    // neither moves the hero nor closes a hint.
                    if (menu.visible) {
                        GameView.enableInput(key);
                        menu.moveCursor(key);
                        key = -1;
                    }

                    // Stepping onto a hint opens it and ends this call without drawing or timing;
                    // the hint is drawn from the next call on.
                    if (checkTrigger()) {
                        GameView.enableInput(key);
                        return;
                    } else {
                        // A result of -1 means this key closed the hint, so the key is spent and
                        // the hero stays put. A result of 1 means a hint is open and no key came.
                        byte keyResult = resolveKey(key);
                        if (keyResult == -1) {
                            GameView.enableInput(key);
                            return;
                        }

                        // The hero moves only with no hint open and the map view closed. Leaving
                        // the bounds restarts the stage through start().
                        if (keyResult != 1 && !PuzzleScreen.menuOpen) {
                            moveHero(key);
                            if (hero.isOutOfBounds()) {
                                start();
                            }
                        }

                        // On stage 4 the back key toggles between the scene and the map view.
                        if (keyResult != 1 && key == GameView.KEY_BACK && PuzzleScreen.stageNumber == 4) {
                            PuzzleScreen.menuOpen = !PuzzleScreen.menuOpen;
                        }

                        // Reaching the exit ends play: phase 2 begins and the hero is given state
                        // 11.
                        if (checkDoor()) {
                            ++state;
                            hero.setState(11);
                        }
                    }
                } else if (state == 2) {
                    // Phase 2 keeps updating the hero with no key while stateTimer runs toward
                    // phase 3.
                    active = true;
                    moveHero(-1);
                } else if (state == 3) {
                    // Phase 3 calls PuzzleScreen.showStageClear on each call and draws nothing
                    // here.
                    PuzzleScreen.showStageClear();
                }

                // Phases 1 and 2 draw either the map view or the scene. The pause menu is placed
                // at the hero only while no hint is open.
                if (state > 0 && state < 3) {
                    if (PuzzleScreen.menuOpen) {
                        drawMap();
                    } else {
                        drawScene();
                        if (!inTrigger) {
                            menu.showAt(hero);
                        }

                        if (PuzzleScreen.stageNumber == 4) {
                            HudPainter.drawLeftLabel("MAP", false);
                        }
                    }
                }

                if (state == 1) {
                    // Each 1000 ms of play adds one to elapsedSeconds, and any time past 1000 at the
                    // reset is dropped. With 300 ms frames the timer reads 1200 after the fifth
                    // call, and the sixth call counts and resets it.
                    if (walkTimer >= 1000) {
                        ++PuzzleScreen.elapsedSeconds;
                        walkTimer = 0;
                    } else {
                        walkTimer = (int) (walkTimer + GameView.frameTime);
                    }
                }

                // Worked case: with 100 ms frames starting from 0, the timer reaches 2000 on the
                // twentieth addition. The next call advances state and resets the timer, so each
                // automatic phase lasts 21 calls. state never goes past 5.
                if (active) {
                    if (stateTimer >= 2000) {
                        if (state < 5) {
                            ++state;
                        }

                        stateTimer = 0;
                    } else {
                        stateTimer = (int) (stateTimer + GameView.frameTime);
                    }
                }
            }
        }
    }

    // Shows the hint of the trigger cell the hero stands on, if it fits the current facing.
    private boolean checkTrigger() {
        // An open hint blocks any new one, so this reports false until resolveKey closes it.
        if (inTrigger) {
            return false;
        } else {
            boolean found = false;
            int[] cell = hero.getCenterCell();

            // Scans every trigger without stopping early. A match whose entry is missing, disabled
            // or for another facing leaves inTrigger false, yet currentHint still points at that
            // entry.
            for (int i = 0; i < triggers.length; ++i) {
                byte[] trigger = triggers[i];
                if (cell[0] == trigger[0] && cell[1] == trigger[1]) {
                    currentHint = (SlotState) messages.get(trigger[0] + "," + trigger[1]);
                    if (currentHint != null) {
                        if (currentHint.enabled && currentHint.kind == PuzzleScreen.facing) {
                            inTrigger = true;
                            found = true;
                        } else {
                            inTrigger = false;
                        }
                    } else {
                        inTrigger = false;
                    }
                }
            }

            return found;
        }
    }

    // 0: no hint shown, -1: a key closed the hint, 1: hint stays open.
    private byte resolveKey(int k) {
        if (!inTrigger) {
            return 0;
        } else if (k != -1) {
            // Disabling the entry keeps it from reopening on any cell that shares it, until
            // start() builds fresh entries.
            inTrigger = false;
            currentHint.enabled = false;
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * LayerManager paints lower indexes over higher ones. So the hero's body is drawn over both
     * doors and the map layer, and the hit and shadow sprites, appended after the map, lie beneath
     * it.
     */
    private void buildLayers() {
        TileMap.layerManager = new LayerManager();
        TileMap.layerManager.append(hero.bodySprite);
        TileMap.layerManager.append(startDoor);
        TileMap.layerManager.append(exitDoor);
        TileMap.layerManager.append(TileMap.bigMapLayer);
        TileMap.layerManager.append(hero.hitSprite);
        TileMap.layerManager.append(hero.shadowSprite);
    }

    /**
     * Reads the stage's strings under the stage number plus a suffix, e.g. "2_Tile_Columns" on
     * stage 2. A failed lookup or parse stops the remaining reads silently, so later fields keep
     * their previous values.
     */
    private static void loadStageData() {
        try {
            String text = StringTable.getString(PuzzleScreen.stageNumber + "_barrierMap");
            TileMap.cells = GameView.splitToInts(text, ",");
            TileMap.cells = PuzzleScreen.clearDoorCells(TileMap.cells);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_Tile_Columns");
            TileMap.mapColumns = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_Tile_Rows");
            TileMap.mapRows = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_doorX1");
            TileMap.startX = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_doorY1");
            TileMap.startY = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_doorX2");
            TileMap.exitX = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_doorY2");
            TileMap.exitY = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_SPIN");
            PuzzleScreen.spinsLeft = Integer.parseInt(text);
            text = StringTable.getString(PuzzleScreen.stageNumber + "_EXIT");
            // Only the low byte of the parsed exit value is kept.
            PuzzleScreen.exitTile = (byte) Integer.parseInt(text);
        } catch (Exception e) {
        }
    }

    /**
     * Success needs the hero facing the exit side, a pixel-level touch on the exit door, and the
     * hero on the ground. The touch alone switches the door to its open frame, which then stays.
     */
    private boolean checkDoor() {
        // The facing must equal exitTile first; otherwise the door is not tested at all.
        if (PuzzleScreen.exitTile != PuzzleScreen.facing) {
            return false;
        }
        if (hero.hitSprite.collidesWith(exitDoor, true)) {
            exitDoor.setFrame(1);
            if (hero.isOnGround()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the hero's body has passed the margins around the big map. That means more
     * than a screen width to its left or a screen height above it, or more than 300 px right or
     * 400 px below its far edges. On a 240 px wide screen, an x of -241 counts.
     */
    private boolean isOffscreen() {
        boolean leftEdge = false;
        int heroLeft = hero.bodySprite.getX();
        int heroTop = hero.bodySprite.getY();

        if (heroLeft < -HudPainter.screenWidth || heroLeft > TileMap.bigMapLayer.getWidth() + 300) {
            leftEdge = true;
        }

        if (heroTop < -HudPainter.screenHeight || heroTop > TileMap.bigMapLayer.getHeight() + 400) {
            leftEdge = true;
        }

        return leftEdge;


    }

    /**
     * Draws the spin bar near the top-right corner with the spin-count digit just after it, and
     * the facing icon at (5,5). On a 240 px screen the bar starts at x 197 and the digit at x 226.
     */
    private void drawHud() {
        int barX = HudPainter.screenWidth - 28 - 15;
        spinBar.draw(spinImage, barX, 5);
        tickRegions[PuzzleScreen.spinsLeft].draw(spinImage, barX + 28 + 1, 5);
        directionRegions[PuzzleScreen.facing].draw(spinImage, 5, 5);
    }

    /**
     * Paints back to front: clear, layers at the origin, HUD, the stage label, hint effects, and
     * the hero last. The stage label sits at the start door's world position minus
     * TileMap.viewX/viewY.
     */
    private void drawScene() {
        clearScreen();
        TileMap.layerManager.paint(HudPainter.graphics, 0, 0);
        drawHud();
        HudPainter.drawText("STAGE " + PuzzleScreen.stageNumber, TileMap.startX - TileMap.viewX, TileMap.startY - TileMap.viewY);

        drawEffects();
        hero.paint(hero.bodySprite.getX() - TileMap.viewX, hero.bodySprite.getY() - TileMap.viewY);
    }

    /**
     * Places the numpad quarter for the current facing beside the hero: facing 0 below it, 1 above
     * it, 3 to its left and 2 to its right. Each sits 5 px from the hero's edge and 8 px back
     * along the other axis.
     */
    private void drawBubble() {
        int screenX = hero.bodySprite.getX() - TileMap.viewX;
        int screenY = hero.bodySprite.getY() - TileMap.viewY;
        if (PuzzleScreen.facing == 0) {
            numpadLeft.draw(numpadImage, screenX - 8, screenY + hero.bodySprite.getHeight() + 5);
        } else if (PuzzleScreen.facing == 1) {
            numpadUp.draw(numpadImage, screenX - 8, screenY - numpadImage.getHeight() - 5);
        } else if (PuzzleScreen.facing == 3) {
            numpadRight.draw(numpadImage, screenX - numpadImage.getWidth() - 5, screenY - 8);
        } else if (PuzzleScreen.facing == 2) {
            numpadDown.draw(numpadImage, screenX + hero.bodySprite.getWidth() + 5, screenY - 8);
        }
    }

    /**
     * Draws only while a hint is open. It shows the hint box, the numpad bubble when the hint is
     * dirty, and one of two blinking arrows chosen by stage and hint index.
     */
    private void drawEffects() {
        int arrowY;
        if (inTrigger) {
            HudPainter.drawMenu(currentHint, messageImage, hero);
            if (currentHint.dirty) {
                drawBubble();
            }

            byte anchor = Graphics.TOP | Graphics.LEFT;
            // The arrow is drawn at x 40 while animTimer counts up and at x 38 on the call that
            // wraps it. With 100 ms frames, that is one frame in nine.
            if (PuzzleScreen.stageNumber == 4 && currentHint.index == 3) {
                arrowY = HudPainter.screenHeight - HudPainter.defaultFont.getHeight();
                if (animTimer >= 800) {
                    animTimer = 0;
                    HudPainter.graphics.drawRegion(arrowImage, arrowImage.getWidth() / 2, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, 38, arrowY, anchor);
                } else {
                    animTimer = (int) (animTimer + GameView.frameTime);
                    HudPainter.graphics.drawRegion(arrowImage, arrowImage.getWidth() / 2, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, 40, arrowY, anchor);
                }
            }

            // Stage 3's arrow uses the left half of the arrow image and moves between screenWidth
            // - 72 and screenWidth - 70 in the same way.
            if (PuzzleScreen.stageNumber == 3 && currentHint.index == 7 && currentHint.count == 4) {
                if (animTimer >= 800) {
                    animTimer = 0;
                    HudPainter.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, HudPainter.screenWidth - 70, 5, anchor);
                } else {
                    animTimer = (int) (animTimer + GameView.frameTime);
                    HudPainter.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, HudPainter.screenWidth - 72, 5, anchor);
                }
            }
        }
    }

    /**
     * Fills white over an area 10 cells wider and taller than the map at 30 px per cell; a 10 by 8
     * map clears 600 by 540 px.
     */
    private static void clearScreen() {
        HudPainter.graphics.setColor(16777215);
        HudPainter.graphics.fillRect(0, 0, 30 * (TileMap.mapColumns + 10), 30 * (TileMap.mapRows + 10));
    }

    /**
     * In this class only stage 4's back key opens this view, and only stage 4 stores the "map"
     * hint that the box below reads.
     */
    private void drawMap() {
        HudPainter.graphics.setColor(16777215);
        // The clear covers a fixed 250 by 400 area, not the screen size.
        HudPainter.graphics.fillRect(0, 0, 250, 400);
        HudPainter.drawText("STAGE " + PuzzleScreen.stageNumber, HudPainter.screenWidth / 2 - 20, 5);
        TileMap.mapLayer.paint(HudPainter.graphics);
        int[] heroCell = hero.getCenterCell();
        int[] exitCell = TileMap.exitCell();
        HudPainter.graphics.setColor(16721189);
        // Two nested frames, 3 px and 2 px outside the mini map, form a 2 px border.
        HudPainter.graphics.drawRect(TileMap.mapLayer.getX() - 3, TileMap.mapLayer.getY() - 3, TileMap.mapLayer.getWidth() + 6, TileMap.mapLayer.getHeight() + 6);
        HudPainter.graphics.drawRect(TileMap.mapLayer.getX() - 2, TileMap.mapLayer.getY() - 2, TileMap.mapLayer.getWidth() + 4, TileMap.mapLayer.getHeight() + 4);
        // markers blink: drawn only during the first part of each cycle
        if (animTimer >= 800) {
            animTimer = 0;
        } else {
            animTimer = (int) (animTimer + GameView.frameTime);
            // Each cell is 6 px in the mini map. The hero icon is raised by its height minus 6, so
            // its lower part rests on the hero's cell. For cell (4,2), the icon's left edge is 24
            // px right of the map's left edge, and the cell row is 12 px below its top.
            int markerOffset = charImage.getHeight() - 6;
            HudPainter.graphics.drawImage(charImage, TileMap.mapLayer.getX() + heroCell[0] * 6, TileMap.mapLayer.getY() + heroCell[1] * 6 - markerOffset, 0);
            HudPainter.graphics.setColor(10014048);
            // A 4 px square at the exit door's cell.
            HudPainter.graphics.fillRect(TileMap.mapLayer.getX() + exitCell[0] * 6, TileMap.mapLayer.getY() + exitCell[1] * 6, 4, 4);
        }

        // The hint box is padded by 11 px on each side and centered on the screen. Its top is the
        // map's height plus 25.
        SlotState mapHint = (SlotState) messages.get("map");
        int[] hintSize = HudPainter.measureMenu(mapHint);
        int boxWidth = hintSize[0] + 22;
        int boxHeight = hintSize[1] + 22;
        int boxY = TileMap.mapLayer.getHeight() + 25;
        int boxX = (HudPainter.screenWidth - boxWidth) / 2;
        HudPainter.graphics.setColor(16777215);
        HudPainter.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
        HudPainter.graphics.setColor(0);
        HudPainter.graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
        // A small triangle at the hero's column points from the box toward the hero marker.
        int pointerX = TileMap.mapLayer.getX() + heroCell[0] * 6;
        int pointerY = boxY + 1;
        HudPainter.graphics.setColor(16777215);
        HudPainter.graphics.fillTriangle(pointerX, pointerY, pointerX + 5, pointerY, pointerX + 5, pointerY - 5);
        HudPainter.graphics.setColor(0);
        HudPainter.graphics.drawLine(pointerX + 5, pointerY, pointerX + 5, pointerY - 5);
        HudPainter.graphics.drawLine(pointerX, pointerY, pointerX + 5, pointerY - 5);
        boxX += 11;
        boxY += 11;

        // Each rectangle of the hint goes on its own line, 13 px below the previous one.
        for (int i = 0; i < mapHint.items.size(); ++i) {
            ((MenuItem) mapHint.items.elementAt(i)).draw(messageImage, boxX, boxY);
            boxY += 13;
        }

        if (PuzzleScreen.stageNumber == 4) {
            HudPainter.drawLeftLabel("BACK", false);
        }
    }

    /**
     * Closes the music player; start() plays it again.
     */
    public final void resume() {
        sound.closePlayer(music);
    }
}
