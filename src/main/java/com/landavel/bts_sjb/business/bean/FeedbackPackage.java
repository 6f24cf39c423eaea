/*
 * Plain result holder; the constructor sets both public fields and nothing else.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * 输入校验结果：是否通过和提示信息
 */

public class FeedbackPackage {
    public String promptInfo;
    public boolean success;

    public FeedbackPackage(String promptInfo, boolean success) {
        this.promptInfo = promptInfo;
        this.success = success;
    }
}
