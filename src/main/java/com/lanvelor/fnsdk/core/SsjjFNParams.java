package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/**
 * String parameters handed between the SDK, its plug-ins and their listeners.
 */
public class SsjjFNParams extends HashMap<String, String> {
}
