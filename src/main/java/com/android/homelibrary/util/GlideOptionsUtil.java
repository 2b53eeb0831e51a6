/*
 * Builds the shared Glide request options: source data is cached on disk, and each image is
 * cropped to fill its target before its corners are rounded.
 */
package com.android.homelibrary.util;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideOptionsUtil {
    public static RequestOptions buildOptions() {
        // A fresh RequestOptions is made on every call, so a caller can modify the returned
        // options without affecting other callers.
        RequestOptions requestOptions = new RequestOptions()
                //缓存原始图片数据
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        // MultiTransformation applies its transforms in order, so the image is first cropped to
        // the target size and the 20-pixel corner radius is then cut from that cropped result.
        return requestOptions.transform(
                //居中裁剪并设置圆角
                new MultiTransformation<>
                        (new CenterCrop(),
                                new RoundedCorners(20)
                        )
        );
    }
}
