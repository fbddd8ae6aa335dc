/*
 * Adapter that shows each VideoInfoBean as a row from R.layout.video_item, filling in its duration
 * and a thumbnail loaded through ImageLoader. getView builds the thumbnail URL from the video ID,
 * inflates a row only when the list offers none to recycle, and rebinds every row, new or reused,
 * with the same steps.
 */
package com.elsazo.tomandjerry.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.tomandjerry.R;
import com.elsazo.tomandjerry.entities.VideoInfoBean;
import com.elsazo.tomandjerry.network.WebConst;

import java.util.List;

public class VideoListHandler extends ArrayAdapter<VideoInfoBean> {

    private ImageLoader imageLoader;
    public Activity activity;
    /**
     * Static, so every adapter instance shares it and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    private List<VideoInfoBean> listVideoInfoBean;
    private String imageURL;

    public VideoListHandler(Activity activity, int textViewResourceId, List<VideoInfoBean> listVideoInfoBean) {
        super(activity, textViewResourceId, listVideoInfoBean);

        this.listVideoInfoBean = listVideoInfoBean;
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // For a video ID of abc the URL is IMAGELINK + abc + IMAGE_TAG; the field is overwritten
        // by every getView call, so it only holds the last row's URL.
        imageURL = WebConst.IMAGELINK + listVideoInfoBean.get(position).getVideoID() + WebConst.IMAGE_TAG;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            convertView = inflater.inflate(R.layout.video_item, null);
            // Now we can fill the layout with the right values
            TextView duration = convertView.findViewById(R.id.duration);
            ImageView image = convertView.findViewById(R.id.video_thumbnail);

            duration.setText(listVideoInfoBean.get(position).getVideoDuration());
            // The tag records the URL this row now shows; a recycled row gets the new position's
            // URL here.
            image.setTag(imageURL);

            imageLoader.DisplayImage(imageURL, activity, image);

        } else {

            TextView duration = convertView.findViewById(R.id.duration);
            ImageView image = convertView.findViewById(R.id.video_thumbnail);

            duration.setText(listVideoInfoBean.get(position).getVideoDuration());
            image.setTag(imageURL);

            imageLoader.DisplayImage(imageURL, activity, image);

        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView videoThumbImage;
        TextView videoName;
    }
}
