/*
 * Checks the clear screen. clearStage sets the stage number, spins and time, waits for phase 2 and
 * presses 5. Clearing stage 2 records 3 spins and 75 seconds, stored as 1 minute 15 seconds, in
 * row 1. It raises the best stage to 3 and opens the roadmap on stage 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageClearTest extends HostRunner {
    static void clearStage(int stage, int spinsLeft, int seconds) throws Exception {
        PuzzleScreen.stageNumber = stage;
        PuzzleScreen.spinsLeft = spinsLeft;
        PuzzleScreen.elapsedSeconds = seconds;
        reopen(SceneSelector.SCENE_STAGE_COMPLETE, StageScene.class);
        final StageScene clear = (StageScene) Scene.current;
        assertTrue(waitValue(clear, "phase", 2, 15000));
        press(53);
    }

    @Test
    public void clearRecordsTheStageThenOpensTheNextStageOrTheEnding() throws Exception {
        GameView.progress.advance();
        clearStage(2, 3, 75);
        assertEquals(3, GameView.progress.stageData[1][0]);
        assertEquals(1, GameView.progress.stageData[1][1]);
        assertEquals(15, GameView.progress.stageData[1][2]);
        assertTrue(waitScene(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class, 5000));
        assertEquals(3, PuzzleScreen.stageNumber);
        assertEquals(3, GameView.progress.bestStage);
        assertEquals(3, ((RoadmapScreen) Scene.current).currentStage);

        // Clearing stage 5, the last, opens the credits (scene 12) instead of the roadmap, and the
        // best stage is 5.
        clearStage(5, 1, 20);
        assertTrue(waitScene(12, CreditsScene.class, 5000));
        assertEquals(5, GameView.progress.bestStage);
    }
}
