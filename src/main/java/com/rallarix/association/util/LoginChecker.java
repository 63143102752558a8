package com.rallarix.association.util;

import com.rallarix.association.custom.UserSession;

/**
 * Guards the actions that need a logged-in user. Callers act on {@code isLoggedIn()} /
 * {@code !isBlocked()}: isBlocked answers true while there is no session token, which blocks the action.
 */
public class LoginChecker {

    public static boolean isBlocked() {
        String token = UserSession.getInstance().userToken;
        return token == null || token.length() == 0;
    }

    public static boolean isLoggedIn() {
        return !isBlocked();
    }
}
