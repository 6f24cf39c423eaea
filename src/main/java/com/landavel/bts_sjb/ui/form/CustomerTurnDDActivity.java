/*
 * Reuses the whole turn screen and submit flow, only forcing the turn type to TURN_DD.
 */
package com.landavel.bts_sjb.ui.form;

/**
 * 丢单处理（005）：同 CustomerTurnYXActivity，须填写丢单原因
 */
public class CustomerTurnDDActivity extends CustomerTurnYXActivity {
    @Override
    protected int getTurnType() {
        return TURN_DD;
    }
}
