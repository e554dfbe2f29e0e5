package com.solvetra.inteface;

import android.widget.ImageView;

/**
 * Implementers receive the target view for the picked photo and a flag for the schedule content.
 */
public interface SchedulePhotoListener {

	/**
	 * 获取相册图片
	 * @param imageView
	 */
	public void getAlbum(ImageView imageView); 
	
	/**
	 * 日程信息
	 * @param scheduleContent : 日程信息是否存在
	 */
	public void scheduleContent(boolean scheduleContent);
	
}
