/*
 * Controls SoundPlayer objects through their player field, using one shared volume. createPlayer
 * builds and loads a player. play starts it only while playerState is not 1, and the static
 * initializer sets playerState to 1. Starting loads the player if it is missing or closed and
 * applies the shared volume first. closePlayer rewinds, stops and closes the player and nulls the
 * field, so a later start reloads it. Exceptions from starting, stopping and closing are
 * swallowed.
 */
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Starts, stops and sets the volume of SoundPlayer objects.
 */
public final class SoundManager {
    /**
     * Level passed to VolumeControl.setLevel, whose range is 0 to 100.
     */
    public static int volume = 70;
    public static int musicVolume = 70;
    public static int playerState;

    static {
        new Vector();
        new LoopingMediaListener();
        playerState = 1;
    }

    public static SoundPlayer createPlayer(String resource, int mediaType) {
        SoundPlayer soundPlayer = new SoundPlayer(resource, null, mediaType);
        soundPlayer.load();
        return soundPlayer;
    }

    // Starts the player unless playerState is 1
    public final void play(SoundPlayer soundPlayer) {
        if (playerState != 1) {
            startPlayer(soundPlayer);
        }
    }

    private static void startPlayer(SoundPlayer soundPlayer) {
        try {
            // ensure player exists
            if (soundPlayer.player == null) {
                // Loads lazily; if loading still leaves no player, nothing plays.
                soundPlayer.load();
            }
            if (soundPlayer.player == null) {
                return;
            }
            // reload if closed
            if (soundPlayer.player.getState() == Player.CLOSED) {
                soundPlayer.load();
            }
            // apply volume then start
            VolumeControl vol;
            // Devices without a VolumeControl play at their default level.
            if ((vol = (VolumeControl)soundPlayer.player.getControl("VolumeControl")) != null) {
                vol.setLevel(volume);
            }
            soundPlayer.player.start();
        } catch (Exception e) {
        }
    }

    public static void applyVolume(SoundPlayer soundPlayer) {
        if (soundPlayer.player == null) {
            return;
        }
        VolumeControl vol;
        if ((vol = (VolumeControl)soundPlayer.player.getControl("VolumeControl")) != null) {
            vol.setLevel(volume);
        }
    }

    // Stops and closes the player
    public final void closePlayer(SoundPlayer soundPlayer) {
        try {
            // Leaves alone players that were never loaded or are already closed.
            if (soundPlayer.player == null || soundPlayer.player.getState() == Player.CLOSED) {
                return;
            }
            stopPlayer(soundPlayer);
            soundPlayer.player.close();
            soundPlayer.player = null;
        } catch (Exception e) {
        }
    }

    public static void stopPlayer(SoundPlayer soundPlayer) {
        try {
            if (soundPlayer.player == null) {
                return;
            }
            // Rewinds before stopping so the next start plays from the beginning.
            soundPlayer.player.setMediaTime(0L);
            soundPlayer.player.stop();
        } catch (Exception e) {
        }
    }

}
