package com.vk.id;

public final class R {
    public static final class style {
        public static final int VKID_Light_Transparent = 2131165528;
    }
}
