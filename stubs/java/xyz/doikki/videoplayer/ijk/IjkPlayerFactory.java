/*
 * Stands in for DKPlayer's IjkPlayerFactory (xyz.doikki.videoplayer.ijk, module player-ijk): a working
 * replacement written from the app's calls. ijkplayer is a native library, so the players it makes
 * are the served dkplayer-java's Android MediaPlayer players.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;
import android.media.MediaPlayer;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context) {
            /** As the served player is told, but one its listener releases then (a length probe) stays released. */
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerEventListener.onPrepared();
                if (mMediaPlayer == null) return;
                start();
                for (MediaPlayer.TrackInfo t : mp.getTrackInfo()) if (t.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) return;
                mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0); // audio alone shows no first frame
            }
        };
    }
}
