/*
 * DynamicLayoutInflater.inflate reads it by reflection, so it must be retained at run time and may
 * mark fields only.
 */
package com.ads.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a view holder's field to the view of this name in a dynamic layout.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewName {
    String name();
}
