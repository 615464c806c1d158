/*
 * Plain holder of a slot's index, count, item list, kind and two flags.
 */
import java.util.Vector;

public final class SlotState {
    public int index;
    public int count;
    public Vector items = new Vector();
    public boolean enabled = true;
    public byte kind = 0;
    public boolean dirty = false;
}
