/*
 * Holds one int per upload source inside paramValue. That object has no default, so it is null
 * until the answer sets it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 上传文件可用的来源开关（相册、拍照、视频、录音、文件）（/param/getappuploadparam 的回复）
 */
public class AppUploadParamGet extends BaseGet {
    public ParamValue paramValue;

    public static class ParamValue {
        public int projectAlbum;
        public int systemAlbum;
        public int photograph;
        public int videoFile;
        public int voiceFile;
        public int systemFile;
    }
}
