// Stand-in for the runtime-permission helper library: the callback that shows a rationale.
package rebus.permissionutils;

/**
 * Called when a request with askAgain on got a denial that may still be asked again.
 */
public interface AskAgainCallback {

    void showRequestPermission(UserResponse response);

    /**
     * The request whose denial led to a rationale; the rationale callback gets it and may ask
     * again.
     */
    interface UserResponse {
    }
}
