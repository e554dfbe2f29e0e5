/*
 * A holder with public fields describing one video.
 */
package com.solvetra.imutil;

public class VideoEntity {
	public String title;
	public String filePath;
	public int duration;
	public int size;
	public int ID;
}
