/*
 * Launches the system camera to save a photo into a new JPEG file named by the current time, and
 * returns that file's Uri; the caller must keep it to find the picture when REQUEST_CAMERA_PHOTO
 * comes back in onActivityResult.
 */
package com.solvetra.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class AlbumUtil {

	public static final int REQUEST_CAMERA_PHOTO 		= 1028;
	public static final int REQUEST_CODE_MULTI_SELECT_ALBUM	= 1038;

	
	// 打开相机
	public static Uri openCamera(Activity ctx){
		File file = FileUtil.getNewFile (System.currentTimeMillis() + ".jpg");
		Uri data = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
		ctx.startActivityForResult(intent, REQUEST_CAMERA_PHOTO);	
		
		return data;
	}

}
