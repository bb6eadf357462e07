/*
 * Glide transformation that rounds the two top corners of an image by the given radius in pixels
 * and leaves the bottom corners square.
 */
package ly.warp.sdk.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TopRoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "ly.warp.sdk.utils.TopRoundedCornersTransformation";

    private final int radius;

    public TopRoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, 0, 0);
    }

    // Glide caches transformed images by these three, so two radii never share a cache entry.
    @Override
    public boolean equals(Object o) {
        return o instanceof TopRoundedCornersTransformation && ((TopRoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
