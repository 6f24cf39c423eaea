/*
 * Pins DDZResponseUtils.GetReCode. An int code maps to its fixed message, or to a message carrying
 * the number when the code is unknown, as 2000 shows. For a BaseGet, rc -1 uses the server's
 * errmsg unless that is empty, while other codes use their fixed message whatever errmsg says.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;

import com.landavel.bts_sjb.business.bean.BaseGet;

import org.junit.Test;

public class DDZResponseUtilsTest {

    /**
     * Builds a reply with only rc and errmsg set, the two fields these checks vary.
     */
    private static BaseGet answer(int rc, String errmsg) {
        BaseGet get = new BaseGet();
        get.rc = rc;
        get.errmsg = errmsg;
        return get;
    }

    @Test
    public void knownCodesGetTheirMessageAndUnknownOnesTheirNumber() {
        assertEquals("企业代码不存在", DDZResponseUtils.GetReCode(1000));
        assertEquals("未定义返回码2000", DDZResponseUtils.GetReCode(2000));
    }

    @Test
    public void genericFailureShowsTheServersTextWhenItHasOne() {
        assertEquals("库存不足", DDZResponseUtils.GetReCode(answer(-1, "库存不足")));
        assertEquals("异常", DDZResponseUtils.GetReCode(answer(-1, "")));
    }

    @Test
    public void otherCodesIgnoreTheServersText() {
        assertEquals("未登录", DDZResponseUtils.GetReCode(answer(1001, "session expired")));
    }
}
