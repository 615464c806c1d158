/*
 * Opens the ending scene and checks that the credits scroll, with y more than 50 below its start
 * within five seconds, and that the right soft key (-7) then opens the title.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditsTest extends HostRunner {
    @Test
    public void creditsScrollAndTheRightSoftKeyReturnsToTheTitle() throws Exception {
        reopen(SceneSelector.SCENE_ENDING, CreditsScene.class);
        final CreditsScene credits = (CreditsScene) Scene.current;
        final int y = credits.y;
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return credits.y < y - 50;
            }
        }, 5000));
        press(-7);
        assertTrue(waitScene(SceneSelector.SCENE_TITLE, TitleScene.class, 5000));
    }
}
