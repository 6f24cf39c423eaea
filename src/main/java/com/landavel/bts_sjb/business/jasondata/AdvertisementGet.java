/*
 * adImages starts as an empty list; each AdImage pairs an image URL with the link URL for that
 * image.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 首页轮播广告图片和链接（/advertisement/get 的回复）
 */
public class AdvertisementGet extends BaseGet {
    public ArrayList<AdImage> adImages = new ArrayList<>();

    public static class AdImage {
        public String imgUrl;
        public String linkUrl;
    }
}
