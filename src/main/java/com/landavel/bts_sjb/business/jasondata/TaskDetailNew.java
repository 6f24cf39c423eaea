/*
 * Holds one task: content, requested time, creator name, attached images, linked customers, and
 * one Detail per executor with status, real time, remark, photo URL and images. Task-level images
 * use the local Image type, with a nullable Long id and an ext field. Executor images reuse
 * ImageIcon instead.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /task/detailnew.
 */
public class TaskDetailNew extends BaseGet {
    /**
     * Null until set, so every reader depends on this one field being present.
     */
    public Task task;

    public static class Task {
        public List<Detail> details = new ArrayList<>();
        public String content;
        public long reqTime;
        public List<Customer> customer = new ArrayList<>();
        public List<Image> images = new ArrayList<>();
        public String createUserName;

        public static class Customer {
            public long id;
            public int custType;
            public String name;
            public String addr;
            public String phoneNo;
        }

        public static class Detail {
            public long exeUserId;
            public String exeUserName;
            public String photoUrl;
            public int status;
            public long realTime;
            public String exeRemark;
            public List<ImageIcon> images = new ArrayList<>();
        }

        public static class Image {
            public String url;
            public Long id;
            public String ext;
        }
    }
}
