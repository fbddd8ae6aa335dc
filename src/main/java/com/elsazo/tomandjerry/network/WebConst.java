/*
 * Holds the shared constants: the feed URL, the JSON key names used to read each video entry, link
 * prefixes and suffixes for building image and watch URLs, and store and mail details. Every field
 * is public static and not final, so any code can reassign it at runtime.
 */
package com.elsazo.tomandjerry.network;

public class WebConst {
	
	// URL
	public static String URL = "http://catalog.example/feeds/tomandjerry.json";

	public static String IMAGELINK = "http://img.youtube.com/vi/";
	public static String VIDEOLINK = "http://www.youtube.com/watch?v=";
	public static String VIDEODETAILURL = "http://gdata.youtube.com/feeds/api/videos/";
	public static String IMAGE_TAG = "/0.jpg";
	
	/**
	 * VIDEO_TAG names the feed's top-level array, and the keys below name fields of each entry in
	 * it.
	 */
	public static String VIDEO_TAG = "videos";
	public static String NAME_TAG = "name";
	public static String ARTIST_TAG = "artist";
	public static String YEAR_TAG = "year";
	public static String DURATION_TAG = "duration";
	public static String ID_TAG = "id";
	public static String TYPE_TAG = "type";
	
	public static String EPISODE = "Episode";
	public static String VIDEO = "Video";
	public static String VideoInfoBean = "VideoInfoBean";
	
	public static String ADMOB_KEY = "YOUR_ADMOB_KEY";//AdMob Key
	public static String YOUTUBE_WATCH_VIEO_LINK = "http://www.youtube.com/watch?v=";
	
	public static String APP_PACKAGE = "com.example.videoapp";
	/**
	 * This value is built once when the class loads, so a later change to APP_PACKAGE does not
	 * update it.
	 */
	public static String MARKET_LINK = "https://play.google.com/store/apps/details?id="+APP_PACKAGE;
	
	// Send Mail 
	public static String EMAIL_ID = "feedback@mail.example";
	public static String SUBJECT  = "Demands and Suggestions (Live Movies - Hindi)";
}
