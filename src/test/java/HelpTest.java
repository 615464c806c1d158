import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest extends HostRunner {
    @Test
    public void helpRoomOnSwappedMapMovesRotatesAndExitsToTheTitle() throws Exception {
        reopen(SceneSelector.SCENE_GAME, GameScreen.class);
        final GameScreen help = (GameScreen) Scene.current;
        // map 3 with walls and space swapped: the start cell (3,8) is space, (3,9) under it floor
        assertEquals(0, TileMap.cells[8 * 10 + 3]);
        assertEquals(1, TileMap.cells[9 * 10 + 3]);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return help.state == 1 && help.hero.bodySprite.getY() == 248;
            }
        }, 5000));
        press(53);
        assertEquals(2, help.state);
        final int x = help.hero.bodySprite.getX();
        assertTrue(holdUntil(54, new Condition() {
            public boolean holds() {
                return help.hero.bodySprite.getX() >= x + 10;
            }
        }, 5000));
        sleep(300);
        press(57);
        assertEquals(2, PuzzleScreen.facing);
        // the right soft key toggles the contact panel
        press(-7);
        assertTrue(help.contactShown);
        press(-7);
        assertFalse(help.contactShown);
        // EXIT plays the exit, then the title opens
        press(-6);
        assertTrue(help.exiting);
        assertTrue(waitScene(SceneSelector.SCENE_TITLE, TitleScene.class, 10000));
        assertFalse(TitleScene.firstVisit);
    }
}
