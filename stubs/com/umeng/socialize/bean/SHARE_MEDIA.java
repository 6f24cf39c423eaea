// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    /** Name shown on the share board. */
    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
