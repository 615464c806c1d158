/*
 * Runs one puzzle stage in which a character walks a tile map. Its orientation, held in facing,
 * can be rotated a limited number of times or flipped, and the stage ends when the character
 * stands in the exit door that matches that facing. load() prepares images, the pause menu and two
 * looping music players. start() reads the stage from StringTable into TileMap, builds the sprites
 * and layers and starts the music. onKey() is then called repeatedly and steps a phase machine,
 * sending keys through keyToDirection to CharacterSprite.update and turnOrFlip, while
 * updateDoorMotion crossfades the tracks by distance to the door.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class PuzzleScreen extends BaseScreen {
    public MenuPanel menu;
    public SoundManager sound;
    public SoundPlayer bgmStage;
    public SoundPlayer bgmAlt;
    /**
     * Records which track is live: 0 for bgmStage, or 1 for bgmAlt after the door crossfade.
     */
    public byte doorState;
    public static int stageNumber;
    /**
     * Whole seconds spent in phase 3; start() resets it.
     */
    public static int elapsedSeconds;
    /**
     * True while the map overview replaces the world view; KEY_BACK toggles it, and the character
     * does not move while it is set.
     */
    public static boolean menuOpen;
    public boolean timerRunning;
    public MenuItem spinItem;
    /**
     * One digit slice for each value from 0 to 9; spinsLeft indexes this array, so it must lie
     * between 0 and 9 whenever the HUD is drawn.
     */
    public MenuItem[] spinItems;
    /**
     * Indexed by facing, from 0 to 3, to show the current orientation icon.
     */
    public MenuItem[] directionItems;
    public Image spinIcon;
    public Image charSprite;
    public Image helpIcon;
    public Image helpUrlIcon;
    /**
     * Milliseconds counted toward the next elapsedSeconds tick.
     */
    private int stageTimer;
    /**
     * Blink timer for the markers drawn on the overview.
     */
    private int animTimer;
    /**
     * Door at the start position; it shows frame 1 while the character settles, switches to frame
     * 0 at the end of phase 1 and is hidden in phase 2.
     */
    private Sprite exitSprite;
    /**
     * The exit door, rotated to match exitTile.
     */
    private Sprite doorSprite;
    private CharacterSprite character;
    public int phase;
    public int phaseTimer;
    public static int unlockedStages;
    /**
     * Orientation from 0 to 3, matched to sprite transforms: 0 is none, 1 is ROT180, 2 is ROT270
     * and 3 is ROT90; exitTile uses the same coding for the door.
     */
    public static byte facing;
    public static byte exitTile;
    /**
     * When mode is 1, KEY_STAR leaves for the roadmap scene.
     */
    public static byte mode;
    public static byte difficulty;
    public static int spinsLeft;
    /**
     * For each digit, these are the first and third MenuItem arguments; each entry starts where
     * the previous one ends, so 28+7 gives 35 and 35+5 gives 40.
     */
    public static final int[][] digitSizes;
    public boolean showHelpUrl;
    /**
     * Milliseconds spent in phase 1; once the count passes 800 the phase moves on.
     */
    public int moveTimer;

    public PuzzleScreen() {
        this.sound = null;
        this.doorState = 0;
        this.phase = 0;
        this.timerRunning = false;
        this.showHelpUrl = false;
    }

    public static void showStageClear() {
        SceneSelector.nextScene = SceneSelector.SCENE_STAGE_COMPLETE;
    }

    public final void load() {
        // spinIcon and charSprite are loaded only when still null; the other images, the menu and
        // the players are recreated on each call.
        if(this.spinIcon == null) {
            this.spinIcon = GameView.loadImage("spin");
        }

        this.spinItem = new MenuItem(0, 25, 28, 8);
        this.spinItems = new MenuItem[10];
        for(int i = 0; i < this.spinItems.length; ++i) {
            this.spinItems[i] = new MenuItem(PuzzleScreen.digitSizes[i][0], 25, PuzzleScreen.digitSizes[i][1], 8);
        }

        this.directionItems = new MenuItem[4];
        this.directionItems[0] = new MenuItem(50, 0, 25, 25);
        this.directionItems[1] = new MenuItem(0, 0, 25, 25);
        this.directionItems[2] = new MenuItem(25, 0, 25, 25);
        this.directionItems[3] = new MenuItem(75, 0, 25, 25);
        if(this.charSprite == null) {
            this.charSprite = GameView.loadImage("char_s");
        }

        Image icon = GameView.loadImage("evil_icon");
        Vector labels = new Vector();
        labels.addElement("menu");
        Vector options = new Vector();
        // This order gives itemIndex 0 BACK, 1 RESTART and 2 EXIT, which is what the menu switch
        // in onKey expects.
        options.addElement("BACK");
        options.addElement("RESTART");
        options.addElement("EXIT");
        this.menu = new MenuPanel(options, labels, icon, 7);
        this.sound = new SoundManager();
        this.bgmStage = SoundManager.createPlayer("s2.mid", 2);
        // SoundPlayer.load passes any loopCount other than 1 to setLoopCount, where -1 means
        // looping without end.
        this.bgmStage.loopCount = -1;
        this.bgmAlt = SoundManager.createPlayer("s3.mid", 2);
        this.bgmAlt.loopCount = -1;
        this.helpIcon = GameView.loadImage("callhelp");
        this.helpUrlIcon = GameView.loadImage("helpurl");
    }

    /**
     * Turns every cell of value 2 into 0 in place and returns the same array; for example, {2,1,0}
     * becomes {0,1,0}.
     */
    public static int[] clearDoorCells(int[] cells) {
        for(int i = 0; i < cells.length; ++i) {
            if(cells[i] == 2) {
                cells[i] = 0;
            }
        }

        return cells;
    }

    /**
     * Swaps 0 and 1 in place and keeps other values, returning the argument array; for example,
     * {0,1,2} becomes {1,0,2}.
     */
    public static int[] toggleBinaryCells(int[] cells) {
        for(int i = 0; i < cells.length; ++i) {
            if(cells[i] == 1) {
                cells[i] = 0;
            }
            else if(cells[i] == 0) {
                cells[i] = 1;
            }
        }

        return cells;
    }

    /**
     * Reads "<stage>_..." keys, stage 4 reading "4_barrierMap" first. doorX1/doorY1 fill
     * startX/startY; doorX2/doorY2 fill exitX/exitY, which start() uses as the door
     * position. A failing key stops loading there.
     */
    private static void loadStageData() {
        String value = null;
        try {
            value = StringTable.getString(PuzzleScreen.stageNumber + "_barrierMap");
            TileMap.cells = GameView.splitToInts(value, ",");
            TileMap.cells = PuzzleScreen.clearDoorCells(TileMap.cells);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_Tile_Columns");
            TileMap.mapColumns = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_Tile_Rows");
            TileMap.mapRows = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_doorX1");
            TileMap.startX = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_doorY1");
            TileMap.startY = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_doorX2");
            TileMap.exitX = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_doorY2");
            TileMap.exitY = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_SPIN");
            PuzzleScreen.spinsLeft = Integer.parseInt(value);
            value = StringTable.getString(PuzzleScreen.stageNumber + "_EXIT");
            PuzzleScreen.exitTile = ((byte)Integer.parseInt(value));
        }
        catch(Exception exception) {
        }
    }

    public final void start() {
        HudPainter.gameView.drawLoading();
        this.phase = 0;
        // The value 99 stays only if loadStageData fails before it reaches the "_SPIN" key.
        PuzzleScreen.spinsLeft = 99;
        PuzzleScreen.facing = 0;
        PuzzleScreen.menuOpen = false;
        PuzzleScreen.elapsedSeconds = 0;
        PuzzleScreen.loadStageData();
        TileMap.loadMap(25, 0);
        Image image = GameView.loadImage("door");
        this.exitSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
        this.exitSprite.setPosition(TileMap.startX, TileMap.startY);
        // The entry door starts in frame 1; phase 1 switches it to frame 0 and phase 2 hides it.
        this.exitSprite.setFrame(1);
        this.doorSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
        // exitTile picks the door rotation with the same coding as facing, which isDoorBlocked
        // compares.
        if(PuzzleScreen.exitTile == 1) {
            this.doorSprite.setTransform(Sprite.TRANS_ROT180);
        }
        else if(PuzzleScreen.exitTile == 3) {
            this.doorSprite.setTransform(Sprite.TRANS_ROT90);
        }
        else if(PuzzleScreen.exitTile == 2) {
            this.doorSprite.setTransform(Sprite.TRANS_ROT270);
        }
        else {
            this.doorSprite.setTransform(Sprite.TRANS_NONE);
        }

        this.doorSprite.setPosition(TileMap.exitX, TileMap.exitY);
        this.character = new CharacterSprite();
        this.buildLayers();
        // The character starts 10 pixels to the right of the entry door.
        this.character.setPosition(TileMap.startX + 10, TileMap.startY);
        // Centres the overview map horizontally, 20 pixels from the top and below the STAGE title
        // drawn at y 5.
        TileMap.mapLayer.setPosition((HudPainter.screenWidth - TileMap.mapLayer.getWidth()) / 2, 20);
        // Both players are closed before the stage track starts, so a restart leaves only one
        // track playing, and doorState 0 matches that track.
        this.sound.closePlayer(this.bgmStage);
        this.sound.closePlayer(this.bgmAlt);
        this.doorState = 0;
        this.sound.play(this.bgmStage);
    }

    private void buildLayers() {
        // Index 0 is painted on top, so the character body covers both doors and the map, while
        // the hit and shadow sprites lie under the map.
        TileMap.layerManager = new LayerManager();
        TileMap.layerManager.append(this.character.bodySprite);
        TileMap.layerManager.append(this.exitSprite);
        TileMap.layerManager.append(this.doorSprite);
        TileMap.layerManager.append(TileMap.bigMapLayer);
        TileMap.layerManager.append(this.character.hitSprite);
        TileMap.layerManager.append(this.character.shadowSprite);
    }

    public final void onKey(int i) {
        GameView.clearSpecialKey(i);
        // While the overview is open, the confirm key toggles the help URL instead of the menu.
        if(i == GameView.KEY_CONFIRM && PuzzleScreen.menuOpen) {
            this.showHelpUrl = !this.showHelpUrl;
        }

        if(i == GameView.KEY_CONFIRM && !PuzzleScreen.menuOpen) {
            this.menu.visible = !this.menu.visible;
            this.menu.itemIndex = 0;
        }
        else if(i != 53 && i != Canvas.FIRE || !this.menu.visible) {
            // This branch handles every key except 53 or FIRE while the menu is visible, since
            // those keys select the current menu item below; setting i to -1 keeps the star key
            // from doing anything more in this call.
            if(PuzzleScreen.mode == 1 && i == GameView.KEY_STAR) {
                SceneSelector.nextScene = SceneSelector.SCENE_ROADMAP;
                i = -1;
            }

            // Phases: 0 stage title, 1 character settles, 2 exit door hidden, 3 play, 4 after
            // reaching the door, 5 stage clear. Phases 0 and 4 end by the 2000 ms timer.
            if(this.phase == 0) {
                this.timerRunning = true;
                PuzzleScreen.clearBackground();
                HudPainter.drawText("STAGE " + PuzzleScreen.stageNumber, HudPainter.screenWidth / 2 - 20, HudPainter.screenHeight / 2);
            }
            else if(this.phase == 1) {
                // The character is updated with no key so it can settle while the entry door
                // shows.
                this.timerRunning = false;
                this.moveCharacter(-1);
                if(this.moveTimer < 800) {
                    this.moveTimer += GameView.frameTime;
                }
                else {
                    this.moveTimer = 0;
                    this.exitSprite.setFrame(0);
                    ++this.phase;
                }
            }
            else if(this.phase == 2) {
                this.timerRunning = false;
                this.exitSprite.setVisible(false);
                ++this.phase;
            }
            else if(this.phase == 3) {
                this.timerRunning = false;
                if(this.menu.visible) {
                    // While the menu is visible, the key moves its cursor and is then dropped, so
                    // it never reaches the character.
                    GameView.enableInput(i);
                    this.menu.moveCursor(i);
                    i = -1;
                }

                if(!PuzzleScreen.menuOpen) {
                    this.moveCharacter(i);
                }

                // setState(12) is applied once as the stage ends; phase 4 keeps updating the
                // character without input until the 2000 ms timer gives phase 5.
                if(this.isDoorBlocked()) {
                    ++this.phase;
                    this.character.setState(12);
                }
            }
            else if(this.phase == 4) {
                this.timerRunning = true;
                this.moveCharacter(-1);
            }
            else if(this.phase == 5) {
                // Returns at once, skipping the key toggles, the drawing and the timers below.
                PuzzleScreen.showStageClear();
                return;
            }

            // KEY_BACK toggles the overview, and closing it also hides the help URL.
            if(i == GameView.KEY_BACK) {
                PuzzleScreen.menuOpen = !PuzzleScreen.menuOpen;
                if(!PuzzleScreen.menuOpen) {
                    this.showHelpUrl = false;
                }
            }

            // Phase 0 drew its own title above and phase 5 has already returned, so only phases 1
            // to 4 draw the world or the overview here.
            if(this.phase > 0 && this.phase < 5) {
                if(PuzzleScreen.menuOpen) {
                    this.renderStage();
                    HudPainter.drawLeftLabel("BACK", false);
                }
                else {
                    this.renderWorld();
                    this.menu.showAt(this.character);
                    HudPainter.drawLeftLabel("MAP", false);
                }
            }

            // elapsedSeconds grows by one for each 1000 ms of frame time spent in phase 3.
            if(this.phase == 3) {
                if(this.stageTimer < 1000) {
                    this.stageTimer += GameView.frameTime;
                }
                else {
                    ++PuzzleScreen.elapsedSeconds;
                    this.stageTimer = 0;
                }
            }

            // Example: with frameTime 50, phaseTimer reaches 2000 after 40 calls, and the 41st
            // call advances the phase and resets the timer.
            if(this.timerRunning) {
                if(this.phaseTimer < 2000) {
                    this.phaseTimer += GameView.frameTime;
                }
                else {
                    if(this.phase < 5) {
                        ++this.phase;
                    }

                    this.phaseTimer = 0;
                }
            }
        }
        else {
            // itemIndex 1 restarts the stage and 2 returns to the title; 0 only closes the menu.
            switch(this.menu.itemIndex) {
            case 1: {
                this.start();
                break;
            }
            case 2: {
                SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
                TitleScene.firstVisit = false;
                break;
            }
            }

            this.menu.visible = !this.menu.visible;
            this.menu.itemIndex = 0;
        }
    }

    /**
     * Needs facing to equal exitTile; touching the door then shows its frame 1, and the touch
     * counts only while the character is on the ground. For example, exitTile 2 with facing 0
     * gives false even on contact.
     */
    private boolean isDoorBlocked() {
        if(PuzzleScreen.exitTile != PuzzleScreen.facing) {
            return false;
        }

        if(this.character.hitSprite.collidesWith(this.doorSprite, true)) {
            this.doorSprite.setFrame(1);
            if(this.character.isOnGround()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts on actions from keyToDirection: 5 rotates left, 6 rotates right, 7 flips the map.
     * Nothing happens unless isOnGround() is true. Each rotation costs one spin and needs
     * spinsLeft above 0.
     */
    public static void turnOrFlip(int i, CharacterSprite character) {
        if(i == -1) {
            return;
        }

        if(!character.isOnGround()) {
            return;
        }

        // Only one of these flags can be set, since i holds a single value.
        int toggle = 0;
        int rotateLeft = 0;
        int rotateRight = 0;
        // x and y are read before any change, so each branch sets the position again from the old
        // spot after setFlip.
        int x = character.bodySprite.getX();
        int y = character.bodySprite.getY();
        if(i == 7) {
            GameView.resetKey(i);
            toggle = 1;
        }

        if(i == 5) {
            GameView.resetKey(i);
            rotateLeft = 1;
        }

        if(i == 6) {
            GameView.resetKey(i);
            rotateRight = 1;
        }

        // Left turns step facing 0 to 3, 3 to 1, 1 to 2 and 2 to 0; when the side cell from
        // getCellsBeside is filled, the character is pushed back by shift. A 20 by 30 body gives a
        // shift of 11.
        if(rotateLeft != 0 && PuzzleScreen.spinsLeft > 0) {
            int[] cells = character.getCellsBeside();
            int shift = Math.abs(character.bodySprite.getHeight() - character.bodySprite.getWidth()) + 1;
            if(PuzzleScreen.facing == 0) {
                PuzzleScreen.facing = 3;
                character.setFlip(Sprite.TRANS_ROT90);
                character.setPosition(x, y);
                if(cells[1] != 0) {
                    character.moveBy(-shift, 0);
                }
            }
            else if(PuzzleScreen.facing == 1) {
                PuzzleScreen.facing = 2;
                character.setFlip(Sprite.TRANS_ROT270);
                character.setPosition(x, y);
                if(cells[0] != 0) {
                    character.moveBy(-shift, 0);
                }
            }
            else if(PuzzleScreen.facing == 3) {
                PuzzleScreen.facing = 1;
                character.setFlip(Sprite.TRANS_ROT180);
                character.setPosition(x, y);
                if(cells[1] != 0) {
                    character.moveBy(0, -shift);
                }
            }
            else {
                PuzzleScreen.facing = 0;
                character.setFlip(Sprite.TRANS_NONE);
                character.setPosition(x, y + 1);
                if(cells[0] == 1 || cells[0] == 2) {
                    character.moveBy(0, -shift);
                }
            }

            --PuzzleScreen.spinsLeft;
        }

        // Right turns reverse the left cycle, so 0 goes to 2, 2 to 1, 1 to 3 and 3 to 0; only
        // cells of value 1 or 2 push back, and with no +1 a 20 by 30 body moves 10.
        if(rotateRight != 0 && PuzzleScreen.spinsLeft > 0) {
            int shift = Math.abs(character.bodySprite.getHeight() - character.bodySprite.getWidth());
            int[] cells = character.getCellsBeside();
            if(PuzzleScreen.facing == 0) {
                PuzzleScreen.facing = 2;
                character.setFlip(Sprite.TRANS_ROT270);
                character.setPosition(x, y);
                if(cells[1] == 1 || cells[1] == 2) {
                    character.moveBy(-shift, 0);
                }
            }
            else if(PuzzleScreen.facing == 1) {
                PuzzleScreen.facing = 3;
                character.setFlip(Sprite.TRANS_ROT90);
                character.setPosition(x, y);
                if(cells[0] == 1 || cells[0] == 2) {
                    character.moveBy(-shift, 0);
                }
            }
            else if(PuzzleScreen.facing == 3) {
                PuzzleScreen.facing = 0;
                character.setFlip(Sprite.TRANS_NONE);
                character.setPosition(x, y + 1);
                if(cells[1] == 1 || cells[1] == 2) {
                    character.moveBy(0, -shift);
                }
            }
            else {
                PuzzleScreen.facing = 1;
                character.setFlip(Sprite.TRANS_ROT180);
                character.setPosition(x, y - 1);
                if(cells[0] == 1 || cells[0] == 2) {
                    character.moveBy(0, -shift);
                }
            }

            --PuzzleScreen.spinsLeft;
        }

        // A flip needs both cells from getCellsAhead to equal 1; any exception ends it silently.
        if(toggle != 0) {
            try {
                int[] cells = character.getCellsAhead();
                if(cells[0] == 1 && cells[1] == 1) {
                    // Swap every map cell for its counterpart tile and rebuild the layer
                    int[] tileTypes = TileMap.tileTypes;
                    for(int index = 0; index < TileMap.cells.length; ++index) {
                        int mapData = TileMap.cells[index];
                        // tileTypes maps each cell value to its swapped value, so every cell value
                        // must be a valid index into it.
                        TileMap.cells[index] = tileTypes[mapData];
                    }

                    for(int row = 0; row < TileMap.mapRows; ++row) {
                        for(int column = 0; column < TileMap.mapColumns; ++column) {
                            // cells is stored row by row; with 10 columns, row 2 column 3 is index
                            // 23.
                            int index = row * TileMap.mapColumns + column;
                            TileMap.bigMapLayer.setCell(column, row, TileMap.cells[index]);
                        }
                    }

                    // The flip swaps facing 0 with 1 and 2 with 3, moving the character a body
                    // height or width across, plus 1 or 2 extra pixels vertically.
                    if(PuzzleScreen.facing == 1) {
                        PuzzleScreen.facing = 0;
                        character.setFlip(Sprite.TRANS_NONE);
                        character.setPosition(x, y - character.bodySprite.getHeight() - 1);
                    }
                    else if(PuzzleScreen.facing == 0) {
                        PuzzleScreen.facing = 1;
                        character.setFlip(Sprite.TRANS_ROT180);
                        character.setPosition(x, y + character.bodySprite.getHeight() + 2);
                    }
                    else if(PuzzleScreen.facing == 3) {
                        PuzzleScreen.facing = 2;
                        character.setFlip(Sprite.TRANS_ROT270);
                        character.setPosition(x - character.bodySprite.getWidth(), y);
                    }
                    else {
                        PuzzleScreen.facing = 3;
                        character.setFlip(Sprite.TRANS_ROT90);
                        character.setPosition(x + character.bodySprite.getWidth(), y);
                    }
                }
            }
            catch(Exception exception) {
            }
        }
    }

    private void renderHud() {
        // With a screenWidth of 176, the spin label sits at x 133 and its digit 29 pixels later at
        // 162, while the facing icon sits at the top left.
        int hudX = HudPainter.screenWidth - 28 - 15;
        this.spinItem.draw(this.spinIcon, hudX, 5);
        this.spinItems[PuzzleScreen.spinsLeft].draw(this.spinIcon, hudX + 28 + 1, 5);
        this.directionItems[PuzzleScreen.facing].draw(this.spinIcon, 5, 5);
    }

    private void moveCharacter(int i) {
        // turnOrFlip receives the mapped direction rather than the raw key; the bounds check may
        // restart the stage before the music is updated.
        int direction = PuzzleScreen.keyToDirection(i);
        this.character.update(direction);
        PuzzleScreen.turnOrFlip(direction, this.character);
        if(this.character.isOutOfBounds()) {
            this.start();
        }

        this.updateDoorMotion();
    }

    /**
     * Crossfades the music. Near the door, volume drops 5 per frame to 0, then the alternate track
     * starts and rises back to SoundManager.musicVolume. Away from the door the same happens in
     * reverse. From 100, a fade-out takes 20 frames.
     */
    private void updateDoorMotion() {
        try {
            // Because doorState records the live track, the fade changes direction only after the
            // volume has reached 0.
            if(this.character.checkNearby(this.doorSprite)) {
                if(this.doorState != 1) {
                    if(SoundManager.volume > 0) {
                        SoundManager.volume -= 5;
                        SoundManager.applyVolume(this.bgmStage);
                    }
                    else {
                        this.sound.closePlayer(this.bgmStage);
                        this.sound.play(this.bgmAlt);
                        this.doorState = 1;
                    }
                }
                else if(SoundManager.volume < SoundManager.musicVolume) {
                    SoundManager.volume += 5;
                    SoundManager.applyVolume(this.bgmAlt);
                }
            }
            else if(this.doorState != 0) {
                if(SoundManager.volume > 0) {
                    SoundManager.volume -= 5;
                    SoundManager.applyVolume(this.bgmAlt);
                }
                else {
                    this.sound.closePlayer(this.bgmAlt);
                    this.sound.play(this.bgmStage);
                    this.doorState = 0;
                }
            }
            else if(SoundManager.volume < SoundManager.musicVolume) {
                SoundManager.volume += 5;
                SoundManager.applyVolume(this.bgmStage);
            }
        }
        catch(Exception exception) {
        }
    }

    private void renderWorld() {
        // The character paints itself at its map position minus the view offset, after the layers
        // and the HUD.
        PuzzleScreen.clearBackground();
        TileMap.layerManager.paint(HudPainter.graphics, 0, 0);
        this.renderHud();
        this.character.paint(this.character.bodySprite.getX() - TileMap.viewX, this.character.bodySprite.getY() - TileMap.viewY);
    }

    private static void clearBackground() {
        HudPainter.graphics.setColor(0xFFFFFF);
        HudPainter.graphics.fillRect(0, 0, 30 * (TileMap.mapColumns + 10), 30 * (TileMap.mapRows + 10));
    }

    private void renderStage() {
        HudPainter.graphics.setColor(0xFFFFFF);
        // The overview clears the whole screen whatever the map size.
        HudPainter.graphics.fillRect(0, 0, HudPainter.screenWidth, HudPainter.screenHeight);
        HudPainter.drawText("STAGE " + PuzzleScreen.stageNumber, HudPainter.screenWidth / 2 - 20, 5);
        TileMap.mapLayer.paint(HudPainter.graphics);
        // Both results are tile cells; the overview draws each tile 6 pixels wide, so column 4
        // lands 24 pixels to the right of the map layer's x.
        int[] pos = this.character.getCenterCell();
        int[] exitCell = TileMap.exitCell();
        HudPainter.graphics.setColor(0xFF2525);
        // Two red outlines, 3 and 2 pixels outside the map, form a frame 2 pixels thick.
        HudPainter.graphics.drawRect(TileMap.mapLayer.getX() - 3, TileMap.mapLayer.getY() - 3, TileMap.mapLayer.getWidth() + 6, TileMap.mapLayer.getHeight() + 6);
        HudPainter.graphics.drawRect(TileMap.mapLayer.getX() - 2, TileMap.mapLayer.getY() - 2, TileMap.mapLayer.getWidth() + 4, TileMap.mapLayer.getHeight() + 4);
        // Markers blink: drawn for 800 ms, then hidden for one frame
        if(this.animTimer < 800) {
            this.animTimer += GameView.frameTime;
            // The marker is raised so that its bottom 6 pixels fall on the cell; a 14-pixel image
            // is lifted by 8.
            int offset = this.charSprite.getHeight() - 6;
            HudPainter.graphics.drawImage(this.charSprite, TileMap.mapLayer.getX() + pos[0] * 6, TileMap.mapLayer.getY() + pos[1] * 6 - offset, 0);
            HudPainter.graphics.setColor(0x98CD60);
            HudPainter.graphics.fillRect(TileMap.mapLayer.getX() + exitCell[0] * 6, TileMap.mapLayer.getY() + exitCell[1] * 6, 4, 4);
        }
        else {
            this.animTimer = 0;
        }

        // The help URL image is stacked directly above the help icon.
        HudPainter.graphics.drawImage(this.helpIcon, HudPainter.screenWidth - 3, HudPainter.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
        if(this.showHelpUrl) {
            HudPainter.graphics.drawImage(this.helpUrlIcon, HudPainter.screenWidth - 3, HudPainter.screenHeight - 3 - this.helpIcon.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void resume() {
        // Stops both tracks and drops the layer manager, so start() is needed before the stage is
        // drawn again.
        this.sound.closePlayer(this.bgmStage);
        this.sound.closePlayer(this.bgmAlt);
        TileMap.layerManager = null;
    }

    // Maps a key code to an action for the current facing; 2 for keys 53 and 8, -1 for none.
    public static int keyToDirection(int i) {
        // Codes 48 to 57 are Canvas number keys, and 1, 2, 5 and 6 are the Canvas game actions UP,
        // LEFT, RIGHT and DOWN, so both kinds of key map alike.
        if(i != 53 && i != 8) {
            // With facing 0, key 4 or LEFT gives 0 and key 6 or RIGHT gives 1, while keys 1, 3, 7,
            // 9 and 8 give 3, 4, 5, 6 and 7.
            if(PuzzleScreen.facing == 0) {
                if(i == 52 || i == 2) {
                    return 0;
                }

                if(i == 54 || i == 5) {
                    return 1;
                }

                if(i == 51) {
                    return 4;
                }

                if(i == 49) {
                    return 3;
                }

                if(i == 55) {
                    return 5;
                }

                if(i == 57) {
                    return 6;
                }

                if(i == 56) {
                    return 7;
                }
            }
            else if(PuzzleScreen.facing == 1) {
                // Facing 1 swaps results 0 and 1, 3 and 4, and 5 and 6 relative to facing 0, and
                // key 2 flips instead of key 8.
                if(i == 54 || i == 5) {
                    return 0;
                }

                if(i == 52 || i == 2) {
                    return 1;
                }

                if(i == 55) {
                    return 4;
                }

                if(i == 57) {
                    return 3;
                }

                if(i == 51) {
                    return 5;
                }

                if(i == 49) {
                    return 6;
                }

                if(i == 50) {
                    return 7;
                }
            }
            else if(PuzzleScreen.facing == 3) {
                // Facing 3 uses key 2 or UP for 0 and key 8 or DOWN for 1.
                if(i == 50 || i == 1) {
                    return 0;
                }

                if(i == 56 || i == 6) {
                    return 1;
                }

                if(i == 57) {
                    return 4;
                }

                if(i == 51) {
                    return 3;
                }

                if(i == 49) {
                    return 5;
                }

                if(i == 55) {
                    return 6;
                }

                if(i == 52) {
                    return 7;
                }
            }
            else if(PuzzleScreen.facing == 2) {
                // Facing 2 swaps the 0 and 1 keys of facing 3 and uses the opposite corner keys.
                if(i == 56 || i == 6) {
                    return 0;
                }

                if(i == 50 || i == 1) {
                    return 1;
                }

                if(i == 49) {
                    return 4;
                }

                if(i == 55) {
                    return 3;
                }

                if(i == 57) {
                    return 5;
                }

                if(i == 51) {
                    return 6;
                }

                if(i == 54) {
                    return 7;
                }
            }

            // Any other key, or a facing outside 0 to 3, gives -1.
            return -1;
        }

        return 2;
    }

    static {
        // Defaults before any stage is played: stage 1, 99 spins and facing 0.
        PuzzleScreen.unlockedStages = 0;
        PuzzleScreen.stageNumber = 1;
        PuzzleScreen.menuOpen = false;
        PuzzleScreen.facing = 0;
        PuzzleScreen.spinsLeft = 99;
        digitSizes = new int[][]{{28, 7}, {35, 5}, {40, 7}, {47, 6}, {53, 6}, {59, 6}, {65, 6}, {71, 5}, {76, 7}, {83, 6}};
    }
}
