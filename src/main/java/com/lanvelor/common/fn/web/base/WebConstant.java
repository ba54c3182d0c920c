/*
 * Style codes stored by WebBaseManager.init and compared in Config to choose drawable folders.
 */
package com.lanvelor.common.fn.web.base;

public class WebConstant {
    public static final int SSJJ_PLAT_STYLE = 0X0000;
    public static final int SSJJ_FN_STYLE = 0X0001;
}
