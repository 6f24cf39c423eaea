/*
 * Review request made of userId plus one Review, which is created eagerly with an empty images
 * list so callers can fill it in place.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /daily/dailyreview.
 */
public class DailyDailyReviewSend extends JsondataSend {
    public String userId;
    public Review review = new Review();

    public static class Review {
        public long id;
        public String content;
        public long reviewTime;
        /**
         * Each Image holds a boxed Long id and a url.
         */
        public ArrayList<Image> images = new ArrayList<>();

        public static class Image {
            public Long id;
            public String url;
        }
    }
}
