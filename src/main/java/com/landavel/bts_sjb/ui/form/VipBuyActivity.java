/*
 * Lets the user pick one purchasable package for an order type passed in by the launching screen,
 * then choose between online payment and ordering offline. initIntent must run before initView,
 * because the title, the grid request and the contact label all read the type, name and phone it
 * stores. The item list is fetched from the server and shown in a grid where at most one item is
 * marked selected. Binding the selected cell calls setTotalMoney, which stores the itemId and
 * total that the confirm button forwards to PayActivity. payTypeChange switches between the
 * offline panel (contact phone, copyable account text) and the online confirm button.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.VipBuyItem;
import com.landavel.bts_sjb.business.jasondata.VipBuyItemSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function:VIP购买 涉及服务续费、流量充值、短信充值、用户数加装
 */
public class VipBuyActivity extends DDZTitleActivity {
    //商品列表
    @ViewInject(R.id.gvns)
    GridViewNoScroll gvns;
    //联系姓名
    @ViewInject(R.id.tv_salesMan)
    TextView tv_salesMan;

    @ViewInject(R.id.tv_original)
    TextView tv_original;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    //商品标题
    @ViewInject(R.id.tv_select)
    TextView tv_select;
    //定购信息
    @ViewInject(R.id.ll_dgInfo)
    LinearLayout ll_dgInfo;
    // 在线支付按钮
    @ViewInject(R.id.iv_zx)
    ImageView iv_zx;
    //定购支付按钮
    @ViewInject(R.id.iv_dg)
    ImageView iv_dg;
    //联系电话
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    //确认支付按钮
    @ViewInject(R.id.ll_sure_pay)
    LinearLayout ll_sure_pay;

    /**
     * Order kind from the "TYPE" extra: 1 renewal, 2 user seats, 3 SMS, 4 traffic; it titles the
     * screen and is sent as orderType.
     */
    private int type;//订购类型
    private String salesMan;//联系姓名
    private String phone;//联系电话
    /**
     * Id and price of the currently selected item, both written only by setTotalMoney and read
     * when the confirm button is tapped.
     */
    private long itemId;//商品号
    private float total;//商品总价
    // 支付类型 1 定购 2 在线
    private int payType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        // 使用xUtils进行控件绑定
        x.view().inject(this);
        // Must run before initView, which reads type and salesMan.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing "TYPE" extra defaults to 1, the renewal page.
        type = intent.getIntExtra("TYPE", 1);
        salesMan = intent.getStringExtra("NAME");
        phone = intent.getStringExtra("PHONE");
    }

    private void initView() {
        // A type outside 1 to 4 leaves the title unchanged but still requests items with that
        // orderType.
        switch (type){
            case 1:
                setTitleBarText("服务续费");
                tv_select.setText("选择续费年数");
                break;
            case 2:
                setTitleBarText("购买用户数");
                tv_select.setText("选择用户数");
                break;
            case 3:
                setTitleBarText("购买短信");
                tv_select.setText("选择短信");
                break;
            case 4:
                setTitleBarText("购买流量");
                tv_select.setText("选择流量");
                break;
        }
        getBuyItem();

        String saleString = "联系" + salesMan;
        tv_salesMan.setText(saleString);
        // payType starts at 0, so this first call always passes the equality check and shows the
        // online layout by default.
        payTypeChange(2);
    }

    @Event({R.id.tv_dg,R.id.tv_zx,R.id.ll_phone,R.id.ll_sure_pay,
            R.id.iv_dg,R.id.iv_zx,R.id.rl_copy})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dg:
            case R.id.iv_dg:
                payTypeChange(1);
                break;
            case R.id.tv_zx:
            case R.id.iv_zx:
                payTypeChange(2);
                break;
            case R.id.ll_phone:
                // Skipped when no phone was passed or it is empty; ACTION_DIAL only opens the
                // dialer with the number filled in and does not place the call.
                if (phone != null && phone.length()>0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ll_sure_pay:
                // isClicked is cleared after launching so repeated taps do not open several
                // PayActivity screens until the flag is set true again.
                if (isClicked) {
                    Intent intent = new Intent(VipBuyActivity.this, PayActivity.class);
                    intent.putExtra("ITEM_CODE", itemId);
                    intent.putExtra("TYPE", type);
                    // total is the display value, for example a discountMoney of 9900 arrives here
                    // as 99.0.
                    intent.putExtra("EXTRA_DATA", total);
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.rl_copy:
                // Copies a fixed block of payee account details so the user can paste it when
                // paying offline.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip;
                String text = "收款单位名称：示例单位\n收款单位账号：000000000000000\n收款单位开户银行：示例银行示例支行";
                myClip = ClipData.newPlainText("Label", text);
                cmb.setPrimaryClip(myClip);
                ToastUtils.showTextInCenter(this, "已复制信息到剪贴板", 5 * 1000);
                break;
        }
    }

    /**
     * 付款方式状态改变
     * @param type 1 定购 2 在线
     */
    private void payTypeChange(int type) {
        // Repeating the current type does nothing, and any value other than 1 takes the online
        // branch.
        if (this.payType != type){
            this.payType = type;
            if (this.payType == 1){
                iv_dg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_zx.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                // Offline mode shows the order info and the contact phone row and hides the
                // confirm button; the online branch is the exact inverse.
                ll_dgInfo.setVisibility(View.VISIBLE);
                ll_sure_pay.setVisibility(View.GONE);
                ll_phone.setVisibility(View.VISIBLE);
            }else {
                iv_dg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_zx.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                ll_dgInfo.setVisibility(View.GONE);
                ll_sure_pay.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获得可以购买的商品
     */
    private void getBuyItem(){
        VipBuyItemSend sendJson = new VipBuyItemSend();
        sendJson.userId = ddzCache.getAccountEncryId();
        sendJson.companyCode = ddzCache.getEnterpriseNo();
        // The server filters the offered packages by this order type.
        sendJson.orderType = type;
        DDZGetJason.getEnterpriseJasonData(this, "http://www.vendor.example", "/account/buyitem",
                sendJson.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        final VipBuyItem vipBuyItem = new Gson().fromJson(result, VipBuyItem.class);
                        // rc 0 means success; any other code shows the message DDZResponseUtils
                        // derives from the reply.
                        if (vipBuyItem.rc == 0) {
                            // Preselecting the first item makes its binding fill the total as soon
                            // as the grid renders; an empty list leaves the total unset.
                            if (vipBuyItem.buyitems.size()!=0){
                                vipBuyItem.buyitems.get(0).select = true;
                            }
                            CommonATAAdapter<VipBuyItem.BuyItem> buyItemCommonATAAdapter = new CommonATAAdapter<VipBuyItem.BuyItem>(VipBuyActivity.this, vipBuyItem.buyitems, R.layout.view_vip_buy_item) {
                                @Override
                                public void convert(ViewATAHolder alphaViewHolder, final VipBuyItem.BuyItem buyItem, int position) {
                                    final RelativeLayout ll_content = (RelativeLayout) alphaViewHolder.getView(R.id.ll_content);
                                    TextView tv_symbol = (TextView) alphaViewHolder.getView(R.id.tv_symbol);
                                    TextView tv_name = (TextView) alphaViewHolder.getView(R.id.tv_name);
                                    TextView tv_discountMoney = (TextView) alphaViewHolder.getView(R.id.tv_discountMoney);
                                    TextView tv_money = (TextView) alphaViewHolder.getView(R.id.tv_money);
                                    ImageView iv_select = (ImageView) alphaViewHolder.getView(R.id.iv_select);

                                    tv_name.setText(buyItem.name);
                                    // Money fields are divided by 100 for display, so 12800 shows
                                    // as 128.0.
                                    tv_discountMoney.setText(buyItem.discountMoney/100.0f+"");
                                    // The struck-through original price appears only when a
                                    // discount exists, e.g. 9900 against 12800; equal values hide
                                    // it.
                                    if (buyItem.discountMoney < buyItem.money){
                                        tv_money.setVisibility(View.VISIBLE);
                                        String money = "原价" +buyItem.money/100.0f ;
                                        tv_money.setText(money);
                                        tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                    }else {
                                        tv_money.setVisibility(View.GONE);
                                    }
                                    ll_content.setSelected(buyItem.select);
                                    tv_name.setSelected(buyItem.select);
                                    tv_symbol.setSelected(buyItem.select);
                                    tv_discountMoney.setSelected(buyItem.select);
                                    // Binding the selected cell is what pushes its price and id
                                    // into the total bar and the fields used by the confirm
                                    // button.
                                    if (buyItem.select){
                                        iv_select.setVisibility(View.VISIBLE);
                                        setTotalMoney(buyItem.discountMoney/100.0f,buyItem.money/100.0f,buyItem.id);
                                    }else{
                                        iv_select.setVisibility(View.GONE);
                                    }
                                    ll_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the already selected item does nothing;
                                            // otherwise every flag is cleared first, leaving at
                                            // most one selected item.
                                            if (!buyItem.select) {
                                                for (VipBuyItem.BuyItem mBuyItem : vipBuyItem.buyitems){
                                                    mBuyItem.select = false;
                                                }
                                                buyItem.select = true;
                                                // The total is not changed here; it updates only
                                                // when the newly selected cell is bound again in
                                                // convert.
                                                gvns.deferNotifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            };
                            gvns.setAdapter(buyItemCommonATAAdapter);
                            // A transparent selector hides the default grid highlight so only the
                            // per-item selected state shows.
                            gvns.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        } else {
                            Toast.makeText(VipBuyActivity.this, DDZResponseUtils.GetReCode(vipBuyItem), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * @param total 总钱数 money 原价
     */
    private void setTotalMoney(float total,float money,long itemId){
        // Stored for the confirm button, which forwards these two values to PayActivity.
        this.itemId = itemId;
        this.total = total;
        String text = "¥" + total;
        tv_total_money.setText(text);
        // Example: total 99.0 and money 128.0 show "¥99.0" with "¥128.0" struck through; with no
        // discount only the total shows.
        if (total < money){
            tv_original.setVisibility(View.VISIBLE);
            String zj = "¥" + money;
            tv_original.setText(zj);
            tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        }else {
            tv_original.setVisibility(View.GONE);
        }
    }
}
