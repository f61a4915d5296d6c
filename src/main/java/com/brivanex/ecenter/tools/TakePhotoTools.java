package com.brivanex.ecenter.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照与相册选图
 */
public class TakePhotoTools {

    /**
     * FileProvider.getUriForFile looks up the provider registered under this authority. It throws
     * IllegalArgumentException if no provider matches or the file lies outside the provider's
     * configured paths.
     */
    public static final String AUTHORITY = "com.brivanex.ecenter.fileprovider";

    /**
     * 打开相机拍照，照片保存到应用外部存储 Pictures/&lt;dir&gt;/ 下，经 FileProvider 交给相机。
     *
     * @return 照片文件路径，拍照返回 RESULT_OK 后从该路径读取
     */
    public static String takePhoto(Activity activity, int requestCode, String dir) {
        // getExternalFilesDir is private to the app, needs no storage permission and is removed
        // when the app is uninstalled.
        File photoDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), dir);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File photoFile = new File(photoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = FileProvider.getUriForFile(activity, AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Without these grants the camera app could not write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The camera app writes the file. Until the result comes back as RESULT_OK, the file may
        // be empty or missing.
        return photoFile.getAbsolutePath();
    }

    /**
     * 打开相册选择一张图片，结果 Intent 的 getData() 为图片 Uri
     */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 由相册返回的 Uri 得到可读的文件：file:// 直接取路径，content:// 复制到应用缓存目录。
     *
     * @return 文件；读取失败时为 null
     */
    public static File getFileFromMediaUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        // The timestamp prefix separates repeated picks of images that share a display name.
        File file = new File(context.getCacheDir(), "PICK_" + System.currentTimeMillis() + "_" + getDisplayName(resolver, uri));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null for some providers. The method then returns null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private static String getDisplayName(ContentResolver resolver, Uri uri) {
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // Falls back to "image.jpg" when the query returns no cursor, no row or a null name.
        return name != null ? name : "image.jpg";
    }
}
