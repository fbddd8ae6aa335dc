/*
 * Marks an ID as a playlist ID, passing the string unchanged to YouTubeId.
 */
package com.elsazo.tomandjerry;

public class PlaylistId extends YouTubeId{

	public PlaylistId(String pId) {
		super(pId);
	}

}
