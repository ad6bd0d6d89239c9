// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.common.util.string;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests. */
public final class MD5 {
    private MD5() {
    }

    /** Lower-case hex MD5 of the file's content, or null when the file cannot be read. */
    public static String getStreamMD5(String filePath) {
        if (filePath == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
