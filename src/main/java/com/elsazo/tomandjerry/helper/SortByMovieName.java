/*
 * Orders videos by name with String.compareTo, which is case-sensitive and throws when either name
 * is null.
 */
package com.elsazo.tomandjerry.helper;

import com.elsazo.tomandjerry.entities.VideoInfoBean;

import java.util.Comparator;

public class SortByMovieName implements Comparator<VideoInfoBean> {

    @Override
    public int compare(VideoInfoBean object1, VideoInfoBean object2) {
        return object1.getVideoName().compareTo(object2.getVideoName());
    }

}
