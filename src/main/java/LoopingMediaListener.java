/*
 * Listens to a Player and, on each end-of-media event, rewinds it to time 0; a MediaException from
 * the rewind is printed and otherwise ignored.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class LoopingMediaListener implements PlayerListener {
    public final void playerUpdate(Player player, String str, Object obj) {
        if (str == END_OF_MEDIA) {
            try {
                player.setMediaTime(0);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
