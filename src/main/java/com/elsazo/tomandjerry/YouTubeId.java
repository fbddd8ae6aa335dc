/*
 * Holds a YouTube id string exactly as given; subclasses reach it through mId or getId.
 */
package com.elsazo.tomandjerry;

/**
 * Base of VideoId and PlaylistId: keeps the id it was built with.
 */
public class YouTubeId{

	protected String mId;
	public YouTubeId(String pId) {
		mId = pId;
	}

	public String getId() {
		return mId;
	}
}
