/*
 * Calls static members directly without the emulator. Each test sets the static state it reads
 * itself, such as StringTable.tables[0] and PuzzleScreen.facing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the jobs rest on that run without the host: stage table parsing, cells, the key to
 * action mapping and the menu cursor.
 */
public class RulesTest {
    @Test
    public void splitToIntsReadsCommaSeparatedCells() {
        // Spaces around a value are allowed: " 2" reads as 2.
        assertArrayEquals(new int[] {1, 0, 2}, GameView.splitToInts("1,0, 2", ","));
        // a trailing delimiter adds no cell
        assertArrayEquals(new int[] {1, 1}, GameView.splitToInts("1,1,", ","));
        assertArrayEquals(new int[] {7}, GameView.splitToInts("7", ","));
    }

    @Test
    public void stringTableTrimsValuesAndAnswersNullForMissingKeysOrTable() {
        // With no first table, a lookup answers null rather than failing.
        StringTable.tables[0] = null;
        assertNull(StringTable.getString("STAGE_LENGTH"));
        StringTable.tables[0] = new Hashtable();
        // A trailing carriage return is trimmed off the value, so "5\r" comes back as "5".
        StringTable.tables[0].put("STAGE_LENGTH", "5\r");
        assertEquals("5", StringTable.getString("STAGE_LENGTH"));
        assertNull(StringTable.getString("1_SPIN"));
    }

    @Test
    public void doorMarksClearAndFlipsSwapOnlyWallsAndSpace() {
        int[] cells = {0, 1, 2, 2};
        // clearDoorCells turns each 2 into 0 and keeps 0 and 1. toggleBinaryCells swaps 0 and 1
        // and, as the second case shows, leaves a 5 unchanged.
        assertArrayEquals(new int[] {0, 1, 0, 0}, PuzzleScreen.clearDoorCells(cells));
        assertArrayEquals(new int[] {1, 0, 1, 1}, PuzzleScreen.toggleBinaryCells(cells));
        assertArrayEquals(new int[] {1, 0, 5}, PuzzleScreen.toggleBinaryCells(new int[] {0, 1, 5}));
        // the in-play flip maps each cell through tileTypes: walls and space swap, twice is none
        int[] map = {0, 1, 1, 0};
        for (int i = 0; i < map.length; i++) {
            // tileTypes maps 0 to 1 and 1 to 0, so applying it twice returns each cell to its
            // value: 0 -> 1 -> 0.
            map[i] = TileMap.tileTypes[TileMap.tileTypes[map[i]]];
        }
        assertArrayEquals(new int[] {0, 1, 1, 0}, map);
        assertEquals(1, TileMap.tileTypes[0]);
        assertEquals(0, TileMap.tileTypes[1]);
    }

    @Test
    public void keysTurnIntoActionsByFacing() {
        // {facing, key, action}: 0/1 walk, 2 jump on, 3/4 jump, 5/6 rotate, 7 flip
        int[][] cases = {
            {0, 52, 0}, {0, 54, 1}, {0, 53, 2}, {0, 8, 2}, {0, 49, 3}, {0, 51, 4},
            {0, 55, 5}, {0, 57, 6}, {0, 56, 7}, {0, 50, -1}, {0, -1, -1},
            {1, 54, 0}, {1, 52, 1}, {1, 57, 3}, {1, 55, 4}, {1, 51, 5}, {1, 49, 6}, {1, 50, 7},
            {2, 56, 0}, {2, 50, 1}, {2, 55, 3}, {2, 49, 4}, {2, 57, 5}, {2, 51, 6}, {2, 54, 7},
            {3, 50, 0}, {3, 56, 1}, {3, 51, 3}, {3, 57, 4}, {3, 49, 5}, {3, 55, 6}, {3, 52, 7},
        };
        for (int i = 0; i < cases.length; i++) {
            PuzzleScreen.facing = (byte) cases[i][0];
            // The message names the facing and key of a failing case.
            assertEquals("facing " + cases[i][0] + " key " + cases[i][1], cases[i][2],
                    PuzzleScreen.keyToDirection(cases[i][1]));
        }
        // facing is static, so it is put back to 0 after the loop.
        PuzzleScreen.facing = 0;
    }

    @Test
    public void menuCursorWrapsOverItemsAndSubItems() {
        // Three rows with one item each, so the vertical cursor has three places and the
        // horizontal cursor has one.
        Vector labels = new Vector();
        labels.addElement(new MenuItem(0, 0, 10, 10));
        labels.addElement(new MenuItem(0, 10, 10, 10));
        labels.addElement(new MenuItem(0, 20, 10, 10));
        OptionPopup menu = new OptionPopup(labels, null, null, null);
        // 56 moves down from 0 to 1. 6 moves down twice: to 2, then wrapping to 0. 50 moves up
        // from 0, wrapping to 2.
        menu.moveCursor(56);
        assertEquals(1, menu.itemIndex);
        menu.moveCursor(6);
        menu.moveCursor(6);
        assertEquals(0, menu.itemIndex);
        menu.moveCursor(50);
        assertEquals(2, menu.itemIndex);
        menu.moveCursor(-1);
        // Neither -1 nor 53 moves the cursor, so itemIndex stays 2.
        menu.moveCursor(53);
        assertEquals(2, menu.itemIndex);
        // left and right wrap by the current row's item count (one here)
        menu.moveCursor(54);
        assertEquals(0, menu.subIndex);
        menu.moveCursor(52);
        assertEquals(0, menu.subIndex);
    }
}
