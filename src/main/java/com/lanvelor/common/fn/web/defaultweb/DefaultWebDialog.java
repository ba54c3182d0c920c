/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.lanvelor.common.fn.web.defaultweb;

public class DefaultWebDialog {

}
