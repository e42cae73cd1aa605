/*
 * Completes a received voice comment by downloading the audio named in its text to a local mp3 and
 * pointing the model's Uri at that file. decodeMessage derives a storage folder from the client's
 * media save location and the app's external cache. It names the file after the message id or send
 * time and skips the download when that file already exists. It removes a partial file when a
 * download does not finish. encodeMessage does nothing for outgoing messages.
 */
package com.jalrivio.lib.im.ry.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.common.SavePathUtils;
import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Name CommentVoiceMessageHandler
 */
public class CommentVoiceMessageHandler extends MessageHandler<CommentAudioMessage> {

    private static final String TAG = "VoiceMessageHandler";

    private static final String VOICE_PATH = "/voice/";

    public CommentVoiceMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, CommentAudioMessage model) {

        Uri fileUri = null;

        // The saved media Uri must contain "/files/"; otherwise indexOf returns -1 and substring
        // throws. Only the part from "/files/" on is appended to the cache-based save path.
        String spUrl = NativeClient.getInstance().obtainMediaFileSavedUri().toString();
        String spUrl2 = spUrl.substring(spUrl.indexOf("/files/"));
        String rootPath = SavePathUtils.getSavePath(getContext().getExternalCacheDir().getAbsolutePath());
        rootPath = rootPath + File.separator + spUrl2;

        fileUri = Uri.parse(rootPath);

        // Example: message id 42 gives "42.mp3". With id 0 the send time is used, so a sent time
        // of 1700000000000 gives "1700000000000.mp3".
        String fileName = message.getMessageId() + ".mp3";
        if(message.getMessageId() == 0) {
            fileName = message.getSentTime() + ".mp3";
        }

        // The replace turns the trailing "/voice/" into "/voice", so for root "/x/files" the
        // directory "/x/files/voice" is created. It must exist before RandomAccessFile opens a
        // file in it.
        File file = new File((rootPath + VOICE_PATH).replace(VOICE_PATH, "/voice"));
        if (!file.exists())
            file.mkdirs();

        // The same path serves as the existence check, the write target and the final Uri, so a
        // file kept from an earlier decode is reused.
        File avoidRepeatDownload = new File(fileUri.toString() + VOICE_PATH + fileName);

        // Download the voice file from the URL in the message text unless it is already cached
        if (!TextUtils.isEmpty(model.getText()) && !avoidRepeatDownload.exists()) {

            URLConnection connection = null;
            InputStream inputStream = null;
            RandomAccessFile fos = null;
            int contentLength;
            boolean completed = false;

            try {
                URL url = new URL(model.getText());
                String protocol = url.getProtocol();
                // Only http and https are opened. Any other scheme becomes an IOException, which
                // is logged below, and no file is written.
                if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                    throw new IOException("Unsupported protocol: " + protocol);
                }
                connection = url.openConnection();
                contentLength = connection.getContentLength();
                RLog.e(TAG, "connection size == " + contentLength);
                inputStream = connection.getInputStream();

                // Mode "rws" writes content and metadata through to storage on each write, and
                // seek(0) starts at the beginning of the file.
                fos = new RandomAccessFile(fileUri.toString() + VOICE_PATH + fileName, "rws");
                fos.seek(0);
                byte[] buffer = new byte[1024 * 10];
                int offset;
                while ((offset = inputStream.read(buffer)) != -1) {
                    try {
                        fos.write(buffer, 0, offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                // Set only after the whole stream has been copied. The finally block uses it to
                // tell a finished file from a partial one.
                completed = true;
                RLog.e(TAG, "file size == " + avoidRepeatDownload.length());

            } catch (IllegalArgumentException e) {
                RLog.e(TAG, "afterDecodeMessage Not Base64 Content!");
                RLog.e(TAG, "IllegalArgumentException ", e);

            } catch (IOException e) {
                RLog.e(TAG, "IOException ", e);

            } catch (IllegalStateException e) {
                RLog.e(TAG, "e ", e);

            } finally {

                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }

                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed or interrupted download deletes the partial file, so the existence
                // check does not treat it as cached next time.
                if (!completed && avoidRepeatDownload.exists()) {
                    avoidRepeatDownload.delete();
                }
            }
        }

        // The Uri is set whether or not the download ran or succeeded, so the file it names may
        // not exist.
        model.setUri(Uri.fromFile(avoidRepeatDownload));
    }

    @Override
    public void encodeMessage(Message message) {

    }

    private static File saveFile(byte[] myByte, String folder, String fileName) throws IOException {
        BufferedOutputStream bos = null;
        File file = null;
        try {
            File dir = new File(folder);
            Log.e("VoiceMessageHandler", dir.getAbsolutePath() + " is exists == " + dir.exists());
            if (!dir.exists() && !dir.mkdirs()) {
                RLog.e("VoiceMessageHandler", "Created folders unSuccessfully");
            }
            file = new File(folder + fileName);
            Log.e(TAG, file.getAbsolutePath() + " is exists == " + file.exists());

            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(myByte);
            bos.flush();

            return file;

        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }
}
