package com.lanlatec.gamedmw.util;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the market (channel) that packaging wrote into the APK's ZIP comment.
 */
public class PackerNg {

    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    /**
     * @return the comment's text, or null when the APK has no comment or can't be read
     */
    public static String getMarket(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = apk.length();
            // the comment is at most 65535 bytes long and ends the file
            for (long at = length - END_RECORD_SIZE; at >= Math.max(0, length - END_RECORD_SIZE - 0xffff); at--) {
                apk.seek(at);
                // ZIP numbers are little-endian and readInt() is big-endian, hence reverseBytes.
                if (Integer.reverseBytes(apk.readInt()) != END_OF_CENTRAL_DIRECTORY) {
                    continue;
                }
                // The comment length is held in the record's last two bytes.
                apk.seek(at + END_RECORD_SIZE - 2);
                int commentLength = Short.reverseBytes(apk.readShort()) & 0xffff;
                // The first signature found decides the result. If its comment does not end the
                // file, the answer is null and the search stops.
                if (commentLength == 0 || at + END_RECORD_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                apk.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            LogUtil.i("no market: " + e);
        }
        return null;
    }
}
