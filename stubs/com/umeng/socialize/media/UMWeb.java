// Stand-in for the Umeng share SDK's UMWeb: a web link to share, with title, description and thumbnail; nothing leaves the device, so they are not kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public UMWeb(String url, String title, String description, UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
