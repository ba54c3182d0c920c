/*
 * Collects behaviour data for one captcha session and logs it as a JSON custom event. init takes
 * baseline tilt angles from a sensor class reached by reflection, increments a session count,
 * resets the token and load flag, and starts a 60-second timer. The host then reports dialog
 * geometry, load completion and each click, and every click is encoded as a 16-character hex
 * string. captchaEnd, or the timer when it fires first, posts the data. The singleton's state is
 * shared, and the timer posts from its own thread.
 */
package com.lanvelor.common.fn.web.captcha;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.utils.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaActionDataHelper {
    /**
     * Counts init calls for the life of the singleton and is sent as "c".
     */
    private int mCount;
    private final int[] mCaptchaXYPoint = {0,0};
    private final int[] mCaptchaWH = {0,0};
    /**
     * Baseline tilt from init. Each click's angles are encoded relative to these values, and the
     * baseline itself is sent as "j".
     */
    private final int[] mDefaultXYJD = {0,0};
    private final ArrayList<String> mPoints = new ArrayList<>();
    private int ret;
    private String mToken;
    /**
     * Milliseconds from init to setLoadResult, or -1 if no load result was reported before
     * posting.
     */
    private long time;
    private String mCaptchaId;
    private Timer mActionDataTimer;
    private long startTime;
    private boolean hasLoadResult;

    private static CaptchaActionDataHelper mInstance;



    /**
     * Lazily created singleton, so every caller shares one session state.
     */
    public static CaptchaActionDataHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CaptchaActionDataHelper();
        }
        return mInstance;
    }

    /**
     * The old timer is cancelled before a new one starts, so at most one timeout post is pending
     * per session.
     */
    public void init(String captchaId) {
        int[] jd = getSensorXYJDFromFN();
        mDefaultXYJD[0] = jd[0];
        mDefaultXYJD[1] = jd[1];

        startTime = System.currentTimeMillis();
        mCaptchaId = captchaId;
        mCount++;
        LogUtil.i("init count:" + mCount + " mCaptchaId:" + mCaptchaId + " mCaptchaXYPoint:" + mDefaultXYJD[0] + " " + mDefaultXYJD[1]);
        mToken = "";
        hasLoadResult = false;
        closeActionDataTimer();
        startActionDataTimer();
    }

    /**
     * x and y arrive as long and are narrowed to int here.
     */
    public void setCaptchaDialogSize(int width, int height, long x, long y) {
        mCaptchaWH[0] = width;
        mCaptchaWH[1] = height;
        mCaptchaXYPoint[0] = (int) x;
        mCaptchaXYPoint[1] = (int) y;
    }
    /**
     * Synchronized with postActionData so that a click added from another thread cannot change
     * mPoints while the timer thread builds or clears it.
     */
    public synchronized void addPoint(long showTime, int clickCount, int clickType, boolean outPopup, long clickX, long clickY) {
        String points = parsePoints(showTime, clickCount, clickType, outPopup, clickX, clickY);
        mPoints.add(points);
    }

    public void setLoadResult(boolean loadResult){
        hasLoadResult = true;
        this.time = System.currentTimeMillis()-startTime;
    }


    /**
     * The timer is cancelled first so that it does not post the session a second time as a
     * timeout.
     */
    public void captchaEnd(int ret, String token) {
        closeActionDataTimer();
        postActionData(ret, token);
    }


    private void closeActionDataTimer() {
        if (mActionDataTimer != null) {
            mActionDataTimer.cancel();
            mActionDataTimer = null;
        }
    }

    /**
     * Points are cleared after logging so that each click is reported once. ret and token remain
     * until the next post.
     */
    private synchronized void postActionData(int ret, String token) {
        this.ret = ret;
        this.mToken = token;
        if(!hasLoadResult){
            this.time = -1;
        }
        String jsonString = createJsonString();
        WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ACTION_DATA, jsonString);
        mPoints.clear();
    }


    /**
     * Fires once after 60000 ms on the Timer's thread. It reports result 2 with an empty token if
     * captchaEnd or a new init has not cancelled it.
     */
    private void startActionDataTimer() {
        mActionDataTimer = new Timer();
        mActionDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postActionData(2 , "");
            }
        },60000);
    }


    private String parsePoints(long showTime,int clickCount, int clickType, boolean outPopup, long clickX, long clickY) {
        try {
            StringBuffer buffer = new StringBuffer();

            // Values above 255 become 0. OR-ing 0x100 and dropping the first hex digit keeps two
            // zero-padded digits; for example, 10 gives "10a", which becomes "0a".
            long time0 = (showTime > 255 ? 0 : showTime) | 0x100;
            String tHex = Long.toHexString(time0).substring(1);
            buffer.append(tHex);

            LogUtil.i("显示时间:" + showTime + " 2进制：:" + Long.toBinaryString(time0)
                    + " 16进制：" + Long.toHexString(time0) );

            // Same two-digit encoding as showTime; for example, 3 clicks becomes "03".
            if(clickCount>255){
                clickCount = 0;
            }
            int countHex = clickCount | 0x100;
            String countS = Integer.toHexString(countHex).substring(1);
            buffer.append(countS);

            LogUtil.i("点击次数:" + clickCount+"2进制：:" + Integer.toBinaryString(countHex) + " 16进制：" + Integer.toHexString(countHex));

            int[] jd = getSensorXYJDFromFN();
            int tempXJD = jd[0] - mDefaultXYJD[0];
            int tempYJD = jd[1] - mDefaultXYJD[1];
            LogUtil.i("mDefaultX :"+mDefaultXYJD[0]+"   y: "+mDefaultXYJD[1]);

            // Raw angles lie within -90..90, so the difference lies within -180..180. Folding
            // keeps it within -90..90; for example, 120 becomes 60 and -120 becomes -60.
            if (tempXJD > 90){
                tempXJD = 180 - tempXJD;
            } else if (tempXJD < -90){
                tempXJD = -180 - tempXJD;
            }
            int xJd;
            if (tempXJD < 0){
                // A negative angle is written as its low byte in two's complement, so -5 becomes
                // 0xfb, or "fb". Values from -90 to -1 always give two digits.
                xJd = tempXJD & 0xFF;
                buffer.append(Integer.toHexString(xJd));

                LogUtil.i("x切角xJD:" + tempXJD+"  2进制:"+Integer.toBinaryString(xJd) +
                    " 16进制：" + Integer.toHexString(xJd) +
                    " 原数字：" + tempXJD);
            }else {
                // A non-negative angle is zero-padded to two digits; for example, 30 gives 0x11e,
                // which becomes "1e".
                xJd = tempXJD | 0x100;
                String xjHex = Integer.toHexString(xJd).substring(1);
                buffer.append(xjHex);
                LogUtil.i("x切角xJD:" + tempXJD+"  2进制:"+Integer.toBinaryString(xJd) +
                    " 16进制：" + Integer.toHexString(xJd) +
                    " 原数字：" +tempXJD);
            }
            if (tempYJD > 90){
                tempYJD = 180 - tempYJD;
            } else if (tempYJD < -90){
                tempYJD = -180 - tempYJD;
            }
            int yJD;
            if (tempYJD < 0){
                yJD = tempYJD & 0xFF;
                String yjHex = Integer.toHexString(yJD);
                buffer.append(yjHex);
                LogUtil.i("y切角yJD:"+tempYJD+"  2进制:"+Integer.toBinaryString(yJD) +
                    " 16进制：" + Integer.toHexString(yJD) +
                    " 原数字：" + tempYJD);
            }else {
                yJD = tempYJD | 0x100;
                String yjHex = Integer.toHexString(yJD).substring(1);
                buffer.append(yjHex);
                LogUtil.i("y切角yJD:"+tempYJD+"  2进制:"+Integer.toBinaryString(yJD) +
                    " 16进制：" + Integer.toHexString(yJD) +
                    " 原数字：" +tempYJD);
            }
            // Packs the click type with one bit that is 1 when the click was inside the popup. For
            // example, type 2 inside the popup gives 5, which becomes "5". This stays one hex
            // digit only while the packed value is below 16.
            int clickType0 = outPopup ? 0 : 1;
            int clickTypeWithOutPopup = clickType << 1 | clickType0;
            tHex = Integer.toHexString(clickTypeWithOutPopup | 0x10).substring(1);
            buffer.append(tHex);
            LogUtil.i("点击类型" + clickType + "，是否弹窗内:" + clickType0 + " 合并后的数字：" + clickTypeWithOutPopup +
                    " 2进制：:" + Integer.toBinaryString(clickTypeWithOutPopup | 0x10)
                    + " 16进制：" + Integer.toHexString(clickTypeWithOutPopup | 0x10));


            // Each coordinate is limited to 14 bits, and larger values become 0.
            if(clickX>16383){
                clickX = 0;
            }
            if(clickY>16383){
                clickY = 0;
            }
            // x fills the upper 14 bits and y the lower 14 bits. For example, x=100 and y=200 give
            // 0x1900c8, which padded to seven digits becomes "01900c8". The full record is
            // 2+2+2+2+1+7 = 16 characters.
            long tempClickLong = clickX<<14 | clickY;
            tHex = Long.toHexString(tempClickLong | 0x10000000).substring(1);
            buffer.append(tHex);
            LogUtil.i("坐标点x:" + clickX + " y:" + clickY +
                    "合并后的数字：" + tempClickLong +
                    " 2进制:" + Long.toBinaryString(tempClickLong | 0x10000000) +
                    " 16进制：" + Long.toHexString(tempClickLong | 0x10000000));

            String ret = buffer.toString();
            LogUtil.i("最后的数据ret："+ret);
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            // The fallback keeps the same 16-character length as a normal record.
            return "0000000000000000";
        }
    }

    /**
     * Short keys: d is the captcha id, t the token, c the count, r the result, f the load time, s
     * the width and height, p the position, j the baseline angles and v the encoded clicks. A
     * failure partway through returns whatever has already been put.
     */
    private String createJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("d", this.mCaptchaId);
            jsonObject.put("t", this.mToken);
            jsonObject.put("c", mCount);
            jsonObject.put("r", ret);
            jsonObject.put("f", this.time);

            JSONArray scaleArray = new JSONArray();
            scaleArray.put(mCaptchaWH[0]);
            scaleArray.put(mCaptchaWH[1]);
            jsonObject.putOpt("s", scaleArray);

            JSONArray pointArray = new JSONArray();
            pointArray.put(mCaptchaXYPoint[0]);
            pointArray.put(mCaptchaXYPoint[1]);
            jsonObject.putOpt("p", pointArray);

            JSONArray angle = new JSONArray();
            angle.put(mDefaultXYJD[0]);
            angle.put(mDefaultXYJD[1]);
            jsonObject.putOpt("j",angle);

            JSONArray array = new JSONArray();
            for (String point : mPoints) {
                array.put(point);
            }
            jsonObject.putOpt("v", array);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Looks up a sensor singleton by reflection and expects an "x,y,z" string. A missing class, a
     * failed call or any other shape gives {0,0}.
     */
    private int[] getSensorXYJDFromFN() {
        try {
            Class<?> sensorClass = Class.forName("com.lanvelor.fnsdk.core.util.FNSensorManager");
            Object invoke = sensorClass.getMethod("getInstance").invoke(null);
            Object sensorData = sensorClass.getMethod("getSensorXYZValue").invoke(invoke);
            String[] split = ((String) sensorData).split(",");
            if (split.length == 3){
                float x = Float.parseFloat(split[0]);
                float y = Float.parseFloat(split[1]);
                float z = Float.parseFloat(split[2]);
                return getSensorXYJD(x,y,z);
            }
        } catch (Throwable e) {
        }
        return new int[]{0,0};
    }

    /**
     * Each angle is 90 minus the angle between the vector and that axis. For example, (0,0,9.8)
     * gives {0,0}, and (9.8,0,0) gives {90,0}. A zero vector yields NaN, which casts to 0.
     */
    private int[] getSensorXYJD(float x,float y,float z) {
        int[] sensorXYJD = {0,0};
        double squaredLength = x * x + y * y + z * z;
        try {
            double sqrt = Math.sqrt(squaredLength);
            //x轴的切角
            double xAxisRadians = Math.acos(x / sqrt);
            // 57.29577951308232 is 180/π and converts radians to degrees.
            double xj = xAxisRadians * 57.29577951308232;
            sensorXYJD[0] = (int) (90.0 - xj);

            //y轴的切角
            double yAxisRadians = Math.acos(y / sqrt);
            double yj = yAxisRadians * 57.29577951308232;
            sensorXYJD[1] = (int) (90.0 - yj);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return sensorXYJD;
    }


}
