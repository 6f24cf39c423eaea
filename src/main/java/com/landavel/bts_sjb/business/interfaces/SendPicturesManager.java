/*
 * An eagerly created singleton holding one listener. Each set replaces the previous listener, and
 * get returns null until something has been set. Nothing in this class clears it, so the reference
 * stays until replaced.
 */
package com.landavel.bts_sjb.business.interfaces;

/**
 * Holds the IsendPictures of the screen waiting for a picker, so the picker can hand its result back.
 */
public class SendPicturesManager {
    private static final SendPicturesManager instance = new SendPicturesManager();
    private IsendPictures isendPictures;

    private SendPicturesManager() {
    }

    public static SendPicturesManager getInstance() {
        return instance;
    }

    public void setIsendPictures(IsendPictures isendPictures) {
        this.isendPictures = isendPictures;
    }

    public IsendPictures getIsendPictures() {
        return isendPictures;
    }
}
