/*
 * Shows one customer's prepayment records in a list that supports pull-to-refresh and load-more,
 * fetched page by page from the enterprise server. onCreate reads the customer id, customer type
 * and a status code from the fragment arguments. onCreateView then requests the first page when
 * the id is nonzero, and it builds the row adapter and the list listeners. getPaymentGetlist is
 * the only fetch path. A refresh replaces the contents of the shared list, a load-more appends to
 * it, and both notify the one adapter that reads that list. Rows are display-only: the edit and
 * delete controls are hidden.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.jasondata.PrePaymentListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.view_fragment_prepayment)
public class PrePaymentFragment extends DDZFragment {
    @ViewInject(R.id.alv_payments)
    AutoListView alv_payments;

    Long customId;//客户ID
    String code;//状态id
    int custType;
    private View mView;
    /**
     * Created once in the constructor, so it keeps its contents when the view is recreated. Each
     * adapter built by initEvent and each fetch callback works on this same instance.
     */
    ArrayList<PrePaymentList.PrePayment> list;
    CommonATAAdapter<PrePaymentList.PrePayment> adapter;
    ArrayList<ImageIcon> lstPhoto;//图片集合
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;//图片适配器
    public PrePaymentFragment() {
        list = new ArrayList<PrePaymentList.PrePayment>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only on the first call. Later calls reuse it and first
        // detach it from its old parent, because a view can have only one parent.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation. initEvent then builds a new adapter over the same list and
        // registers the listeners again.
        loadInfo();//加载数据
        initEvent();
        return mView;
    }

    private void initEvent() {
        adapter = new CommonATAAdapter<PrePaymentList.PrePayment>(getActivity(), list, R.layout.view_item_prepayment) {
            @Override
            public void convert(ViewATAHolder holder, PrePaymentList.PrePayment prePayment, final int position) {
                final PrePaymentList.PrePayment t = prePayment;
                holder.setText(R.id.tv_remark, t.remark);
                ((TextUpDownATAView) holder.getView(R.id.tudav_issue)).setTv_content(t.payType.name);
                ((TextUpDownATAView) holder.getView(R.id.tudav_money)).setTv_content(t.money + "");
                ((TextUpDownATAView) holder.getView(R.id.tudav_date)).setTv_content(ATADateUtils.getStrTime(new Date(t.payTime), "yyyy-MM-dd"));
                // Marks the record whose code equals the status code passed in the arguments. When
                // no code was passed, no row is marked.
                if (code != null && code.equals(prePayment.code))
                    holder.getView(R.id.tv_now).setVisibility(View.VISIBLE);//当前状态
                else
                    holder.getView(R.id.tv_now).setVisibility(View.GONE);
                LinearLayout ll_delete = (LinearLayout) holder.getView(R.id.ll_paymentdelete);
                LinearLayout ll_edit = (LinearLayout) holder.getView(R.id.ll_paymentedit);
                ll_delete.setVisibility(View.GONE);
                ll_edit.setVisibility(View.GONE);
                // Each row gets a fresh image list and grid adapter, so a recycled row never keeps
                // the images of the row it showed before. The two fields end up holding only the
                // last row that was bound.
                lstPhoto = new ArrayList<>();
                if (t.images != null && t.images.size() > 0) {
                    for (PrePaymentList.PrePayment.Image image : t.images) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = image.id;
                        imageIcon.url = image.url;
                        // Images are shown without delete buttons, which matches the hidden edit
                        // and delete controls above.
                        imageIcon.showDelete = false;
                        lstPhoto.add(imageIcon);
                    }
                }
                GridViewNoScroll gv_img = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_img, false, 130);
                gv_img.setAdapter(bitmapTagCommonATAAdapter);
                holder.getView(R.id.tv_paymentstatus).setVisibility(View.GONE);
                holder.getView(R.id.tv_paymenttype).setVisibility(View.GONE);
            }
        };
        alv_payments.setAdapter(adapter);
        // Scrolling to the end fetches the next page (what 1). Pulling down reloads from the start
        // (what 0).
        alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getPaymentGetlist(1);
            }
        });
        alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPaymentGetlist(0);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reading the arguments before super.onCreate sets customId, custType and code before any
        // view is created.
        loadIntent();//加载传值
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 when the key is absent, and loadInfo treats 0 as no customer
        // and skips the fetch.
        customId = bundle.getLong("CUSTOM_ID");
        custType = bundle.getInt("DEPART_IDS");
        code = bundle.getString("BASEDATA_CODE");
    }

    private void loadInfo() {
        if (customId != null && !customId.equals(0L)) {
            getPaymentGetlist(0);
        }
    }

    /**
     * 收款信息列表
     *
     * @param what 0:刷新1：加载
     */
    private void getPaymentGetlist(final int what) {
        // The offset is the number of records already held. For example, after a first page of 10,
        // load-more sends start 10 with count 10, while a refresh always sends start 0.
        int st = 0;
        if (what == 1)
            st = list.size();
        PrePaymentListSend sent = new PrePaymentListSend();
        sent.userId = ddzCache.getAccountEncryId();
        sent.custId = customId;
        sent.custType = custType;
        sent.count = 10;
        sent.start = st;
        String JasonStent = sent.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prepayment/getlist", JasonStent, new IGetJason() {
            @Override
            public void onSuccess(String Jason) {
                PrePaymentList prepaymentlist = new Gson().fromJson(Jason, PrePaymentList.class);
                // A nonzero rc leaves the list unchanged. In that case onLoadComplete or
                // onRefreshComplete is still called.
                if (prepaymentlist.rc == 0) {
                    ArrayList<PrePaymentList.PrePayment> getlist = prepaymentlist.prePayments;
                    switch (what) {
                        case 1: //加载
                            alv_payments.onLoadComplete();
                            // Load-more appends, so the offset computed on the next call grows by
                            // the size of this page.
                            list.addAll(getlist);
                            break;
                        case 0: //刷新
                            alv_payments.onRefreshComplete();
                            // Clearing first makes a refresh replace the rows rather than
                            // duplicate them.
                            list.clear();
                            list.addAll(getlist);
                            break;
                    }
                    // This passes the size of the page just received, not the total size of the
                    // list.
                    alv_payments.setResultSize(getlist.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_payments.onRefreshComplete();
                    } else if (what == 1) {
                        alv_payments.onLoadComplete();
                    }
                    // The message shown comes from the response code.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(prepaymentlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
