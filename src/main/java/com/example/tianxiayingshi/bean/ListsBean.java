package com.example.tianxiayingshi.bean;

import java.util.List;

/**
 * The video API's ac=list answer: only the ids are read.
 */
public class ListsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int vod_id;

        public int getVod_id() {
            return vod_id;
        }
    }
}
