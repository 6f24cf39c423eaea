/*
 * Shared fields of the answer classes, which extend it and add their own.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * Base of every server answer: rc is 0 on success, errmsg says why otherwise.
 */
public class BaseGet {
    public int rc;
    public String errmsg;
}
