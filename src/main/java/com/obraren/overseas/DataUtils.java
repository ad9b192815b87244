/*
 * Byte and JSON helpers: reading a big-endian 16-bit value, testing for an all-digit string,
 * decoding a possibly gzip-compressed UTF-8 payload to text, and copying JSON keys.
 * decompressToString uses readShort on the first two bytes to decide whether to unzip.
 */
package com.obraren.overseas;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class DataUtils {


    /**
     * Big-endian. b[0] keeps its sign, so {0x1F, 0x8B} gives 0x1F8B, but {0x80, 0x00} gives
     * -32768.
     */
    public static int readShort(byte[] b) {
        return (b[0] << 8) | (b[1] & 0xFF);
    }

    /**
     * An empty string returns true. Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 把字节按 utf-8 读成字符串，以 gzip 头开头时先解压
     */
    public static String decompressToString(byte[] b) {
        // b must hold at least two bytes, or an index exception escapes here before the try.
        byte[] temp = new byte[2];
        temp[0] = b[0];
        temp[1] = b[1];
        int head = readShort(temp);
        boolean isGzip = head == 0x1F8B;

        InputStream in = null;
        StringBuilder out = new StringBuilder();

        try {
            in = new ByteArrayInputStream(b);

            if (isGzip) {
                in = new GZIPInputStream(in);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 1000);
            String line;
            // readLine drops line breaks, so multi-line text is joined with no separators.
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out.toString();
    }

    /**
     * 把source的key-value复制到target
     */
    public static void copyJson(final JSONObject source, JSONObject target) {
        // Keys already in target are overwritten. A failure stops the copy partway, and the keys
        // copied before it stay in target.
        try {
            Iterator<String> iterator = source.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                target.put(key, source.get(key));
            }
        } catch (Exception ignored) {
        }
    }
}
