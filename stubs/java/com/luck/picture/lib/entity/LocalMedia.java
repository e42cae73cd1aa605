/*
 * Stands in for PictureSelector v2's LocalMedia (com.luck.picture.lib.entity): a working replacement
 * written from the app's calls. One picked image or video: path is its content:// URI, realPath
 * its file path, cutPath the cropped copy when cropping was asked for (else null).
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String realPath;
    private String cutPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
}
