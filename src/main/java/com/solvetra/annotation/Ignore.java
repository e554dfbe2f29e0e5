/*
 * A field marker kept at run time that carries an optional string, int or boolean value; intValue
 * defaults to -1 and byValue to false.
 */
package com.solvetra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {
    String stringValue() default "";

    int intValue() default -1;

    boolean byValue() default false;
}
