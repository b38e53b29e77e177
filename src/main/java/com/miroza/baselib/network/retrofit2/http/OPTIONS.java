/*
 * Declares a method annotation kept at run time, carrying one optional string value that can be
 * omitted at the use site.
 */
package com.miroza.baselib.network.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OPTIONS {
    String value() default "";
}
