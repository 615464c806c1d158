/*
 * Records stage 1 with 2 spins in 65 seconds and sets best stage 2, then picks the title's info
 * menu item with the 5 key, which saves the game and sets GameView.exiting. A fresh Progress
 * loaded from the record store must hold the same values, with 65 seconds stored as 1 minute 5
 * seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveExitTest extends HostRunner {
    @Test
    public void pauseMenuSavesTheGameAndEndsTheProgramAndTheNextStartReadsItBack() throws Exception {
        GameView.progress.advance();
        GameView.progress.recordStage(1, 2, 65);
        GameView.progress.bestStage = 2;
        reopen(SceneSelector.SCENE_TITLE, TitleScene.class);
        TitleScene title = (TitleScene) Scene.current;
        press(-7);
        assertTrue(title.infoMenu.visible);
        press(53);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return GameView.exiting;
            }
        }, 3000));
        // what GameView's start does
        Progress read = new Progress();
        read.load();
        // advance set selectedStage to 1, so the saved game counts as started.
        assertTrue(read.selectedStage != -1);
        assertEquals(2, read.bestStage);
        assertEquals(2, read.stageData[0][0]);
        assertEquals(1, read.stageData[0][1]);
        assertEquals(5, read.stageData[0][2]);
        // Stage 2 was never recorded, so its row still holds -1.
        assertEquals(-1, read.stageData[1][0]);
    }
}
