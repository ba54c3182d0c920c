package com.lanvelor.fnsdk.lang;

import java.lang.reflect.Field;

/**
 * The texts the SDK shows, in the language set last.
 */
public class SsjjFNLang {
    public static String exit_title = "";
    public static String exit_message = "";
    public static String exit_ok = "";
    public static String exit_cancel = "";

    /**
     * Takes each public static text of lang whose name a text here has.
     */
    public static void setLang(Class<?> lang) {
        for (Field field : lang.getFields()) {
            try {
                SsjjFNLang.class.getField(field.getName()).set(null, field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
