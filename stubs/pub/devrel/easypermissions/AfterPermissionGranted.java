/**
 * Stand-in for EasyPermissions' AfterPermissionGranted (library not served by any registry): marks a
 * method that {@link EasyPermissions} runs once every permission of the given request code is
 * granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /** The request code passed to EasyPermissions.requestPermissions. */
    int value();
}
