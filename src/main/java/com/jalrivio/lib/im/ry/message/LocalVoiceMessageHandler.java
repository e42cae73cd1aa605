/*
 * Handles a custom voice message on receipt by caching its remote audio file locally and pointing
 * the message at that copy. decodeMessage builds a cache folder from the library's media save
 * location and the app's external cache directory. It names the file after the message id or sent
 * time and downloads the remote URI only when no copy exists yet. It then rewrites the model's URI
 * to the local file. encodeMessage leaves outgoing messages untouched.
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

public class LocalVoiceMessageHandler extends MessageHandler<CustomLocalVoiceMessage> {
    private static final String TAG = "VoiceMessageHandler";
    /**
     * 语音的存放路径
     */
    private static final String VOICE_PATH = "/voice/";

    public LocalVoiceMessageHandler(Context context) {
        super(context);
    }

    /**
     * Outgoing messages need no preparation here, so nothing is changed before sending.
     */
    @Override
    public void encodeMessage(Message message) {

    }

    @Override
    public void decodeMessage(Message msg, CustomLocalVoiceMessage model) {

        // Only the part of the media save URI from "/files/" onward is kept and re-rooted under
        // the external cache save path. The URI must contain "/files/", because indexOf would
        // return -1 and substring would throw.
        String s = NativeClient.getInstance().obtainMediaFileSavedUri().toString();
        String path = s.substring(s.indexOf("/files/"));
        Uri uriVoice = Uri.parse(SavePathUtils.getSavePath(getContext().getExternalCacheDir().getAbsolutePath()) + File.separator + path);
        String voiceName = msg.getMessageId() + ".mp3";
        // An id of 0 falls back to the sent time, so a message with id 0 sent at 12345 is stored
        // as 12345.mp3 rather than 0.mp3.
        if (msg.getMessageId() == 0) {
            voiceName = msg.getSentTime() + ".mp3";
        }

        // The replace strips the trailing slash, so a base of .../files/a yields the folder
        // .../files/a/voice. Creating it first lets the file below be opened inside it.
        File dir = new File((SavePathUtils.getSavePath(getContext().getExternalCacheDir().getAbsolutePath())
                + File.separator
                + path
                + VOICE_PATH).replace(VOICE_PATH, "/voice"));

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(uriVoice.toString() + VOICE_PATH + voiceName);

        // Download the remote voice file once into the local cache
        if (!TextUtils.isEmpty(model.getUri().toString()) && !file.exists()) {
            InputStream inStream = null;
            RandomAccessFile rAccessFile = null;

            try {
                URL url = new URL(model.getUri().toString());

                URLConnection loection = url.openConnection();
                int size = loection.getContentLength();
                RLog.e(TAG, "connection size == " + size);
                inStream = loection.getInputStream();
                // "rws" makes each write reach storage synchronously together with the file's
                // metadata. The copy runs in 10 KB chunks until read returns -1.
                rAccessFile = new RandomAccessFile(uriVoice.toString() + VOICE_PATH + voiceName, "rws");
                rAccessFile.seek(0);
                int len = -1;
                byte[] data = new byte[1024 * 10];
                while ((len = inStream.read(data)) != -1) {
                    try {
                        rAccessFile.write(data, 0, len);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new IOException(e);
                    }
                }
                RLog.e(TAG, "file size == " + file.length());

            } catch (IllegalArgumentException e) {
                RLog.e(TAG, "afterDecodeMessage Not Base64 Content!");
                RLog.e(TAG, "IllegalArgumentException ", e);

            } catch (IOException e) {
                // Deleting the partial file makes the exists() check fail next time, so a later
                // decode retries the download.
                RLog.e(TAG, "IOException ", e);
                file.delete();

            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }

                    if (rAccessFile != null) {
                        rAccessFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not the download succeeded, so the model always ends up holding the
        // local file URI.
        model.setUri(Uri.fromFile(file));
    }

    private static File saveFile(byte[] bytes, String filePath, String fileName) throws IOException {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File directory = new File(filePath);
        try {
            Log.e(TAG, directory.getAbsolutePath() + " is exists == " + directory.exists());

            if (!directory.exists() && !directory.mkdirs()) {
                RLog.e(TAG, "Created folders unSuccessfully");
            }

            File file = new File(filePath + fileName);

            Log.e(TAG, file.getAbsolutePath() + " is exists == " + file.exists());

            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();

            return file;

        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }
}
