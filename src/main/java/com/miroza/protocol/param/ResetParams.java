/*
 * Declares seven string fields for a reset request; email and type start empty and the other five
 * start null.
 */
package com.miroza.protocol.param;

public class ResetParams {

    private String email = "";
    private String type = "";
    private String passwd;
    private String float_url;
    private String validJwtString;
    private String thirddata;
    private String thirdparty;
}
