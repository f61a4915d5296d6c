/*
 * Turns a fixed table of extension and MIME type pairs into a lookup map on demand. Lookup keys
 * include the leading dot and are lowercase, so a name like report.PDF must become .pdf before the
 * lookup, and a miss makes get return null. Several extensions share one type; for example, .jpg
 * and .jpeg both give image/jpeg.
 */
package com.brivanex.ecenter.model;

import java.util.HashMap;

/**
 * 文件扩展名与 MIME 类型的对照表，键为带点的小写扩展名，如 ".pdf"。
 */
public class MyMimeMap {

    /**
     * Each row is {extension, type}. getMimeMap copies the rows in order, so a repeated extension
     * would keep its last row's type. Adding a format means adding one row here.
     */
    private static final String[][] MIME_TABLE = {
            // 文档
            {".txt", "text/plain"},
            {".log", "text/plain"},
            {".csv", "text/csv"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".json", "application/json"},
            {".rtf", "application/rtf"},
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pps", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".wps", "application/vnd.ms-works"},
            {".odt", "application/vnd.oasis.opendocument.text"},
            {".ods", "application/vnd.oasis.opendocument.spreadsheet"},
            {".odp", "application/vnd.oasis.opendocument.presentation"},
            // 图片
            {".bmp", "image/bmp"},
            {".gif", "image/gif"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"},
            {".webp", "image/webp"},
            {".svg", "image/svg+xml"},
            {".ico", "image/x-icon"},
            {".tif", "image/tiff"},
            {".tiff", "image/tiff"},
            {".heic", "image/heic"},
            // 音频
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".wma", "audio/x-ms-wma"},
            {".ogg", "audio/ogg"},
            {".m4a", "audio/mp4a-latm"},
            {".aac", "audio/aac"},
            {".amr", "audio/amr"},
            {".flac", "audio/flac"},
            {".mid", "audio/midi"},
            {".midi", "audio/midi"},
            // 视频
            {".mp4", "video/mp4"},
            {".m4v", "video/x-m4v"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".mov", "video/quicktime"},
            {".wmv", "video/x-ms-wmv"},
            {".mkv", "video/x-matroska"},
            {".flv", "video/x-flv"},
            {".mpeg", "video/mpeg"},
            {".mpg", "video/mpeg"},
            {".webm", "video/webm"},
            // 压缩包
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".7z", "application/x-7z-compressed"},
            {".tar", "application/x-tar"},
            {".gz", "application/gzip"},
            {".tgz", "application/x-compressed"},
            // 安装包
            {".apk", "application/vnd.android.package-archive"},
    };

    /**
     * 每次返回新的对照表
     */
    public static HashMap<String, String> getMimeMap() {
        // A fresh HashMap on each call lets a caller add or remove entries without affecting other
        // callers, at the cost of rebuilding the map every time.
        HashMap<String, String> mimeMap = new HashMap<>();
        for (String[] pair : MIME_TABLE) {
            // pair[0] is the key and pair[1] the value; a row with fewer than two entries would
            // make this indexing throw.
            mimeMap.put(pair[0], pair[1]);
        }
        return mimeMap;
    }
}
