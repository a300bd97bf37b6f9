/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method that is called for one SDK event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
