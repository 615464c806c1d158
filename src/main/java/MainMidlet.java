/*
 * Entry point that creates the game view on the first startApp and starts its loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 * Creates the GameView and initialises the game loop.
 */
public class MainMidlet extends MIDlet {
    public GameView gameView;

    public void destroyApp(boolean unconditional) {}

    public void pauseApp() {}

    public void startApp() {
        if (gameView == null) {
            gameView = new GameView(this, Display.getDisplay(this));
            gameView.startLoop();
        } else {
            // Later startApp calls reuse the existing view and clear backRequested.
            gameView.backRequested = false;
        }
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
