/*
 * Shows contract and collected-payment totals for a chosen time range. A time selector reports
 * either a preset period type or a custom begin/end range; each choice sends a /report/money
 * request and stores the choice in fields. Money items in the response go to one of two histogram
 * views by type, 1 for contract amount and 2 for collected payment, each with a bundle describing
 * the range. Tapping either histogram's title opens the department money detail screen with the
 * last chosen range.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportMoney;
import com.landavel.bts_sjb.business.jasondata.ReportMoneySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts_sjb.ui.widget.BossboardHistogramView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//营销金额

@ContentView(R.layout.fragment_bossboard_sale_contract)
public class BossboardSaleContractFragment extends DDZFragment{

    
    /**
     * Cached root, so the selector callbacks and title handlers are set up only once per instance.
     */
    private View mView;

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    
    @ViewInject(R.id.bhv_total)
    BossboardHistogramView bhv_total;

    @ViewInject(R.id.bhv_hk)
    BossboardHistogramView bhv_hk;

    /**
     * Last chosen period. beginTime and endTime stay 0 for preset types and carry the range only
     * after a custom selection.
     */
    int timeType = 1; //销售金额取得时间类型
    long beginTime;
    long endTime;
    
    


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (mView == null){
            mView = x.view().inject(this,inflater,container);
            loadView();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        return mView;
    }
    
    
    private void loadView(){
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeT, long beginT, long endT) {
                getReportMoney(timeT, beginT, endT);
                timeType = timeT;
                beginTime = beginT;
                endTime = endT;
            }

            @Override
            public void onTypeClick(int timeT) {
                // Preset type: bounds are sent as 0 and stored as 0, so later title clicks pass
                // zeros too.
                getReportMoney(timeT, 0, 0);
                timeType = timeT;
                beginTime = 0;
                endTime = 0;
            }
        });

        // Called after the callback is registered, so any selection it reports reaches
        // getReportMoney.
        ltav_timeselect.firstLoad();

        bhv_total.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                // Reads the fields at click time, so the detail screen gets the range last
                // selected even if that selection's response has not arrived yet.
                Bundle bundle = new Bundle();
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", beginTime);
                bundle.putLong("ENDTIME", endTime);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "合同金额");
                bundle.putInt("ITEM_CODE", 1);
                bundle.putString("FRAGMENT_NAME", "customerManagerBossDeptMoneyFragment");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

        bhv_hk.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", beginTime);
                bundle.putLong("ENDTIME", endTime);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "回款金额");
                bundle.putInt("ITEM_CODE", 2);
                bundle.putString("FRAGMENT_NAME", "customerManagerBossDeptMoneyFragment");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        
    }

    //取得销售金额，回款金额数据
    private void getReportMoney(final int timeType, long beginTime, long endTime) {
        ReportMoneySend send = new ReportMoneySend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        String jsonSend = send.getJsonString();

        // Copied to finals for the callback, so the response bundles carry this request's range
        // even if the fields change before the reply arrives.
        final long beginT = beginTime;
        final long endT = endTime;

        DDZGetJason.getEnterpriseJasonData(
                getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/report/money"
                ,
                jsonSend, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        ReportMoney reportMoney = gson.fromJson(result, ReportMoney.class);
                        // An rc of 0 means success. Items whose type is neither 1 nor 2 match no
                        // case and are skipped.
                        if (reportMoney.rc == 0) {
                            for (ReportMoney.Money item : reportMoney.moneys){
                                switch (item.type){
                                    case 1:
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("TIMETYPE", timeType);
                                        bundle.putLong("BEGINTIME", beginT);
                                        bundle.putLong("ENDTIME", endT);
                                        bundle.putString("KEY", "");
                                        bundle.putString("FRAGMENT_TITLE", "合同金额");
                                        bundle.putInt("ITEM_CODE", 1);
                                        // This bundle matches the one built on a title click
                                        // except that it carries no FRAGMENT_NAME.
                                        bhv_total.refreshReportMoney(item,bundle);
                                        break;
                                    case 2:
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt("TIMETYPE", timeType);
                                        bundle1.putLong("BEGINTIME", beginT);
                                        bundle1.putLong("ENDTIME", endT);
                                        bundle1.putString("KEY", "");
                                        bundle1.putString("FRAGMENT_TITLE", "回款金额");
                                        bundle1.putInt("ITEM_CODE", 2);
                                        bhv_hk.refreshReportMoney(item,bundle1);
                                        break;
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportMoney), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
