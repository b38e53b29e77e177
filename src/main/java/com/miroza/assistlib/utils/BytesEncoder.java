/*
 * Wraps the standard Base64 codec: encode gives text for any bytes, and decode reverses it,
 * reading the bytes as UTF-8 and throwing IllegalArgumentException on malformed text.
 */
package com.miroza.assistlib.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible text encoding of stored data and protocol fields (Base64). Its alphabet holds no '&',
 * so encoded records can be joined with "&&".
 */
public class BytesEncoder {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
