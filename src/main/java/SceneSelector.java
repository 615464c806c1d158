/**
 * Creates the active Scene selected by {@link #nextScene}.
 */
public final class SceneSelector extends Scene {
    /**
     * GameView's initGame selects this scene first.
     */
    public static final byte SCENE_START = 1;
    public static final byte SCENE_INTRO = 11, SCENE_TITLE = 3, SCENE_PUZZLE = 4, SCENE_ROADMAP = 5;
    public static final byte SCENE_STAGE_INTRO = 6, SCENE_GAME = 7, SCENE_BLANK = 8, SCENE_STAGE_COMPLETE = 9, SCENE_ENDING = 10;
    /**
     * Read by enter; a value matching no case leaves Scene.current unchanged.
     */
    public static byte nextScene = SCENE_START;

    /**
     * Replaces Scene.current with a fresh instance for nextScene, so each call rebuilds that scene
     * from scratch. SCENE_START builds LevelScreen, and both SCENE_ENDING and 12 build
     * CreditsScene.
     */
    public final void enter() {
        switch (nextScene) {
            case SCENE_START:
                Scene.current = new LevelScreen();
                return;

            case SCENE_BLANK:
                Scene.current = new BlankScene();
                return;

            case SCENE_GAME:
                Scene.current = new GameScreen();
                return;

            case SCENE_INTRO:
                Scene.current = new IntroScene();
                return;

            case SCENE_ENDING:
                Scene.current = new CreditsScene();
                return;

            case SCENE_TITLE:
                Scene.current = new TitleScene();
                return;

            case SCENE_ROADMAP:
                Scene.current = new RoadmapScreen();
                return;

            case SCENE_PUZZLE:
                Scene.current = new PuzzleScreen();
                return;

            case SCENE_STAGE_INTRO:
                Scene.current = new StageScreen();
                return;

            case SCENE_STAGE_COMPLETE:
                Scene.current = new StageScene();
                return;

            case 12:
                Scene.current = new CreditsScene();
                return;

            default:
                return;
        }
    }
}
