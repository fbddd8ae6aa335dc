/*
 * Marks an ID as a video ID, passing the string unchanged to YouTubeId.
 */
package com.elsazo.tomandjerry;

public class VideoId extends YouTubeId{

	public VideoId(String pId) {
		super(pId);
	}
	
}
