/*
 * Working replacement for the IM kit's AudioRecordManager, written from the app's calls: records a
 * voice message with the device's MediaRecorder while the input panel's "hold to talk" button is
 * held (at most maxVoiceDuration seconds), then hands the recording to the app's intercept or
 * sends it as the configured voice message. A release off the button, or a clip shorter than a
 * second, drops the recording.
 */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

public class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mMaxVoiceDuration = 60;
    private VoiceSendIntercept mSendIntercept;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private Context mContext;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private final Runnable mTimeUp = () -> stopRecord(true);

    /** The app's own way of sending a finished recording. */
    public interface VoiceSendIntercept {
        boolean isIntercept();

        void sendInstead(Uri uri, int duration);
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public int getMaxVoiceDuration() {
        return mMaxVoiceDuration;
    }

    public void setMaxVoiceDuration(int seconds) {
        mMaxVoiceDuration = seconds;
    }

    public VoiceSendIntercept getSendIntercept() {
        return mSendIntercept;
    }

    public void setSendIntercept(VoiceSendIntercept intercept) {
        mSendIntercept = intercept;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** Starts recording a voice message for the conversation. */
    public void startRecord(Context context, Conversation.ConversationType type, String targetId) {
        if (mRecorder != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mType = type;
        mTargetId = targetId;
        mFile = new File(mContext.getCacheDir(), "rc_voice_" + System.currentTimeMillis() + ".aac");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            return;
        }
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mTimeUp, mMaxVoiceDuration * 1000L);
    }

    /** Ends the recording; send false drops it. */
    public void stopRecord(boolean send) {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mTimeUp);
        int duration = (int) Math.min(mMaxVoiceDuration, (SystemClock.elapsedRealtime() - mStartTime) / 1000);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (!send || duration < 1) {
            if (send) {
                Toast.makeText(mContext, R.string.rc_kit_voice_too_short, Toast.LENGTH_SHORT).show();
            }
            mFile.delete();
            return;
        }
        Uri uri = Uri.fromFile(mFile);
        VoiceSendIntercept intercept = mSendIntercept;
        if (intercept != null && intercept.isIntercept()) {
            intercept.sendInstead(uri, duration);
        } else if (RongConfigCenter.featureConfig().getVoiceMessageType() == IMCenter.VoiceMessageType.HighQuality) {
            IMCenter.getInstance().sendMediaMessage(Message.obtain(mTargetId, mType, HQVoiceMessage.obtain(uri, duration)),
                    null, null, null);
        } else {
            IMCenter.getInstance().sendMessage(Message.obtain(mTargetId, mType, VoiceMessage.obtain(uri, duration)),
                    null, null, null);
        }
    }
}
