/*
 * Holds the list of video industries, where each VideoIndustry is an empty subclass of
 * GalleryIndustry with its id, name and ico_status.
 */
package com.pelvovex.model;

import java.util.List;

public class Video_industryModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<VideoIndustry> video_industry;

        public List<VideoIndustry> getVideo_industry() {
            return video_industry;
        }

        public static class VideoIndustry extends Gallery_industryModel.Data.GalleryIndustry {
        }
    }
}
