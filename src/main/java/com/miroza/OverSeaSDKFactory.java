/*
 * Supplies the fully qualified class name this SDKImplBaseFactory subclass returns from
 * getImplClass.
 */
package com.miroza;

public class OverSeaSDKFactory extends SDKImplBaseFactory {

    @Override
    public String getImplClass() {
        return "com.miroza.OverSeaSDKImpl";
    }
}
