package com.landavel.bts_sjb.ui.form;

/**
 * 首页“测试功能”（TEST）：用示例报价地址打开报价结果页，与 QuoteGenerateSuccessActivity 相同
 */
public class TestActivity extends QuoteGenerateSuccessActivity {
}
