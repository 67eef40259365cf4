/*
 * Reads everything behind a Uri into a byte array through the content resolver.
 */
package com.txf.other_toolslibrary.tools;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The bytes behind a content or file Uri; empty when it cannot be read.
     */
    public static byte[] getImagByteArray(Context context, Uri uri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources on every path.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, and that case yields an empty array rather than an
            // exception.
            if (in == null) {
                return new byte[0];
            }
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1. Only the n bytes actually read are
            // copied each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            // A read or permission failure discards any partial data and returns an empty array.
            return new byte[0];
        }
        return out.toByteArray();
    }
}
