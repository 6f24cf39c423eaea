/*
 * Lists the current user's reimbursement claims page by page from the enterprise server's
 * /reimburse/getlist endpoint, and lets the user add, edit, delete or open them, or convert them
 * into payment orders. onCreate injects the views, then builds the adapter, attaches the listeners
 * and fetches the first page. getReimbursementGet is the single fetch path: mode 0 replaces
 * lstReimburse and mode 1 appends to it. searchContent and selectTypeCode are shared filter state
 * read on every fetch. Screens started for REFRESH report back through onActivityResult, which
 * reloads the first page on RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDeleteSend;
import com.landavel.bts_sjb.business.jasondata.ReimbursementGet;
import com.landavel.bts_sjb.business.jasondata.ReimbursementGetSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的报销
 */
public class ReimbursementActivity extends DDZTitleActivity
{
    @ViewInject(R.id.alv_reimbursement)
    AutoListView alv_reimbursement;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    /**
     * Bound to the layout's iv_help view but used as the drop-down arrow beside the type title;
     * loadView shows and resizes it.
     */
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;

    /**
     * Request codes for startActivityForResult. The add, edit and payment-order screens use
     * REFRESH and the type picker uses SELECT_TYPE; onActivityResult branches on them.
     */
    private final int REFRESH = 123;
    private final int SELECT_TYPE=234;

    /**
     * Filter values sent with every list request. They change only on search submit and type
     * selection, so refreshes and load-more keep the current filter.
     */
    String searchContent = "";
    private String selectTypeCode="";

    CommonATAAdapter<ReimbursementGet.Reimburse> adapter;
    /**
     * Backing list handed to the adapter. Fetches clear and refill this same instance instead of
     * replacing it, then call notifyDataSetChanged.
     */
    ArrayList<ReimbursementGet.Reimburse> lstReimburse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement);
        // Injection must run before loadView and loadEvent, which dereference the injected views.
        x.view().inject(this);
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView()
    {
        setTitleBarText("我的报销");
        setTitleBarRightText("添加报销", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked is set false after the screen starts, so further taps do nothing while
                // it stays false.
                if (isClicked){
                    Intent intent = new Intent(ReimbursementActivity.this,AddReimbursementActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Sets the arrow to 10 dp square; applyDimension multiplies by the display density, so at
        // a density of 3.0 this becomes 30 px, truncated by the int cast.
        layoutParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
        layoutParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        lstReimburse = new ArrayList<>();
        adapter = new CommonATAAdapter<ReimbursementGet.Reimburse>(this, lstReimburse, R.layout.item_reimbursement) {
            @Override
            public void convert(ViewATAHolder holder, final ReimbursementGet.Reimburse item, final int position) {
                holder.setText(R.id.tv_user_name, item.userName);
                // A null amount shows as empty text rather than the string null.
                holder.setText(R.id.tv_money, item.money == null ? "" : item.money.toString());
                holder.setText(R.id.tv_type, item.typeName);
                holder.setText(R.id.tv_remark, item.remark);
                // item.date is read as epoch milliseconds and shown in the device time zone as
                // yyyy-MM-dd HH:mm.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd HH:mm"));

                TextView tv_payFlag = (TextView) holder.getView(R.id.tv_payFlag);
                // payFlag -1 hides the badge, 0 shows a red tappable button, and 1 shows a grey
                // label with no action; any other value leaves the badge as it was last set.
                switch (item.payFlag) {
                    case -1:
                        tv_payFlag.setVisibility(View.GONE);
                        break;
                    case 0:
                        tv_payFlag.setVisibility(View.VISIBLE);
                        tv_payFlag.setText("转付款单");
                        tv_payFlag.setTextColor(getResources().getColor(R.color.text_red));
                        tv_payFlag.setBackgroundResource(R.drawable.bg_circle_shape_red_border);
                        tv_payFlag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isClicked) {
                                    Intent intent = new Intent(ReimbursementActivity.this, AddPaymentfromActivity.class);
                                    // The payment-order form receives the claim's code, amount and
                                    // remark; its RESULT_OK reply reloads the list through
                                    // REFRESH.
                                    intent.putExtra("CODE", item.code);
                                    intent.putExtra("EXTRA_DATA", item.money);
                                    intent.putExtra("WORKPLAN_REMARK", item.remark);
                                    startActivityForResult(intent, REFRESH);
                                    isClicked = false;
                                }
                            }
                        });
                        break;
                    case 1:
                        tv_payFlag.setVisibility(View.VISIBLE);
                        tv_payFlag.setText("已转付款单");
                        tv_payFlag.setTextColor(getResources().getColor(R.color.black4_all));
                        // Clears the border and click listener that case 0 may have put on this
                        // same view.
                        tv_payFlag.setBackground(null);
                        tv_payFlag.setOnClickListener(null);
                        break;
                }

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 3 is shown as posted in base_red; every other value takes its text and
                // color from DDZTypes.
                if (item.status != 3) {
                    tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                } else {
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                    tv_status.setText("已过账");
                }

                // Edit and delete are offered only for status -1, 0 or 20; for any other status
                // the operation bar is hidden.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms the dialog; cancel does
                            // nothing.
                            new AlertOpeUtil(ReimbursementActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(ReimbursementActivity.this, AddReimbursementActivity.class);
                                // Passing ID opens AddReimbursementActivity on the existing claim
                                // rather than on a blank form.
                                intent.putExtra("ID", item.id);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_reimbursement.setAdapter(adapter);
    }

    private void loadInfo()
    {
        getReimbursementGet(0);
    }

    private void loadEvent()
    {
        alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row and list rows start at 1, so position 3 opens
                // lstReimburse.get(2). The detail screen is started without a result, so returning
                // from it does not reload.
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(ReimbursementActivity.this, ReimbursementDetailActivity.class);
                        intent.putExtra("ID", lstReimburse.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        // Load-more appends the next page and pull-to-refresh reloads from the start, both with
        // the current filters.
        alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReimbursementGet(1);
            }
        });
        alv_reimbursement.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReimbursementGet(0);
            }
        });

        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    // Opens the type picker with these extras as given; its result sets
                    // selectTypeCode in onActivityResult.
                    Intent intent = new Intent(ReimbursementActivity.this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", 529);
                    intent.putExtra("ISCLIENTDETAILSHOW", 1);
                    startActivityForResult(intent, SELECT_TYPE);
                }
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is read from the view only on submit. Typing alone does not refetch,
                // because onQueryTextChange returns false without acting.
                searchContent = sav_search.getSearchviewText();
                getReimbursementGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Fetches one page of at most 10 claims. what 0 asks from offset 0 and replaces the list; what
     * 1 asks from the current list size and appends. For example, with 20 rows loaded, a load-more
     * sends start 20, count 10.
     */
    private void getReimbursementGet(final int what)
    {
        int start = 0;
        if (what == 1) {
            start = lstReimburse.size();
        }

        ReimbursementGetSend send = new ReimbursementGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        send.typeCode=selectTypeCode;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                ReimbursementGet get = gson.fromJson(jason, ReimbursementGet.class);
                // rc 0 means success, and only then is get.reimbursements added to the list.
                if (get.rc == 0) {
                    switch (what) {
                        case 0:
                            // An rc of 0 ends the refresh or load animation here; on an error the
                            // animation is ended in the else branch and a toast is shown.
                            alv_reimbursement.onRefreshComplete();
                            // Clearing only after a successful reply keeps the old rows on screen
                            // if the request fails.
                            lstReimburse.clear();
                            lstReimburse.addAll(get.reimbursements);
                            break;
                        case 1:
                            alv_reimbursement.onLoadComplete();
                            lstReimburse.addAll(get.reimbursements);
                            break;
                    }
                    // The list view is told how many rows this page returned, for example 4 of a
                    // requested 10.
                    alv_reimbursement.setResultSize(get.reimbursements.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_reimbursement.onRefreshComplete();
                    } else if (what == 1) {
                        alv_reimbursement.onLoadComplete();
                    }
                    // The toast text comes from DDZResponseUtils.GetReCode for the returned
                    // response.
                    Toast.makeText(ReimbursementActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes the claim with this id on the server. On rc 0 it toasts success and reloads the
     * first page so the row disappears; otherwise it toasts the server's error text.
     */
    private void doDelete(long id){
        ReimbursementDeleteSend send = new ReimbursementDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/delete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                BaseGet get = gson.fromJson(jason, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(ReimbursementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getReimbursementGet(0);
                } else {
                    Toast.makeText(ReimbursementActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as pressing back, leaves the list and filters
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH:
                    loadInfo();
                    break;
                case SELECT_TYPE:
                    // The picker's code becomes the filter for all later fetches. An empty name
                    // resets the title to 全部报销, meaning all claims.
                    selectTypeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");

                    String productTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    getReimbursementGet(0);
                    if (ATAStringUtils.isNullOrEmpty(productTypeName))
                    {
                        tv_tpye_title.setText("全部报销");
                    }else
                    {
                        tv_tpye_title.setText(productTypeName);
                    }
                    break;
            }
        }
    }
}
