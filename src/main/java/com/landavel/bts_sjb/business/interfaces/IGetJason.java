/*
 * A single callback with the raw JSON text; parsing is left to the implementer.
 */
package com.landavel.bts_sjb.business.interfaces;

/**
 * Callback of DDZGetJason: the server's answer as JSON text.
 */
public interface IGetJason {
    void onSuccess(String json);
}
