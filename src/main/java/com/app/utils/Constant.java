/*
 * Shared string constants: on/off and true/false values compared against intent extras and
 * broadcast payloads, the package opened after a successful unlock, and the default lock package
 * list with its preference key.
 */
package com.app.utils;

public class Constant {

    /**
     * The "pattern_visible" and "pattern_vibrate" extras are compared against ON.
     */
    public static String OFF = "0";
    public static String ON = "1";
    public static String FALSE = "false";
    public static String TRUE = "true";
    public static String APP_LOCK_PACKAGE = "com.applock.protector.secure.security.secret.private.privacy.locker.smart.app.lock";

    /**
     * Used whenever the APPLOCK_LIST preference is unset; entries are comma-separated with no
     * spaces, matching what StringToArray splits on.
     */
    public static final String APPLOCK_LIST_PACKAGES = "com.applock.protector.secure.security.secret.private.privacy.locker.smart.app.lock,com.fashion.applock,com.fashion.applock.moon,com.fashion.applock.heart,com.ixnotix.applock,com.applock.christmas,com.christmas.applock,com.sku.applock.privacy.locker";
    public static final String APPLOCK_LIST = "applock_list";
}
