/*
 * Lists notices page by page, filtered by a numeric type from the launching Intent and by a
 * category the user picks from a drop-down, and opens NoticeDetailActivity for a tapped notice.
 * loadView sets up the title icon and the adapter over lstNotice, and loadEvent wires taps,
 * refresh, load-more and the title bar. onResume runs loadInfo, which fetches the category list
 * and the first page. getNoticeType builds the popup only once its request succeeds, so
 * showPopupWindow returns early before then. Each category choice is stored in selectCustType,
 * which every later getNoticeGet call sends as typeCode.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.NoticeGet;
import com.landavel.bts_sjb.business.jasondata.NoticeGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_notice)
    AutoListView alv_notice;

    ArrayList<NoticeGet.Notice> lstNotice;
    CommonATAAdapter<NoticeGet.Notice> noticeCommonATAAdapter;

    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    /**
     * Value of the TYPE Intent extra, 0 when absent, sent unchanged as send.type on every notice
     * request.
     */
    private int type;

    PopCustTypeView popCustTypeView;
    /**
     * Category choices for the popup: allType first, then the entries returned by getNoticeType.
     */
    private ArrayList<CustType> lstCustType = new ArrayList<>();
    /**
     * Marks the unfiltered choice; selectCustType is compared with it to decide whether typeCode
     * is sent empty.
     */
    private CustType allType = new CustType("无", "全部");
    private CustType selectCustType = allType;
    /**
     * Stays null until getNoticeType succeeds, then is replaced by a new popup on each successful
     * fetch.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        type = getIntent().getIntExtra("TYPE", 0);
        setTitleBarText("全部");
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // The drop-down icon is sized to 10 dp square, converted to pixels for this screen, e.g.
        // 20 px at a density of 2.
        layoutParams.height = (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);
        lstNotice = new ArrayList<>();
        noticeCommonATAAdapter = new CommonATAAdapter<NoticeGet.Notice>(this, lstNotice, R.layout.view_notice) {

            @Override
            public void convert(ViewATAHolder helper, NoticeGet.Notice item, int what) {
                // item.time is read as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
                helper.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                // Unread notices get a red dot, read ones a gray dot.
                if (!item.isRead) {
                    helper.setImageViewResource(R.id.iv_read, R.drawable.ic_common_redcircle);

                } else {
                    helper.setImageViewResource(R.id.iv_read, R.drawable.ic_common_graycircle);
                }
                helper.setText(R.id.tv_ntitle, item.title);
            }
        };
        alv_notice.setAdapter(noticeCommonATAAdapter);
    }

    private void loadInfo() {
        // Runs on every resume, so both the category list and the first page of notices are
        // fetched again each time the screen returns.
        getNoticeType();
        getNoticeGet(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadEvent() {
        alv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and later positions map to lstNotice at position minus
                // one; a launch happens only while isClicked is true, and the flag is then cleared
                // so further taps open nothing until it is set true again.
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                        // The notice id is passed as ITEM_NAME, which NoticeDetailActivity reads
                        // with getLongExtra.
                        intent.putExtra("ITEM_NAME", lstNotice.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        alv_notice.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getNoticeGet(1);
            }
        });

        alv_notice.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNoticeGet(0);
            }
        });

        // Tapping the title area toggles the category popup.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void showPopupWindow() {
        // the type list has not been loaded yet
        if (popupWindow == null) return;
        // When hidden, the popup is sized to its content and shown under the title text, shifted
        // 50 pixels left; when already showing, the tap dismisses it.
        if (!popupWindow.isShowing()) {
            //设置 popWindow 的宽度 和高度
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(
                    tv_tpye_title, -50, 0);
            //-50 水平方向的偏移量
            // 0 竖直方向的偏移量
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    getNoticeGet(0);
                    tv_tpye_title.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

    private void getNoticeGet(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        // Load-more continues from the number of notices held; this request's offset is
        // zero-based, so with 10 notices held a load sends start 10 and count 10.
        if (what == 1) start = lstNotice.size();

        NoticeGetSend send = new NoticeGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.type = type;
        // The all-types choice sends an empty typeCode; any other choice sends its codeString.
        if (selectCustType.equals(allType)) {
            send.typeCode = "";
        } else {
            send.typeCode = selectCustType.codeString;
        }

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(NoticeActivity.this, ddzCache.getEnterpriseUrl(),
                "/notice/get",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        NoticeGet info;
                        info = new Gson().fromJson(result, NoticeGet.class);
                        // On rc 0 a refresh (what 0) replaces lstNotice and a load (what 1)
                        // appends; the size of the page just received goes to setResultSize so the
                        // list view can judge whether more may follow.
                        if (info.rc == 0) {
                            ArrayList<NoticeGet.Notice> notices = info.notices;
                            switch (what) {
                                case 0:
                                    alv_notice.onRefreshComplete();
                                    lstNotice.clear();
                                    lstNotice.addAll(notices);
                                    break;
                                case 1:
                                    alv_notice.onLoadComplete();
                                    lstNotice.addAll(notices);
                                    break;
                            }
                            alv_notice.setResultSize(info.notices.size());
                            noticeCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // A failed response still closes whichever indicator the request came
                            // from, then shows the message for its code.
                            if (what == 0) {
                                alv_notice.onRefreshComplete();
                            } else if (what == 1) {
                                alv_notice.onLoadComplete();
                            }
                            Toast.makeText(NoticeActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getNoticeType() {
        BasedataGetNewSend send = new BasedataGetNewSend();
        // Fixed base-data type string, asking for up to 100 entries from offset 0 in one request.
        send.type = "528";
        send.count = 100;
        send.start = 0;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet get;
                        get = new Gson().fromJson(result, BasedataGet.class);

                        if (get.rc == 0) {
                            // The list is rebuilt from scratch so repeated resumes do not
                            // duplicate entries, with allType kept at the head.
                            lstCustType.clear();
                            lstCustType.add(allType);
                            for (BasedataGet.Data data : get.datas) {
                                CustType custType = new CustType(data.code,
                                        data.name);
                                lstCustType.add(custType);
                            }

                            // A fresh view and popup are made from the rebuilt list and replace
                            // any previous ones.
                            popCustTypeView = new PopCustTypeView(NoticeActivity.this);
                            popCustTypeView.refreshCustTypes(lstCustType);
                            popupWindow = new PopupWindow(popCustTypeView);
                            // A background drawable together with outside touch and focus lets a
                            // touch outside the popup close it.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                        } else Toast.makeText(NoticeActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
