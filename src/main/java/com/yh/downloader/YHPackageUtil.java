/*
 * Static helpers for a downloader: checking whether external storage is mounted and how much space
 * is free, checking whether the active network is Wi-Fi, and computing a file's MD5 checksum. The
 * space check is layered: isExternalMemorySizeEnough calls getAvailableExternalMemorySize, which
 * first calls externalMemoryAvailable and returns -1 when storage is not mounted. No state is kept
 * between calls.
 */
package com.yh.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class YHPackageUtil 
{		
	/**
	 * 判断扩展存储可用
	 */
	public static boolean externalMemoryAvailable() 
	{
		// Any exception from the state query is reported as not mounted rather than thrown.
		try
		{
	        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);	
		}
		catch(Exception e)
		{
			return false;
		}
    }
	
	/**
	 * 获取扩展存储可用空间
	 * @return 可用字节数，不可用时返回 -1
	 */
	public static long getAvailableExternalMemorySize() 
	{  
		if(externalMemoryAvailable())
		{
	        File path = android.os.Environment.getExternalStorageDirectory();     
	        StatFs stat = new StatFs(path.getPath());  
	        long blockSize = stat.getBlockSize();  
	        long availableBlocks = stat.getAvailableBlocks();  
	        // Free bytes are free blocks times block size, e.g. 1000 blocks of 4096 bytes give
	        // 4096000 bytes.
	        return availableBlocks * blockSize;  
		}
		else
		{
	        return -1;  
		}
    }
	
	/**
	 * 判断指定的扩存是否可存
	 * @param filesize MB
	 */
	public static boolean isExternalMemorySizeEnough(int filesize)
	{
		long size = getAvailableExternalMemorySize();	
		if(size == -1)
		{
			// An unknown size (storage not mounted) is treated as enough space.
			return true;
		}
		// The cast to long comes before the multiply, so 2048 MB becomes 2147483648 bytes without
		// overflowing int.
		return (size >= (long) filesize * 1024 * 1024);
	}
	
	public static boolean isWifi(Context context){
		// A null context counts as Wi-Fi, while a missing connectivity service counts as not
		// Wi-Fi.
		if(context == null)
		{
			return true;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null){
			return false;
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取文件的md5值
	 * @param file
	 * @throws Exception
	 */
	public static String getMD5(String file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            byte[] buffer = new byte[8192];
            int length = -1;
            // Only the bytes actually read are hashed, so a short final chunk does not add stale
            // buffer data.
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }

            byte[] bytes = md.digest();
            StringBuilder buf = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff gives an unsigned value, so each byte becomes two lowercase
                // hex digits and the 16-byte digest becomes 32 characters.
                buf.append(String.format("%02x", b & 0xff));
            }
            return buf.toString();
        } finally {
            // The stream is closed even when hashing throws.
            fis.close();
        }
    }
}
