/*
 * Runs a short guided scene as a state machine. load cuts the numpad and help sheets into button
 * rectangles and prepares sound and images. start resets shared puzzle state, reads the map
 * settings and builds the layer stack. onKey is then called repeatedly (kc -1 means no key): it
 * places the hero, waits for a landing hint, shows a direction hint beside the hero and finally
 * hands over to the title scene. The back key sets exiting and reruns start, which sends the scene
 * down a timed path to the title. load must run before start, and start before onKey, because each
 * uses objects the earlier one creates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends BaseScreen {

    private Sprite doorSprite;
    /**
     * Scene step: 0 to 3 have branches in onKey. The timer can push it on up to 5, where only the
     * HUD and timer code run.
     */
    public int state = 0;
    /**
     * While true, onKey adds frame time to timer and advances state after 2000 ms. timer keeps its
     * value when timing drops to false.
     */
    public boolean timing = false;
    public int timer;
    public CharacterSprite hero;
    public SoundManager sound = null;
    public SoundPlayer music;
    /**
     * Padding between an arrow box's edge and the image drawn in it. placeButton offsets by one
     * margin, and callers add two margins to each box size.
     */
    public static int marginY = 11;
    public static int marginX = 11;
    public Image helpImage;
    public MenuItem helpTop;
    public MenuItem helpMiddle;
    public MenuItem helpRight;
    public MenuItem helpLeft;
    public MenuItem helpLower;
    public MenuItem helpFooter;
    
    public Image numpadImage;
    public MenuItem numpadLeft;
    public MenuItem numpadCenterLeft;
    public MenuItem numpadCenterRight;
    public MenuItem numpadRight;

    public boolean exiting = false;
    public Image callHelpImage;
    public boolean contactShown;
    public Sprite howToPlaySprite;

    public final void load(){
        if (numpadImage == null) {
            numpadImage = GameView.loadImage("numpad");
        }
        // The numpad sheet is split into four columns of width/4 by integer division. For example,
        // a width of 120 gives columns at 0, 30, 60 and 90, each 30 wide.
        numpadLeft = new MenuItem(0, 0, numpadImage.getWidth()/4, numpadImage.getHeight());
        numpadCenterLeft = new MenuItem(numpadImage.getWidth()/4, 0, numpadImage.getWidth()/4, numpadImage.getHeight());
        numpadCenterRight = new MenuItem(numpadImage.getWidth()/2, 0, numpadImage.getWidth()/4, numpadImage.getHeight());
        numpadRight = new MenuItem(numpadImage.getWidth()/4*3, 0, numpadImage.getWidth()/4, numpadImage.getHeight());
        // The rectangles are cut only on the first load, so later loads reuse the sheet and layout
        // chosen by the difficulty at that time.
        if (helpImage == null) {
            helpImage = GameView.loadImage("help");

            if (PuzzleScreen.difficulty == 0) {
                helpImage = GameView.loadImage("help");
//                0-43
                helpTop = new MenuItem(0, 0, helpImage.getWidth(), 44);
//                44-87
                helpMiddle = new MenuItem(0, 0+44, helpImage.getWidth(), 44);
//                44-87, 87-161
                helpRight = new MenuItem(44, 44+43, 43, 74);
//                0-44 87-161
                helpLeft = new MenuItem(0, 44+43, 44, 74);
                // Two 12 px strips below the four hint rectangles: lower at y 161 and footer at y
                // 173.
                helpLower = new MenuItem(0, 87+74, 77, 12);
                helpFooter = new MenuItem(0, 87+74+12, 37, 12);
            }
            else {
                // The other difficulty uses a different sheet with its own rectangle layout.
                helpImage = GameView.loadImage("help_en");
                helpTop = new MenuItem(0, 4, 87, 40);
                helpMiddle = new MenuItem(29, 40+4, 87, 39);
                helpRight = new MenuItem(48, 80+4, 39, 83);
//                0, 83
                helpLeft = new MenuItem(0, 79+4, 39, 82);
                
                helpLower = new MenuItem(0, 165+2, 106, 12);
                helpFooter = new MenuItem(0, 99+77+2, 40, 12);
            }
        }
        sound = new SoundManager();
        music = SoundManager.createPlayer("s1.mid", 2);
        Image image = GameView.loadImage("how2play");
        // The frame size equals the image size, so this sprite has a single frame.
        howToPlaySprite = new Sprite(image, image.getWidth(), image.getHeight());
        howToPlaySprite.setPosition(120, 230);
        callHelpImage = GameView.loadImage("callhelp");
    }
    public final void start() {
        HudPainter.gameView.drawLoading();
        
        try {
            // Shared puzzle statics are reset so that every restart, including the exit restart,
            // begins at state 0 facing 0.
            state = 0;
            PuzzleScreen.spinsLeft = 0;
            PuzzleScreen.facing = 0;
            PuzzleScreen.menuOpen = false;
            // Fills TileMap.startX and startY, which the door and hero positions below read.
            loadMapConfig();
            
            TileMap.loadMap(30, 60);

            Image image = GameView.loadImage("door");
            // The door sheet holds two frames side by side; frame 1 is the right half.
            doorSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
            doorSprite.setPosition(TileMap.startX, TileMap.startY);
            doorSprite.setFrame(1);
            hero = new CharacterSprite();
            hero.setPosition(90, TileMap.startY);
            buildLayers();
            // Centres the map layer horizontally and keeps it at the top edge.
            TileMap.mapLayer.setPosition((HudPainter.screenWidth - TileMap.mapLayer.getWidth()) / 2, 0);
            // The exit restart returns here, so music is not restarted.
            if (exiting) {
                return;
            }
            sound.stopPlayer(music);
            sound.play(music);
        }
        catch(Exception ignored) { }
    }

    /**
     * Converts the key to a direction, steps the hero, lets PuzzleScreen turn or flip it, then
     * runs the bounds check.
     */
    private void placeHero(int direction) {
        direction = PuzzleScreen.keyToDirection(direction);
        hero.update(direction);
        PuzzleScreen.turnOrFlip(direction, hero);
        isHeroOutOfBounds();
    }
    public final void onKey(int kc){
        // Clears the special key first, on every call, before any branch reads kc.
        GameView.clearSpecialKey(kc);
        // Code 8888 works only before exiting, so the exit restart happens once.
        if (!exiting &&kc == GameView.KEY_BACK) {
            // exiting is set before start runs, so start returns before the music is restarted.
            exiting = true;
            start();
            return;
        }
        if (!exiting && kc == GameView.KEY_CONFIRM) {
            // The flag also freezes hero movement in state 2 and shows the contact panel.
            contactShown = !contactShown;
        }
        // Runs for a single call: it moves on to state 1 and settles the hero with no direction
        // (-1).
        if (state == 0) {
            timing = false;
            state ++;
            placeHero(-1);
        }
        else if (state == 1) {
            timing = false;
            doorSprite.setVisible(false);
            GameView.enableInput(kc);
//            one of the action button pressed
            if (kc != -1) {
                state ++;
            }
            placeHero(-1);
            render();
            // When exiting, landing starts the timer, which moves the state on after 2000
            // ms.
            if(hero.isOnGround()){
                if (exiting) {
                    drawButton(helpFooter);
                    
                    hero.setState(11);
                    timing = true;
                }
                else {
                    drawButton(helpLower);
                }
            }
        }
        else if (state == 2) {
            timing = false;
            // Exiting skips the tutorial and returns before the HUD and timer run.
            if (exiting) {
                // The early return also skips the timer, so state stays at 2 while the scene
                // switch takes effect.
                SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
                TitleScene.firstVisit = false;
                return;
            }
            if (!contactShown) {
                placeHero(kc);
            }
            // Leaving the bounds reruns the whole setup, which sets state back to 0.
            if (hero.isOutOfBounds()) {
                start();
            }
            render();
            // facing picks which numpad column and help rectangle are shown and where the box
            // sits. The two images stack with a 2 px gap. For facing 0 with the 87x40 helpTop, the
            // box width is 87+22 = 109.
            if (PuzzleScreen.facing == 0) {
                int[] pos = placeButton(helpTop.width+marginX*2, numpadLeft.height+helpTop.height+2+marginY*2);
                numpadLeft.draw(numpadImage, pos[0], pos[1]);
                helpTop.draw(this.helpImage, pos[0], pos[1]+2+numpadLeft.height);
            }
            else if (PuzzleScreen.facing == 1) {
                int[] pos = placeButton(helpMiddle.width+marginX*2, numpadCenterLeft.height+helpMiddle.height+2+marginY*2);
                helpMiddle.draw(this.helpImage, pos[0], pos[1]);
                numpadCenterLeft.draw(numpadImage, pos[0], pos[1]+2+helpMiddle.height);
            }
            else if (PuzzleScreen.facing == 3) {
                int[] pos = placeButton(helpLeft.width+2+marginY*2, numpadRight.height+helpLeft.height+2+marginY*2);
                numpadRight.draw(numpadImage, pos[0], pos[1]);
                helpLeft.draw(this.helpImage, pos[0], pos[1]+2+numpadRight.height);
            }
            else if (PuzzleScreen.facing == 2) {
                int[] pos = placeButton(helpRight.width+2+marginY*2, numpadCenterRight.height+helpRight.height+2+marginY*2);
                numpadCenterRight.draw(numpadImage, pos[0], pos[1]);
                helpRight.draw(this.helpImage, pos[0], pos[1]+2+numpadCenterRight.height);
            }
        }
        else if (state == 3) {
            // From state 3 the timer runs unconditionally: after 2000 ms state becomes 4, and
            // because timing stays true, 5 after another 2000 ms.
            timing = true;
            if (SceneSelector.nextScene != SceneSelector.SCENE_TITLE) {
                SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
            }
        }
        // The HUD is drawn only until exiting. The call-help image sits 3 px inside the
        // bottom-right corner, at difficulty 0 only.
        if (!exiting) {
            HudPainter.drawLeftLabel("EXIT", false);
            if (PuzzleScreen.difficulty == 0) {
                HudPainter.graphics.drawImage(callHelpImage, HudPainter.screenWidth-3, HudPainter.screenHeight-3, Graphics.BOTTOM|Graphics.RIGHT);
                drawContactInfo();
            }
        }
        // With a frameTime of 100, twenty calls raise timer from 0 to 2000. The twenty-first call
        // then advances state and sets timer back to 0.
        if (timing) {
            if (timer < 2000) { 
                timer += GameView.frameTime;
                return;
            }
            if (state < 5) {
                state += 1;
            }
            timer = 0;
        }
    }

    /**
     * LayerManager paints lower indices on top. The hero body is therefore frontmost, followed by
     * the how-to-play sprite, the door and the map, and the hit and shadow sprites are drawn
     * beneath the map.
     */
    private void buildLayers() {
        TileMap.layerManager = new LayerManager();
        TileMap.layerManager.append(hero.bodySprite);
        TileMap.layerManager.append(howToPlaySprite);
        TileMap.layerManager.append(doorSprite);
        TileMap.layerManager.append(TileMap.bigMapLayer);
        TileMap.layerManager.append(hero.hitSprite);
        TileMap.layerManager.append(hero.shadowSprite);
    }

    /**
     * Reads the cell list (comma separated) and the map size from the string table, then passes
     * the cells through two PuzzleScreen transforms. A failed lookup or parse stops here with no
     * report, leaving the later fields as they were.
     */
    private static void loadMapConfig() {
        try {
            String s = "3_barrierMap";
            TileMap.cells = GameView.splitToInts(StringTable.getString(s), ",");
            TileMap.cells = PuzzleScreen.clearDoorCells(TileMap.cells);
            TileMap.cells = PuzzleScreen.toggleBinaryCells(TileMap.cells);
            s = "3_Tile_Columns";
            TileMap.mapColumns = Integer.parseInt(StringTable.getString(s));
            s = "3_Tile_Rows";
            TileMap.mapRows = Integer.parseInt(StringTable.getString(s));
            TileMap.startX = 90;
            // Row 8 of 30 px tiles gives 240; x 90 matches the hero's start x.
            TileMap.startY = 8*30;
            // Overrides the 0 that start assigns just before this call.
            PuzzleScreen.spinsLeft = 99;
        }
        catch(Exception ignored) { }
    }

    /**
     * True once the hero is more than one screen left of or above the origin, or beyond the map's
     * width plus 300 or height plus 400. For example, on a 240-wide screen, x = -241 is out.
     */
    private boolean isHeroOutOfBounds() {
        boolean result = false;
        int charX = hero.bodySprite.getX();
        int charY = hero.bodySprite.getY();
        if (charX < -HudPainter.screenWidth || charX > TileMap.bigMapLayer.getWidth()+300) {
            result = true;
        }
        if (charY < -HudPainter.screenHeight || charY > TileMap.bigMapLayer.getHeight()+400) {
            result = true;
        }
        return result;
    }

    /**
     * Clears to white first so frames of moving sprites don't linger.
     */
    private void render() {
        clearScreen();
        TileMap.layerManager.paint(HudPainter.graphics, 0, 0);
    }

    private void drawContactInfo() {
        if (!contactShown) {
            return;
        }
        // The panel holds six font heights plus 18 px and sits two thirds down the free space. For
        // example, with a font height of 16 on a 320 px screen: height 114, top (320-114)*2/3 =
        // 137.
        int bodyHeight = HudPainter.defaultFont.getHeight() * 6 + 18;
        int bodyTop = (HudPainter.screenHeight - bodyHeight) * 2 / 3;
        HudPainter.graphics.setColor(0xffffff);
        HudPainter.graphics.fillRect(0, bodyTop, HudPainter.screenWidth, bodyHeight);
        int y = bodyTop;
        // The first line starts one font height below the panel top, and each later line adds a
        // font height plus 6 px.
        y += HudPainter.defaultFont.getHeight();
        HudPainter.graphics.setColor(0x000000);
        HudPainter.graphics.drawString("示範遊戲工作室發行", 10, y, 0);
        y += HudPainter.defaultFont.getHeight() + 6;
        HudPainter.graphics.drawString("客服資訊:", 10, y, 0);
        y += HudPainter.defaultFont.getHeight() + 6;
        HudPainter.graphics.drawString("support@publisher.example", 10, y, 0);
        y += HudPainter.defaultFont.getHeight() + 6;
        HudPainter.graphics.drawString("00-00000000", 10, y, 0);
    }
    
    /**
     * Converts the hero's map position to screen coordinates by subtracting the view offset, then
     * draws the box above (facing 0), below (1), right (3) or left (2). It returns the inner
     * top-left corner. Any other facing, or an exception, returns {0, 0}.
     */
    private int[] placeButton(int buttonWidth, int buttonHeight) {
        int[] pos = new int[2];
        try {
            int arrowX = 0;

            if (PuzzleScreen.facing == 0) {
                // For example, hero x 100, viewX 0 and width 109 give arrowX 100-54 = 46, so the
                // image starts at 57.
                arrowX = hero.bodySprite.getX()-TileMap.viewX-buttonWidth/2;
                int arrowY = hero.bodySprite.getY()-TileMap.viewY-buttonHeight-10;
                HudPainter.drawBoxUpArrow(arrowX, arrowY, buttonWidth, buttonHeight);
                pos[0] = arrowX+marginX;
                pos[1] = arrowY+marginY;
            }
            else if (PuzzleScreen.facing == 1) {
                arrowX = hero.bodySprite.getX()-TileMap.viewX-buttonWidth/2;
                int arrowY = hero.bodySprite.getY()-TileMap.viewY+hero.bodySprite.getHeight()+10;
                HudPainter.drawBoxUpRightArrow(arrowX, arrowY, buttonWidth, buttonHeight);
                pos[0] = arrowX+marginX;
                pos[1] = arrowY+marginY;
            }
            else if (PuzzleScreen.facing == 3) {
                arrowX = hero.bodySprite.getX()-TileMap.viewX+hero.bodySprite.getWidth()+10;
                int arrowY = hero.bodySprite.getY()-TileMap.viewY-buttonHeight/2-10;
                HudPainter.drawBoxRightArrow(arrowX, arrowY, buttonWidth, buttonHeight);
                pos[0] = arrowX+marginX;
                pos[1] = arrowY+marginY;
            }
            else if (PuzzleScreen.facing == 2) {
                arrowX = hero.bodySprite.getX()-TileMap.viewX-buttonWidth-10;
                int arrowY = hero.bodySprite.getY()-TileMap.viewY-buttonHeight/2-10;
                HudPainter.drawBoxLeftArrow(arrowX, arrowY, buttonWidth, buttonHeight);
                pos[0] = arrowX+marginX;
                pos[1] = arrowY+marginY;
            }
        }
        catch (Exception ex) {
        }
        return pos;
    }

    private void drawButton(MenuItem button) {
        int buttonWidth = button.width;
        int buttonHeight = button.height;
        int[] pos = placeButton(buttonWidth+marginX*2, buttonHeight+marginY*2);
        button.draw(helpImage, pos[0], pos[1]);
    }

    private static void clearScreen() {
        HudPainter.graphics.setColor(0xffffff);
        // Fills from the origin over the map size plus 10 tiles each way at 30 px per tile; for
        // example, 20 columns give 900 px.
        HudPainter.graphics.fillRect(0, 0, 30*(TileMap.mapColumns+10), 30*(TileMap.mapRows+10));
    }

    /**
     * Only stops the music; start plays it again.
     */
    public final void resume() {
        sound.stopPlayer(music);
    }
}
