/*
 * Marks fields with a tag that the compiler discards, so it never reaches class files or
 * reflection.
 */
package com.lanrilor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface UserOverride {
}
