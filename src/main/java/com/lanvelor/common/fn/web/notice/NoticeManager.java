/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.lanvelor.common.fn.web.notice;

public class NoticeManager {

}
