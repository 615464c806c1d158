/*
 * Shares map state as static fields: the cell array, map size, tiled layers, scroll offsets and
 * view origin. Cells are stored row by row, so the array needs mapColumns * mapRows entries before
 * a layer is built. loadMap builds a 6 px minimap layer and a 30 px full-size layer from the same
 * cells, buildLayer rebuilds only the minimap, and updateView centers the LayerManager view on a
 * hero.
 */
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMap {
    public static LayerManager layerManager;
    public static int          viewX;
    public static int          viewY;
    public static TiledLayer   mapLayer;
    public static TiledLayer   bigMapLayer;

    public static int[] tileTypes = {1, 0, 1, 4, 3, 5, 6, 7, 8, 10, 9, 11, 12};
    public static int[] cells;
    public static int   mapColumns   = 10;
    public static int   mapRows      = 10;
    public static int   scrollX      = 0;
    public static int   scrollY      = 0;
    public static int   startX       = 50;
    public static int   startY       = 20;
    public static int   exitX        = 80;
    public static int   exitY        = 240;

    public static void clearLayers() {
        bigMapLayer = null;
        mapLayer = null;
    }

    public static void buildLayer() {
        // The 6 px tiles fit when the map is within 132 by 160 px at that size: 20 by 20 cells
        // gives 120 by 120, while 25 columns gives 150 and falls back to 4 px tiles.
        if (mapColumns * 6 <= 132 && mapRows * 6 <= 160) {
            buildSmallLayer();
        } else {
            buildLargeLayer();
        }
    }

    private static void buildSmallLayer() {
        mapLayer = new TiledLayer(mapColumns, mapRows, GameView.loadImage("map_s"), 6, 6);
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                // Row-major: row 2, column 3 of a 10-column map reads cells[23].
                int i = row * mapColumns + col;
                mapLayer.setCell(col, row, cells[i]);
            }
        }
    }

    private static void buildLargeLayer() {
        mapLayer = new TiledLayer(mapColumns, mapRows, GameView.loadImage("map_t"), 4, 4);
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                int i = row * mapColumns + col;
                mapLayer.setCell(col, row, cells[i]);
            }
        }
    }

    public static void loadMap(int x, int y) {
        mapLayer = new TiledLayer(mapColumns, mapRows, GameView.loadImage("map_s"), 6, 6);
        bigMapLayer = new TiledLayer(mapColumns, mapRows, GameView.loadImage("map"), 30, 30);

        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                int i = row * mapColumns + col;
                bigMapLayer.setCell(col, row, cells[i]);
                mapLayer.setCell(col, row, cells[i]);
            }
        }

        // Kept for updateView, which shifts the view by these amounts depending on facing.
        scrollX = x;
        scrollY = y;
    }

    public static int[] exitCell() {
        int[] result = new int[2];
        // The exit door's cell; the 80 x 240 defaults give 2 by 8.
        result[0] = exitX / 30;
        result[1] = exitY / 30;
        return result;
    }

    public static void updateView(CharacterSprite hero) {
        if (hero == null || layerManager == null)
            return;

        // Centers the hero: screen 176, sprite width 16 and hero x 100 give viewX 100 - 80 = 20.
        viewX = hero.bodySprite.getX() - (HudPainter.screenWidth - hero.bodySprite.getWidth()) / 2;
        viewY = hero.bodySprite.getY() - (HudPainter.screenHeight - hero.bodySprite.getHeight()) / 2;

        // Facing 3 adds scrollX, 2 subtracts it, 0 subtracts scrollY and any other value adds
        // scrollY.
        if (PuzzleScreen.facing == 3) {
            viewX += scrollX;
        } else if (PuzzleScreen.facing == 2) {
            viewX -= scrollX;
        } else if (PuzzleScreen.facing == 0) {
            viewY -= scrollY;
        } else {
            viewY += scrollY;
        }

        layerManager.setViewWindow(viewX, viewY, HudPainter.screenWidth, HudPainter.screenHeight);
    }
}
