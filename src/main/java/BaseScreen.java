/**
 * Contract for screens: load and start set up, onKey handles input, resume pauses.
 */
public abstract class BaseScreen {
    public abstract void load();
    public abstract void start();
    public abstract void onKey(int kc);
    public abstract void resume();
}
