/*
 * Bitmap and file helpers for photo capture and upload. They decode images from Base64, paths or
 * content Uris with power-of-two sampling, write JPEG copies under a side or size limit, and
 * measure or delete files and folders. The compressed-copy methods run decodeSampled (bounds pass,
 * sample size, full decode, EXIF rotation) and then compressToFile, which writes a new temp file
 * and leaves the source untouched. Size units are 1024-based.
 */
package com.jalnefen.buildtools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 文件大小单位：B、KB、MB、GB
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private BitmapUtils() {
    }

    /**
     * Base64字符串转Bitmap，无法解码时返回null
     */
    public static Bitmap base64toBitmap(String base64Data) {
        // Android's Base64.decode throws IllegalArgumentException on bad padding. Only bytes that
        // do not form an image give null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 把Bitmap以JPEG保存到目录下一个新文件中
     *
     * @param dir    目录
     * @param bitmap 图片
     * @return 保存的文件
     */
    public static File saveBitmap(String dir, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Quality 100 gives the largest JPEG. JPEG keeps no transparency.
        writeJpeg(bitmap, file, 100);
        return file;
    }

    /**
     * 按路径读取图片，文件不存在或无法解码时返回null
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 拍照完成后取得照片文件
     */
    public static File getBitmapFile(String path) {
        // Only wraps the path. The file is not checked or read.
        return new File(path);
    }

    /**
     * 生成压缩后的副本（边长不超过1280，质量80），原文件不变
     */
    public static File getBitmapFile2(String path) {
        // Example: a 4000x3000 photo gets sample 4 and becomes 1000x750. maxKb 0 below skips the
        // size loop, so the copy is written in one pass at quality 80.
        Bitmap bitmap = decodeSampled(path, 1280);
        return compressToFile(path, bitmap, 80, 0);
    }

    /**
     * 生成压缩后的副本（边长不超过1920，逐步降低质量直到不超过1MB），原文件不变
     */
    public static File getBitmapFile3(String path) {
        Bitmap bitmap = decodeSampled(path, 1920);
        // Starts at quality 90 and lowers it by 10 per pass while the JPEG is over 1024 KB.
        return compressToFile(path, bitmap, 90, 1024);
    }

    /**
     * 获取文件或文件夹（含子文件）的大小
     *
     * @param filePath 路径
     * @param sizeType 单位：1=B，2=KB，3=MB，4=GB
     * @return 指定单位的大小，路径不存在时为0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A null path counts as size 0.
        long size = filePath == null ? 0 : getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                // Example: 1,572,864 bytes gives 1536.0 KB or 1.5 MB. Any unknown sizeType returns
                // plain bytes.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件；是文件夹时连同其中内容一起删除
     */
    public static void recursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first, because File.delete does not remove a folder that still has
        // contents.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursionDeleteFile(child);
                }
            }
        }
        // The result of delete is ignored, so a failed deletion passes silently.
        file.delete();
    }

    /**
     * 通过Uri读取图片，按比例缩小到边长不超过1280
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A content stream cannot be rewound, so the Uri is opened once for the bounds and again
        // for the pixels.
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        // If the bounds pass fails, width and height stay -1 and the sample stays 1.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, 1280);
        options.inJustDecodeBounds = false;
        input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    /**
     * 在图片目录下生成一个新的图片文件（尚未写入内容）
     */
    public static File generateBitmapFile() {
        // The shared public Pictures folder, not the app-specific one.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a path is made. The file itself is not created until something writes to it.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 按边长上限抽样读取图片，并按EXIF方向转正；无法解码时返回null
     */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills the bounds. Its return value is empty by design.
        decodeStream(path, options);
        // Example: a 4000x3000 image with maxSide 1280 goes 1 → 2 (2000 still > 1280) → 4,
        // decoding at 1000x750. Unlike BitmapZipUtil, the result is kept at or under the limit on
        // both sides.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeStream(path, options);
        // The decoder does not apply EXIF orientation, so it is read separately and applied to the
        // pixels here.
        int degree = readDegree(path);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 the sides swap. Example: 1000x750 becomes 750x1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file gives null, just like an image that cannot be decoded.
            return null;
        }
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        // The sample doubles until both sides fit. With -1 bounds the loop does not run.
        while (width / sample > maxSide || height / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall to the default and are not rotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 以JPEG写入临时目录（Android上为应用缓存目录）的新文件；maxKb大于0时逐步降低质量直到不超过该大小。
     * 图片无法解码时把原文件原样复制过去，写入失败时返回null
     */
    private static File compressToFile(String path, Bitmap bitmap, int quality, int maxKb) {
        try {
            File file = File.createTempFile("IMG_", ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (bitmap == null) {
                    // When the image cannot be decoded, the source bytes are copied as they are.
                    // The copy may then not be a JPEG, and no size limit applies.
                    copy(new FileInputStream(path), fos);
                    return file;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // Example with a 1024 KB limit: at quality 90 the JPEG is 2300 KB, so it drops to
                // 80, then 70, and so on. It stops at the first size of 1024 KB or less, or at
                // quality 10, which is written even if still over. The size is divided down to
                // whole KB, so 1024.9 KB passes.
                while (maxKb > 0 && out.size() / 1024 > maxKb && quality > 10) {
                    quality -= 10;
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                // Trial compressions stay in memory, and only the chosen bytes reach the file.
                out.writeTo(fos);
            } finally {
                // This also runs when the copy branch returns early, so the output stream is
                // always closed.
                fos.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(InputStream in, FileOutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Closes only the input. The caller's finally closes the output.
            in.close();
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
