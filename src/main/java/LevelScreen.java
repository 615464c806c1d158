/*
 * Runs a short scene in which a ball is moved with KEY_4 and KEY_6 across a map that has two doors
 * labelled ON and OFF. Landing on a door decides SoundManager.playerState. load() prepares the
 * help panel. start() reads the "3_" map keys, builds the layers and places the ball. onKey() is
 * then called repeatedly and steps a phase counter, which elapsed and timerActive also drive.
 * Phase 3 hands targetScene to SceneSelector, and resume() drops the layer manager, so start()
 * must run before the next render.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScreen extends BaseScreen {
    /**
     * In phase 0 the scene waits on the timer, in phase 1 it takes keys until a door is reached,
     * phase 2 restarts the timer and phase 3 publishes targetScene; the timer can push the value
     * up to 5.
     */
    public int phase;
    /**
     * Ball start position in map pixels, applied again on every restart triggered by
     * isOutOfBounds.
     */
    private int startX;
    private int startY;
    private byte targetScene;
    public boolean timerActive;
    /**
     * Milliseconds added from GameView.frameTime while timerActive is set; it returns to 0 each
     * time it passes 2000 and advances the phase.
     */
    public int elapsed;
    public SlotState helpMenu;
    public Image helpImage;
    public CharacterSprite ball;
    private Sprite onDoor;
    private Sprite offDoor;

    public LevelScreen() {
        this.phase = 0;
        this.startX = 150;
        this.startY = 30;
        this.targetScene = 0;
        this.timerActive = false;
    }

    public final void load() {
        MenuItem item;
        // Difficulty 0 picks the "help" image; any other value picks "help_en" with different
        // MenuItem bounds.
        if(PuzzleScreen.difficulty == 0) {
            this.helpImage = GameView.loadImage("help");
            item = new MenuItem(37, 173, 48, 11);
        }
        else {
            this.helpImage = GameView.loadImage("help_en");
            item = new MenuItem(41, 178, 67, 11);
        }

        // The help panel holds this single item, and renderMenu draws it with helpImage.
        this.helpMenu = new SlotState();
        this.helpMenu.items.addElement(item);
    }

    public final void start() {
        // Resets statics shared with PuzzleScreen, so no spins remain and facing is back to 0.
        this.phase = 0;
        PuzzleScreen.spinsLeft = 0;
        PuzzleScreen.facing = 0;
        LevelScreen.loadLevelData();
        // loadMap must follow loadLevelData, which fills TileMap.cells and the map size, and must
        // come before setupLayers, which appends TileMap.bigMapLayer.
        TileMap.loadMap(-10, 40);
        this.ball = new CharacterSprite();
        this.setupLayers();
        // The position is set only after the layers exist.
        this.ball.setPosition(this.startX, this.startY);
    }

    private void handleKey(int i) {
        // Only KEY_4, KEY_6 and -1 reach the ball; -1 runs an update with no key direction, which
        // phase 0 relies on.
        if(i == GameView.KEY_4 || i == GameView.KEY_6 || i == -1) {
            int direction = PuzzleScreen.keyToDirection(i);
            this.ball.update(direction);
            // Leaving the bounds restarts the whole scene through start(), which rebuilds the ball
            // and the layers.
            if(this.isOutOfBounds()) {
                this.start();
            }
        }
    }

    public final void onKey(int i) {
        GameView.clearSpecialKey(i);
        // Each call advances the scene by one step: first the phase chain, then drawing, then the
        // timer.
        if(this.phase == 0) {
            this.timerActive = true;
            // Phase 0 updates the ball without input while the timer runs; after 2000 ms the phase
            // becomes 1.
            this.handleKey(-1);
        }
        else if(this.phase == 1) {
            this.timerActive = false;
            this.handleKey(i);
            if(this.hitOnDoor()) {
                // The door reached is stored in playerState: 2 for onDoor at x 180 under "ON", 1
                // for offDoor at x 90 under "OFF".
                SoundManager.playerState = 2;
                this.targetScene = SceneSelector.SCENE_INTRO;
                ++this.phase;
            }
            // This check runs after the ON door check, so if both doors are hit in one call,
            // playerState ends at 1 and the phase rises by two.
            if(this.hitOffDoor()) {
                SoundManager.playerState = 1;
                this.targetScene = SceneSelector.SCENE_INTRO;
                ++this.phase;
            }
        }
        else if(this.phase == 2) {
            // Restarting the timer makes the later phases follow on 2000 ms steps.
            this.timerActive = true;
            ++this.phase;
        }
        else if(this.phase == 3) {
            // targetScene was set to the intro when a door was hit, so that becomes the next scene.
            SceneSelector.nextScene = this.targetScene;
        }

        // Drawing happens on every call; the help menu is overlaid only in phases 0 and 1.
        this.render();
        if(this.phase < 2) {
            this.renderMenu();
        }

        // Example: with frameTime 50, elapsed reaches 2000 after 40 calls, and the 41st call
        // advances the phase and resets elapsed.
        if(this.timerActive) {
            if(this.elapsed < 2000) {
                this.elapsed += GameView.frameTime;
            }
            else {
                if(this.phase < 5) {
                    ++this.phase;
                }

                this.elapsed = 0;
            }
        }
    }

    private void setupLayers() {
        // LayerManager paints index 0 on top, so the ball body is drawn above the doors and the
        // map, while the hit and shadow sprites sit beneath the map.
        TileMap.layerManager = new LayerManager();
        TileMap.layerManager.append(this.ball.bodySprite);
        this.createDoors(TileMap.layerManager);
        TileMap.layerManager.append(TileMap.bigMapLayer);
        TileMap.layerManager.append(this.ball.hitSprite);
        TileMap.layerManager.append(this.ball.shadowSprite);
    }

    /**
     * A missing or malformed value throws, and the empty catch leaves the TileMap fields after
     * that point unchanged.
     */
    private static void loadLevelData() {
        String value = null;
        try {
            value = StringTable.getString("3_barrierMap");
            TileMap.cells = GameView.splitToInts(value, ",");
            // Cells of value 2 are set to 0 before the map is built.
            TileMap.cells = PuzzleScreen.clearDoorCells(TileMap.cells);
            value = StringTable.getString("3_Tile_Columns");
            TileMap.mapColumns = Integer.parseInt(value);
            value = StringTable.getString("3_Tile_Rows");
            TileMap.mapRows = Integer.parseInt(value);
        }
        catch(Exception exception) {
        }
    }

    private void createDoors(LayerManager layerManager) {
        Image image = GameView.loadImage("door");
        // The door image holds two frames side by side; frame 1 is shown once the ball touches
        // that door.
        this.onDoor = new Sprite(image, image.getWidth() / 2, image.getHeight());
        this.onDoor.setPosition(180, 30);
        this.offDoor = new Sprite(image, image.getWidth() / 2, image.getHeight());
        this.offDoor.setPosition(90, 30);
        layerManager.append(this.onDoor);
        layerManager.append(this.offDoor);
    }

    private boolean hitOffDoor() {
        boolean flag = false;
        // A pixel-level touch alone only changes the frame; the door counts only if
        // isOnGround() is also true.
        if(this.ball.hitSprite.collidesWith(this.offDoor, true)) {
            this.offDoor.setFrame(1);
            if(this.ball.isOnGround()) {
                flag = true;
            }
        }

        return flag;
    }

    private boolean hitOnDoor() {
        boolean flag = false;
        if(this.ball.hitSprite.collidesWith(this.onDoor, true)) {
            this.onDoor.setFrame(1);
            if(this.ball.isOnGround()) {
                flag = true;
            }
        }

        return flag;
    }

    private boolean isOutOfBounds() {
        boolean flag = false;
        int x = this.ball.bodySprite.getX();
        int y = this.ball.bodySprite.getY();
        // With a map width of 600 and a screen width of 176, x may range from -176 to 900 before a
        // restart.
        if(x < -HudPainter.screenWidth || x > TileMap.bigMapLayer.getWidth() + 300) {
            flag = true;
        }

        // Vertically the limit allows 400 pixels below the map, more than the 300-pixel horizontal
        // margin.
        if(y < -HudPainter.screenHeight || y > TileMap.bigMapLayer.getHeight() + 400) {
            flag = true;
        }

        return flag;
    }

    private void render() {
        LevelScreen.drawWalls();
        TileMap.layerManager.paint(HudPainter.graphics, 0, 0);
        // Labels sit at the doors' x positions in map space and shift with the view offset like
        // the rest of the map.
        HudPainter.drawCenteredBox("ON", 30, 10, 180 - TileMap.viewX, 18 - TileMap.viewY);
        HudPainter.drawCenteredBox("OFF", 30, 10, 90 - TileMap.viewX, 18 - TileMap.viewY);
        this.ball.paint(this.ball.bodySprite.getX() - TileMap.viewX, this.ball.bodySprite.getY() - TileMap.viewY);
    }

    private void renderMenu() {
        HudPainter.drawMenu(this.helpMenu, this.helpImage, this.ball);
    }

    /**
     * Clears a white area ten cells beyond the map, then draws every cell with tile value 5, 6, 8,
     * 11 or 12 as a solid black 30-pixel square.
     */
    private static void drawWalls() {
        HudPainter.graphics.setColor(0xFFFFFF);
        HudPainter.graphics.fillRect(0, 0, 30 * (TileMap.mapColumns + 10), 30 * (TileMap.mapRows + 10));
        HudPainter.graphics.setColor(0);
        int i = 0;
        while(i < TileMap.mapColumns) {
            int j = 0;
            while(j < TileMap.mapRows) {
                int cell = TileMap.bigMapLayer.getCell(i, j);
                if(cell == 5 || cell == 6 || cell == 8 || cell == 11 || cell == 12) {
                    // For example, column 3 with viewX 40 is drawn at x 50.
                    HudPainter.graphics.fillRect(i * 30 - TileMap.viewX, j * 30 - TileMap.viewY, 30, 30);
                }

                ++j;
            }

            ++i;
        }
    }

    public final void resume() {
        // Without a layer manager render() cannot paint, so start() must rebuild it before the
        // scene is drawn again.
        TileMap.layerManager = null;
    }
}
