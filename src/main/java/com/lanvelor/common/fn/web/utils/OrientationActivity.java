package com.lanvelor.common.fn.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A see-through activity that hosts a page in the orientation asked for and hands it its activity
 * results. Orientation 0 follows the activity beneath (the game); 1 leaves it to the device.
 */
public class OrientationActivity extends Activity {
    public static final int ORIENTATION_FOLLOW_APP = 0;
    public static final int ORIENTATION_FREE = 1;
    private static final String EXTRA_ORIENTATION = "orientation";
    private static final String EXTRA_IMPL = "impl";

    /**
     * What the activity runs once it is created, and the results it is handed.
     */
    public interface ActivityImpl extends Serializable {
        void run(Context context);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityImpl mImpl;

    public static void start(Context context, int orientation, ActivityImpl impl) {
        Intent intent = new Intent(context, OrientationActivity.class);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        intent.putExtra(EXTRA_IMPL, impl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ORIENTATION_FOLLOW_APP) == ORIENTATION_FOLLOW_APP
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mImpl = (ActivityImpl) getIntent().getSerializableExtra(EXTRA_IMPL);
        if (mImpl != null) {
            mImpl.run(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImpl != null) {
            mImpl.onActivityResult(requestCode, resultCode, data);
        }
    }
}
