/*
 * Shows a policy page inside an OrientationActivity. The activity's orientation mode is chosen by
 * param.isFollowAppScreenOrientation: it follows the app when true and is free otherwise. The
 * activity receives an ActivityImplWrapper holding the PolicyParam. When run, the wrapper builds,
 * configures and shows a PolicyDialog in that activity's context, and it forwards activity results
 * to the dialog afterward.
 */
package com.lanvelor.common.fn.web.policy;

import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.fn.web.policy.ui.PolicyDialog;
import com.lanvelor.common.fn.web.utils.OrientationActivity;

public class PolicyManagerImpl {

    public void showPolicy(Context context, PolicyParam param) {
        OrientationActivity.start(context, param.isFollowAppScreenOrientation ? OrientationActivity.ORIENTATION_FOLLOW_APP : OrientationActivity.ORIENTATION_FREE, new ActivityImplWrapper(param));
    }

    /**
     * Declares a serialVersionUID and keeps the dialog transient, so only the PolicyParam is part
     * of its serialized form and the dialog is built fresh in run.
     */
    public static class ActivityImplWrapper implements OrientationActivity.ActivityImpl {
        private static final long serialVersionUID = 1306267692592098312L;
        private final PolicyParam mParam;

        private transient PolicyDialog mPolicyDialog;
        private ActivityImplWrapper(PolicyParam param) {
            mParam = param;
        }

        @Override
        public void run(Context context) {
            mPolicyDialog = new PolicyDialog();
            mPolicyDialog.init(context, mParam);
            // The flag is applied after init and before show. It does not hide anything by itself;
            // it only changes how later titleChange calls treat the top bar.
            if (!mParam.isShowNavigationBar) mPolicyDialog.hideNavigationBar();
            mPolicyDialog.show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results that arrive before run has built the dialog are dropped.
            if(mPolicyDialog != null){
                mPolicyDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
