/*
 * Caches strings, such as Gson JSON from toJson, as serialized objects in the app's private files
 * directory, one file per key name. Writers call saveObject. Readers check freshness with
 * isCacheDataFailure, which compares the file's age with a two- or five-minute window chosen by
 * network type, and then load it with readObject.
 */
package com.solvetra.util;

import android.content.Context;

import com.google.gson.Gson;
import com.solvetra.result.BaseResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 类描述：app(fragment)级别的(json)对象的临时存取&读取
 */
public class CacheManager {
	
	private static long wifi_cache_time = 2 * 60 * 1000;//wifi下缓存有效期两分钟
	private static long other_cache_time = 5 * 60 * 1000;//其他网络下缓存有效期五分钟

    /** 
     * 描述：保存对象 
     */  
    public static boolean saveObject(Context ctx, String ser, String file) {   
          
        boolean isSuccess = false;  
        FileOutputStream fos = null;  
        ObjectOutputStream oos = null;  
        try {  
            // MODE_PRIVATE overwrites any file of the same name, which also refreshes the
            // lastModified time that the expiry check reads.
            fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);  
            oos = new ObjectOutputStream(fos);  
            oos.writeObject(ser);
            oos.flush();  
            
            isSuccess = true;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally {  
            // Close failures are swallowed, including when a stream was never opened because an
            // earlier step threw.
            try {  
                oos.close();  
            } catch (Exception e) {}  
            try {  
                fos.close();  
            } catch (Exception e) {}  
        }  
          
        return isSuccess;
    }  
  
    /** 
     * 描述：获取对象 
     */  
    public static String readObject(Context ctx, String file){  
          
        if(!isExistDataCache(ctx,file))  
            return null;
          
        FileInputStream fis = null;  
        ObjectInputStream ois = null;  
        String object = null;  
        try {  
            fis = ctx.openFileInput(file);  
            ois = new ObjectInputStream(fis);  
            object = (String) ois.readObject();
            
        } catch (Exception e) {  
            e.printStackTrace();
            // A cache file in an incompatible serialized form is deleted, so the next read misses
            // instead of failing again.
            if(e instanceof InvalidClassException){
                File data = ctx.getFileStreamPath(file);
                data.delete();
            }  
        }finally{  
            try {  
                ois.close();  
            } catch (Exception e) {}  
            try {  
                fis.close();  
            } catch (Exception e) {}  
        }  
          
        return object;
    }  
    
    /** 
     * 描述：判断缓存是否存在 
     */  
    public static boolean isExistDataCache(Context ctx, String cachefile) {  
          
        boolean exist = false;  
        if(ctx == null)
            return exist;
        File data = ctx.getFileStreamPath(cachefile);  
        if(data.exists())  
            exist = true;  
          
        return exist;
    } 
    
    /** 
     * 描述：判断缓存是否失效 
     */  
    public static boolean isCacheDataFailure(Context ctx, String cachefile){ 
          
        // A missing file counts as expired. On network type 1, a file three minutes old (180000
        // ms) exceeds the 120000 ms window and is expired; on any other type it is inside 300000
        // ms and still valid.
        boolean failure = true;  
        File data = ctx.getFileStreamPath(cachefile);  
        
        if(data.exists()){
	        long existTime = System.currentTimeMillis() - data.lastModified();
	        if(Util.getNetworkType() == 1)
	            failure = existTime > wifi_cache_time ? true : false;  
	        else
	        	failure = existTime > other_cache_time ? true : false;
        }  
          
        return failure;
    } 
    
    
    public static String toJson(BaseResult rs){
        Gson gson = new Gson();
        return gson.toJson(rs);
    }
    
}
