/*
 * Picks drawables according to the platform type in WelvarenPlatLocalConfig.sPlatformType.
 * getDrawableForPlatform derives a per-platform file name from a base name, while
 * chooseDrawableForPlatform switches between two names given by the caller. Platform checks go
 * through one instance held by an enum, and the type is read fresh on each call, so config changes
 * take effect without rebuilding anything.
 */
package com.welvaren.plugin.base.login.drawable;

import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.utils.Ut;

import java.util.Locale;

public class PlatformDrawables {
    public static Drawable getDrawableForPlatform(String defaultDrawable) {
        // Lower-casing the type here makes the file-name suffix lower case, so "Rhinos" becomes
        // "_rhinos".
        String physicalPlatformId = getInstance().getPlatformType().toLowerCase(Locale.ROOT);

        // An empty platform type loads defaultDrawable exactly as given, with no ".png" appended.
        if (Ut.isStringEmpty(physicalPlatformId)) {
            return BaseResourceUtils.getDrawable(defaultDrawable);
        }

        String dest = "";
        // Example: with base "icon", type 4399 gives "icon.png", and type Rhinos gives
        // "icon_rhinos.png".
        if ("4399".equalsIgnoreCase(physicalPlatformId)) {
            dest = defaultDrawable + ".png";
        } else {
            dest = defaultDrawable + "_" + physicalPlatformId + ".png";
        }

        Ut.logBaseI("getCustomDrawableByPlatformType:" + dest);

        return BaseResourceUtils.getDrawable(dest);
    }

    public static Drawable chooseDrawableForPlatform(String preferredPlatDrawable, String otherPlatDrawable) {
        // Both branches load through getDrawableWithNoCache, so each call loads a fresh drawable
        // instead of reusing a cached one.
        return getInstance().isPreferredPlatform() ? BaseResourceUtils.getDrawableWithNoCache(preferredPlatDrawable)
                : BaseResourceUtils.getDrawableWithNoCache(otherPlatDrawable);
    }

    public static PlatformDrawables getInstance() {
        return PlatformDrawables.Singleton.INSTANCE.getPlatformDrawables();
    }

    public String getPlatformType() {
        return WelvarenPlatLocalConfig.sPlatformType;
    }

    public boolean isSpecialPlatform() {
        // The comparison ignores case, so "wattgames" matches too.
        return "4399".equalsIgnoreCase(getPlatformType())
                || "WattGames".equalsIgnoreCase(getPlatformType())
                || "JoyNetGames".equalsIgnoreCase(getPlatformType())
                || "Rhinos".equalsIgnoreCase(getPlatformType());
    }

    public boolean isPreferredPlatform() {
        return "4399".equalsIgnoreCase(getPlatformType())
                || "WattGames".equalsIgnoreCase(getPlatformType());
    }

    /**
     * An enum constant is created once, when the class initializes, which gives one shared
     * PlatformDrawables without locking.
     */
    public enum Singleton {
        INSTANCE;

        private PlatformDrawables platformDrawables = new PlatformDrawables();

        public PlatformDrawables getPlatformDrawables() {
            return this.platformDrawables;
        }
    }
}
