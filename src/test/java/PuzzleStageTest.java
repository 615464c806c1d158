/*
 * Drives stage 5 of the puzzle: reaching the exit with one rotation, flipping walls and space, and
 * the pause menu's help, RESTART and EXIT. openPuzzle reopens the stage, waits for phase 3, the
 * phase in which the hero takes keys, and reads the private character field by reflection. heroY
 * builds a condition on the hero's y: at least y when down is true, at most y otherwise. The tests
 * share puzzle and hero through static fields, so each one calls openPuzzle first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleStageTest extends HostRunner {
    static PuzzleScreen puzzle;
    static CharacterSprite hero;

    static void openPuzzle() throws Exception {
        PuzzleScreen.stageNumber = 5;
        reopen(SceneSelector.SCENE_PUZZLE, PuzzleScreen.class);
        puzzle = (PuzzleScreen) Scene.current;
        assertTrue(waitValue(puzzle, "phase", 3, 8000));
        hero = (CharacterSprite) field(puzzle, "character");
    }

    static Condition heroY(final int y, final boolean down) {
        return new Condition() {
            public boolean holds() {
                int at = hero.bodySprite.getY();
                return down ? at >= y : at <= y;
            }
        };
    }

    // Walks into the shaft, drops to its floor, rotates once and goes up until the exit track plays
    static void walkToTheExit() throws Exception {
        // Read anew on each call, so a walk after RESTART uses whatever character the screen holds
        // at that point.
        hero = (CharacterSprite) field(puzzle, "character");
        assertEquals(3, PuzzleScreen.spinsLeft);
        assertTrue(holdUntil(54, heroY(188, true), 8000));
        sleep(400);
        // In facing 0, key 57 is action 6, a rotation, as keysTurnIntoActionsByFacing shows. It
        // turns facing to 2 and spends one spin, 3 to 2.
        press(57);
        assertEquals(2, PuzzleScreen.facing);
        assertEquals(2, PuzzleScreen.spinsLeft);
        sleep(300);
        // In facing 2, key 50 is action 1, a walk, so holding it moves the hero until y is at most
        // 170.
        assertTrue(holdUntil(50, heroY(170, false), 5000));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return puzzle.doorState == 1;
            }
        }, 5000));
        // doorState 1 near the exit comes with bgmAlt playing.
        assertTrue(MusicTest.playing(puzzle.bgmAlt));
    }

    @Test
    public void puzzleClearsAfterARotationAndTheMusicChangesNearTheExit() throws Exception {
        SoundManager.playerState = 2;
        openPuzzle();
        walkToTheExit();
        // RESTART near the exit stops the exit track: the stage track, started anew, plays alone
        final Object stageTrack = puzzle.bgmStage.player;
        // -7 opens the menu, 8 moves the cursor down to RESTART and 5 chooses it.
        press(-7);
        press(56);
        press(53);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return puzzle.bgmStage.player != stageTrack && MusicTest.playing(puzzle.bgmStage);
            }
        }, 5000));
        assertFalse(MusicTest.playing(puzzle.bgmAlt));
        assertEquals(0, puzzle.doorState);
        assertTrue(waitValue(puzzle, "phase", 3, 8000));
        walkToTheExit();
        // Holding 2 until phase 4 or later takes the hero through the exit. The clear screen then
        // opens with spinsLeft still 2, the one rotation spent.
        assertTrue(holdUntil(50, new Condition() {
            public boolean holds() {
                return puzzle.phase >= 4;
            }
        }, 5000));
        assertTrue(waitScene(SceneSelector.SCENE_STAGE_COMPLETE, StageScene.class, 8000));
        assertEquals(2, PuzzleScreen.spinsLeft);
    }

    @Test
    public void flipNeedsTwoWallCellsUnderTheFeetAndSwapsWallsAndSpace() throws Exception {
        openPuzzle();
        // Cloned so that each cell can be compared with its value before the flip.
        int[] before = (int[]) TileMap.cells.clone();
        // In facing 0, key 56 is action 7, the flip. It sets facing 1 and turns every cell c into
        // 1 - c, so 0 and 1 trade places.
        press(56);
        assertEquals(1, PuzzleScreen.facing);
        for (int i = 0; i < before.length; i++) {
            assertEquals(1 - before[i], TileMap.cells[i]);
        }
        // upside down, 2 flips back through the same floor
        sleep(300);
        // In facing 1, key 50 is the flip, so facing returns to 0 and cell 4*8+1 holds its old
        // value again.
        press(50);
        assertEquals(0, PuzzleScreen.facing);
        assertEquals(before[4 * 8 + 1], TileMap.cells[4 * 8 + 1]);
        // at the shaft's edge one of the two cells is space: no flip
        sleep(300);
        // Walks right until x is at least 168 and checks that it stays below 176. This leaves the
        // hero on the shaft's edge, where one of the two cells under the feet is space.
        assertTrue(holdUntil(54, new Condition() {
            public boolean holds() {
                return hero.bodySprite.getX() >= 168;
            }
        }, 5000));
        assertTrue(hero.bodySprite.getX() < 176);
        // The flip is refused there, so facing stays 0.
        press(56);
        assertEquals(0, PuzzleScreen.facing);
    }

    @Test
    public void overviewMapHelpUrlPauseMenuAndLeavingTheMap() throws Exception {
        openPuzzle();
        // -6 opens the pause menu, -7 in it shows the help URL, and -6 again closes both.
        press(-6);
        assertTrue(PuzzleScreen.menuOpen);
        press(-7);
        assertTrue(puzzle.showHelpUrl);
        press(-6);
        assertFalse(PuzzleScreen.menuOpen);
        assertFalse(puzzle.showHelpUrl);
        // leaving the map restarts the stage
        hero.setPosition(40, 2000);
        assertTrue(waitValue(puzzle, "phase", 0, 2000));
        assertTrue(waitValue(puzzle, "phase", 3, 8000));
        // A rotation here spends a spin, 3 to 2, so the RESTART below can be seen giving it back.
        press(57);
        assertEquals(2, PuzzleScreen.spinsLeft);
        // RESTART gives the spins back
        press(-7);
        assertTrue(puzzle.menu.visible);
        press(56);
        press(53);
        assertEquals(3, PuzzleScreen.spinsLeft);
        assertEquals(0, PuzzleScreen.facing);
        // EXIT, once the stage plays again
        assertTrue(waitValue(puzzle, "phase", 3, 8000));
        // In the same menu, 2 moves the cursor up to EXIT instead of down to RESTART.
        press(-7);
        press(50);
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_TITLE, TitleScene.class, 5000));
    }
}
