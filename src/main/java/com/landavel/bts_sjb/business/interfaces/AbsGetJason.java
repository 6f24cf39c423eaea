/*
 * Subclasses still implement onSuccess from IGetJason and add onFinish, which receives a message.
 */
package com.landavel.bts_sjb.business.interfaces;

/**
 * IGetJason that is also told when a request has finished, whatever its outcome.
 */
public abstract class AbsGetJason implements IGetJason {
    public abstract void onFinish(String msg);
}
