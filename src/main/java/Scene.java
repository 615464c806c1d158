/**
 * Handles one step per key. When SceneSelector.nextScene differs from the value last seen, it
 * resumes and drops the current BaseScreen, calls enter(), which must set current, then loads and
 * starts the new screen without passing that key on. Otherwise it forwards the key to
 * current.onKey.
 */
public abstract class Scene {
    public static BaseScreen current;
    private int lastScene = -1;

    public abstract void enter();

    public final void update(int key) {
        if (SceneSelector.nextScene != this.lastScene) {
            this.lastScene = SceneSelector.nextScene;
            if (current != null) {
                current.resume();
                current = null;
            }
            enter();
            current.load();
            current.start();
            return;
        }
        current.onKey(key);
    }
}
