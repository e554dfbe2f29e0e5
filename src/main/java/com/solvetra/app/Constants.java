/*
 * Holds app-wide string constants: folder paths on external storage, local database file names,
 * default encrypt and sign keys, and names of keys for stored values. The paths are fixed once,
 * when the class loads.
 */
package com.solvetra.app;

import android.os.Environment;

/**
 * 整个APP的静态变量定义，包括一些全局静态变量名，缓存的名称/KEY 的定义，网络访问参数等
 *
 */
public class Constants {
	/**
	 * Read once at class load. It ends in "/", so TEMP_IMAGE_PATH becomes ".../solvetra//ImgTmp".
	 */
	public final static String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()+"/solvetra/";
	//临时照片存储路径
	public final static String TEMP_IMAGE_PATH = APP_FOLDER+"/ImgTmp";
	
	/**
	 * These are bare file names with no directory part, unlike the folder paths above.
	 */
	public final static String LOCAL_DATA="local.db";
	public final static String TRAVEL_DATA="travel.db";
	
	public static final String DEFAULT_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
	
	public static final String DEFAULT_SIGN_KEY = "YOUR_SIGN_KEY";
	
	public static final String SMS_KEY_ENCRYPT = "sms_key_encrypt";
	public static final String SMS_KEY_SIGN = "sms_key_sign";
    /**
     * These are the key strings themselves, not URLs.
     */
    public static final String PREF_KEY_ID_SECOND_URL="pref_key_id_second_url";
    public static final String PREF_KEY_ID_FIRST_URL = "pref_key_id_first_url";
    
    // 服务协议
    public static final String APP_AGREEMENT_URL = "http://h5.example/App/policy?app_name=";
      
}
