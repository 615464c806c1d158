/**
 * Holds a looping "s1.mid" music player: load() resets SoundManager.playerState to 0 and creates
 * the player, start() closes then plays it, and keys and resume do nothing.
 */
public final class BlankScene extends BaseScreen {

	public SoundManager musicPlayer = null;
	public SoundPlayer song;

	public final void load() {
		SoundManager.playerState = 0;
		musicPlayer = new SoundManager();
		song = SoundManager.createPlayer("s1.mid", 2);
		song.loopCount = -1;
	}

	public final void start() {
		musicPlayer.closePlayer(song);
		musicPlayer.play(song);
	}

	public final void onKey(int keyCode) {
	}

	public final void resume() {

	}
}
