/*
 * Marks a field with a name, and whether it holds a file, that reflection can read at run time.
 */
package com.solvetra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormProperty {
    String value();

    boolean file() default false;

}
