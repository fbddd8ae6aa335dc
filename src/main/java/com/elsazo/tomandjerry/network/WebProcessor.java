/*
 * Fetches the video catalog feed over HTTP and turns it into VideoInfoBean objects. getVideos
 * posts an empty JSON object to WebConst.URL and reads the whole response body into one string. It
 * then parses that string as a JSON object and maps each element of its videos array onto a bean,
 * using the key names from WebConst. The call blocks on the network, and any network or parse
 * error goes up to the caller.
 */
package com.elsazo.tomandjerry.network;

import android.app.Activity;
import android.util.Log;

import com.elsazo.tomandjerry.entities.VideoInfoBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebProcessor {
	
	/**
	 * Returns one bean per array element, in feed order. An empty array gives an empty list, and a
	 * missing key throws JSONException.
	 */
	public List<VideoInfoBean>getVideos(Activity parentActivity)throws Exception{
		List<VideoInfoBean> list = new ArrayList<VideoInfoBean>();
		HttpClient httpClient = new DefaultHttpClient();
		// 90000 ms is 90 seconds to open the connection; this does not limit how long reading the
		// body takes.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 90000);
		
		JSONObject objectToSent = new JSONObject();
		
		HttpPost request = new HttpPost(WebConst.URL);
		request.setHeader("json", objectToSent.toString().trim());
		StringEntity se = new StringEntity(objectToSent.toString().trim());
		se.setContentEncoding(new BasicHeader("Content-Type",
				"application/json"));
		request.setEntity(se);
		
		HttpResponse response = httpClient.execute(request);
		
		StringBuilder mStringBuilder = new StringBuilder();
		try {
			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			// readLine drops line breaks, so the lines are joined with no separator; this is
			// harmless for JSON, where newlines are only whitespace.
			while ((line = rd.readLine()) != null) {
				mStringBuilder.append(line);
			}
		} finally {
			// Closes the feed's connection, read or not.
			httpClient.getConnectionManager().shutdown();
		}
		
		Log.i("JSON Response: ",mStringBuilder.toString());
		
		// Parsing runs after the connection is shut down and works only on the buffered string.
		JSONObject mJson = new JSONObject(mStringBuilder.toString());
		
		JSONArray videoArray = mJson.getJSONArray(WebConst.VIDEO_TAG);
		for (int i = 0; i < videoArray.length(); i++) {
			
			JSONObject dataObjJson = videoArray.getJSONObject(i);
			VideoInfoBean mDataObj = new VideoInfoBean();
			mDataObj.setVideoID(dataObjJson.getString(WebConst.ID_TAG));
			mDataObj.setVideoName(dataObjJson.getString(WebConst.NAME_TAG));
			mDataObj.setVideoType(dataObjJson.getString(WebConst.TYPE_TAG));
			mDataObj.setVideoReleaseDate("2011");
			mDataObj.setVideoReleaseDate(dataObjJson.getString(WebConst.YEAR_TAG));
			mDataObj.setVideoDuration(dataObjJson.getString(WebConst.DURATION_TAG));
			mDataObj.setVideoArtist(dataObjJson.getString(WebConst.ARTIST_TAG));
			// Language is fixed here rather than read from the feed.
			mDataObj.setVideoLanguage("Hindi");
			list.add(mDataObj);
		}
		
		return list;
	}
	
}
