/*
 * Holds a page of tasks, each with id, content, requested and added times, status and creator
 * name, plus per-executor Detail entries that carry only a name and a status.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /task/getlist.
 */
public class TaskGetlist extends BaseGet {
    public ArrayList<Task> tasks = new ArrayList<>();

    public static class Task {
        public String content;
        public long reqTime;
        public int status;
        public ArrayList<Detail> details = new ArrayList<>();
        public long id;
        public long addTime;
        public String createUserName;

        public static class Detail {
            public String exeUserName;
            public int status;
        }
    }
}
