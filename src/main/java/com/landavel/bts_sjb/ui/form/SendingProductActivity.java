/*
 * Shows paged product delivery statistics from "/delivery/getstatistics" in two modes, chosen by
 * the FRAGMENT_TITLE extra. The pending title shows the pending section, takes the send date and
 * storage from the intent, and loads storages in the background for a warehouse picker popup. Any
 * other title shows the sent section with a start and end date range. getDeliveryList is the
 * single fetch path. Resume, refresh, date picks, search and storage picks call it with 0 to
 * replace the list, and load-more calls it with 1 to append. Filters build up in startTime,
 * endTime and the reused send object between calls.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetstatistics;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetstatisticsSend;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.jasondata.StorageGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendingProductActivity extends DDZTitleActivity {


    @ViewInject(R.id.tv_starttime_option)
    TextView tv_starttime_option;//搜索条件开始时间
    @ViewInject(R.id.tv_endtime_option)
    TextView tv_endtime_option;//搜索条件结束时间
    @ViewInject(R.id.alv_delivery)
    AutoListView alv_delivery;//待送货产品统计列表
    @ViewInject(R.id.tv_sendtime_option)
    TextView tv_sendtime_option;//送货开始时间
    @ViewInject(R.id.tv_room_name)
    TextView tv_room_name;//仓库选择
    @ViewInject(R.id.ll_sended)
    LinearLayout ll_sended;//已送货部分
    @ViewInject(R.id.ll_sending)
    LinearLayout ll_sending;//待送货部分
    private String title;//标题
    /**
     * Reused for every request. storageId is set only by initIntent or a popup pick, so it carries
     * over between calls, while getDeliveryList rewrites the other fields each time.
     */
    private DeliveryGetstatisticsSend send = new DeliveryGetstatisticsSend();
    CommonATAAdapter<DeliveryGetstatistics.Product> adapter;
    /**
     * Backing list shared with the adapter, so it is only changed in place with clear and addAll,
     * never replaced.
     */
    ArrayList<DeliveryGetstatistics.Product> list;
    /**
     * Filled by initStorages, with a placeholder entry of id 0 inserted at index 0.
     */
    public ArrayList<StorageGetList.Storage> storages;
    /**
     * In pending mode this holds the chosen send date, and otherwise the start of the range. 0
     * means no date, and it is sent as send.startTime.
     */
    private long startTime;
    private long endTime;
    private long sendTime;
    CustType selectCustType;
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_product);
        // Injection must come before initIntent, which writes to the injected views.
        x.view().inject(this);
        initIntent();
        // Creates list and adapter, which the onResume fetch needs; onCreate always runs before
        // onResume.
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the first page and replaces the current rows.
        getDeliveryList(0);
    }

    private void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("FRAGMENT_TITLE");
        // Exact string match; any other title, null included, selects sent mode.
        if ("待送货产品统计".equals(title)) {
            ll_sended.setVisibility(View.GONE);
            ll_sending.setVisibility(View.VISIBLE);
            // Asynchronous, so the storage popup exists only after the reply arrives.
            initStorages();
            startTime = intent.getLongExtra("SEND_TIME", -1);
            // Only 0 shows the prompt text; any other value, the -1 default included, is formatted
            // as a yyyy-MM-dd date.
            if (startTime == 0) {
                tv_sendtime_option.setText("请选择时间");
            } else {
                tv_sendtime_option.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd"));
            }
            tv_room_name.setText(intent.getStringExtra("STORAGES_NAME"));
            // -1 when the extra is absent. It stays until the user picks a storage from the popup.
            send.storageId = intent.getLongExtra("STORAGES_ID", -1);
        } else {
            ll_sended.setVisibility(View.VISIBLE);
            ll_sending.setVisibility(View.GONE);
            startTime = intent.getLongExtra("MESSAGE_STARTTIME", -1);
            tv_starttime_option.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd"));
            // endTime is assigned only here, so in pending mode it keeps its default 0.
            endTime = intent.getLongExtra("MESSAGE_ENDTIME", -1);

            tv_endtime_option.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd"));

        }
    }

    private void initView() {
        setTitleBarText(title);
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<DeliveryGetstatistics.Product>(this, list, R.layout.view_product_show) {
            @Override
            public void convert(ViewATAHolder helper, DeliveryGetstatistics.Product item, int position) {
                helper.setText(R.id.tv_name, item.name);
                // Dereferences bland and type directly, so each product needs both set.
                helper.setText(R.id.tv_brand, item.bland.name);
                helper.setText(R.id.tv_type, item.type.name);
                helper.setText(R.id.tv_model, item.model);
                EditText et_count = (EditText) helper.getView(R.id.et_count);
                // Unfocusable, so the count is shown as text the user cannot edit.
                et_count.setFocusable(false);
                et_count.setText(item.num + "");
            }
        };
        alv_delivery.setAdapter(adapter);
        // Load-more appends the next page (what 1), while pull-to-refresh replaces the list (what
        // 0).
        alv_delivery.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDeliveryList(1);
            }
        });
        alv_delivery.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeliveryList(0);
            }
        });

    }

    @Event({R.id.rl_start_time,
            R.id.rl_end_time,
            R.id.fl_search,
            R.id.tv_sendtime_option,
            R.id.rl_select_room

    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time://开始搜索时间
                // Seeds the picker with the date currently shown, parsed back to milliseconds; the
                // end-time picker below is not seeded.
                new DatePicUtil(this, ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd"), new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_starttime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // Parsed back from the formatted text, so startTime keeps only what
                            // the yyyy-MM-dd pattern holds, not the picker's time of day.
                            startTime = ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            // A null date clears the filter: empty label and 0.
                            tv_starttime_option.setText("");
                            startTime = 0;
                        }
                        // Every pick, a clear included, reloads from the first page.
                        getDeliveryList(0);
                    }
                });
                break;
            case R.id.rl_end_time://结束搜索时间
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_endtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            endTime = ATADateUtils.str2long(tv_endtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_endtime_option.setText("");
                            endTime = 0;
                        }
                        getDeliveryList(0);
                    }
                });
                break;
            case R.id.fl_search://完成搜索条件
                getDeliveryList(0);
                break;
            case R.id.tv_sendtime_option://选中时间
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_sendtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // Writes startTime, the same field as the range start, because that
                            // field is what pending mode sends as send.startTime.
                            startTime = ATADateUtils.str2long(tv_sendtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_sendtime_option.setText("");
                            startTime = 0;
                        }
                        getDeliveryList(0);
                    }
                });
                break;
            // The popup exists only after initStorages has succeeded, which happens only in
            // pending mode. Before that, popupWindow is still null and a tap does nothing.
            case R.id.rl_select_room:
                showCustTypePopupWindow(v);
                break;
        }
    }

    /**
     * Fetches the storage list and builds the picker popup from it. On any rc other than 0 nothing
     * is built, and popupWindow stays null.
     */
    private void initStorages() {
        StorageGetListSend sendhead = new StorageGetListSend();
        sendhead.userId = ddzCache.getAccountEncryId();
        String json = sendhead.getJsonString();
        //请求
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/storage/getlist", json, new IGetJason() {
                    @Override
                    public void onSuccess(String strJson) {
                        Gson gson = new Gson();
                        StorageGetList storageGetList = gson.fromJson(strJson, StorageGetList.class);
                        if (storageGetList.rc == 0) {
                            storages = storageGetList.storages;
                            StorageGetList.Storage storage = new StorageGetList.Storage();
                            storage.id = 0;
                            storage.name = "选择仓库";
                            // With the placeholder at index 0, picking it sets storageId to 0. It
                            // also shifts every real storage one place for getIntRc.
                            storages.add(0, storage);
                            popCustTypeView = new PopCustTypeView(SendingProductActivity.this);
                            popCustTypeView.refreshCustTypes(getCustTypes(storages));
                            popupWindow = new PopupWindow(popCustTypeView);
                            // A background drawable together with outside-touchable lets a tap
                            // outside the popup dismiss it.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                        }
                    }
                });
    }

    /**
     * 仓库按钮class初始化
     */
    private ArrayList<CustType> getCustTypes(ArrayList<StorageGetList.Storage> storages) {
        ArrayList<CustType> custTypes = new ArrayList<>();
        for (int i = 0; i < storages.size(); i++) {
            // The long id is narrowed to int here, and it comes back as send.storageId when
            // picked.
            custTypes.add(new CustType((int) storages.get(i).id,
                    storages.get(i).name, getIntRc(i)));
        }
        return custTypes;
    }

    /**
     * Icon by list position, tested in order: 0 → yx, 1 → ywg, 2 → zy, 3 → yx, 4 → zy, 5 → qy, 6 →
     * yx, 7 → qy, 8 → zy. The i == 1 branch is reached only for 1.
     */
    private int getIntRc(int i) {
        if (i % 3 == 0) {
            return R.drawable.ic_common_customtypeicon_yx;
        } else if (i % 2 == 0) {
            return R.drawable.ic_common_customtypeicon_zy;
        } else if (i == 1) {
            return R.drawable.ic_common_customtypeicon_ywg;
        } else {
            return R.drawable.ic_common_customtypeicon_qy;
        }
    }

    /**
     * 仓库选中入口
     */
    private void showCustTypePopupWindow(View view) {
        // Does nothing while the popup is null or already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(view, 0, 0);
            // The callback is set again on each show. A pick closes the popup, updates the label
            // and storageId, and reloads page one.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_room_name.setText(selectCustType.name);
                    send.storageId = custType.code;
                    getDeliveryList(0);
                }
            });
        }
    }


    /**
     * 获取当月1号日期
     */
    private Date getTimeMonth() {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * what 0 requests from offset 0 and replaces the list. what 1 requests from the current size
     * and appends; for example, with 20 rows loaded it asks for start 20, count 10. Any other
     * value requests from 0 and, on success, neither replaces nor appends rows.
     */
    public void getDeliveryList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        //封装条件
        send.userId = ddzCache.getAccountEncryId();
        send.key = "";
        send.start = start;
        send.count = 10;
        if ("待送货产品统计".equals(title)) {
            // Type 0 for pending statistics, 1 for any other title.
            send.type = 0;
        } else {
            send.type = 1;
        }
        send.startTime = startTime;
        send.endTime = endTime;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/delivery/getstatistics", json, new IGetJason() {
                    @Override
                    public void onSuccess(String strJson) {
                        Gson gson = new Gson();
                        DeliveryGetstatistics deliveryGetstatistics = gson.fromJson(strJson, DeliveryGetstatistics.class);
                        // Only rc 0 touches the list. On any other rc the refresh or load
                        // indicator is still completed.
                        if (deliveryGetstatistics.rc == 0) {
                            ArrayList<DeliveryGetstatistics.Product> products = deliveryGetstatistics.products;
                            switch (what) {
                                case 0://刷新
                                    alv_delivery.onRefreshComplete();
                                    list.clear();
                                    list.addAll(products);
                                    break;
                                case 1://加载
                                    alv_delivery.onLoadComplete();
                                    list.addAll(products);
                                    break;
                            }
                            // Passes the number of rows this page returned to the list view.
                            alv_delivery.setResultSize(products.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_delivery.onRefreshComplete();
                            } else if (what == 1) {
                                alv_delivery.onLoadComplete();
                            }
                            // Shows the message that DDZResponseUtils derives from the failed
                            // response.
                            Toast.makeText(SendingProductActivity.this, DDZResponseUtils.GetReCode(deliveryGetstatistics), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
