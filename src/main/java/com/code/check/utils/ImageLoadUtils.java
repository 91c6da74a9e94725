/*
 * Binds an image URL to an ImageView through xUtils, using one shared instance created when the
 * class loads.
 */
package com.code.check.utils;

import android.widget.ImageView;

import com.example.wkevolve.act.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoadUtils {

    private static final ImageLoadUtils ourInstance = new ImageLoadUtils();

    public static ImageLoadUtils getInstance() {
        return ourInstance;
    }

    public void loadImage(ImageView img, String url) {
        // One loading icon serves as both the placeholder and the failure image, and the picture
        // is center-cropped to fill the view.
        ImageOptions imageOptions = new ImageOptions.Builder() .setLoadingDrawableId(R.drawable.icon_loading)
                .setFailureDrawableId(R.drawable.icon_loading).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

        x.image().bind(img, url,imageOptions);
    }

}
