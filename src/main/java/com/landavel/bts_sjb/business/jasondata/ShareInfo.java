/*
 * Holds one nested ShareData with image URL, link, title text in the field tilte, and a
 * description; shareData starts null until it is set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 施工进度分享到微信的链接、标题、描述和图片
 */
public class ShareInfo extends BaseGet {
    public ShareData shareData;

    public static class ShareData {
        public String imgUrl;
        public String link;
        public String tilte;
        public String desc;
    }
}
