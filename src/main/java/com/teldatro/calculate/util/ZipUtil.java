/*
 * Reads the first entry of a zip file in the app's assets and returns it as one string. It returns
 * null if the archive has no entry or if reading fails. Success, failure and elapsed time are
 * reported through EventTracker.
 */
package com.teldatro.calculate.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static String readZippedAsset(Context context, String zipAssetName) {
        long t = System.currentTimeMillis();
        String contentStr = null;
        try {
            InputStream is = context.getResources().getAssets().open(zipAssetName);
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = zis.getNextEntry();
            if (entry == null) {
                return null;
            }
            byte[] buffer = new byte[1024];
            int count;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // read returns -1 at the end of the current entry, so entries after the first are
            // never read.
            while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, count);
            }
            // The bytes are decoded with the platform default charset.
            contentStr = new String(baos.toByteArray());
            EventTracker.track("uncompress success",contentStr);
            zis.close();
            baos.close();
        } catch (Exception e) {
            EventTracker.track("uncompress fail",e.getMessage());
        }
        // The empty-archive return above skips this timing event.
        EventTracker.track("uncompress cost", (System.currentTimeMillis() - t) + "");
        return contentStr;
    }
}
