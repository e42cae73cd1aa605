/*
 * Downloads an image URL on a background thread, decodes it, and saves it as "avatar.jpeg" in the
 * app's external Pictures folder. saveImageInSandbox does the JPEG write and can also be called
 * directly with any bitmap and file name.
 */
package com.ts.bj.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUlits {

    public static void SaveurlToBitMap(final Context context, final String url){

        // A separate thread is needed because Android rejects network access on the main thread;
        // the method returns before the download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url1 = new URL(url);
                    conn = (HttpURLConnection) url1.openConnection();
                    // The connection phase and each read are limited to 5000 ms.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    inputStream = conn.getInputStream();
                    // The whole response is buffered in memory before decoding, because
                    // decodeByteArray needs the complete bytes.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    byte[] data = bos.toByteArray();
                    // decodeByteArray returns null for data that is not a decodable image, and
                    // then nothing is saved.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (null != bitmap) {
                        // The fixed name means each successful call overwrites the previous avatar
                        // file.
                        saveImageInSandbox(context,"avatar.jpeg",bitmap);
                    }
                } catch (IOException e) {
                    Log.i("ImageUlits","IOException == fail ="+e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    public static void saveImageInSandbox(Context context, String fileName, Bitmap mBitmap)
    {
        try
        {
            // The app-specific Pictures folder, which needs no storage permission; if it is null,
            // the exception is caught below.
            File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file1 = new File(file+"/");
            //判断文件夹是否存在，如果不存在就创建，否则不创建
            if(file1.exists()) {
                File file2 = new File(file+"/" + fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                // JPEG at quality 90 out of 100; stream writes that follow a failed mkdir are
                // skipped.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } else {
                if(file1.mkdir()) {
                    File file2 = new File(file+"/" + fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
