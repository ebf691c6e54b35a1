/*
 * CLASS retention keeps the marks in compiled classes, but reflection can't read them at run time.
 * autoInit defaults to false.
 */
package com.zendemex.library.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation: the interface it serves, and whether it starts with the app.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceAnno {

    Class<?> value();

    boolean autoInit() default false;
}
