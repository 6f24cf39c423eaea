/*
 * One course item, shared by both course list answers, with its attached file.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 知识库课程列表的一项（标题、观看人数、发布时间、发布人和附件）
 */
public class KnowledgeCourse {
    public long id;
    public String title;
    public int num;
    public long time;
    public String userName;
    public File file;

    public static class File {
        public int src;
        public String url;
        public String ext;
        public String name;
    }
}
