/*
 * Coordinates a batch download driven by Unity. init reads settings and one or two list files into
 * pending items, then a background pass drops items already on disk and fires an init event.
 * beginDownload waits for Wi-Fi if required, and beginTask starts up to max_download_task
 * transfers. Each finished transfer returns through loadOverCallbackHandler, which counts it or
 * re-queues it as failed, then starts another or backs off after many consecutive failures. The
 * state lives in three static lists: pending downLoadItems, running allTaskList and retry
 * failTaskList; when all are empty a completed event fires and clean resets the batch.
 */
package com.yh.downloader;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;
import com.yh.commonutil.ReqData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class YHPackageDownload {
    /**
     * Event codes passed to _evtData.reset before each fire: init summary, tips and progress.
     */
    private static final int EvtInit = 1001;
    private static final int EvtTips = 1002;
    private static final int EvtProgress = 1003;

    /**
     * Tips code sent with EvtTips when free storage is below _minMemorySize.
     */
    private static final int TipsNoEnough = 1;


    /**
     * Limit on concurrently running transfers; init replaces it with "thread_count", default 3.
     */
    private static int max_download_task = 2;

    private static OkHttpClient _client;

    /**
     * Transfers in flight; its size against max_download_task decides whether another may start.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> allTaskList = new ArrayList<>();
    /**
     * Failed transfers awaiting retry; loadNextTask takes from here only once downLoadItems is
     * empty.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> failTaskList = new ArrayList<>();
    /**
     * Items not yet handed to a transfer; loadNextTask removes from the end.
     */
    private static final ArrayList<YHDownloadItem> downLoadItems = new ArrayList<>();

    /**
     * Mirror base URLs, each normalized to end in "/"; transfers rotate through them by index.
     */
    private static final ArrayList<String> serverUrlList = new ArrayList<>();

    private static Activity _context;

    private static String _resDir;
    private static String _resDir2;

    /**
     * Counters sent in every init and progress event; the counts are floats but are sent cast to
     * int.
     */
    private static float _currentCount = 0;
    private static long _currentSize;
    private static float _totalCount = 0;
    private static long _totalSize;

    /**
     * Cleared by StopTask; while false, loadNextTask starts nothing.
     */
    private static boolean _isLoading = true;
    /**
     * When true, transfers start only while the device is on Wi-Fi.
     */
    private static boolean _isWifiDownload = true;

    /**
     * Consecutive successes and failures, each resetting the other. More than ten successes lets a
     * retried item reset its own fail count; more than twenty failures switch to delayed starts.
     */
    private static int _successCount = 0;
    private static int _failCount = 0;

    private static String _subPath;
    private static String _subPath2;

    private static boolean _isWifiNow = true;

    /**
     * Loop condition for the checkWifiOnTimer thread; clean sets it false to end polling.
     */
    private static boolean _isThreadRunning = true;

    /**
     * Set when loadNextTask declined to start for lack of Wi-Fi; the timer thread clears it and
     * resumes once Wi-Fi returns.
     */
    private static boolean _waitWifi = false;
    private static boolean _isSizeEnough = true;

    /**
     * Keeps the low-storage tip to one firing, and tells the timer thread that work paused on
     * space and should resume.
     */
    private static boolean _isNotEnoughSizeTipsShowAlready = false;

    /**
     * Mirror count given to each transfer so its index wraps.
     */
    private static int serverUrlListCount = 1;

    private static final Object listLock = new Object();

    /**
     * Threshold passed to YHPackageUtil.isExternalMemorySizeEnough and reported in the tip.
     */
    private static int _minMemorySize = 100;

    /**
     * Whether transfers verify MD5 after renaming; init reads "check_md5", default false.
     */
    private static boolean _checkMd5 = true;

    private static EvtData _evtData = new EvtData(55);

    /**
     * Guards beginDownload and beginTask so the start sequence runs once until clean resets it.
     */
    private static boolean _isBeginTask = false;

    /**
     * Reports current totals, flagged completed only when nothing is pending, running or waiting
     * for retry.
     */
    public static void progress(String data) {
        reportProgress(isAllLoaded());
    }

    /**
     * An out-of-range index falls back to the first mirror; with an empty list both branches
     * throw.
     */
    public static String GetNewUrl(int index) {
        if(index < 0 || index >= serverUrlList.size())
            return serverUrlList.get(0);

        return serverUrlList.get(index);
    }

    public static String GetSubPath() {
        return _subPath;
    }

    public static String GetSubPath2()
    {
        return _subPath2;
    }

    private static void LogInfo(String info) {
        Log.d("YHDownload", info);
    }

    public static void StopTask(String data)
    {
        // "stop" defaults to true, so a request without it pauses.
        ReqData reqData = ReqData.getData(data);
        boolean isStop = reqData.asBoolean("stop", true);
        StopTask(isStop);
    }

    /**
     * Resuming fills free slots at once; pausing only blocks new starts, and running transfers
     * continue.
     */
    private static void StopTask(boolean isStop)
    {
        _isLoading = !isStop;
        LogInfo("Set Loading:" + _isLoading);

        if(_isLoading)
        {
            continueToNextTask();
        }
    }

    /**
     * Type 2 items go under _resDir2 and are always added. Type 1 items go under _resDir and are
     * skipped if any pending item has the same subName. Since init reads the type 2 list first, a
     * name listed in both files keeps only its type 2 entry. Other types are ignored.
     */
    private static void addDownloadItem(String subName, String md5, long size, int resType) {
        if (subName == null) {
            return;
        }

        if (resType == 2) {
            YHDownloadItem item = new YHDownloadItem(subName, _resDir2 +  subName, md5, size, resType);
            downLoadItems.add(item);
            LogInfo("2 Add DownloadItem:" + subName + "," + md5 + "," + size + "," + _resDir2);
        }

        if(resType == 1) {
            for (int i = downLoadItems.size() - 1; i >= 0; i--) {
                if (subName.equals(downLoadItems.get(i).subName))
                    return;
            }

            YHDownloadItem item = new YHDownloadItem(subName, _resDir + subName, md5, size, resType);
            downLoadItems.add(item);
            LogInfo("1 Add DownloadItem:" + subName + "," + md5 + "," + size + "," + _resDir);
        }
    }

    /**
     * Each line is "subName,md5,size"; lines with fewer than three fields are skipped, and extra
     * fields are ignored. A size that fails to parse, or a read error, ends the whole file at that
     * line, keeping items already added.
     */
    private static void addTaskByFile(String fileName, int resType) {
        try (InputStreamReader inputReader = new InputStreamReader(new FileInputStream(fileName));
             BufferedReader bf = new BufferedReader(inputReader)) {
            String str;
            while ((str = bf.readLine()) != null) {
                String[] split = str.split(",");
                if(split.length < 3)
                    continue;
                long size = Long.parseLong(split[2]);
                addDownloadItem(split[0], split[1], size, resType);
            }
        } catch (Exception e) {
            Log.e("YHDownload", "Add TaskByFile:" + fileName + " Exception", e);
        }
    }

    /**
     * Fires the final completed event before clean clears the lists and drops the context.
     */
    private static void allLoadOverHandler() {
        reportProgress(true);

        clean();
    }

    private static void beginDownload() {
        if(_isBeginTask)
            return;

        // Wi-Fi is sampled once here; in Wi-Fi-only mode without it, a polling thread calls
        // beginTask later instead.
        _isWifiNow = YHPackageUtil.isWifi(_context);

        LogInfo("BeginDownload,IsWifiDownload:" + _isWifiDownload + ",isWifiNow:" + _isWifiNow);

        if(_isWifiDownload && !_isWifiNow)
        {
            waitWifiToContinue();
        }
        else
        {
            beginTask();
        }
    }

    private static void beginTask()
    {
        // Checked again because waitWifiToContinue calls this directly.
        if(_isBeginTask)
            return;

        _isBeginTask = true;

        // After checkSameApkRes every item may already be on disk, in which case completion fires
        // at once.
        if (isAllLoaded()) {
            allLoadOverHandler();
        } else {
            _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(_minMemorySize);

            if(!_isSizeEnough)
            {
                showNotEnoughSizeTips();
            }
            else
            {
                // Starts min(max_download_task, pending count) transfers; e.g. 3 slots with 2
                // pending starts 2.
                for (int i = 0; i < max_download_task; i++) {
                    if (i >= downLoadItems.size())
                        break;
                    loadNextTask();
                }
            }

            // 空间不够时也要定时检查，空间足够后继续
            if(_isWifiDownload || !_isSizeEnough)
                checkWifiOnTimer();
        }
    }

    private static void checkSameApkRes()
    {
        // Runs off the UI thread because every type 2 file is hashed. The totals include all
        // items, those already present too.
        new Thread(() -> {

            _currentCount = 0;
            _currentSize = 0;
            _totalSize = 0;
            _totalCount = downLoadItems.size();
            // Walks backwards so removing index i does not shift items not yet visited.
            for (int i = downLoadItems.size() - 1; i >= 0; i--) {
                YHDownloadItem _item = downLoadItems.get(i);
                _totalSize += _item.size;

                // 1和2都需要判断是否已存在
                if(_item.resType == 1)
                {
                    // Type 1 items count as present by existence alone; type 2 items must match
                    // their MD5.
                    if (_item.isDownloaded()) {
                        _currentSize += _item.size;
                        downLoadItems.remove(i);
                        _currentCount++;
                    }
                }

                if(_item.resType == 2)
                {
                    try {
                        if (_item.isDownloadedWithMd5(_item.md5))
                        {
                            _currentSize += _item.size;
                            downLoadItems.remove(i);
                            _currentCount++;
                        }
                    }catch (Exception e)
                    {
                        // A hashing failure leaves the item pending, so it is downloaded again.
                        Log.e("YHDownload", "Check md5:" + _item.fileName + " Exception", e);
                    }
                }
            }

            LogInfo("Download Count:" + _totalCount + ",totalSize:" + _totalSize);
            LogInfo("Already Download Count:" + _currentCount + ",size:" + _currentSize);

            _evtData.reset(EvtInit);
            _evtData.putInt("count", (int) _totalCount);
            _evtData.putLong("size", _totalSize);
            _evtData.putInt("current_count", (int) _currentCount);
            _evtData.putLong("current_size", _currentSize);
            // True when every item was already present; beginDownload still runs and ends the
            // batch through beginTask.
            _evtData.putBoolean("completed", downLoadItems.size() == 0);
            _evtData.fire();

            // Returns to the UI thread, where the download loop and its Handler posts run.
            UnityPlayer.currentActivity.runOnUiThread(() -> {
                beginDownload();
            });
        }).start();
    }

    /**
     * Polls every ten seconds until clean stops it. Each pass refreshes Wi-Fi and storage state,
     * shows the low-space tip once, resumes after space recovers, and resumes starts held back for
     * Wi-Fi.
     */
    private static void checkWifiOnTimer() {
        _isThreadRunning = true;
        new Thread(() -> {
            while (_isThreadRunning) {

                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                _isWifiNow = YHPackageUtil.isWifi(_context);

                _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(_minMemorySize);

                // 空间不够，且没有显示提示过，显示一次
                if(!_isSizeEnough && !_isNotEnoughSizeTipsShowAlready)
                {
                    _context.runOnUiThread(() -> {
                        showNotEnoughSizeTips();
                    });
                }
                else
                {
                    // 空间足够了，但显示提示过，继续下一个
                    if(_isSizeEnough && _isNotEnoughSizeTipsShowAlready)
                        _context.runOnUiThread(() -> {
                            continueToNextTask();
                        });
                }

                // Acts only when loadNextTask actually deferred a start, so Wi-Fi alone does not
                // trigger extra starts.
                if (_isWifiNow && _waitWifi) {
                    _waitWifi = false;
                    _context.runOnUiThread(() -> {
                        continueToNextTask();
                    });
                }
            }
        }).start();
    }

    /**
     * Also ends the polling thread and clears the start guard and tip flag so a later init can
     * begin a new batch; counters and settings are left as they are.
     */
    private static void clean() {
        allTaskList.clear();
        failTaskList.clear();
        downLoadItems.clear();
        serverUrlList.clear();

        _context = null;
        _client = null;
        _isThreadRunning = false;
        _isBeginTask = false;
        _isNotEnoughSizeTipsShowAlready = false;
    }

    /**
     * One attempt per free slot; e.g. with 1 running and 3 allowed, loadTask runs twice.
     */
    private static void continueToNextTask() {
        int runningCount = allTaskList.size();
        for (int i = runningCount; i < max_download_task; i++) {
            loadTask();
        }
    }

    private static void delayToLoadTask(long delaySeconds) {
        // new Handler() binds to the calling thread's looper, so this runs on the UI thread where
        // completion callbacks arrive.
        new Handler().postDelayed(YHPackageDownload::loadTask, delaySeconds * 1000);
    }

    /**
     * "res_dir" has no default and must be present, because pathInRule needs a non-null path.
     * Mirrors are loaded before checkSameApkRes starts, since transfers read them.
     */
    public static void init(String data) {
        ReqData reqData = ReqData.getData(data);

        _resDir = reqData.asString("res_dir", null);
        _resDir = pathInRule(_resDir);

        _resDir2 = reqData.asString("res_dir2", "");
        _resDir2 = pathInRule(_resDir2);

        _client = new OkHttpClient();

        _context = UnityPlayer.currentActivity;

        _isWifiNow = YHPackageUtil.isWifi(_context);
        _isWifiDownload = reqData.asBoolean("wifi_download", true);

        _minMemorySize = reqData.asInt("min_size", 100);

        _subPath = reqData.asString("sub_path", "");
        _subPath = pathInRule(_subPath);

        _subPath2 = reqData.asString("sub_path2", "");
        _subPath2 = pathInRule(_subPath2);

        String fileName2 = reqData.asString("res_file2", null);
        // The second list is optional and read only if the file exists; it is read before the
        // first so type 1 duplicates are dropped.
        if(fileName2 != null && new File(fileName2).exists())
        {
            addTaskByFile(fileName2, 2);
        }

        String fileName = reqData.asString("res_file", null);
        if (fileName != null) {
            addTaskByFile(fileName, 1);
        }

        max_download_task = reqData.asInt("thread_count", 3);

        _checkMd5 = reqData.asBoolean("check_md5", false);

        LogInfo("Init with ResDir:" + _resDir + ",FileName:" + fileName + ",FileCount:" + downLoadItems.size() + ",minSize" +
                _minMemorySize + ",SubPath:" + _subPath);

        LogInfo("ThreadCount is:" + max_download_task + ",UseWifiDownload:" + _isWifiDownload + ",isWifiNow:" + _isWifiNow + ",CheckMd5:" + _checkMd5);

        // 下载地址处理,先读取地址列表
        int serverCount = reqData.asInt("url_count", 0);
        // Keys are "url0", "url1", and so on; missing entries are logged but not added, so
        // serverUrlListCount can be below url_count.
        for(int i = 0; i < serverCount; i++)
        {
            String serverUrl = reqData.asString("url" + i, null);

            if(serverUrl != null) {
                serverUrl = pathInRule(serverUrl);
                serverUrlList.add(serverUrl);
            }
            LogInfo("Init Add Url:" + serverUrl);
        }

        serverUrlListCount = serverUrlList.size();

        checkSameApkRes();
    }

    /**
     * True only when nothing is pending, running or waiting for retry.
     */
    private static boolean isAllLoaded() {
        return (allTaskList.size() == 0 && failTaskList.size() == 0 && downLoadItems.size() == 0);
    }

    public static boolean isWifi(String data) {
        return YHPackageUtil.isWifi(_context);
    }

    /**
     * Starts at most one transfer: a pending item first, otherwise the oldest failed one. If
     * neither remains and nothing is running, the batch completes.
     */
    private static void loadNextTask() {
        if (!_isLoading) {
            return;
        }

        if(_isWifiDownload)
        {
            if(!_isWifiNow)
            {
                // Records that a start was skipped for lack of Wi-Fi so the timer thread can
                // resume it.
                _waitWifi = true;
                return;
            }
        }

        if(!_isSizeEnough)
            return ;

        YHPackageOkHttpDownloadItem item = null;

        // 先检测总表里，是否有已下的文件
        for(int i = downLoadItems.size() - 1; i >= 0; i--)
        {
            // Only existence is checked; items found here are removed without being added to
            // _currentCount.
            if(downLoadItems.get(i).isDownloaded())
            {
                downLoadItems.remove(i);
            }
        }

        int _downloadCount = downLoadItems.size();
        if (_downloadCount > 0) {
            // Takes the last pending item, so files are fetched in reverse list order.
            YHDownloadItem _item = downLoadItems.remove(_downloadCount - 1);
            item = new YHPackageOkHttpDownloadItem(_client, _item, _checkMd5, serverUrlListCount);

            try {
                allTaskList.add(item);
                item.start();
                return;
            } catch (Exception e) {
                // If start throws, the item moves to the failed list with its flag reset, and the
                // code falls through to try a failed item.
                LogInfo("Load file exception---------------" + e.getMessage());

                allTaskList.remove(item);
                item.resetInfo();
                failTaskList.add(item);
            }
        }

        if (failTaskList.size() > 0) {
            try {
                item = failTaskList.remove(0);
                allTaskList.add(item);
                // After more than ten consecutive successes the item's own fail count resets, so
                // the retry starts without delay.
                item.loadAgain(_successCount > 10);
                return;
            } catch (Exception e) {
                LogInfo("Load fail File exception---------------" + e.getMessage());

                // The item goes to the back of the failed list for a later call.
                allTaskList.remove(item);
                failTaskList.add(item);
            }
        }

        if (isAllLoaded()) {
            LogInfo("Load All File Completed");
            allLoadOverHandler();
        }
    }

    /**
     * Called on the UI thread by each transfer once it has finished or failed.
     */
    public static void loadOverCallbackHandler(YHPackageOkHttpDownloadItem item) {
        singleTaskOverHandler(item);
    }

    /**
     * Starts one more only while below the concurrency limit.
     */
    private static void loadTask() {
        if (allTaskList.size() < max_download_task) {
            loadNextTask();
        }
    }

    /**
     * Converts backslashes to slashes and ensures a trailing slash; e.g. res\data becomes
     * res/data/. A null path throws.
     */
    private static String pathInRule(String sPath)
    {
        sPath = sPath.replace('\\', '/');
        if(!sPath.endsWith("/"))
            sPath = sPath + "/";

        return sPath;
    }

    private static void reportProgress(boolean isOver) {
        _evtData.reset(EvtProgress);
        _evtData.putInt("count", (int) _totalCount);
        _evtData.putLong("size", _totalSize);
        _evtData.putInt("current_count", (int) _currentCount);
        _evtData.putLong("current_size", _currentSize);
        _evtData.putBoolean("completed", isOver);
        _evtData.fire();
    }

    /**
     * Fires at most once per batch until clean resets the flag; the tip carries the configured
     * minimum.
     */
    private static void showNotEnoughSizeTips()
    {
        if(_isNotEnoughSizeTipsShowAlready)
            return;
        _isNotEnoughSizeTipsShowAlready = true;

        _evtData.reset(EvtTips);
        _evtData.putInt("tips", TipsNoEnough);
        _evtData.putInt("min_size", _minMemorySize);
        _evtData.fire();
    }

    /**
     * Success adds the item's count and size and releases the transfer; failure re-queues it. Then
     * the next transfer starts at once, or after more than twenty consecutive failures a delay
     * grows with the count; e.g. 45 failures wait 30 seconds, 150 wait 70.
     */
    private static void singleTaskOverHandler(YHPackageOkHttpDownloadItem item) {
        if (item != null) {
            allTaskList.remove(item);
            if (item.isSuccess) {
                _currentCount += 1;

                _successCount++;
                _failCount = 0;

                // Must come before dispose, which clears item.
                _currentSize += item.item.size;

                item.dispose();
            } else {
                _successCount = 0;
                _failCount++;

                item.resetInfo();
                failTaskList.add(item);
            }
        }
        if (_failCount > 20) {
            if (_failCount > 200)
                delayToLoadTask(100);
            else if (_failCount > 100)
                delayToLoadTask(70);
            else if (_failCount > 70)
                delayToLoadTask(50);
            else if (_failCount > 40)
                delayToLoadTask(30);
            else
                delayToLoadTask(15);
        } else {
            loadTask();
        }
    }

    /**
     * Sleeps before each check, so the earliest resume is ten seconds later; then beginTask runs
     * on the UI thread.
     */
    private static void waitWifiToContinue() {
        new Thread(() -> {
            do {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _isWifiNow = YHPackageUtil.isWifi(_context);
            } while (!_isWifiNow);

            _context.runOnUiThread(() -> {
                beginTask();
            });

        }).start();
    }
}
