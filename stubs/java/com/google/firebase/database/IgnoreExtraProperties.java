// Stand-in for Firebase Realtime Database's IgnoreExtraProperties annotation; not the real SDK.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class whose extra database keys are ignored. The stand-in's mapper always ignores
 * them, so this is only a marker.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
