/*
 * Shrinks and straightens image files. getSmallBitmap reads only the bounds first, picks a
 * power-of-two sample size from them, and then decodes the pixels at that reduced size.
 * getRotateAngle turns the EXIF orientation tag into a clockwise angle, and setRotateAngle applies
 * such an angle to give a new, upright bitmap.
 */
package com.brivanex.ecenter.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片压缩与旋转
 */
public class BitmapZipUtil {

    /**
     * 按目标宽高计算采样率后解码，得到的图片不小于目标尺寸的一半
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be cleared before the second decode, or it would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits keeps sample 1. So does an unreadable file, whose bounds stay
        // at -1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image with target 1000x750 has halves 2000x1500. Sample 1
            // passes (2000≥1000, 1500≥750) and becomes 2. Sample 2 passes (1000≥1000, 750≥750) and
            // becomes 4. Sample 4 fails (500<1000), so 4 is returned and the decode is 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 读取图片 EXIF 中的旋转角度：0、90、180 或 270
     */
    public static int getRotateAngle(String filePath) {
        int rotateAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing tag reads as ORIENTATION_NORMAL. Flipped or transposed values also fall to
            // the default, giving 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file or unreadable EXIF data leaves the angle at 0, so the caller does
            // not rotate.
            e.printStackTrace();
        }
        return rotateAngle;
    }

    /**
     * 按角度顺时针旋转，返回新图片
     */
    public static Bitmap setRotateAngle(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Passing true filters the pixels while rotating. For 90 or 270 the result's width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
