/*
 * Sends a task to save: id, content, requested time, images, and customers as id and type pairs.
 * Executors are given both as the exeUserIds list and as a single int exeUserId. Images are sent
 * by boxed Long id only.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /task/edit.
 */
public class TaskEditSend extends JsondataSend {
    public String userId;
    public Task task;

    public static class Task {
        public long id;
        public String content;
        public long reqTime;
        public List<Image> images = new ArrayList<>();
        public List<Integer> exeUserIds = new ArrayList<>();
        public List<Customer> customer = new ArrayList<>();
        public int exeUserId;

        public static class Customer {
            public long id;
            public int custType;
        }

        public static class Image {
            public Long id;
        }
    }
}
