/*
 * Declares a parameter annotation kept at run time, with a required string value and an encoded
 * flag that is false unless set.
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
public @interface Field {
    String value();
    boolean encoded() default false;
}
