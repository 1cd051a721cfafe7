// Stand-in for the player library's ExoPlayer engine (not served): plays through MediaPlayer and
// seeks by the given SeekParameters (NEXT_SYNC lands on the next sync frame).
package tv.danmaku.ijk.media.exo2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.SeekParameters;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class Exo2PlayerManager extends SystemPlayerManager {
    private SeekParameters seekParameters = SeekParameters.DEFAULT;

    public void setSeekParameter(SeekParameters parameters) {
        seekParameters = parameters;
    }

    @Override public void seekTo(long position) {
        if (mediaPlayer == null) {
            return;
        }
        int mode = seekParameters.equals(SeekParameters.NEXT_SYNC) ? MediaPlayer.SEEK_NEXT_SYNC
                : seekParameters.equals(SeekParameters.PREVIOUS_SYNC) ? MediaPlayer.SEEK_PREVIOUS_SYNC
                : seekParameters.equals(SeekParameters.CLOSEST_SYNC) ? MediaPlayer.SEEK_CLOSEST_SYNC
                : MediaPlayer.SEEK_CLOSEST;
        mediaPlayer.seekTo(position, mode);
    }
}
