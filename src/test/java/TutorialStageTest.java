/*
 * Plays the first four tutorial stages through keys and checks hints, the pause menu, the map
 * toggle and the path to the stage-complete scene. openStage sets PuzzleScreen.stageNumber,
 * reopens the intro scene and waits for state 1 before any input; the other helpers read the
 * static stage it stores. heroX and cleared are polled conditions on the hero's x and on a state
 * of 2 or more. hintShown reads the private inTrigger flag through the runner's field helper.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialStageTest extends HostRunner {
    static StageScreen stage;

    // Opens a tutorial stage and waits for play after the STAGE banner
    static void openStage(int number) throws Exception {
        PuzzleScreen.stageNumber = number;
        reopen(SceneSelector.SCENE_STAGE_INTRO, StageScreen.class);
        stage = (StageScreen) Scene.current;
        assertTrue(waitValue(stage, "state", 1, 5000));
        sleep(200);
    }

    static Condition heroX(final int x, final boolean right) {
        return new Condition() {
            public boolean holds() {
                int at = stage.hero.bodySprite.getX();
                // right picks a lower bound, otherwise an upper one: heroX(27, false) holds once x
                // is 27 or less.
                return right ? at >= x : at <= x;
            }
        };
    }

    static Condition cleared() {
        return new Condition() {
            public boolean holds() {
                return stage.state >= 2;
            }
        };
    }

    static boolean hintShown() {
        try {
            return ((Boolean) field(stage, "inTrigger")).booleanValue();
        } catch (Exception e) {
            // A missing field or a non-Boolean value also lands here, so a failed read counts as
            // no hint shown.
            return false;
        }
    }

    // Walks right to x, then flips there onto the floor's other side
    static void walkRightAndFlip(int x, long ms) throws Exception {
        assertTrue(holdUntil(54, heroX(x, true), ms));
        sleep(200);
        press(56);
        // Walking right leaves facing at 0; after the flip it must be 1, the starting point for
        // stage three's turns.
        assertEquals(1, PuzzleScreen.facing);
    }

    static void assertCleared() throws Exception {
        assertTrue(stage.state >= 2);
        // A state of 2 or more marks the stage cleared, and the switch to StageScene must follow
        // within 8 seconds.
        assertTrue(waitScene(SceneSelector.SCENE_STAGE_COMPLETE, StageScene.class, 8000));
    }

    @Test
    public void stageOneShowsItsHintsAndClearsAtTheExitDoor() throws Exception {
        openStage(1);
        // the start cell (0,4) is a trigger: its hint shows and holds the hero until a key
        assertTrue(hintShown());
        int x = stage.hero.bodySprite.getX();
        sleep(300);
        // The same x after a 300 ms pause shows the hint is holding the hero in place.
        assertEquals(x, stage.hero.bodySprite.getX());
        press(53);
        assertFalse(hintShown());
        assertTrue(holdUntil(54, cleared(), 10000));
        // Stage one is walked straight to the exit, so facing is still 0.
        assertEquals(0, PuzzleScreen.facing);
        assertCleared();
    }

    @Test
    public void pauseMenuRestartsAndExitsToTheTitle() throws Exception {
        openStage(1);
        press(53);
        assertTrue(holdUntil(54, heroX(60, true), 5000));
        // Key -7 opens the pause menu; one press of 56 then 53 restarts, sending the hero back
        // below x 20.
        press(-7);
        assertTrue(stage.menu.visible);
        press(56);
        press(53);
        assertFalse(stage.menu.visible);
        assertTrue(stage.hero.bodySprite.getX() < 20);
        // EXIT, once the stage plays again
        assertTrue(waitValue(stage, "state", 1, 5000));
        press(-7);
        press(56);
        // Two presses of 56 this time reach EXIT.
        press(56);
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_TITLE, TitleScene.class, 5000));
    }

    @Test
    public void stageTwoClearsAfterAFlip() throws Exception {
        openStage(2);
        walkRightAndFlip(250, 8000);
        assertTrue(holdUntil(52, cleared(), 10000));
        assertCleared();
    }

    @Test
    public void stageThreeClearsAfterAFlipAndThreeTurns() throws Exception {
        openStage(3);
        walkRightAndFlip(190, 8000);
        assertTrue(holdUntil(52, heroX(27, false), 8000));
        sleep(300);
        press(49);
        // Key 49 turns facing from 1 to 3 on cell (1,2), which raises that cell's hint.
        assertEquals(3, PuzzleScreen.facing);
        // the hint for facing 3 on (1,2)
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return hintShown();
            }
        }, 2000));
        press(53);
        press(49);
        press(51);
        // After the hint is dismissed, keys 49 and 51 leave facing at 2 with two spins left.
        assertEquals(2, PuzzleScreen.facing);
        assertEquals(2, PuzzleScreen.spinsLeft);
        sleep(800);
        assertTrue(holdUntil(56, cleared(), 8000));
        assertCleared();
    }

    @Test
    public void stageFourShowsItsMapAndClearsAfterAFlip() throws Exception {
        openStage(4);
        press(53);
        press(-6);
        // Key -6 toggles menuOpen, so the second press must close the map before walking.
        assertTrue(PuzzleScreen.menuOpen);
        press(-6);
        assertFalse(PuzzleScreen.menuOpen);
        // The longest walk, to x 485, gets a 15-second limit.
        walkRightAndFlip(485, 15000);
        assertTrue(holdUntil(54, cleared(), 8000));
        assertCleared();
    }
}
