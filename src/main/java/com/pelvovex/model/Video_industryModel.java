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

        public static class VideoIndustry {

            private int id;
            private String name;
            private IcoStatus ico_status;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        public static class IcoStatus {

            private String select;
            private String no_select;

            public String getSelect() {
                return select;
            }

            public String getNo_select() {
                return no_select;
            }
        }
    }
}
