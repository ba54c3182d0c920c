/*
 * Describes one file to fetch: its relative name, local destination, a ".download" temp path
 * beside it, expected MD5, size and resource type, and answers whether the destination is already
 * present, optionally verified by MD5.
 */
package com.yh.downloader;

import java.io.File;

public class YHDownloadItem {
    public int resType;
    public String subName;
    public String fileName;
    public String tempName;
    public String md5;
    public long size;

    public YHDownloadItem(String subName, String fileName, String md5, long size, int resType) {
        this.subName = subName;
        this.fileName = fileName;
        // A partial transfer never occupies the final name; e.g. "a/b.png" is written into
        // "a/b.png.download" first.
        this.tempName = fileName + ".download";
        this.md5 = md5;
        this.size = size;
        this.resType = resType;
    }

    public boolean isDownloaded() {
        File f = new File(fileName);
        return f.exists();
    }

    /**
     * The hash comparison ignores case. A file that exists but does not match is deleted so it
     * will be fetched again. Throws if hashing fails.
     */
    public boolean isDownloadedWithMd5(String _md5) throws Exception{
        File f = new File(fileName);
        if(!f.exists())
            return false;

        String _currentMd5 = YHPackageUtil.getMD5(fileName);
        if(!_md5.toLowerCase().equals(_currentMd5.toLowerCase()))
        {
            File _delFile = new File(fileName);
            _delFile.delete();
            return false;
        }

        return true;
    }

    public void makeFilePath() {
        makeFilePath(fileName);
    }

    /**
     * Deletion errors are swallowed, so calling this when no temp file exists is harmless.
     */
    public void removeTemp()
    {
        try{
            File _temp = new File(tempName);
            _temp.delete();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Creates only missing parent directories; a bare name with no parent directory is left alone.
     */
    public static void makeFilePath(String fileName) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if(parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
