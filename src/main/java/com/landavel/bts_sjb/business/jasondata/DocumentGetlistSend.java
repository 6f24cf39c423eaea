/*
 * Pairs a type code and a keyword with start and count ints for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：资料库文件（/document/getlist）
 */
public class DocumentGetlistSend extends JsondataSend {
    public String userId;
    public String typeCode;
    public String key;
    public int start;
    public int count;
}
