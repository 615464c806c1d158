/*
 * Checks the state once the start scene hands over to a LevelScreen within five seconds:
 * stage-table values, puzzle defaults, a fresh progress record, the shared view and the sound
 * player state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends HostRunner {
    @Test
    public void startReadsTheStageTableAndTheSavedGameThenOpensTheSoundChoice() throws Exception {
        // Every assertion below reads static fields, so they are checked only after this switch
        // succeeds.
        assertTrue(waitScene(SceneSelector.SCENE_START, LevelScreen.class, 5000));
        assertEquals(5, PuzzleScreen.unlockedStages);
        assertEquals(0, PuzzleScreen.difficulty);
        assertEquals(0, PuzzleScreen.mode);
        assertEquals("10", StringTable.getString("3_Tile_Columns"));
        // No record yet: a new game, one row per stage
        assertEquals(-1, GameView.progress.selectedStage);
        assertEquals(5, GameView.progress.stageData.length);
        // Identity, not equality: the HUD must paint into the runner's own view.
        assertSame(view, HudPainter.gameView);
        assertEquals(1, SoundManager.playerState);
    }
}
