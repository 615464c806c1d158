/*
 * Wraps an MMAPI Player for one bundled resource. The constructor stores the name, an optional
 * existing player and a media type. load() builds a new player only when there is none or the
 * current one is closed: it opens the resource, picks a MIME type from mediaType, realizes and
 * prefetches the player, then applies loopCount.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    public Player player;
    public String resourceName;
    public int loopCount;
    /**
     * 1 selects WAV, 2 MIDI, 3 tone sequence and 4 AMR.
     */
    public int mediaType;

    public SoundPlayer(String name, Player player, int mediaType) {
        this.resourceName = name;
        this.player = player;
        this.mediaType = mediaType;
        // The default of 1 is left to the player; load() applies only other counts, such as -1.
        this.loopCount = 1;
    }

    public final void load() {
        InputStream input = null;
        // A player that is not closed is kept as it is
        if(this.player != null && this.player.getState() != Player.CLOSED) {
            return;
        }
        try {
            String mime = "";
            switch(this.mediaType) {
            case 1: {
                mime = "audio/x-wav";
                break;
            }
            case 2: {
                mime = "audio/midi";
                break;
            }
            case 3: {
                mime = "audio/x-tone-seq";
                break;
            }
            case 4: {
                mime = "audio/amr";
                break;
            }
            }
            // A failure anywhere in these steps is swallowed, so player may be left null, closed
            // or not fully prepared.
            input = this.getClass().getResourceAsStream("/" + this.resourceName);
            this.player = Manager.createPlayer(input, mime);
            // Realizing and then prefetching brings the player to the PREFETCHED state before it
            // is started.
            this.player.realize();
            this.player.prefetch();
            if(this.loopCount != 1) {
                this.player.setLoopCount(this.loopCount);
            }
        }
        catch(Exception exception) {
        }
        finally {
            // The stream is closed whether or not creating the player succeeded.
            try {
                if(input != null) {
                    input.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
}
