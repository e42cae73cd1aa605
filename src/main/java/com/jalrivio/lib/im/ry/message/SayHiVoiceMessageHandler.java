/*
 * Handles an incoming say-hi voice message by downloading the audio named in the model's text
 * field into the app's external cache, then pointing the model's uri at that file. decodeMessage
 * builds the cache directory from the SDK's media save uri. It names the file after the message
 * id, or after the sent time when the id is 0. It downloads only when that file is absent, so
 * later decodes of the same message reuse it. A download that ends short is deleted. encodeMessage
 * adds nothing to the outgoing message.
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

public class SayHiVoiceMessageHandler extends MessageHandler<CustomSayHiVoiceMessage> {

    private static final String TAG = "VoiceMessageHandler";
    private static final String VOICE_PATH = "/voice/";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SayHiVoiceMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(final Message message, final CustomSayHiVoiceMessage model) {
        // When the method is 1, the model is left untouched: nothing is downloaded and no uri is
        // set.
        if (model.getMethod() == 1) {
            return;
        }
        String path = NativeClient.getInstance().obtainMediaFileSavedUri().toString();
        // Keeps the part of the saved uri from "/files/" onward. The uri must contain "/files/",
        // or indexOf returns -1 and substring throws.
        path = path.substring(path.indexOf("/files/"));
        path = SavePathUtils.getSavePath(getContext().getExternalCacheDir().getAbsolutePath()) + File.separator + path;
        Uri cacheUri = Uri.parse(path);
        String fileName = message.getMessageId() + ".mp3";
        // An id of 0 cannot name the file, so the sent time is used instead. For example, id 42
        // gives "42.mp3".
        if (message.getMessageId() == 0) {
            fileName = message.getSentTime() + ".mp3";
        }
        // Appending "/voice/" and then replacing it with "/voice" yields the directory without a
        // trailing slash. For example, "/c/files" becomes "/c/files/voice", the same directory
        // that cahceFile is placed in.
        File dir = new File((path + VOICE_PATH).replace("/voice/", "/voice"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cahceFile = new File(cacheUri.toString() + VOICE_PATH + fileName);
        // Download the voice file once and cache it locally
        if (!TextUtils.isEmpty(model.getText())) {
            // An existing file counts as a finished download, because incomplete files are deleted
            // in the finally block.
            if (!cahceFile.exists()) {
                InputStream inputStream = null;
                RandomAccessFile raf = null;
                boolean complete = false;
                try {
                    long fileSize = 0;
                    URL url = new URL(model.getText());
                    URLConnection connection = url.openConnection();
                    // Is -1 when the server sends no length. The preallocation and the
                    // completeness check below treat that as unknown.
                    fileSize = connection.getContentLength();
                    RLog.e(TAG, "connection size == " + fileSize);
                    inputStream = connection.getInputStream();
                    // Mode "rws" makes every write reach the storage device synchronously,
                    // including file metadata.
                    raf = new RandomAccessFile(cacheUri.toString() + VOICE_PATH + fileName, "rws");
                    if (fileSize > 0) {
                        raf.setLength(fileSize); //设置这个文件的长度，相当于提前在磁盘上预留一块空间，不至于写一半后空间不足
                    }
                    // Starts writing at offset 0, so the preallocated file is filled from its
                    // beginning.
                    raf.seek(0);
                    byte[] buffer = new byte[1024 * 10];
                    int len = 0;
                    long written = 0;
                    while (true) {
                        len = inputStream.read(buffer);
                        if (len != -1) {
                            try {
                                raf.write(buffer, 0, len);
                                written += len;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrows so that the outer IOException handler logs the failure
                                // and complete stays false.
                                throw e;
                            }
                        } else {
                            break;
                        }
                    }
                    // With an unknown length, any finished stream counts as complete. For example,
                    // a fileSize of 20480 with 10240 bytes written gives false, and the file is
                    // then deleted.
                    complete = fileSize <= 0 || written >= fileSize;
                    RLog.e(TAG, "file size == " + cahceFile.length());
                } catch (IllegalArgumentException ex) {
                    RLog.e(TAG, "afterDecodeMessage Not Base64 Content!");
                    RLog.e(TAG, "IllegalArgumentException ", ex);
                } catch (IOException ex) {
                    RLog.e(TAG, "IOException ", ex);
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Removing a partial file keeps the exists() check from treating a truncated
                    // download as cached, so the next decode retries.
                    if (!complete) {
                        cahceFile.delete();
                    }
                }
            }
        }
        // Set even when the text was empty or the download failed. In those cases the uri points
        // at a file that does not exist.
        model.setUri(Uri.fromFile(cahceFile));
    }

    @Override
    public void encodeMessage(Message message) {

    }

    /**
     * Creates dirPath if needed and writes the bytes to dirPath + fileName, replacing any earlier
     * content. IOException propagates to the caller, and the stream is closed in every case.
     */
    private static File saveFile(byte[] bytes, String dirPath, String fileName) throws IOException {
        BufferedOutputStream bos = null;
        File file = new File(dirPath);
        File file1 = null;

        try {
            Log.e(TAG, file.getAbsolutePath() + " is exists == " + file.exists());
            if (!file.exists()) {
                boolean isSuccess = file.mkdirs();
                if (!isSuccess) {
                    RLog.e(TAG, "Created folders unSuccessfully");
                }
            }
            // The name is joined without a separator, so dirPath must end with one. For example,
            // "/a/" plus "b.mp3" gives "/a/b.mp3".
            file1 = new File(dirPath + fileName);

            Log.e(TAG, file1.getAbsolutePath() + " is exists == " + file1.exists());
            if (!file1.exists()) {
                file1.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file1));
            bos.write(bytes);
            bos.flush();

            return file1;
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }
}
