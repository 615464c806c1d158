/*
 * Checks that the intro waits in phase 1 with no key pressed, that the 5 key sends the actor below
 * the screen's bottom edge, and that the title then opens with firstVisit set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest extends HostRunner {
    @Test
    public void aKeySendsTheActorOffTheScreenThenTheTitleOpens() throws Exception {
        // Cleared first, so the last assertion shows that this run of the intro set it.
        TitleScene.firstVisit = false;
        reopen(SceneSelector.SCENE_INTRO, IntroScene.class);
        final IntroScene intro = (IntroScene) Scene.current;
        assertTrue(waitValue(intro, "phase", 1, 5000));
        // Without a key the intro waits
        sleep(2500);
        assertEquals(1, intro.phase);
        press(53);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return intro.actor.bodySprite.getY() > HudPainter.screenHeight;
            }
        }, 8000));
        assertTrue(waitScene(SceneSelector.SCENE_TITLE, TitleScene.class, 5000));
        assertTrue(TitleScene.firstVisit);
    }
}
