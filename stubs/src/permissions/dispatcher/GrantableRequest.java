// Stand-in for PermissionsDispatcher 2.x (not served by any registry): a request that runs its action once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    void grant();
}
