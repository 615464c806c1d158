/*
 * Drives the title scene with held and pressed keys and polls its phase, hero position and menu
 * visibility to check where each exit leads. openTitle sets TitleScene.firstVisit before reopening
 * the scene, and the tests pair a first visit with a landing y of 338 and a later visit with 488.
 * Every test calls openTitle first, because the anonymous conditions read the static title it
 * stores only when polled. walkUntil and phaseAtLeast wrap holdUntil and waitUntil with an
 * 8-second limit that fails the test on timeout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest extends HostRunner {
    /**
     * Replaced by each openTitle call, so conditions built earlier see the newest scene.
     */
    static TitleScene title;

    // Opens the title and waits until the hero stands where it dropped
    static void openTitle(boolean firstVisit, final int landingY) throws Exception {
        TitleScene.firstVisit = firstVisit;
        reopen(SceneSelector.SCENE_TITLE, TitleScene.class);
        title = (TitleScene) Scene.current;
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // The landing y is compared exactly, so a hero that stops one pixel off never
                // satisfies this and the wait times out after 8 seconds.
                return title.phase == 1 && title.hero.bodySprite.getY() == landingY;
            }
        }, 8000));
    }

    static void walkUntil(int key, Condition condition) throws Exception {
        assertTrue(holdUntil(key, condition, 8000));
    }

    static Condition phaseAtLeast(final int phase) {
        return new Condition() {
            public boolean holds() {
                return title.phase >= phase;
            }
        };
    }

    @Test
    public void heroDropsOntoTheLedgeAndPlayStartsANewGameAtOnce() throws Exception {
        // A fresh Progress makes Play start a new game with no menu, which bestStage 1 confirms
        // below.
        GameView.progress = new Progress();
        openTitle(true, 338);
        // From the first-visit landing at y 338, walking with key 54 drops the hero to y 488.
        walkUntil(54, new Condition() {
            public boolean holds() {
                return title.hero.bodySprite.getY() == 488;
            }
        });
        walkUntil(52, phaseAtLeast(6));
        // The main menu stays hidden on this path, unlike the started-game test below.
        assertFalse(title.mainMenu.visible);
        assertTrue(waitScene(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class, 5000));
        assertEquals(1, GameView.progress.bestStage);
        assertTrue(GameView.progress.selectedStage != -1);
    }

    @Test
    public void helpDoorOpensTheHelp() throws Exception {
        openTitle(false, 488);
        walkUntil(54, phaseAtLeast(6));
        assertTrue(waitScene(SceneSelector.SCENE_GAME, GameScreen.class, 5000));
    }

    @Test
    public void walkingOffTheBottomLeftOpensTheCredits() throws Exception {
        openTitle(true, 338);
        walkUntil(52, new Condition() {
            public boolean holds() {
                // Polls the requested next scene rather than the current one, so the key is held
                // only until the credits are asked for.
                return SceneSelector.nextScene == SceneSelector.SCENE_ENDING;
            }
        });
        assertTrue(waitScene(SceneSelector.SCENE_ENDING, CreditsScene.class, 5000));
    }

    @Test
    public void playWithAStartedGameShowsTheMenusThenTheRoadmap() throws Exception {
        GameView.progress = new Progress();
        GameView.progress.advance();
        // advance plus bestStage 3 stand for a saved game in progress, so reaching phase 3 shows
        // the main menu.
        GameView.progress.bestStage = 3;
        openTitle(false, 488);
        walkUntil(52, phaseAtLeast(3));
        assertTrue(title.mainMenu.visible);
        // item 0 opens the confirm sub-menu; its item 1 goes back to the title
        press(53);
        assertTrue(waitUntil(phaseAtLeast(5), 3000));
        assertTrue(title.subMenu.visible);
        press(56);
        press(53);
        // Phase 1 is the idle title state again, and bestStage 3 shows that backing out kept the
        // saved game.
        assertTrue(waitValue(title, "phase", 1, 5000));
        assertFalse(title.subMenu.visible);
        assertEquals(3, GameView.progress.bestStage);
        // item 1 continues the game
        walkUntil(52, phaseAtLeast(3));
        press(56);
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class, 8000));
        assertEquals(3, GameView.progress.bestStage);
        // the sub-menu's item 0 starts a new game
        openTitle(false, 488);
        walkUntil(52, phaseAtLeast(3));
        press(53);
        assertTrue(waitUntil(phaseAtLeast(5), 3000));
        press(53);
        assertTrue(waitScene(SceneSelector.SCENE_ROADMAP, RoadmapScreen.class, 8000));
        // bestStage falls from 3 to 1, so the sub-menu's first item replaced the saved progress.
        assertEquals(1, GameView.progress.bestStage);
    }
}
