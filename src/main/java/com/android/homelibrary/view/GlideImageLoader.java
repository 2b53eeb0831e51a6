/*
 * Adapts the banner library to Glide. createImageView supplies a RoundImageView whose corner
 * radius was given at construction, and displayImage then loads the picture of one banner entry
 * into it. Both image caches are kept on disk, and a fixed placeholder is shown until each image
 * arrives.
 */
package com.android.homelibrary.view;

import android.content.Context;
import android.widget.ImageView;

import com.android.baselibrary.view.binner.RoundImageView;
import com.android.homelibrary.R;
import com.android.homelibrary.model.BannerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

//创建自定义图片加载器 GlideImageLoader 继承 ImageLoader
public class GlideImageLoader extends ImageLoader
{
    /**
     * The radius is truncated to an int when it is applied, so 12.7 becomes 12.
     */
    private float radius;
    public GlideImageLoader(float radius){
        this.radius=radius;
    }
    //Banner图片加载器
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                //缓存原始图片及转换后的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.phone_first_ad);


        //利用Glide加载图片
        Glide.with(context)
                .load(((BannerItem)path).pic)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {

        // The radius is set once, when the view is created, so every banner page gets the same
        // rounding.
        RoundImageView imageView = new RoundImageView(context);
        //设置圆角半径
        imageView.setImageViewRadius(context, (int)radius);


        return imageView;
    }
}
