/*
 * Stand-in for the overseas platform's image upload server (not rebuilt here), which FNAdapterHW
 * uses. It keeps each upload in the folder uploads of the app's files and answers its file URL.
 */
package com.overseas.platform;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class UploadClient {
    public static String upload(Context context, byte[] bytes, String type) throws IOException {
        File dir = new File(context.getFilesDir(), "uploads");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + "." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return Uri.fromFile(file).toString();
    }
}
