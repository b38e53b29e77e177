/*
 * Holds one private int code with no accessor; it stays 0 unless written from outside.
 */
package com.miroza.protocol.bean;

public class CodeBean {

    private int code;
}
