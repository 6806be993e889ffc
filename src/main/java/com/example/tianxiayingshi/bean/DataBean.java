package com.example.tianxiayingshi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the video API's ac=detail answer. Field names follow its JSON.
 */
public class DataBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String vod_name;
        private String vod_content;
        private String vod_play_url;
        private int type_id;
        /**
         * Not in the JSON: the site the item came from and its name.
         */
        private String url;
        private String urlName;
        /**
         * Not in the JSON: the episode last played.
         */
        private int playBack;

        public String getVod_name() {
            return vod_name;
        }

        public String getVod_content() {
            return vod_content;
        }

        public String getVod_play_url() {
            return vod_play_url;
        }

        public int getType_id() {
            return type_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlName() {
            return urlName;
        }

        public void setUrlName(String urlName) {
            this.urlName = urlName;
        }

        public int getPlayBack() {
            return playBack;
        }

        public void setPlayBack(int playBack) {
            this.playBack = playBack;
        }
    }
}
