/*
 * Checks stage choice on the roadmap. openRoadmap starts a new game, sets bestStage, reopens the
 * roadmap and waits for phase 1. The roadmap starts on the best stage, -7 and -6 step forward and
 * back between 1 and the best stage with wraparound, and 5 opens the chosen stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoadmapTest extends HostRunner {
    static RoadmapScreen roadmap;

    static void openRoadmap(int best) throws Exception {
        GameView.progress.advance();
        GameView.progress.bestStage = (byte) best;
        reopen(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class);
        roadmap = (RoadmapScreen) Scene.current;
        assertTrue(waitValue(roadmap, "phase", 1, 3000));
    }

    @Test
    public void prevAndNextStayWithinTheBestStageAndOkOpensTheStage() throws Exception {
        openRoadmap(3);
        assertEquals(3, roadmap.currentStage);
        assertEquals(5, PuzzleScreen.spinsLeft);
        // NEXT on the best stage wraps to stage 1, PREV on stage 1 back to the best stage
        press(-7);
        assertEquals(1, roadmap.currentStage);
        press(-6);
        assertEquals(3, roadmap.currentStage);
        press(-6);
        assertEquals(2, roadmap.currentStage);
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_STAGE_INTRO, StageScreen.class, 5000));
        assertEquals(2, PuzzleScreen.stageNumber);

        // With the best stage 5, the 5 key opens the puzzle directly, while stage 2 above went
        // through the stage intro first.
        openRoadmap(5);
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_PUZZLE, PuzzleScreen.class, 5000));
        assertEquals(5, PuzzleScreen.stageNumber);
    }
}
