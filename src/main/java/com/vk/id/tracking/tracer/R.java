package com.vk.id.tracking.tracer;

public final class R {
    public static final class string {
        public static final int tracer_mapping_uuid = 2131100026;
    }
}
