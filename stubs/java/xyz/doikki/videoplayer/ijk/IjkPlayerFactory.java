/*
 * Stands in for DKPlayer's IjkPlayerFactory (xyz.doikki.videoplayer.ijk, module player-ijk): a working
 * replacement written from the app's calls. ijkplayer is a native library, so the players it makes
 * are the served dkplayer-java's Android MediaPlayer players.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    private final AndroidMediaPlayerFactory delegate = AndroidMediaPlayerFactory.create();

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return delegate.createPlayer(context);
    }
}
