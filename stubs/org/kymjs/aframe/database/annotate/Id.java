/**
 * Stand-in for KJFrameForAndroid's database Id annotation (library not served by any registry):
 * marks the primary-key field of a stored bean.
 */
package org.kymjs.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
