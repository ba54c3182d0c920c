/*
 * Adds a titleChange function to a custom function wrapper from FNJSLib, so that calls routed
 * through that wrapper can toggle a title bar. titleChange parses its JSON argument and turns the
 * "show" field into a boolean. It hands that value to the one registered TitleShowListener, then
 * answers through the FuncBack callback. Set the listener before calls arrive: without it the
 * visibility value is discarded, while the callback still reports success.
 */
package com.lanvelor.common.fn.web.policy;

import android.text.TextUtils;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.utils.PayLogger;

import org.json.JSONObject;

public class FuncPolicy2 extends FNJSLib.CustomFuncWrapper {

    public interface TitleShowListener{
        void onTitleVisibilityChanged(boolean visible);
    }

    public interface TitleChangeListener{
        void onShowStateChanged(boolean show);
    }

    private TitleShowListener  mTitleShowListener;

    /**
     * Keeps a single listener. A later call replaces the earlier one, and passing null stops
     * notifications. The method name says TitleChange, but it takes a TitleShowListener.
     */
    public void setTitleChangeListener(TitleShowListener listener) {
        mTitleShowListener = listener;
    }

    /**
     * Sends code 1 with "succ" whenever the outer block finishes, even when the JSON is empty,
     * malformed or lacks "show", because parse and listener errors are caught by the inner try.
     * Code -1 with the exception text is sent only when something outside that inner block throws.
     * A null callback is skipped.
     */
    public void titleChange(String paramJson, FNJSLib.FuncBack back){

        try{
            PayLogger.log("titleChange paramJson: " + paramJson);

            if (!TextUtils.isEmpty(paramJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);

                    // the listener is only notified when "show" is present
                    if (jsonObject.has("show")) {
                        // Only the string "1" means visible. {"show":"1"} and {"show":1} both read
                        // as "1" and give true. {"show":true} reads as "true" and {"show":"0"}
                        // reads as "0", so both give false.
                        boolean titleShowed = jsonObject.optString("show").equals("1");
                        if(mTitleShowListener != null){
                            mTitleShowListener.onTitleVisibilityChanged(titleShowed);
                        }
                    }
                } catch (Throwable t) {
                    // Swallows parse errors and listener exceptions alike, so the success callback
                    // below still runs.
                    t.printStackTrace();
                }
            }
            if (back != null) {
                back.onBack(1, "succ", "");
            }
        }catch (Throwable t){
            t.printStackTrace();
            if (back != null) {
                back.onBack(-1, t.toString(), "");
            }
        }
    }

}
