/*
 * Walks the ball on the start level into a door. Holding 6 reaches the door that sets playerState
 * 2, and holding 4 reaches the one that sets 1; either door leads to the intro.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundChoiceTest extends HostRunner {
    // Walks the ball with key until it enters a door, then waits for the intro
    static void enterDoor(int key) throws Exception {
        reopen(SceneSelector.SCENE_START, LevelScreen.class);
        final LevelScreen level = (LevelScreen) Scene.current;
        assertTrue(waitValue(level, "phase", 1, 5000));
        // The ball starts at x 150 each time, so the key alone decides which door it reaches.
        assertEquals(150, level.ball.bodySprite.getX());
        assertTrue(holdUntil(key, new Condition() {
            public boolean holds() {
                return level.phase >= 2;
            }
        }, 5000));
        assertTrue(waitScene(SceneSelector.SCENE_INTRO, IntroScene.class, 8000));
    }

    @Test
    public void onDoorTurnsMusicOnAndOffDoorLeavesItOff() throws Exception {
        enterDoor(54);
        assertEquals(2, SoundManager.playerState);
        enterDoor(52);
        assertEquals(1, SoundManager.playerState);
    }
}
