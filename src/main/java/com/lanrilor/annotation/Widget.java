/*
 * Marks types with a tag kept only in source, so it is absent from class files and reflection.
 */
package com.lanrilor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Widget {
}
