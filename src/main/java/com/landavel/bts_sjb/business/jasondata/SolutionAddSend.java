/*
 * Sends the customer, a type, and the already uploaded files to attach, each referenced by id
 * together with its name and a tag.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：把已上传的图片加到客户的方案（type 1）或报价（type 2）中（/solution/add）
 */
public class SolutionAddSend extends JsondataSend {
    public String userId;
    public long custId;
    public int type;
    public ArrayList<File> files = new ArrayList<>();

    public static class File {
        public long id;
        public String name;
        public String tag;
    }
}
