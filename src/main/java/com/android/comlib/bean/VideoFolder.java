/*
 * Folder entry that adds a name, path, count and a Video to VideoThumb's fields.
 */
package com.android.comlib.bean;

public class VideoFolder extends VideoThumb
{
	public String name;
	public String path;
	public int    count;
	public Video  video;
}
