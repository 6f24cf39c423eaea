/*
 * Implementers must provide both methods, even when one button needs no action.
 */
package com.landavel.bts_sjb.business.interfaces;

/**
 * Answer of an AlertOpeUtil dialog: confirm or cancel.
 */
public interface IAlertCallBack {
    void onOkCallBack();

    void onCancelBack();
}
