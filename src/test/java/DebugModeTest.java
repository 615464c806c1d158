/*
 * Checks stage stepping with PuzzleScreen.mode set to 1, starting from a playing stage 5 in phase
 * 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DebugModeTest extends HostRunner {
    @Test
    public void starLeavesAPuzzleAndNextGoesThroughEveryStage() throws Exception {
        PuzzleScreen.mode = 1;
        // advance resets bestStage to 1, so stepping on to stage 5 below shows that in mode 1 the
        // roadmap goes past the best stage.
        GameView.progress.advance();
        PuzzleScreen.stageNumber = 5;
        reopen(SceneSelector.SCENE_PUZZLE, PuzzleScreen.class);
        final PuzzleScreen puzzle = (PuzzleScreen) Scene.current;
        assertTrue(waitValue(puzzle, "phase", 3, 8000));
        // The star key (42) leaves the playing puzzle for the roadmap on stage 1, and each right
        // soft key press then moves one stage on, wrapping from 5 to 1.
        press(42);
        assertTrue(waitScene(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class, 5000));
        RoadmapScreen roadmap = (RoadmapScreen) Scene.current;
        assertEquals(1, roadmap.currentStage);
        for (int stage = 2; stage <= 5; stage++) {
            press(-7);
            assertEquals(stage, roadmap.currentStage);
        }
        press(-7);
        assertEquals(1, roadmap.currentStage);
    }
}
