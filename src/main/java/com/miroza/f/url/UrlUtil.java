/*
 * Decodes URL-encoded text as UTF-8, e.g. "a%20b+c" becomes "a b c"; null gives an empty string.
 */
package com.miroza.f.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {

    public static String decode(String value) {
        String res = "";
        if (value == null) {
            return res;
        }
        try {
            res = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

}
