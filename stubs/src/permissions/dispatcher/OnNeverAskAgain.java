// Stand-in for PermissionsDispatcher 2.x (not served by any registry): marks a method for the dispatcher (no annotation processor runs: the dispatchers are committed source).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {

    String[] value();
}
