/*
 * Holds the details of one video as plain strings behind getters and setters. It is Serializable
 * so FavoriteMoviesIOS can write whole lists of it to a file, and the comparators in the helper
 * package sort on its name and release date.
 */
package com.elsazo.tomandjerry.entities;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {

    private String videoDuration;
    private String videoArtist;
    private String videoName;
    /**
     * Placed between WebConst.IMAGELINK and WebConst.IMAGE_TAG to form the thumbnail URL in
     * VideoListHandler.
     */
    private String videoID;
    private String videoType;
    /**
     * SortByMovieYear compares this as text, and a null value here makes that sort throw.
     */
    private String videoReleaseDate;
    private String videoLanguage;

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoArtist() {
        return videoArtist;
    }

    public void setVideoArtist(String videoArtist) {
        this.videoArtist = videoArtist;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoReleaseDate() {
        return videoReleaseDate;
    }

    public void setVideoReleaseDate(String videoReleaseDate) {
        this.videoReleaseDate = videoReleaseDate;
    }

    public String getVideoLanguage() {
        return videoLanguage;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.videoLanguage = videoLanguage;
    }


}
