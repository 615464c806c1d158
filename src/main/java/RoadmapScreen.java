/*
 * Shows a stage-selection roadmap. start() loads the current stage's barrier layout into TileMap,
 * rebuilds and positions the map layer, and places a rotated character sprite at that stage's
 * point. onKey() is called repeatedly with the key state: it advances phase, paints the map and
 * stage info, changes currentStage (restarting via start()) or picks the next scene. load() must
 * run before start(), which uses charSprite.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RoadmapScreen extends BaseScreen {

	//------------------------------------------------------------------
	//FIELDS
	//------------------------------------------------------------------

	public int[][] stagePoints;
	/**
	 * Set to 0 by start(); the first onKey call moves it to 1, where stage browsing happens, and
	 * the move timer can raise it up to 5.
	 */
	public int phase=0;
	public boolean moving;
	public int moveTimer;
	public Sprite charSprite;
	public int currentStage;
	private int animTimer;
	public static int mapX=30;
	public static int mapY=30;
	public Image mapImage;
	public int bgColor=0xDCDDE8;



	//------------------------------------------------------------------
	//CONSTRUCTOR
	//------------------------------------------------------------------
	public RoadmapScreen() {
		// Offsets for each stage, where row i belongs to stage i+1; the 37 rows give stages 1 to
		// 37, and currentStage indexes it as currentStage-1.
		stagePoints=new int[][]{{53,8},{77,6},{96,8},{112,12},{120,12},{127,12},{136,2},{140,12},{152,7},{158,20},{161,37},{156,50},
							{161,57},{156,62},{156,71},{156,79},{161,86},{161,111},{155,122},{155,164},{139,180},{125,183},
							{103,185},{88,180},{64,188},{56,183},{51,185},{45,183},{27,180},{2,167},{5,130},{3,111},{3,93},
							{2,86},{2,74},{2,49},{2,36}};
		moving=false;
		currentStage = GameView.progress.bestStage;
	}

	//------------------------------------------------------------------
	//METHODS
	//------------------------------------------------------------------

	//------------------------------------------------------------------
	//Initializes the panel.
	//------------------------------------------------------------------
	public void load(){
		mapImage=GameView.loadImage("roadmap");
		Image sprite=GameView.loadImage("char_s");
		charSprite=new Sprite(sprite,sprite.getWidth(),sprite.getHeight());
	}

	//------------------------------------------------------------------
	//Start the animation
	//------------------------------------------------------------------
	public void start(){
		int x;
		int y;
		int vert;
		phase=0;
		PuzzleScreen.spinsLeft=0;
		PuzzleScreen.facing=0;
		//first create the roadmap
		loadStageData();
		TileMap.clearLayers();
		TileMap.buildLayer();
		// Layer height plus a 47-pixel margin, compared against 150 below to decide vertical
		// placement.
		vert=TileMap.mapLayer.getHeight()+37+10;
		mapX=(HudPainter.screenWidth-TileMap.mapLayer.getWidth())/2;
		mapY=(HudPainter.screenHeight/2)-70;
		// Example: a layer 60 high gives vert 107 and x 43, so mapY moves down by 21; a negative x
		// only raises the map for stages 21 to 29.
		x=150-vert;

		if (x>0){
			mapY+=(x/2);
		}else{
			if (currentStage>20 && currentStage<=29){
				if (x<0){
					mapY+=x;
				}
			}
		}
		TileMap.mapLayer.setPosition(mapX,mapY);
		// The sprite is rotated by stage band: above 29 by 270, 21 to 29 by 180, 10 to 20 by 90,
		// otherwise not rotated.
		if (currentStage>29) {
			charSprite.setTransform(Sprite.TRANS_ROT270);
		}else if (currentStage>20) {
			charSprite.setTransform(Sprite.TRANS_ROT180);
		}else if (currentStage>9) {
			charSprite.setTransform(Sprite.TRANS_ROT90);
		}else{
			charSprite.setTransform(Sprite.TRANS_NONE);
		}
		vert=85;
		// Example: stage 1 at (53,8) on a 240x320 screen gives x=120+(53-85)=88 and
		// y=160+(8-100)=68.
		x=(HudPainter.screenWidth/2)+(stagePoints[currentStage-1][0]-vert);
		y=(HudPainter.screenHeight/2)+(stagePoints[currentStage-1][1]-100);

		charSprite.setPosition(x,y);

		GameView.setInputEnabled(false);
	}

	//------------------------------------------------------------------
	//Receives key input.
	//------------------------------------------------------------------
	public void onKey(int keyState){
		GameView.enableInput(keyState);
		String label;
		int maxStage;
		// In mode 1 the highest selectable stage is unlockedStages rather than bestStage.
		if (PuzzleScreen.mode==1){
			maxStage=PuzzleScreen.unlockedStages;
		}else{
			maxStage=GameView.progress.bestStage;
		}

		// The first call after start() only repositions the layer and paints nothing.
		if (phase==0){
			moving=false;
			TileMap.mapLayer.setPosition(mapX,mapY);
			phase++;
		}else if (phase==1){
				moving=false;
				paintStage();
				if (keyState == GameView.KEY_BACK) {
					//go to the previous stage
					if (currentStage > 1) {
						currentStage--;
						start();
					} else if (currentStage == 1) {
						// Going back from stage 1 wraps to the best stage reached.
						currentStage = GameView.progress.bestStage;
						start();
					}

				} else if (keyState == GameView.KEY_CONFIRM) {
					//go to the next stage
					if (currentStage < maxStage){
						currentStage++;
						start();
					}else if (currentStage == maxStage){
						// Going forward from maxStage wraps to stage 1; if currentStage is above
						// maxStage, neither branch changes it.
						currentStage = 1;
						start();
					}
				}else if (keyState == 53 || keyState == Canvas.FIRE){
					// Stages above 4 go to the puzzle scene, stages 1-4 to the tutorial stage scene.
					if (currentStage>4){
						SceneSelector.nextScene=SceneSelector.SCENE_PUZZLE;
					}else{
						SceneSelector.nextScene=SceneSelector.SCENE_STAGE_INTRO;
					}
					PuzzleScreen.stageNumber=(byte) currentStage;
				}
		}else if (phase==2){
			moving=false;
		}
		// Labels are drawn after the phase handling on every call; PREV is hidden on stage 1 even
		// though back still wraps there.
		if (currentStage>1){
			label="PREV";
			HudPainter.drawLeftLabel(label,false);
		}
		if (currentStage<maxStage){
			label="NEXT";
			HudPainter.drawRightLabel(label, false);
		}
		label="OK";
		HudPainter.drawCenterLabel(label,false);
		if (moving){
			// While moving, frame time accumulates until 2000, then phase advances, capped at 5,
			// and the timer resets.
			if (moveTimer<2000){
				moveTimer+=GameView.frameTime;
			}else{
				if (phase<5){
					phase++;
				}
				moveTimer=0;
			}
		}
	}

	public void resume(){}


	//------------------------------------------------------------------
	//Loads Stage Specific Data
	//------------------------------------------------------------------
	private void loadStageData() {
		String key;
		try{
			// If any lookup or parse throws, the catch ends loading silently, so later TileMap
			// fields and spinsLeft keep their earlier values; spinsLeft was zeroed in start().
			Integer.parseInt(StringTable.getString("STAGE_LENGTH"));
			// Keys are prefixed with the stage number, e.g. "3_barrierMap".
			key=currentStage+"_barrierMap";
			TileMap.cells=GameView.splitToInts(StringTable.getString(key), ",");
			TileMap.cells=PuzzleScreen.clearDoorCells(TileMap.cells);
			key=currentStage+"_Tile_Columns";
			TileMap.mapColumns=Integer.parseInt(StringTable.getString(key));
			key=currentStage+"_Tile_Rows";
			TileMap.mapRows=Integer.parseInt(StringTable.getString(key));
			key=currentStage+"_SPIN";
			PuzzleScreen.spinsLeft=Integer.parseInt(StringTable.getString(key));
		}catch (Exception e){}

	}


	//------------------------------------------------------------------
	//Paint the information for the current stage
	//------------------------------------------------------------------

	private void paintStage() {
		int x;
		int y;

		HudPainter.graphics.setColor(0xffffff);
		HudPainter.graphics.fillRect(0,0,HudPainter.screenWidth,HudPainter.screenHeight);
		HudPainter.graphics.drawImage(mapImage,HudPainter.screenWidth/2,HudPainter.screenHeight/2,(Graphics.HCENTER|Graphics.VCENTER));
		//paint the real map
		HudPainter.graphics.setColor(bgColor);
		// Draws a rounded backdrop 4 pixels larger than the map layer on every side.
		HudPainter.graphics.fillRoundRect(TileMap.mapLayer.getX()-4,TileMap.mapLayer.getY()-4,TileMap.mapLayer.getWidth()+8,TileMap.mapLayer.getHeight()+8,10,10);

		TileMap.mapLayer.paint(HudPainter.graphics);

		//the character marker blinks
		if (animTimer<800){
			// The sprite is painted until the accumulated time reaches 800, then skipped for one
			// call while the timer resets, which makes it blink.
			animTimer+=GameView.frameTime;
			charSprite.paint(HudPainter.graphics);
		}else{
			animTimer=0;
		}
		//display the stage information
		x=(HudPainter.screenWidth-85)/2;
		y=TileMap.mapLayer.getY()+TileMap.mapLayer.getHeight()+5;
		HudPainter.drawStageInfo(currentStage,x,y);
	}

}
