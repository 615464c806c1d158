import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The rules the jobs rest on that need the host: key mapping, the saved game in the record store
 * and the character's state rules.
 */
public class HostRulesTest extends HostRunner {
    static int mapped(int key) throws Exception {
        keyDown(key);
        int result = GameView.pressedKey;
        view.keyReleased(key);
        return result;
    }

    @Test
    public void keysMapToDigitsSoftKeysAndGameActions() throws Exception {
        // the blank scene takes no key, so the mapped key stays to be read
        reopen(SceneSelector.SCENE_BLANK, BlankScene.class);
        for (int key = 49; key <= 57; key++) {
            assertEquals(key, mapped(key));
        }
        assertEquals(GameView.KEY_BACK, mapped(GameView.SOFT_LEFT));
        assertEquals(GameView.KEY_CONFIRM, mapped(GameView.SOFT_RIGHT));
        assertEquals(42, mapped(42));
        assertEquals(50, mapped(view.getKeyCode(Canvas.UP)));
        assertEquals(52, mapped(view.getKeyCode(Canvas.LEFT)));
        assertEquals(54, mapped(view.getKeyCode(Canvas.RIGHT)));
        assertEquals(56, mapped(view.getKeyCode(Canvas.DOWN)));
        assertEquals(Canvas.FIRE, mapped(view.getKeyCode(Canvas.FIRE)));
        // presses while input is off are dropped
        GameView.setInputEnabled(false);
        view.keyPressed(53);
        assertEquals(GameView.KEY_NONE, GameView.pressedKey);
        view.keyReleased(53);
        GameView.setInputEnabled(true);
    }

    @Test
    public void savedGameReadsBackAndNoRecordGivesANewGame() throws Exception {
        try {
            RecordStore.deleteRecordStore(Progress.STORE_NAME);
        } catch (Exception e) {
        }
        assertNull(RecordStoreUtil.readRecord(Progress.STORE_NAME));
        Progress fresh = new Progress();
        fresh.load();
        assertEquals(-1, fresh.selectedStage);
        assertEquals(1, fresh.bestStage);
        assertEquals(-1, fresh.stageData[4][1]);

        fresh.advance();
        fresh.recordStage(5, 4, 130);
        fresh.bestStage = 5;
        fresh.save();
        Progress read = new Progress();
        read.load();
        assertEquals(fresh.selectedStage, read.selectedStage);
        assertEquals(5, read.bestStage);
        assertEquals(4, read.stageData[4][0]);
        assertEquals(2, read.stageData[4][1]);
        assertEquals(10, read.stageData[4][2]);
        assertEquals(-1, read.stageData[0][0]);
        // a new game clears the records
        read.advance();
        assertEquals(1, read.bestStage);
        assertEquals(-1, read.stageData[4][0]);
    }

    @Test
    public void characterStatesPlayOnceHoldAndStick() throws Exception {
        PuzzleScreen.facing = 0;
        CharacterSprite hero = new CharacterSprite();
        hero.setState(2);
        assertEquals(-1, hero.moveState);
        // a landing plays once and cannot be cut off by idling
        hero.setState(11);
        assertEquals(1, hero.moveState);
        hero.setState(0);
        assertEquals(11, hero.state);
        hero.animationDone = true;
        hero.setState(0);
        assertEquals(11, hero.state);
        hero.setState(2);
        assertEquals(2, hero.state);
        // the bump state holds until its animation ends, then clears the jump count
        hero.jumpCount = 5;
        hero.setState(6);
        hero.setState(2);
        assertEquals(6, hero.state);
        hero.animationDone = true;
        hero.setState(2);
        assertEquals(2, hero.state);
        assertEquals(0, hero.jumpCount);
        // state 18 sticks
        hero.setState(18);
        hero.setState(2);
        assertEquals(18, hero.state);
    }
}
