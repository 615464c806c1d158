/*
 * Runs the title screen as a small playable map: the hero drops in near a door, moves on a tile
 * map read from the "stage" string table, and entering one of two doors picks the next scene, with
 * two popup menus and an exit popup drawn on top. load() must run before start(), which resets
 * map, hero and layers and plays music; onKey is the per-frame step. Its phase counter runs 0 (2 s
 * intro), 1 (free play), 2 to 5 (menus after the PLAY door), then 6 and 7 (hand over the chosen
 * scene). Leaving the map restarts the title, except below-left, which opens the ending.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScene extends BaseScreen {
    private Sprite        helpDoor;
    private Sprite        playDoor;
    private int           doorX           = 50;
    private int           doorY           = 20;
    /**
     * The scene handed to SceneSelector in phase 7, chosen by a door or a menu.
     */
    private byte          nextScene       = 0;

    /**
     * True puts the hero at the door on start(); false starts it at y 480, the doors' row.
     */
    public static boolean firstVisit      = true;
    public Sprite         titleSprite;
    public Sprite         creditSprite;
    public Sprite         directionSprite;
    public MenuItem       helpRect;
    public MenuItem       playRect;
    public OptionPopup    mainMenu;
    public MenuItem       iconRect;
    public MenuItem       optionRect;
    public MenuItem       quitRect;
    public OptionPopup    subMenu;
    public MenuItem       extraRect;
    public OptionPopup    infoMenu;
    public Image          helpImage;
    public Image          evilIcon;
    public int            phase           = 0;
    public boolean        active          = false;
    public int            phaseTimer;
    public CharacterSprite hero;
    public SoundManager   musicPlayer     = null;
    public SoundPlayer    song;

    public final void load() {
        musicPlayer = new SoundManager();
        song = SoundManager.createPlayer("s0.mid", 2);
        song.loopCount = -1;

        evilIcon = GameView.loadImage("evil_icon");

        if (PuzzleScreen.difficulty == 0) {
            helpImage = GameView.loadImage("help2");
            // The help image and every item rectangle depend on PuzzleScreen.difficulty.
            helpRect = new MenuItem(0, 0, 45, 11);
            playRect = new MenuItem(0, 11, 45, 11);
            iconRect = new MenuItem(0, 22, helpImage.getWidth(), 11);
            optionRect = new MenuItem(0, 33, 23, 11);
            quitRect = new MenuItem(0, 44, 23, 11);
            extraRect = new MenuItem(0, 55, 50, 11);
        } else {
            helpImage = GameView.loadImage("help2_en");
            helpRect = new MenuItem(0, 3, 28, 9);
            playRect = new MenuItem(0, 14, 58, 9);
            iconRect = new MenuItem(0, 25, 87, 21);
            optionRect = new MenuItem(0, 47, 22, 9);
            quitRect = new MenuItem(0, 58, 17, 9);
            extraRect = new MenuItem(0, 69, 67, 9);
        }

        Vector main = new Vector();
        main.addElement(helpRect);
        main.addElement(playRect);
        Vector sub = new Vector();
        sub.addElement(optionRect);
        sub.addElement(quitRect);

        // subMenu and infoMenu get the same two labels, each wrapped in its own rows; item 0 is
        // optionRect and item 1 quitRect.
        mainMenu = new OptionPopup(main, null, helpImage, evilIcon);
        subMenu = new OptionPopup(sub, iconRect, helpImage, evilIcon);
        infoMenu = new OptionPopup(sub, extraRect, helpImage, evilIcon);

        Image creditImg = GameView.loadImage("credit");
        creditSprite = new Sprite(creditImg, creditImg.getWidth(), creditImg.getHeight());
        creditSprite.setPosition(-60, 430);

        Image title = GameView.loadImage("title_AM");
        titleSprite = new Sprite(title, title.getWidth(), title.getHeight());
        titleSprite.setPosition(60, 150);

        Image arrow = GameView.loadImage("direction");
        directionSprite = new Sprite(arrow, arrow.getWidth(), arrow.getHeight());
        directionSprite.setPosition(10, 470);
    }

    public final void start() {
        HudPainter.gameView.drawLoading();
        phase = 0;
        PuzzleScreen.spinsLeft = 0;
        PuzzleScreen.facing = 0;
        loadMapData();
        // Offsets 0 and 40 with facing 0 make TileMap.updateView shift the view up 40 px.
        TileMap.loadMap(0, 40);
        hero = new CharacterSprite();
        // buildLayers needs both the new hero and the big map layer from loadMap, so it must come
        // after them.
        buildLayers();

        if (firstVisit) {
            hero.setPosition(doorX + 10, doorY);
        } else {
            hero.setPosition(doorX + 10, 480);
        }

        hero.fallSpeed = 2;
        musicPlayer.closePlayer(song);
        musicPlayer.play(song);
    }

    private void moveHero(int keyCode) {
        // -1 stands for no key, so the hero still updates each frame without input.
        int dir = PuzzleScreen.keyToDirection(keyCode);
        hero.update(dir);
        PuzzleScreen.turnOrFlip(dir, hero);

        // Leaving the map below x 30 and y 480 opens the ending; any other exit restarts the
        // title.
        if (isOutOfBounds()) {

            if (hero.bodySprite.getX() < 30 && hero.bodySprite.getY() > 480) {
                SceneSelector.nextScene = SceneSelector.SCENE_ENDING;
            } else {
                firstVisit = false;
                start();
            }
        }
    }

    public final void onKey(int keyCode) {
        GameView.clearSpecialKey(keyCode);

        // The confirm key toggles the exit popup; while it is open it takes every key and the rest
        // of onKey sees -1.
        if (keyCode == GameView.KEY_CONFIRM) {
            infoMenu.visible = !infoMenu.visible;
        }

        if (infoMenu.visible) {
            GameView.enableInput(keyCode);
            infoMenu.moveCursor(keyCode);
            if (keyCode == Canvas.FIRE || keyCode == 53) {
                // Item 0 saves progress and requests exit; either choice closes the popup.
                if (infoMenu.itemIndex == 0) {
                    GameView.progress.save();
                    GameView.exitRequested = true;
                }
                infoMenu.visible = false;
            }
            keyCode = -1;
        }

        // Phase 0 sets active so the timer at the end moves to phase 1 after 2 s; phase 1 clears
        // it, so phases 1 to 5 advance only by doors and menus.
        if (phase == 0) {
            active = true;
            moveHero(-1);
        } else if (phase == 1) {
            active = false;
            // fallSpeed starts at 2 and jumps to 10 once the hero is below y 200.
            if (hero.fallSpeed < 6 && hero.bodySprite.getY() > 200) {
                hero.fallSpeed = 10;
            }

            moveHero(keyCode);

            // The HELP door goes to the game scene through phases 6 and 7.
            if (touchesHelpDoor()) {
                nextScene = SceneSelector.SCENE_GAME;
                phase = 6;
            }
            if (touchesPlayDoor()) {
                // With no stage selected the PLAY door advances progress and goes to the roadmap;
                // otherwise the menus follow.
                if (GameView.progress.selectedStage == -1) {
                    nextScene = SceneSelector.SCENE_ROADMAP;
                    GameView.progress.advance();
                    phase = 6;
                } else {
                    phase++;
                }
            }
        } else if (phase == 2) {
            // Each menu is shown in one phase and read in the next.
            mainMenu.visible = true;
            phase++;
        } else if (phase == 3) {
            GameView.enableInput(keyCode);
            mainMenu.moveCursor(keyCode);

            // FIRE or key code 53 (Canvas.KEY_NUM5) selects: item 0 opens subMenu, item 1 goes to
            // the roadmap.
            if (keyCode == Canvas.FIRE || keyCode == 53) {
                if (mainMenu.itemIndex == 0) {
                    phase++;
                } else {
                    nextScene = SceneSelector.SCENE_ROADMAP;
                    phase = 6;
                }
                mainMenu.visible = false;
            }
        } else if (phase == 4) {
            subMenu.visible = true;
            phase++;
        } else if (phase == 5) {
            GameView.enableInput(keyCode);
            subMenu.moveCursor(keyCode);

            if (keyCode == Canvas.FIRE || keyCode == 53) {
                // Item 0 advances progress and heads to the roadmap; item 1 restarts the title,
                // which resets phase to 0.
                if (subMenu.itemIndex == 0) {
                    GameView.progress.advance();
                    nextScene = SceneSelector.SCENE_ROADMAP;
                    phase++;
                } else {
                    firstVisit = false;
                    start();
                }
                subMenu.visible = false;
            }
        } else if (phase == 6) {
            // Re-enables the timer; phase 7 then sets the scene every frame until the timer moves
            // it to 8, which no branch handles.
            active = true;
            phase++;
        } else if (phase == 7) {
            SceneSelector.nextScene = nextScene;
        }

        paint();

        String exitLabel = "EXIT";
        HudPainter.drawRightLabel(exitLabel, false);

        if (active) {
            // Each 2000 ms of frame time while active adds one phase, stopping at 8.
            if (phaseTimer < 2000) {
                phaseTimer += GameView.frameTime;
            } else {
                if (phase < 8)
                    phase++;
                phaseTimer = 0;
            }
        }
    }

    private void buildLayers() {
        // LayerManager draws earlier-appended layers on top, so the hero is frontmost, the map
        // sits behind doors, title and arrow, and the credit, hit and shadow sprites lie behind
        // the map.
        TileMap.layerManager = new LayerManager();
        TileMap.layerManager.append(hero.bodySprite);
        TileMap.layerManager.append(titleSprite);
        addDoors(TileMap.layerManager);
        TileMap.layerManager.append(directionSprite);
        TileMap.layerManager.append(TileMap.bigMapLayer);
        TileMap.layerManager.append(creditSprite);
        TileMap.layerManager.append(hero.hitSprite);
        TileMap.layerManager.append(hero.shadowSprite);
    }

    /**
     * Reads stage 0 keys. A missing key makes getString return null and parseInt throw; the empty
     * catch then keeps every value set so far and leaves the rest at their previous values.
     */
    private void loadMapData() {
        int    stage    = 0;
        String rawData  = null;
        String colStr   = null;
        String rowStr   = null;
        String doorXStr = null;
        String doorYStr = null;

        try {
            String barrierKey = stage + "_barrierMap";
            rawData = StringTable.getString(barrierKey);
            TileMap.cells = GameView.splitToInts(rawData, ",");
            TileMap.cells = PuzzleScreen.clearDoorCells(TileMap.cells);

            String colKey = stage + "_Tile_Columns";
            colStr = StringTable.getString(colKey);
            TileMap.mapColumns = Integer.parseInt(colStr);

            String rowKey = stage + "_Tile_Rows";
            rowStr = StringTable.getString(rowKey);
            TileMap.mapRows = Integer.parseInt(rowStr);

            String xKey = stage + "_doorX1";
            doorXStr = StringTable.getString(xKey);
            doorX = Integer.parseInt(doorXStr);

            String yKey = stage + "_doorY1";
            doorYStr = StringTable.getString(yKey);
            doorY = Integer.parseInt(doorYStr);
        } catch (Exception e) {
        }
    }

    private void addDoors(LayerManager manager) {
        Image doorImg = GameView.loadImage("door");
        // The door image holds two frames side by side; frame 1 is set on contact.
        helpDoor = new Sprite(doorImg, doorImg.getWidth() / 2, doorImg.getHeight());
        // helpDoor at x 180 is the HELP door and playDoor at x 60 is the PLAY door, matching the
        // labels drawn in paint().
        helpDoor.setPosition(180, 480);
        playDoor = new Sprite(doorImg, doorImg.getWidth() / 2, doorImg.getHeight());
        playDoor.setPosition(60, 480);
        manager.append(helpDoor);
        manager.append(playDoor);
    }

    private boolean touchesPlayDoor() {
        // Pixel-level contact switches the door to frame 1; it only counts as entering when
        // isOnGround() also holds.
        if (hero.hitSprite.collidesWith(playDoor, true)) {
            playDoor.setFrame(1);
            return hero.isOnGround();
        }
        return false;
    }

    private boolean touchesHelpDoor() {
        if (hero.hitSprite.collidesWith(helpDoor, true)) {
            helpDoor.setFrame(1);
            return hero.isOnGround();
        }
        return false;
    }

    /**
     * Allows a screen's width or height of slack beyond the top-left, 300 px right and 400 px
     * below the 30 px-cell map: a 10 by 10 map counts x over 600 or y over 700 as outside.
     */
    private boolean isOutOfBounds() {

        boolean outside = false;
        int heroX = hero.bodySprite.getX();
        int heroY = hero.bodySprite.getY();

        if (heroX < -HudPainter.screenWidth || heroX > TileMap.bigMapLayer.getWidth() + 300)
            outside = true;
        if (heroY < -HudPainter.screenHeight || heroY > TileMap.bigMapLayer.getHeight() + 400)
            outside = true;

        return outside;
    }

    private void paint() {
        clearScreen();
        TileMap.layerManager.paint(HudPainter.graphics, 0, 0);

        int w = 30;
        int h = 10;
        // Labels sit 12 px above the door tops at map x 180 and 60, converted to screen space by
        // subtracting the view origin.
        int x = 180 - TileMap.viewX;
        int y = 468 - TileMap.viewY;
        HudPainter.drawCenteredBox("HELP", w, h, x, y);

        x = 60 - TileMap.viewX;
        y = 468 - TileMap.viewY;
        HudPainter.drawCenteredBox("PLAY", w, h, x, y);

        // All three popups are painted every frame; each returns at once unless visible.
        mainMenu.paint();
        subMenu.paint();
        infoMenu.paint();
        hero.paint(
            hero.bodySprite.getX() - TileMap.viewX,
            hero.bodySprite.getY() - TileMap.viewY
        );
    }

    private static void clearScreen() {
        // White over the map area plus 10 spare cells each way at 30 px per cell.
        HudPainter.graphics.setColor(0xffffff);
        HudPainter.graphics.fillRect(
            0, 
            0, 
            30 * (TileMap.mapColumns + 10), 
            30 * (TileMap.mapRows + 10)
        );
    }

    public final void resume() {
        musicPlayer.closePlayer(song);
    }
}
