// Stand-in for ActiveAndroid: marks a Model subclass as stored in table name(), keyed by the
// INTEGER PRIMARY KEY AUTOINCREMENT column id().
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    String id() default "Id";
}
