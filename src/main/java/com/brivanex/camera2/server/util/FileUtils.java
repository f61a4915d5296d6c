/*
 * Creates randomly named files in the external storage root for uploaded multipart files, and
 * checks whether that storage is mounted and writable. Callers would normally check
 * storageAvailable before writing to a file from createRandomFile.
 */
package com.brivanex.camera2.server.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.File;
import java.util.UUID;

public class FileUtils {

  public static File createRandomFile(MultipartFile file){
    // The extension comes from the upload's declared MIME type; if that gives nothing, the
    // client-supplied filename's extension is used instead.
    String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(file.getContentType().toString());
    if (StringUtils.isEmpty(suffix)) {
      suffix = MimeTypeMap.getFileExtensionFromUrl(file.getFilename());
    }

    // A random UUID keeps uploads with the same name from overwriting each other.
    String fileName = UUID.randomUUID().toString();
    return new File(Environment.getExternalStorageDirectory(),fileName + "." + suffix);
  }

  public static boolean storageAvailable(){
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
      File sd =  new File(Environment.getExternalStorageDirectory().getAbsolutePath());
      return sd.canWrite();
    } else  {
      return false;
    }
  }

}
