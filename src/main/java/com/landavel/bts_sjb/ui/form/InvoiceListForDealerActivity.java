/*
 * Shows the dealer's invoice requests in a swipe-to-refresh list. It pages twenty rows at a time
 * from the enterprise server and reloads from the top on every resume. The title bar's more button
 * opens a popup menu with two entries: one starts a new invoice request and the other opens the
 * invoicing details screen. Tapping a row opens the same management screen for that bill.
 * Pull-to-refresh and scroll-to-bottom both go through getList, which fills the bills list that
 * the adapter reads.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BillListGet;
import com.landavel.bts_sjb.business.jasondata.BillListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.MenuItemView;
import com.landavel.bts_sjb.ui.widget.PopRightTopView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceListForDealerActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_bill)
    RecycleSwipeView rsv_bill;


    CommonSwipeRecycleViewAdapter<BillListGet.Bill> adapter;
    /**
     * Backing list for the adapter; getList clears it on a refresh, appends to it on paging, then
     * notifies the adapter.
     */
    ArrayList<BillListGet.Bill> bills = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicelist_for_dealer);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("发票");
        setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {

            @Override
            public void onRightClick() {
                // Opens only if the popup is not already showing, anchored under the right title
                // image and shifted 20 pixels to the left.
                if(!pop_menubar.isShowing()){
                    pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.showAsDropDown(getRightIamgeView(),-20,0);
                }
            }
        });
        pop_menubar = new PopupWindow(this);
        PopRightTopView menuView = new PopRightTopView(this);
        MenuItemView item = new MenuItemView(this);
        item.setName("新增申请").setOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent n = new Intent(InvoiceListForDealerActivity.this,InvoiceManageForDealerActivity.class);
                n.putExtra("STATUS",1);//新增
                startActivity(n);
            }
        });
        MenuItemView invoiceInfo = new MenuItemView(this);
        invoiceInfo.setName("开票信息").setOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent n = new Intent(InvoiceListForDealerActivity.this,
                        InvoiceTemplateActivity.class);
                startActivity(n);
            }
        });
        menuView.addItem(item).addItem(invoiceInfo);
        // The popup wraps the menu view; its width and height are set to wrap content each time it
        // is shown.
        pop_menubar = new PopupWindow(menuView);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup, or the back key, dismiss it.
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);

        rsv_bill.setItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, 1, 0));
        adapter = new CommonSwipeRecycleViewAdapter<BillListGet.Bill>(this, bills,
                R.layout.item_bill_info) {
            @Override
            public void convert(ViewHolder holder, final BillListGet.Bill item, int position) {
                TextView tv_status = holder.getView(R.id.tv_status);
                // Maps the bill status code to a label and colour: 1 invoicing complete, 0
                // invoicing in progress, -1 voided, -2 rejected. Any other value sets nothing on
                // this view.
                switch (item.status){
                    case 1:
                        tv_status.setText("开票完成");
                        tv_status.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                    case 0:
                        tv_status.setText("开票中");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                        break;
                    case -1:
                        tv_status.setText("作废");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dd));
                        break;
                    case -2:
                        tv_status.setText("驳回");
                        tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                        break;

                }
                // billTime is read as epoch milliseconds and shown as month and day only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.billTime),"MM-dd"));
                // Type 0 is shown as an ordinary invoice; any other value is shown as a special
                // invoice.
                if(item.billType==0) {
                    holder.setText(R.id.tv_type, "普通发票");
                }else {
                    holder.setText(R.id.tv_type, "专用发票");
                }
                // Concatenating with an empty string turns the title and amount into text for
                // setText.
                holder.setText(R.id.tv_person, "" + item.billTitle);
                holder.setText(R.id.tv_money, "" + item.money);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(InvoiceListForDealerActivity.this,
                                InvoiceManageForDealerActivity.class);
                        n.putExtra("ID",item.id);
                        // Opens the existing bill by its id with STATUS 4, unlike the STATUS 1
                        // that the menu sends for a new request.
                        n.putExtra("STATUS",4);
                        startActivity(n);
                        // Closes any swiped-open row, so it is not still open when the user comes
                        // back.
                        adapter.clearSwipeLayout();
                    }
                });
            }
        };
        rsv_bill.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers the first load and also refreshes the list
        // after returning from the management or details screens.
        getList(0);
    }

    private void initEvent() {
        rsv_bill.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        rsv_bill.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getList(1);
            }
        });
    }
    private PopupWindow pop_menubar;//气泡

    public void getList(final int what){
        int start = 0;
        if (what == 1) {
            // Paging starts after the bills already held. Example: with 40 bills, scrolling to the
            // bottom sends start 40 and count 20.
            start = bills.size();
        }
        BillListSend send = new BillListSend();

        send.count = 20;
        send.start = start;
        send.userId = ddzCache.getAccountEncryId();
        String jsnString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billlist", jsnString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BillListGet get = new Gson().fromJson(result, BillListGet.class);
                if (get.rc == 0) {
                    // Only a refresh clears the list; a page load appends after the existing
                    // bills.
                    if(what==0){
                        bills.clear();
                    }
                    bills.addAll(get.bills);
                    // Tells the list how many rows this page returned.
                    rsv_bill.setResultSize(get.bills.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(InvoiceListForDealerActivity.this, DDZResponseUtils.GetReCode(get));
                    // On failure the bills already shown stay in place, and the list is told the
                    // page returned no rows.
                    rsv_bill.setResultSize(0);
                }

            }
        });
    }
}
