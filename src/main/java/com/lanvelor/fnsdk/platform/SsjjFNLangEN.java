/*
 * English exit dialog texts, chosen by hw_api_selectLanguage with type en.
 */
package com.lanvelor.fnsdk.platform;

public class SsjjFNLangEN {
    public static final String exit_title = "Exit Game";
    public static final String exit_message = "Do you want to exit the game?";
    public static final String exit_ok = "Exit";
    public static final String exit_cancel = "Cancel";
}
