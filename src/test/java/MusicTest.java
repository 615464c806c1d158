/*
 * Checks each screen's music. With playerState 2, the title, stage intro and puzzle each name a
 * fixed MIDI resource and play it, and leaving a screen stops its track. With playerState 1 the
 * title plays nothing. playing counts a track as playing only when it has a player and that player
 * is in the STARTED state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest extends HostRunner {
    static boolean playing(SoundPlayer track) {
        return track.player != null && track.player.getState() == Player.STARTED;
    }

    // Waits until the screen, which starts its track at the end of its start, plays it
    static boolean startsPlaying(final SoundPlayer track) throws InterruptedException {
        return waitUntil(new Condition() {
            public boolean holds() {
                return playing(track);
            }
        }, 5000);
    }

    @Test
    public void eachScreenPlaysItsTrackWhenSoundIsOnAndNoneWhenOff() throws Exception {
        // 2 gives music here, and 1 further down gives none; reopen carries the value over into
        // the new screen.
        SoundManager.playerState = 2;
        reopen(SceneSelector.SCENE_TITLE, TitleScene.class);
        TitleScene title = (TitleScene) Scene.current;
        assertEquals("s0.mid", title.song.resourceName);
        assertTrue(startsPlaying(title.song));

        PuzzleScreen.stageNumber = 1;
        reopen(SceneSelector.SCENE_STAGE_INTRO, StageScreen.class);
        StageScreen stage = (StageScreen) Scene.current;
        assertEquals("s1.mid", stage.music.resourceName);
        // The stage intro's track is checked at once, without waiting as for the title and the
        // puzzle.
        assertTrue(playing(stage.music));
        // Leaving a screen stops its track
        assertTrue(title.song.player == null || !playing(title.song));

        PuzzleScreen.stageNumber = 5;
        reopen(SceneSelector.SCENE_PUZZLE, PuzzleScreen.class);
        PuzzleScreen puzzle = (PuzzleScreen) Scene.current;
        assertEquals("s2.mid", puzzle.bgmStage.resourceName);
        // The puzzle holds two tracks. Only bgmStage is expected to start here; bgmAlt plays near
        // the exit, as PuzzleStageTest checks.
        assertEquals("s3.mid", puzzle.bgmAlt.resourceName);
        assertTrue(startsPlaying(puzzle.bgmStage));

        SoundManager.playerState = 1;
        reopen(SceneSelector.SCENE_TITLE, TitleScene.class);
        TitleScene silent = (TitleScene) Scene.current;
        sleep(500);
        // A silent title may still hold a player, so the check is that it is not started, not that
        // it is null.
        assertTrue(!playing(silent.song));
    }
}
