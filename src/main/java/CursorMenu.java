/*
 * Tracks a two-dimensional cursor over a list of rows: itemIndex picks an ImageRow in items and
 * subIndex picks an entry inside that row. moveCursor maps arrow and number keys to steps and
 * wraps both indices around at either end.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class CursorMenu {

	//------------------------------------------------------------------
	//FIELDS
	//------------------------------------------------------------------
	public byte itemIndex			=0;
    public byte subIndex			=0;
    public Vector items			= new Vector();
    
	
	//------------------------------------------------------------------
	//METHODS
	//------------------------------------------------------------------
    
    //------------------------------------------------------------------
	//Moves the cursor
	//------------------------------------------------------------------
	public final void moveCursor(int keyState){
		ImageRow row;
		if (keyState!=-1){
			// The current row is fetched before the switch, so items must not be empty and
			// itemIndex must be in range; horizontal wrapping uses this row's length.
			row=(ImageRow) items.elementAt(itemIndex);
			switch (keyState){
			case  Canvas.UP:
			case  GameView.KEY_2:
				itemIndex--;
				if (itemIndex<0){
					// Wraps to the last row, e.g. with 3 rows moving up from row 0 lands on row 2.
					itemIndex=(byte) (items.size()-1);
				}
				break;
			case  Canvas.LEFT:
			case  GameView.KEY_4:
				subIndex--;
				if (subIndex<0){
					subIndex=(byte) (row.items.size()-1);
				}
				break;
			case  Canvas.RIGHT:
			case  GameView.KEY_6:
				subIndex++;
				if (subIndex>(row.items.size()-1)){
					subIndex=0;
				}
				break;
			case  Canvas.DOWN:
			case  GameView.KEY_8:
				itemIndex++;
				if (itemIndex>(items.size()-1)){
					itemIndex=0;
				}
				break;
			}
		}
	}
	
}
