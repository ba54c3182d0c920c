/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.base;

import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.NSLogType;
import com.yongyong.nsdk.bean.NSLoginCallbackInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the channel reports to the host: each report is printed and kept, oldest first.
 */
public class NSUtil {
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<NSLoginCallbackInfo> logins = new CopyOnWriteArrayList<>();
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    public void printLog(NSLogType type, String msg) {
        System.out.println("host log: " + msg);
        logs.add(msg);
    }

    public void onLoginResult(Object result, NSLoginCallbackInfo info) {
        System.out.println("host login: " + result + " uid=" + info.getFnUid() + " identity=" + info.getFnIdentify()
                + " userName=" + info.getFnUsername() + " isSwitchAccount=" + info.isSwitchAccount());
        logins.add(info);
    }

    public void reportEvent(CommonEvent event, Map<?, ?> params) {
        System.out.println("host event: " + event + " " + params);
        events.add(new Object[]{event, params});
    }
}
