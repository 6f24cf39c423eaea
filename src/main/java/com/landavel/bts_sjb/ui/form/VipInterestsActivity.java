/*
 * Shows the company's remaining VIP quotas (service days, user seats, storage, SMS) and opens
 * VipBuyActivity for the chosen kind. onResume calls getVipInfo each time, so the figures refresh
 * after returning from a purchase. Each section is visible only when its entry in companyinfo.flag
 * equals 1. The reply is kept in vipInfo, and toBuyActivity takes the sales contact name and phone
 * from it.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.VipInfoGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function:VIP权益页面
 */
public class VipInterestsActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_service)
    LinearLayout ll_service;
    @ViewInject(R.id.tv_surplus_service)
    TextView tv_surplus_service;
    @ViewInject(R.id.tv_use_service)
    TextView tv_use_service;

    @ViewInject(R.id.ll_user)
    LinearLayout ll_user;
    @ViewInject(R.id.tv_surplus_user)
    TextView tv_surplus_user;
    @ViewInject(R.id.tv_use_user)
    TextView tv_use_user;

    @ViewInject(R.id.ll_sms)
    LinearLayout ll_sms;
    @ViewInject(R.id.tv_surplus_sms)
    TextView tv_surplus_sms;
    @ViewInject(R.id.tv_use_sms)
    TextView tv_use_sms;

    @ViewInject(R.id.ll_knowledge)
    LinearLayout ll_knowledge;
    @ViewInject(R.id.tv_surplus_knowledge)
    TextView tv_surplus_knowledge;
    @ViewInject(R.id.tv_use_knowledge)
    TextView tv_use_knowledge;


    /**
     * Stays null until the first reply; toBuyActivity ignores a buy tap until company info is present.
     */
    private VipInfoGet vipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_interests);
        // 使用xUtils进行控件绑定
        x.view().inject(this);
        initView();
    }

    private void initView() {
        setTitleBarText("VIP权益");
    }

     @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume rather than once in onCreate, so quotas bought on another
        // screen appear on return.
        getVipInfo();
    }

    @Event({R.id.tv_buy_service,R.id.tv_buy_user,R.id.tv_buy_sms,R.id.tv_buy_knowledge})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_service:
                toBuyActivity(1);
                break;
            case R.id.tv_buy_user:
                toBuyActivity(2);
                break;
            case R.id.tv_buy_sms:
                toBuyActivity(3);
                break;
            case R.id.tv_buy_knowledge:
                // Storage maps to buy type 4 and SMS to 3, while their flag indexes are 2 and 3.
                toBuyActivity(4);
                break;
        }
    }

    private void toBuyActivity(int type){
        // isClicked blocks repeated taps, and a missing reply or companyinfo makes the tap do
        // nothing.
        if (isClicked && vipInfo != null && vipInfo.companyinfo != null) {
            Intent intent = new Intent(VipInterestsActivity.this, VipBuyActivity.class);
            intent.putExtra("TYPE",type);
            // NAME and PHONE are the extras VipBuyActivity reads for its contact label and dial
            // button.
            intent.putExtra("NAME",vipInfo.companyinfo.salesMan);
            intent.putExtra("PHONE",vipInfo.companyinfo.telNo);
            startActivity(intent);
            isClicked = false;
        }
    }

    /**
     * 获取公司信息
     */
    private void getVipInfo() {
        OnlyUserIdSend sendJson2 = new OnlyUserIdSend();
        sendJson2.userId = ddzCache.getAccountEncryId();
        String params = sendJson2.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getcompanyinfo", params,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // Overwritten by every reply, including failed ones, so toBuyActivity
                        // always sees the latest response.
                        vipInfo = gson.fromJson(result, VipInfoGet.class);
                        if (vipInfo.rc == 0) {
                            // Flag positions are fixed: 0 service, 1 users, 2 storage, 3 SMS.
                            if (vipInfo.companyinfo.flag[0] == 1){
                                ll_service.setVisibility(View.VISIBLE);
                                // Html.fromHtml renders only the number in orange inside the text.
                                tv_surplus_service.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + vipInfo.companyinfo.leftDay  + "</font>天" ));
                                String end = "到期";
                                // endTime is used as milliseconds since the epoch and formatted as
                                // yyyy-MM-dd before "到期" is appended.
                                String endTime = ATADateUtils.getStrTime(new Date(vipInfo.companyinfo.endTime),"yyyy-MM-dd") + end;
                                tv_use_service.setText(endTime);
                            }else {
                                ll_service.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[1] == 1){
                                ll_user.setVisibility(View.VISIBLE);
                                // Remaining is total minus used, e.g. userNum 50 and userUsedNum
                                // 12 show 38.
                                tv_surplus_user.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.userNum - vipInfo.companyinfo.userUsedNum) + "</font>个" ));
                                String allUse = "用户总数" + vipInfo.companyinfo.userNum + "个/已用" + vipInfo.companyinfo.userUsedNum + "个";
                                tv_use_user.setText(allUse);
                            }else {
                                ll_user.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[2] == 1){
                                ll_knowledge.setVisibility(View.VISIBLE);
                                // Storage is counted in G, e.g. spaceNum 10 with spaceUsedNum 3
                                // shows 7.
                                tv_surplus_knowledge.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.spaceNum - vipInfo.companyinfo.spaceUsedNum) + "</font>G" ));
                                String allUse = "总容量" + vipInfo.companyinfo.spaceNum + "G/已用" + vipInfo.companyinfo.spaceUsedNum + "G";
                                tv_use_knowledge.setText(allUse);
                            }else {
                                ll_knowledge.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[3] == 1){
                                ll_sms.setVisibility(View.VISIBLE);
                                tv_surplus_sms.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.msgNum - vipInfo.companyinfo.msgUsedNum) + "</font>条" ));
                                String allUse = "总条数" + vipInfo.companyinfo.msgNum + "条/已用" + vipInfo.companyinfo.msgUsedNum + "条";
                                tv_use_sms.setText(allUse);
                            }else {
                                ll_sms.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(VipInterestsActivity.this, DDZResponseUtils.GetReCode(vipInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
