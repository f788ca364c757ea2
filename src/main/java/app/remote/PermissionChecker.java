/*
 * Returns true only when UserInfo reports no logged-in user.
 */
package app.remote;

import model.UserInfo;

public class PermissionChecker {
    public static boolean isAllowed() {
        return !UserInfo.isLoggedIn();
    }
}
