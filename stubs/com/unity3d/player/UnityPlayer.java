package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player class, which is not rebuilt here. It holds the activity
 * that the engine runs in, and UnitySendMessage, instead of reaching a game object, prints each
 * message and keeps it for the caller's side to read.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, oldest first, each as {object, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("Unity <- " + obj + "." + method + ": " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
