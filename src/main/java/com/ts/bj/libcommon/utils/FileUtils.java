/*
 * Static helpers for plain file work: checking storage state, creating, deleting, writing,
 * copying, renaming and sizing files and folders; storage capacity through StatFs; finding an
 * image's MediaStore content Uri; and zipping the files whose names contain "agorasdk". Most
 * methods catch IOException, print it, and report failure as false or null instead of throwing.
 * The two StatFs methods are instance methods, while the rest are static.
 */
package com.ts.bj.libcommon.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    
    /**
     * 判断sd卡状态
     * 
     * @return
     */
    public static boolean isSDCardState() {
        // Returns true only when the external storage state is exactly MEDIA_MOUNTED; read-only
        // mounts count as false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 判断文件是否存在
     * 
     * @param fileName 完整路径
     * @return
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }
    
    /***
     * 在sd卡或内存卡文件下创建文件夹
     */
    public static boolean createFolder(String path) {
        File file = new File(path);
        // File.mkdir creates only the last path segment. It returns false if the folder already
        // exists or its parent is missing.
        return file.mkdir();// 创建文件夹路径
    }
    
    /**
     * 创建文件
     *
     * @param filePath 文件路径
     * @param filepath 文件名
     */
    public static boolean createFile(String filePath, String filepath) {
        // The two arguments are joined with the platform separator. The result is false when the
        // file already exists, when creation fails, or when an IOException is thrown, for example
        // because the parent folder does not exist.
        File file = new File(filePath + File.separator + filepath);
        
        if (file.exists()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 删除文件
     *
     * @param filePathName 文件路径
     * @param fileName     文件名
     */
    public static boolean deleteFile(String filePathName, String fileName) {
        File file = new File(filePathName + File.separator + fileName);
        // A missing file gives false rather than an error.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /** Deletes the file at this full path; false when there is none. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
    
    /**
     * 删除文件夹及文件
     */
    public static boolean deleteDirection(File file) {
        // Returns false for null, a missing path or a plain file; otherwise it returns true even
        // if some deletes fail.
        if (file == null || !file.exists() || file.isFile()) {
            return false;
        } else {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    // Subfolders are emptied before the folder itself is deleted, because
                    // File.delete fails on a non-empty directory.
                    deleteDirection(f);
                }
            }
            file.delete();
        }
        return true;
    }
    
    /**
     * 写数据到文件
     * 
     * @param resultstr  写入的内容
     * @param path1      写数据到该路径
     * @param isSaveFile 是否保存原文件, false覆盖原文件
     */
    public static void writeFile(String resultstr, String path1, boolean isSaveFile) {
        try {
            File file = new File(path1);
            // Missing parent folders are created first, so FileOutputStream can open the path.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The second argument is the append flag: true appends to the existing content, and
            // false truncates the file before writing.
            FileOutputStream fos = new FileOutputStream(path1, isSaveFile);// 判断是否覆盖原文件
            try {
                fos.write(resultstr.getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 复制文件到其他路径
     *
     * @param S     读文件路径
     * @param toDir 写文件路径
     */
    public static boolean copyFile(String S, String toDir) {
        File file = new File(S);
        if (!file.exists()) {
            Log.i("FileUtils is copyFile：", "源文件不存在");
            return false;
        }
        // The target is toDir plus the last segment of S, including its leading separator.
        // Example: S "/a/b/c.png" with toDir "/d" gives "/d/c.png", so toDir must not end with a
        // separator.
        String targetFileName = toDir + S.substring(S.lastIndexOf(File.separator));
        // This compares strings only. Copying "/a/b/c.png" into "/a/b" is refused, but an
        // equivalent path spelled differently is not caught.
        if (targetFileName.equals(S)) {
            Log.i("FileUtils is copyFile：", "源文件路径和目标文件路径重复");
            return false;
        }
        File targetFile = new File(targetFileName);
        if (targetFile.exists() && targetFile.isFile()) {
            Log.i("FileUtils is copyFile：", "该路径下已经有一个同名文件");
            return false;// 该路径下已经有一个同名文件
        }
        File mulu = new File(toDir);
        // Creates the target folder chain before opening the output stream; the copy itself uses a
        // 1 KB buffer.
        mulu.mkdirs();
        try {
            FileInputStream input = new FileInputStream(S);
            try {
                FileOutputStream output = new FileOutputStream(targetFile);
                try {
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 文件重命名
     *
     * @param path    文件目录
     * @param newName 新文件名
     */
    public static boolean renameTo(String path, String newName) {
        // newName is a full path, not just a name; the check is string equality, so identical
        // paths are refused before File.renameTo is called.
        if (!path.equals(newName)) {//新的文件名和以前文件名和路径不同
            return new File(path).renameTo(new File(newName));
        }
        Log.i("FileUtils is renameTo：", "文件重命名失败：新旧文件名绝对路径相同");
        return false;
    }
    
    /**
     * 获取文件长度
     *
     * @return 文件长度
     */
    public static long getFileSize(String filePathName) {
        File f = new File(filePathName);
        // File.length returns 0 for a missing file, so this cannot tell an empty file from an
        // absent one.
        return f.length();
    }
    
    /**
     * 文件或文件夹的大小
     *
     * @param dir
     * @return
     */
    public static double getDirSize(File dir) {
        // The result is in megabytes, summed recursively. A missing path counts as 0, and a
        // 3145728-byte file gives 3145728 / 1024 / 1024 = 3.0.
        if (!dir.exists()) {
            return 0;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            double size = 0;
            for (File file : files) {
                size += getDirSize(file);
            }
            return size;
        } else {
            double size = dir.length() * 1.0;
            return (size / 1024) / 1024;
        }
    }
    
    /**
     * 获取指定路径下的所有文件列表
     *
     * @param path 文件
     */
    public static File[] getFileList(String path) {
        // Returns null when the path is not a directory or cannot be listed, so callers must check
        // for null.
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] flist = dir.listFiles();
            if (flist != null) {
                return flist;
            }
        }
        return null;
    }
    
    /**
     * 取得文件夹下的文件数量
     *
     * @param dir 路径
     */
    public static int getFileCount(String dir) {
        // Counts direct entries only, with subfolders counted as single entries and not descended
        // into.
        int count = 0;
        File f = new File(dir);
        File files[] = f.listFiles();
        count = files == null ? 0 : files.length;
        return count;
    }
    
    /**
     * 获取SD卡缓存路径
     *
     * @param application
     * @return
     */
    public static File getCacheFileDir(Application application) {
        // The app-specific external folder "cache"; Context.getExternalFilesDir can return null
        // when external storage is unavailable.
        return application.getExternalFilesDir("cache");
    }
    
    /**
     * 获取SD卡总空间的方法(MB)
     */
    public long getSDCardTotal(String path) {
        if (path == null || path.equals("")) {
            return 0;
        }
        StatFs stf = new StatFs(path);
        // 获取SD卡块大小
        long size = stf.getBlockSize();
        // 获取SD卡块个数
        long count = stf.getBlockCount();
        // Block size times block count, in bytes, then integer division down to whole MB. Example:
        // 4096 * 262144 = 1073741824 bytes gives 1024.
        long total = (size * count) / 1024 / 1024;
        return total;
    }
    
    /**
     * 获取SD卡可用剩余的方法(MB)
     */
    public long getSDCardFree(String path) {
        if (path == null || path.equals("")) {
            return 0;
        }
        StatFs stf = new StatFs(path);
        // 获取SD卡块大小
        long size = stf.getBlockSize();
        // 获取SD区域空闲个数
        long count = stf.getAvailableBlocks();
        // Counts only the blocks available to apps, with the same truncation to whole MB as the
        // total.
        long free = (size * count) / 1024 / 1024;
        return free;
    }
    
    /**
     * 通过图片路径获取其content Uri
     *
     * @param ctx
     * @param imgPath
     * @return
     */
    public static Uri getImageContentUri(Context ctx, String imgPath) {
        
        ContentResolver cr = ctx.getContentResolver();
        // Looks up the image row whose DATA column equals imgPath exactly; the path must match the
        // stored string.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imgPath}, null);
        int id = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The row's _ID is appended to the external images base Uri. If there is no matching
                // row, null is returned.
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * 将文件夹下文件名包含agorasdk的文件压缩为zip
     *
     * @param inputPath             压缩文件夹
     * @param outPutPathZip       压缩结束生成的zip
     * @throws Exception
     */
    public static void zipFilesAgora(String inputPath, String outPutPathZip) throws Exception {
        //输出流
        FileOutputStream out = new FileOutputStream(outPutPathZip);
        // The output file already exists at this point; it is removed again if no matching files are found.
        ZipOutputStream zipOut = new ZipOutputStream(out);
        File dir = new File(inputPath);
        List<String> list = new ArrayList<>();
        // Only the top level of inputPath is scanned; a name matches if "agorasdk" appears
        // anywhere in it.
        for (String fileName : dir.list()){
            if (fileName.contains("agorasdk")){
                list.add(dir.getPath() + "/" + fileName);
            }
        }
        // With no match, the method returns before any entry is written.
        if (list.size() == 0){
            out.close();
            new File(outPutPathZip).delete();
            return;
        }
        //循环添加到压缩文件
        try {
            for (String filePath : list) {
                int position = filePath.lastIndexOf("/");
                // Entries are named by file name alone, so the zip is flat.
                String name = filePath.substring(position + 1);
                ZipEntry zipEntry = new ZipEntry(name);
                FileInputStream in = new FileInputStream(filePath);
                try {
                    zipOut.putNextEntry(zipEntry);
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = in.read(b)) != -1) {
                        zipOut.write(b, 0, len);
                    }
                } finally {
                    in.close();
                }
                zipOut.closeEntry();
            }
            zipOut.flush();
            // Closing the ZipOutputStream writes the zip's central directory; without it the archive
            // cannot be read.
            zipOut.close();
        } finally {
            try {
                zipOut.close();
            } finally {
                out.close();
            }
        }
    }
}
