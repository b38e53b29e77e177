/*
 * Holds the primary theme color as a hex RGB string, changeable at run time.
 */
package com.miroza.g.theme;

public class ThemeColors {

    //主色
    public static String primaryColor = "#EC2E53";

}
