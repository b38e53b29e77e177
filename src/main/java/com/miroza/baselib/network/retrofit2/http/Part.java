/*
 * Declares a parameter annotation kept at run time, with an optional string value and an encoding
 * string that defaults to binary.
 */
package com.miroza.baselib.network.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Part {
    String value() default "";
    String encoding() default "binary";
}
