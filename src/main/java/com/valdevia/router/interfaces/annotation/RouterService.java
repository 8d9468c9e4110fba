/*
 * Kept at runtime and allowed only on types, so the annotated class itself can be read while the
 * app runs.
 */
package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that implements the given service interfaces; ServiceLocator registers it under
 * each of them. A higher priority comes first; a singleton is created once.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    /**
     * Has no default, so every use must name its interfaces.
     */
    Class<?>[] interfaces();

    String[] key() default {};

    int priority() default 0;

    boolean singleton() default false;
}
