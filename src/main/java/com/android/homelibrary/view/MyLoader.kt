/*
 * Banner image loader that expects every banner path to be a BannerItem and loads its pic with
 * Glide into an ImageView stretched with FIT_XY. The image is centre-cropped first and then given
 * rounded corners with a 40-pixel radius and no margin. A placeholder shows while it loads, and
 * only the source data is cached on disk.
 */
package com.android.homelibrary.view

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.android.homelibrary.R
import com.android.homelibrary.model.BannerItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.loader.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MyLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        // A path of any other type throws ClassCastException, and a null context or image view
        // throws at the !! operator.
        Glide.with(context!!).load((path as BannerItem).pic)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation<Bitmap>(
                        CenterCrop(),
                        RoundedCornersTransformation(40, 0)
                    )
                ).placeholder(R.drawable.phone_first_ad)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
            )
            .into(imageView!!)
    }
}
