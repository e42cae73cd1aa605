/*
 * Working replacement for the IM kit's AudioPlayManager, written from the app's calls: plays one
 * voice clip at a time with the device's MediaPlayer (through the earpiece in communication mode,
 * else the speaker), tells the listener of start, stop and completion, and reports the audio mode.
 */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer mMediaPlayer;
    private IAudioPlayListener mListener;
    private Uri mPlayingUri;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what plays now (its listener hears onStop) and starts uri. isVoiceHQ only tells where
     * the clip comes from; both kinds play the same way.
     */
    public void startPlay(Context context, Uri uri, boolean isVoiceHQ, IAudioPlayListener listener) {
        if (context == null || uri == null) {
            return;
        }
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mListener = listener;
        mPlayingUri = uri;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean earpiece = audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnCompletionListener(mp -> {
            if (mp != mMediaPlayer) return;
            IAudioPlayListener done = mListener;
            Uri doneUri = mPlayingUri;
            release();
            if (done != null) done.onComplete(doneUri);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) stopPlay();
            return true;
        });
        try {
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            if (listener != null) listener.onStop(uri);
            return;
        }
        if (listener != null) listener.onStart(uri);
    }

    /** Stops the clip that plays now, if any; its listener hears onStop. */
    public void stopPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        IAudioPlayListener stopped = mListener;
        Uri stoppedUri = mPlayingUri;
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        release();
        if (stopped != null) stopped.onStop(stoppedUri);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null;
    }

    public Uri getPlayingUri() {
        return mPlayingUri;
    }

    public boolean isInNormalMode(Context context) {
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null || audioManager.getMode() == AudioManager.MODE_NORMAL;
    }

    /** True while a call (a VoIP or phone call) holds the audio. */
    public boolean isInVOIPMode(Context context) {
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                || audioManager.getMode() == AudioManager.MODE_IN_CALL);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        mListener = null;
        mPlayingUri = null;
    }
}
