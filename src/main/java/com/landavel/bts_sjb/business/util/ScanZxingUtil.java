/*
 * Builds the ZxingConfig for the scan screen with beep, vibration and barcode decoding on; each
 * call returns a new object.
 */
package com.landavel.bts_sjb.business.util;

import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * 扫码界面的设置：响铃、震动，并识别条形码（商品码）
 */
public class ScanZxingUtil {

    public static ZxingConfig getZxingConfig() {
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);
        return config;
    }
}
