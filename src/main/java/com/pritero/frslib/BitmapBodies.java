/*
 * Wraps a Bitmap as an OkHttp request body that compresses the image straight into the request
 * stream when OkHttp writes it. The MIME type is picked from the compression format.
 */
package com.pritero.frslib;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 构造一个Bitmap 格式的 RequestBody。
 */
public class BitmapBodies {

    /**图像质量压缩系数*/
    private static int quality = 100; //value 0-100(PNG格式将忽略该参数)

    /**
     * 构造一个Bitmap 格式的 RequestBody。
     * @param bitmap 位图对象
     * @param compressFormat 压缩格式
     * @return 返回一个RequestBody对象
     */
    static protected RequestBody toRequestBody(final Bitmap bitmap, @Nullable final Bitmap.CompressFormat compressFormat)
    {
        return new RequestBody() {
            @Nullable
            @Override
            public MediaType contentType() {
                String contentType;
                // PNG and WEBP get their own types; any other format, null included, is labelled
                // image/jpeg.
                if (compressFormat == Bitmap.CompressFormat.PNG){
                    contentType = "image/png";
                }else if (compressFormat == Bitmap.CompressFormat.WEBP){
                    contentType = "image/webp";
                }else{
                    contentType = "image/jpeg";
                }
                return MediaType.parse(contentType);
            }
            @Override
            public void writeTo(BufferedSink sink) {
                // Compression runs again on every write. No length is declared, so OkHttp sees the
                // default unknown length of -1.
                bitmap.compress(compressFormat, quality, sink.outputStream() );
            }
        };
    }
}
