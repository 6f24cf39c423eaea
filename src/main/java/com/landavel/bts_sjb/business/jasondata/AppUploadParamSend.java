/*
 * Holds the user id and an int id for the settings request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：上传文件可用的来源开关（相册、拍照、视频、录音、文件）（/param/getappuploadparam）
 */
public class AppUploadParamSend extends JsondataSend {
    public String userId;
    public int id;
}
