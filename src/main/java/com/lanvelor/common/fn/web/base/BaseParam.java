/*
 * Empty common parent for the parameter objects of the pop-up windows; it holds no state.
 */
package com.lanvelor.common.fn.web.base;

/**
 * 各个弹出界面的基础类
 *
 */
public class BaseParam {
	public BaseParam(){ }
}
