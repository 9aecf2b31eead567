// Stand-in for PermissionsDispatcher 2.x (not served by any registry): a pending permission request the user is asked about.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
