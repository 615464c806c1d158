import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator in-process, once per test class (Surefire gives each class
 * its own JVM), and drives it with key presses and bounded waits.
 */
public abstract class HostRunner {
    public static MainMidlet midlet;
    public static GameView view;

    @BeforeClass
    public static void startHost() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
                        "--appclassloader", "system", "MainMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 20000;
        while (view == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof MainMidlet) {
                midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
                view = midlet.gameView;
            }
        }
        // The loop starts once the stage table and the saved game are read
        if (view == null || !waitScene(SceneSelector.SCENE_START, LevelScreen.class, 20000)) {
            throw new AssertionError("MainMidlet did not start");
        }
    }

    // Waits until the scene selector has built the screen for nextScene, then lets its load and
    // start run
    public static boolean waitScene(int scene, Class screen, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (SceneSelector.nextScene == scene && screen.isInstance(Scene.current)) {
                Thread.sleep(400);
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    // Opens a screen directly, as the program does by setting nextScene
    public static void open(int scene, Class screen) throws InterruptedException {
        SceneSelector.nextScene = (byte) scene;
        if (!waitScene(scene, screen, 5000)) {
            throw new AssertionError("scene " + scene + " did not open");
        }
    }

    public static void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    // One press, held for about two frames
    public static void press(int key) throws InterruptedException {
        hold(key, 90);
    }

    // The key is marked held a little before it is pressed, so the frame loop, which clears an
    // unheld key after each frame, cannot clear this press
    static void keyDown(int key) throws InterruptedException {
        GameView.inputEnabled = true;
        view.keyHeld = true;
        Thread.sleep(20);
        view.keyPressed(key);
    }

    // Holds a key for ms, then waits until the frame loop has taken it
    public static void hold(int key, long ms) throws InterruptedException {
        keyDown(key);
        Thread.sleep(ms);
        view.keyReleased(key);
        waitUntil(new Condition() {
            public boolean holds() {
                return GameView.pressedKey == GameView.KEY_NONE;
            }
        }, 2000);
        Thread.sleep(50);
    }

    /** A state of the program that a test waits for. */
    public interface Condition {
        boolean holds();
    }

    public static boolean waitUntil(Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.holds();
    }

    // Holds a key down until the condition holds or ms pass; a press that a screen consumed (a hint
    // closed by it) is made again, as a user presses once more
    public static boolean holdUntil(int key, Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        try {
            while (System.currentTimeMillis() < end) {
                if (condition.holds()) {
                    return true;
                }
                if (GameView.pressedKey == GameView.KEY_NONE) {
                    keyDown(key);
                }
                Thread.sleep(10);
            }
            return condition.holds();
        } finally {
            view.keyReleased(key);
            Thread.sleep(60);
        }
    }

    // Builds the screen for scene anew, passing through the blank scene (which turns sound on, so
    // the sound setting is put back)
    public static void reopen(int scene, Class screen) throws InterruptedException {
        int sound = SoundManager.playerState;
        open(SceneSelector.SCENE_BLANK, BlankScene.class);
        SoundManager.playerState = sound;
        open(scene, screen);
    }

    // Reads a field the screen keeps to itself
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // Waits until the screen's int field (its phase or state) holds value
    public static boolean waitValue(final Object screen, final String name, final int value, long ms)
            throws InterruptedException {
        return waitUntil(new Condition() {
            public boolean holds() {
                try {
                    return ((Number) field(screen, name)).intValue() == value;
                } catch (Exception e) {
                    return false;
                }
            }
        }, ms);
    }
}
