/*
 * Holds one bridge for a client's onAddFuncWrapper; the bridge itself drops null wrappers.
 */
package com.lanvelor.common.fn.web.base.web;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import java.util.List;

/**
 * Adds the functions a client offers to its page's bridge.
 */
public class FNJSSetter {
    private final FNJSLib mJSLib;

    public FNJSSetter(FNJSLib jsLib) {
        mJSLib = jsLib;
    }

    public void addFuncWrapper(FNJSLib.FuncWrapper wrapper) {
        mJSLib.addFuncWrapper(wrapper);
    }

    public void addFuncWrappers(List<FNJSLib.FuncWrapper> wrappers) {
        // Insertion order is kept, and the bridge asks wrappers in that order, so earlier ones win
        // a shared func name.
        for (FNJSLib.FuncWrapper wrapper : wrappers) {
            mJSLib.addFuncWrapper(wrapper);
        }
    }
}
