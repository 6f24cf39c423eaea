/*
 * Shows a paged list of spare-part records of two kinds, part requests (billType 1) and part
 * returns (any other billType), fetched from the enterprise server, and lets the user open, edit
 * or delete them. onResume and pull-to-refresh reload the first page, and load-more appends the
 * next page. All three go through getDatalist, which fills the shared list behind the adapter. The
 * adapter's convert method uses billType and status to choose each row's labels, status text and
 * edit/delete controls. A top-right menu opens the screens for a new request or return; deletes
 * are confirmed in a dialog, posted to one of two endpoints, and then the list is reloaded from
 * the start.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDelete;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDeleteSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsGetList;
import com.landavel.bts_sjb.business.jasondata.RepairPartsGetListSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.MenuItemView;
import com.landavel.bts_sjb.ui.widget.PopRightTopView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsActivity extends DDZTitleActivity {

    /**
     * Built once in initView and shown under the title bar's right image; the right-click handler
     * shows it only when it is not already open.
     */
    private PopupWindow pop_menubar;
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;

    /**
     * Only cleared and appended to, never reassigned, after the adapter is built on it in
     * initView.
     */
    ArrayList<RepairPartsGetList.RepairPart> list;
    CommonATAAdapter<RepairPartsGetList.RepairPart> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairparts);
        x.view().inject(this);
        // initView must come first, because it creates list and adapter, which the listeners
        // registered in initEvent use through getDatalist.
        initView();
        initEvent();
    }

    private void initEvent() {
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, starting at the current list size.
                getDatalist(1);
            }

        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from offset 0 and replaces the list.
                getDatalist(0);
            }
        });
        atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked guards against double taps: it is cleared once a detail screen is
                // started, so further taps do nothing while it stays false.
                if (AfterRepairPartsActivity.this.isClicked) {
                    // Position 0 is not treated as a data row; the list index is position - 1, so
                    // the row at position 1 is list item 0.
                    if (position != 0) {
                        // billType 1 opens the request detail screen and any other value opens the
                        // return detail screen; both receive the record id as DEPART_ID.
                        if(list.get(position-1).billType==1){
                        Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsDetailActivity.class);
                        intent.putExtra("DEPART_ID", list.get(position - 1).id);
                        startActivity(intent);
                        AfterRepairPartsActivity.this.isClicked = false;
                        }
                        else {
                            Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsBackDetailActivity.class);
                            intent.putExtra("DEPART_ID", list.get(position - 1).id);
                            startActivity(intent);
                            AfterRepairPartsActivity.this.isClicked = false;
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("配件管理");
        setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Width and height are set just before showing; the x offset of -20 places the
                // popup 20 pixels left of the image's left edge.
                if (!pop_menubar.isShowing()) {
                    pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                }
            }
        });
        PopRightTopView popView = new PopRightTopView(this);
        MenuItemView applyParts = new MenuItemView(this);
        applyParts.setName("配件申请").setOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsAddActivity.class);
                startActivity(intent);
            }
        });
        MenuItemView backParts = new MenuItemView(this);
        backParts.setName("配件退还").setOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsBackActivity.class);
                // STATUS 1 is passed only when a return is created from the menu; the edit path in
                // the adapter passes CUST_ID instead.
                intent.putExtra("STATUS", 1);
                startActivity(intent);
            }
        });
        popView.addItem(applyParts).addItem(backParts);
        // Assigned after the title bar handler that reads it was registered; the handler only
        // reads it on a click, which comes after initView has finished.
        pop_menubar = new PopupWindow(popView);
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);
        list=new ArrayList<>();
        adapter = new CommonATAAdapter<RepairPartsGetList.RepairPart>(this, list, R.layout.item_after_repair) {
            @Override
            public void convert(ViewATAHolder helper, final RepairPartsGetList.RepairPart item, int position) {
                helper.setText(R.id.tv_code, item.code);
                helper.setText(R.id.tv_reason, item.remark);
                // new Date takes reqTime as epoch milliseconds, and the time is shown to the
                // minute with the yyyy-MM-dd HH:mm pattern.
                helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                TextView tv_status=helper.getView(R.id.tv_status);
                // The status colour comes from DDZTypes for both kinds of record, while the status
                // text is chosen differently for each kind below.
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                if(item.billType==1){
                    helper.setText(R.id.tv_type,"配件申请");
                    helper.setText(R.id.tv_time_sign,"申领时间：");
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                    // Requests can be edited and deleted only in statuses -1, 0 and 20; any other
                    // status hides the operation bar.
                    if(item.status==-1||item.status==0||item.status==20){
                        helper.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertOpeUtil(AfterRepairPartsActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        // Deletion runs only after the user confirms; cancelling
                                        // does nothing.
                                        doDeleteApply(item.id);
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog("提示", "确认删除？");
                            }
                        });
                        helper.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AfterRepairPartsActivity.this.isClicked) {

                                    Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsAddActivity.class);
                                    // Editing reuses the add screen and passes the record id as
                                    // CUST_ID.
                                    intent.putExtra("CUST_ID", item.id);
                                    startActivity(intent);
                                    AfterRepairPartsActivity.this.isClicked = false;
                                }
                            }
                        });
                    }else {
                        helper.getView(R.id.rl_ope).setVisibility(View.GONE);
                    }
                }
                else {
                    helper.setText(R.id.tv_type,"配件退还");
                    helper.setText(R.id.tv_time_sign,"申请时间：");
                    // For returns only status 3 is shown as confirmed and has no operations; every
                    // other status is shown as draft and stays editable and deletable.
                    if(item.status==3){
                        tv_status.setText("已确认");
                        helper.getView(R.id.rl_ope).setVisibility(View.GONE);
                    }
                    else {
                        tv_status.setText("草稿");
                        helper.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertOpeUtil(AfterRepairPartsActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doDeleteBack(item.id);
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog("提示", "确认删除？");
                            }
                        });
                        helper.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AfterRepairPartsActivity.this.isClicked) {

                                    Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsBackActivity.class);
                                    intent.putExtra("CUST_ID", item.id);
                                    startActivity(intent);
                                    AfterRepairPartsActivity.this.isClicked = false;
                                }
                            }
                        });
                    }

                }



            }
        };
        atlv_data.setAdapter(adapter);
    }

    /**
     * Requests and returns use the same request body and response type and differ only in
     * endpoint. On rc 0 the whole list is reloaded from offset 0 instead of removing the row
     * locally; otherwise the server's code text is shown as a toast.
     */
    private void doDeleteApply(long id){
        RepairPartsDeleteSend send=new RepairPartsDeleteSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterRepairPartsActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/delete", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                RepairPartsDelete fm=new Gson().fromJson(response,RepairPartsDelete.class);
                if(fm.rc==0){
                    Toast.makeText(AfterRepairPartsActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                    getDatalist(0);
                }
                else {
                    Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(fm), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDeleteBack(long id){
        RepairPartsDeleteSend send=new RepairPartsDeleteSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;
        String json=send.getJsonString();
        // Returns are deleted through their own endpoint, with the same body and handling as
        // doDeleteApply.
        DDZGetJason.getEnterpriseJasonData(AfterRepairPartsActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockdelete", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                RepairPartsDelete fm=new Gson().fromJson(response,RepairPartsDelete.class);
                if(fm.rc==0){
                    Toast.makeText(AfterRepairPartsActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                    getDatalist(0);
                }
                else {
                    Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(fm), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the add, edit or detail screens
        // started from here.
        loadInfo();
    }

    private void loadInfo() {
    getDatalist(0);
    }

    /**
     * what selects the mode: 0 refreshes from the start and 1 appends. Pages hold 10 records, so
     * with 23 rows loaded, load-more sends start 23 and count 10 and adds the reply to the end.
     * Any other value sends start 0 and neither replaces nor appends rows.
     */
    private void getDatalist(int what)
    {
        int start=0;
        if(what==1)
        {
            start=list.size();
        }
        RepairPartsGetListSend sd=new RepairPartsGetListSend();
        sd.userId=ddzCache.getAccountEncryId();
        sd.count=10;
        sd.start=start;
        String jason=sd.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterRepairPartsActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                RepairPartsGetList fm=new Gson().fromJson(response,RepairPartsGetList.class);
                if(fm.rc==0)
                {
                    ArrayList<RepairPartsGetList.RepairPart> newlist=fm.repairparts;
                    switch (what)
                    {
                        // The old rows are dropped only after a successful reply, so a failed
                        // refresh keeps what was shown.
                        case 0:  atlv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(newlist);
                            break;
                        case 1:  atlv_data.onLoadComplete();
                            list.addAll(newlist);
                            break;
                    }
                    // The size of the page just received is passed to the list widget, not the
                    // total list size.
                    atlv_data.setResultSize(newlist.size());

                    adapter.notifyDataSetChanged();
                }
                else {
                    // Failures still end the matching refresh or load state before the error
                    // toast, so the widget is told the operation finished.
                    if (what == 0) {
                        atlv_data.onRefreshComplete();
                    } else if (what == 1) {
                        atlv_data.onLoadComplete();
                    }
                    Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(fm), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
