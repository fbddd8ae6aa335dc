/*
 * Orders videos by release-date text, so 1940 sorts before 1955 but 999 sorts after 1999; a null
 * date throws.
 */
package com.elsazo.tomandjerry.helper;

import com.elsazo.tomandjerry.entities.VideoInfoBean;

import java.util.Comparator;

public class SortByMovieYear implements Comparator<VideoInfoBean> {

    @Override
    public int compare(VideoInfoBean object1, VideoInfoBean object2) {
        return object1.getVideoReleaseDate().compareTo(object2.getVideoReleaseDate());
    }
}
