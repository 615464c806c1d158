/*
 * Runs the game on a full-screen canvas. The constructor gives HudPainter this canvas's graphics
 * and size. startLoop then loads the stage table and saved progress, and starts a thread that
 * calls sceneManager.update with the current mapped key about every 40 ms, then flushes the
 * screen. keyPressed turns key events into the digit, CONFIRM and BACK codes that the scenes read
 * from the static pressedKey; the loop clears that value after each frame unless the key is still
 * held. Static helpers load length-prefixed images and parse delimited numbers.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * GameView is the top-level game canvas.
 * It delegates rendering to the active {@link SceneSelector} scene.
 */
public final class GameView extends GameCanvas implements Runnable {

    // Scene management
    public byte savedScene = -1;
    /**
     * Ends the run loop at its next check; exitGame sets it and startLoop clears it before the
     * thread starts.
     */
    public static boolean exiting = false;
    /**
     * Milliseconds between the starts of the last two loop passes; about 40 when passes finish
     * early, more when a pass overruns.
     */
    public static long frameTime;
    /**
     * keyHeld is true from keyPressed until keyReleased and keeps pressedKey alive across frames;
     * backRequested makes run switch once to scene 0x42.
     */
    public boolean keyHeld, backRequested;

    // Raw key codes and the mapped key values used by the scenes
    public static final int KEY_NONE = -1;
    /**
     * Raw codes that keyPressed handles by value instead of through getGameAction.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int SAMSUNG_LEFT = -22, SAMSUNG_RIGHT = -21;
    /**
     * Digit key codes equal the character codes of '0' to '8'.
     */
    public static final int KEY_0 = 48, KEY_2 = 50, KEY_4 = 52;
    public static final int KEY_6 = 54, KEY_8 = 56;
    public static final int KEY_HASH = 35, KEY_STAR = 42;
    /**
     * Values that keyPressed substitutes for confirm and back presses; scenes compare pressedKey
     * against them.
     */
    public static final int KEY_CONFIRM = 9999, KEY_BACK = 8888;
    public static final int KEY_SOFT_LEFT = 57345, KEY_SOFT_RIGHT = 57346;

    // System references
    public MIDlet midlet;
    public static Display display;

    // Threading and input
    public Thread loopThread;
    /**
     * Polled at the top of each loop pass; when true the loop calls exitGame.
     */
    public static boolean exitRequested = false;
    /**
     * Last mapped key or KEY_NONE; written by keyPressed on the event thread, read and cleared by
     * the loop thread.
     */
    public static int pressedKey;
    /**
     * While false, keyPressed discards presses and leaves pressedKey at KEY_NONE.
     */
    public static boolean inputEnabled;
    public String imei;
    public SceneSelector sceneManager;

    // Persistent progress data
    public static Progress progress = new Progress();
    /**
     * Cycles 0 to 3 and picks how many dots drawLoading shows; both loading painters advance it.
     */
    public static int loadingDots = 0;

    /**
     * Makes this canvas current and full-screen before reading its graphics and size, so
     * HudPainter gets full-screen dimensions; the height goes through the getHeight override and
     * so is never below 208.
     */
    public GameView(MIDlet parent, Display display) {
        super(false);
        midlet = parent;
        GameView.display = display;
        GameView.display.setCurrent(this);
        this.setFullScreenMode(true);
        HudPainter.graphics = getGraphics();
        HudPainter.screenHeight = this.getHeight();
        HudPainter.screenWidth = this.getWidth();
    }

    /**
     * Must run after the constructor, because initGame draws through HudPainter.graphics. initGame
     * runs on the calling thread before the loop thread starts, so sceneManager exists before the
     * first update.
     */
    public final void startLoop() {
        // try the known vendor system properties in turn
        this.imei = null;
        // Stops at the first of these properties that returns non-null; imei stays null if none is
        // set.
        if (this.imei == null) this.imei = System.getProperty("IMEI");
        if (this.imei == null) this.imei = System.getProperty("com.samsung.imei");
        if (this.imei == null) this.imei = System.getProperty("com.nokia.IMEI");
        if (this.imei == null) this.imei = System.getProperty("phone.imei");
        if (this.imei == null) this.imei = System.getProperty("com.nokia.mid.imei");
        if (this.imei == null) this.imei = System.getProperty("com.sonyericsson.imei");
        pressedKey = KEY_NONE;
        initGame();
        loopThread = new Thread(this);
        exiting = false;
        loopThread.start();
    }

    /**
     * Sets exiting first so the loop stops after the current pass, then asks the MIDlet to end;
     * midlet must be a MainMidlet or the cast throws.
     */
    private void exitGame() {
        exiting = true;
        ((MainMidlet) midlet).quit();
    }

    /**
     * Draws a loading frame before and after the slow work, starts SceneSelector from SCENE_START,
     * loads the stage table and saved progress, and points HudPainter back at this view.
     */
    private void initGame() {
        drawLoading();
        sceneManager = new SceneSelector();
        SceneSelector.nextScene = SceneSelector.SCENE_START;
        loadConfig();
        progress = new Progress();
        progress.load();
        HudPainter.gameView = this;
        drawLoading();
    }

    // Loads key=value pairs from a resource file into StringTable
    private void loadStageData(String resource) {
        StringBuffer sb = new StringBuffer();
        // Each call replaces table 0, so keys from any earlier load are dropped.
        StringTable.tables[0] = new Hashtable();
        int lineCount = 0;
        InputStream stream = null;

        // Any read failure, including a missing resource, ends parsing silently and keeps the
        // pairs stored so far.
        try {
            stream = getClass().getResourceAsStream("/" + resource);
            InputStreamReader reader = new InputStreamReader(stream);
            int current;
            // Splits lines on '\n' only; e.g. the line STAGE_LENGTH=12 stores key STAGE_LENGTH
            // with value 12, and later '=' signs stay in the value because only the first one
            // splits.
            while ((current = reader.read()) != -1) {
                if ((char) current == '\n') {
                    // end of line, parse key=value
                    String text = sb.toString();
                    // Skips lines with no '=', with '=' at index 0 (an empty key), or starting
                    // with //.
                    if (text.indexOf("=") > 0 && text.startsWith("//") == false) {
                        String key = text.substring(0, text.indexOf("="));
                        String value = text.substring(text.indexOf("=") + 1);
                        StringTable.tables[0].put(key, value);
                    }
                    sb = new StringBuffer();
                    // Redraws the loading text every 30 lines so the dots keep moving during long
                    // files.
                    if (++lineCount % 30 == 0) drawLoading();
                } else {
                    sb.append((char) current);
                }
            }
            // handle last line without trailing newline
            String last = sb.toString();
            if (last.indexOf("=") > 0 && last.startsWith("//") == false) {
                String key = last.substring(0, last.indexOf("="));
                String value = last.substring(last.indexOf("=") + 1);
                StringTable.tables[0].put(key, value);
            }
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e2) { e2.printStackTrace(); }
            }
        }
    }

    /**
     * Reads three stage-table values as integers. They share one try, so the first missing or
     * non-numeric entry leaves that field and every later field unchanged.
     */
    private void loadConfig() {
        loadStageData("stage");
        try {
            PuzzleScreen.unlockedStages = Integer.parseInt(StringTable.getString("STAGE_LENGTH"));
            PuzzleScreen.difficulty = (byte) Integer.parseInt(StringTable.getString("LANGUAGE"));
            PuzzleScreen.mode = (byte) Integer.parseInt(StringTable.getString("DEBUG"));
        } catch (Exception e) {}
    }

    // Splits a delimited string and converts each token to int
    public static int[] splitToInts(String input, String delimiter) {
        // Collects the pieces between delimiters and drops a blank final piece; e.g. "1,2,3," with
        // "," yields 1, 2, 3. An empty input gives an empty array, and an empty middle piece makes
        // parseInt throw.
        String remaining = input;
        Vector parts = new Vector();
        while (remaining.indexOf(delimiter) != -1) {
            int pos = remaining.indexOf(delimiter);
            parts.addElement(remaining.substring(0, pos));
            remaining = remaining.substring(pos + 1);
        }
        if (remaining.trim().length() > 0) {
            parts.addElement(remaining);
        }
        int[] result = new int[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            result[i] = (byte) Integer.parseInt(((String) parts.elementAt(i)).trim());
        }
        return result;
    }

    /**
     * Reports at least 208 pixels; e.g. a 176-pixel-high screen reads as 208 and a 320-pixel one
     * as 320.
     */
    public final int getHeight() {
        return (super.getHeight() < 208) ? 208 : super.getHeight();
    }

    /**
     * Stores the translated code in pressedKey and sets keyHeld until keyReleased.
     */
    public final void keyPressed(int keyCode) {
        if (!inputEnabled) {
            pressedKey = KEY_NONE;
            keyHeld = false;
            return;
        }
        int mapped = 0;
        // digit keys 1-9 pass through unchanged
        if (keyCode > KEY_0 && keyCode < 58) {
            mapped = keyCode;
        } else {
            boolean knownKey = false;
            switch (keyCode) {
                case SAMSUNG_LEFT:
                    knownKey = true;
                    mapped = KEY_CONFIRM;
                    break;

                case SAMSUNG_RIGHT:
                    knownKey = true;
                    mapped = KEY_BACK;
                    break;

                case SOFT_RIGHT:
                    knownKey = true;
                    mapped = KEY_CONFIRM;
                    break;

                case SOFT_LEFT:
                    // If getGameAction throws for this code, the key counts as back. Otherwise it
                    // is back unless the device reports it as the DOWN action, in which case it
                    // becomes KEY_8.
                    try {
                        getGameAction(keyCode);
                    } catch (Exception e) {
                        knownKey = true;
                        mapped = KEY_BACK;
                        break;
                    }
                    if (getGameAction(keyCode) != Canvas.DOWN) {
                        mapped = KEY_BACK;
                    } else {
                        mapped = KEY_8;
                    }
                    knownKey = true;
                    break;

                case KEY_HASH:
                    knownKey = true;
                    mapped = KEY_HASH;
                    break;

                case KEY_STAR:
                    knownKey = true;
                    mapped = KEY_STAR;
                    break;

                case KEY_SOFT_LEFT:
                    knownKey = true;
                    mapped = KEY_BACK;
                    break;

                case KEY_SOFT_RIGHT:
                    knownKey = true;
                    mapped = KEY_CONFIRM;
                    break;

                default:
                }
            // Other codes go through their game action: UP, LEFT, RIGHT and DOWN become the digits
            // 2, 4, 6 and 8, and any other action keeps its raw game-action value.
            if (!knownKey) {
                mapped = getGameAction(keyCode);
                switch (mapped) {
                case Canvas.UP:
                    mapped = KEY_2;
                    break;

                case Canvas.LEFT:
                    mapped = KEY_4;
                    break;

                case Canvas.RIGHT:
                    mapped = KEY_6;
                    break;

                case Canvas.DOWN:
                    mapped = KEY_8;
                    break;

                default:
                }
            }
        }
        pressedKey = mapped;
        keyHeld = true;
    }

    public static boolean isConfirmKey(int key) {
        return key == KEY_CONFIRM;
    }

    /**
     * Only clears keyHeld; pressedKey survives until the loop clears it after the current frame.
     */
    public final void keyReleased(int key) {
        keyHeld = false;
    }

    /**
     * Re-enables input and, when the caller passes a real key, clears pressedKey so the same press
     * is not handled again next frame.
     */
    public static void enableInput(int key) {
        inputEnabled = true;
        if (key != KEY_NONE) {
            pressedKey = KEY_NONE;
        }
    }

    /**
     * Like enableInput, but clears pressedKey whatever key is passed.
     */
    public static void resetKey(int key) {
        inputEnabled = true;
        pressedKey = KEY_NONE;
    }

    public static void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Clears pressedKey only when the argument is KEY_BACK or KEY_CONFIRM.
     */
    public static void clearSpecialKey(int pressed) {
        boolean isSpecial = (pressed == KEY_BACK || pressed == KEY_CONFIRM);
        if (isSpecial) {
            pressedKey = KEY_NONE;
        }
    }

    // Main game loop
    public final void run() {
        // Each pass measures frameTime, updates the scene, flushes, then pads the pass to 40 ms;
        // e.g. a 15 ms pass sleeps 25 ms, and a 50 ms pass only yields.
        long startTime = System.currentTimeMillis();
        long elapsed;
        while (!exiting) {
            if (exitRequested) exitGame();
            frameTime = System.currentTimeMillis() - startTime;
            // Moves startTime to this pass's start, so the elapsed value below covers only this
            // pass.
            startTime += frameTime;
            sceneManager.update(pressedKey);
            flushGraphics();
            // A press lasts one frame unless the key is still held down.
            if (!keyHeld) {
                pressedKey = KEY_NONE;
            }
            // Switches to scene 0x42 once and remembers the replaced scene in savedScene; while
            // savedScene is not -1, further requests are ignored.
            if (backRequested && savedScene == -1) {
                savedScene = SceneSelector.nextScene;
                SceneSelector.nextScene = 0x42;
            }
            elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 40) {
                try {
                    Thread.sleep(40 - elapsed);
                } catch (Exception e) {
                    // An interrupted sleep just starts the next pass.
                    continue;
                }
            } else {
                try {
                    Thread.yield();
                } catch (Exception e) {}
            }
        }
    }

    // Draws "LOADING..." progress indicator during startup
    public final void drawLoading() {
        // Paints a white screen with LOADING and 0 to 3 dots, then advances the dot count and
        // wraps after 3, so successive calls show one more dot each time.
        HudPainter.graphics.setColor(0xFFFFFF);
        HudPainter.graphics.fillRect(0, 0, HudPainter.screenWidth, HudPainter.screenHeight);
        HudPainter.graphics.setColor(0);
        String str = "LOADING";
        switch (loadingDots) {
            case 1: str = "LOADING."; break;
            case 2: str = "LOADING.."; break;
            case 3: str = "LOADING..."; break;
            case 4: str = "LOADING...."; break;
        }
        HudPainter.drawText(str, HudPainter.screenWidth - 75, HudPainter.screenHeight - 18);
        flushGraphics();
        if (loadingDots < 3) {
            loadingDots++;
        } else {
            loadingDots = 0;
        }
    }

    // Draws loading screen with a custom message string
    public final void drawLoadingText(String text) {
        // Shows the given text on the same white screen and still advances loadingDots, so the dot
        // cycle continues in the next drawLoading call.
        HudPainter.graphics.setColor(0xFFFFFF);
        HudPainter.graphics.fillRect(0, 0, HudPainter.screenWidth, HudPainter.screenHeight);
        HudPainter.graphics.setColor(0);
        HudPainter.drawText(text, HudPainter.screenWidth - 75, HudPainter.screenHeight - 18);
        flushGraphics();
        if (loadingDots < 3) {
            loadingDots++;
        } else {
            loadingDots = 0;
        }
    }

    // Loads an image from JAR resources by filename
    public static Image loadImage(String resource) {
        // Any failure, including a missing resource, returns null instead of throwing.
        try {
            return loadImageAt(resource, 0);
        } catch (Exception e) {
            return null;
        }
    }

    // Loads image data starting at a byte offset in the resource stream
    private static Image loadImageAt(String resource, int offset) {
        byte[] data = null;
        try {
            // After offset bytes, the resource must hold a 4-byte big-endian length and then that
            // many image bytes; e.g. the prefix 00 00 01 2C gives 300 bytes.
            InputStream stream = progress.getClass().getResourceAsStream("/" + resource);
            stream.skip(offset);
            // read 4-byte big-endian length
            int length = ((stream.read() & 0xFF) << 24) | ((stream.read() & 0xFF) << 16)
                | ((stream.read() & 0xFF) << 8) | (stream.read() & 0xFF);
            data = new byte[length];
            // readFully throws if the stream ends early, and the method then returns null.
            new DataInputStream(stream).readFully(data);
            stream.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
        return Image.createImage(data, 0, data.length);
    }
}
