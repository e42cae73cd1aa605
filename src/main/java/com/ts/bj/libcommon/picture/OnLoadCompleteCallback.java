package com.ts.bj.libcommon.picture;

import android.graphics.Bitmap;

/**
 * description: 图片加载完成回调
 **/
public interface OnLoadCompleteCallback {
    /**
     * 显示loading
     */
    void onShowLoading();

    /**
     * 隐藏loading
     */
    void onHideLoading();

    /**
     * 图片资源加载完成
     * @param resource
     */
    void setResource(Bitmap resource);
}
