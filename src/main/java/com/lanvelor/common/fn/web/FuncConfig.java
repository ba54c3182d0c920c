package com.lanvelor.common.fn.web;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The functions that every page can call, whichever dialog shows it.
 */
public class FuncConfig {
    private static final List<FNJSLib.FuncWrapper> sGlobalWrappers = new CopyOnWriteArrayList<>();

    public static void addGlobalWrapper(FNJSLib.FuncWrapper wrapper) {
        sGlobalWrappers.add(wrapper);
    }

    public static List<FNJSLib.FuncWrapper> getGlobalWrapper() {
        return sGlobalWrappers;
    }
}
