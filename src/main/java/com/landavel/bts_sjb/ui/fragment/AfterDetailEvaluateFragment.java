/*
 * Shows the customer's service evaluation for one after-sales repair order. onCreate reads the
 * repair id from the fragment arguments, and onCreateView builds the view once and grays all five
 * stars. Each onCreateView call then detaches the cached view from any old parent and calls
 * loadInfo. For a non-zero id, loadInfo posts to "/repair/evaluate", and the success callback
 * fills the score text, colors the stars from the customer score and shows the remark when there
 * is one.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterEvaluateGet;
import com.landavel.bts_sjb.business.jasondata.AfterEvaluateGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后工单 服务评价
 */
@ContentView(R.layout.fragment_afterdetail_evaluate)
public class AfterDetailEvaluateFragment extends DDZFragment {
    /**
     * Caches the injected view so that later onCreateView calls reuse it instead of inflating it
     * again.
     */
    private View mView;
    /**
     * Bundle.getLong returns 0 when the key is absent, and loadInfo treats 0 as no order to query.
     */
    private Long repairId;

    @ViewInject(R.id.iv_star1)
    ImageView iv_star1;
    @ViewInject(R.id.iv_star2)
    ImageView iv_star2;
    @ViewInject(R.id.iv_star3)
    ImageView iv_star3;
    @ViewInject(R.id.iv_star4)
    ImageView iv_star4;
    @ViewInject(R.id.iv_star5)
    ImageView iv_star5;
    @ViewInject(R.id.tv_star)
    TextView tv_star;
    @ViewInject(R.id.tv_score)
    TextView tv_score;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadView runs only on the first inflation, so stars colored red by an earlier response
        // are not grayed again before the next response arrives.
        if (mView == null) {
            mView = x.view().inject(AfterDetailEvaluateFragment.this, inflater, container);

            loadView();
        }

        // A reused view may still be attached to the container from an earlier onCreateView, and
        // Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so the evaluation is fetched again whenever the view is
        // recreated.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // repairId must be set before onCreateView, because loadInfo reads it there.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {

        repairId = getArguments().getLong("AFTER_CUSTOMER_REPAIRID");
    }

    private void loadView() {
        iv_star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
        iv_star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
        iv_star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
        iv_star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
        iv_star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
    }

    private void loadInfo() {
        // Both null and 0 skip the request, leaving the gray stars and empty texts.
        if (repairId != null && !repairId.equals(0L)){
            getEvaluateGet();
        }
    }
    /**
     * 请求获取评价数据
     */
    private void getEvaluateGet(){
        // The request body carries the encrypted account id and the repair id, serialized to JSON.
        AfterEvaluateGetSend afterEvaluateGetSend = new AfterEvaluateGetSend();
        afterEvaluateGetSend.userId = ddzCache.getAccountEncryId();
        afterEvaluateGetSend.repairId = repairId;
        String requestBodyJson = afterEvaluateGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/repair/evaluate", requestBodyJson, new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        AfterEvaluateGet afterEvaluateGet = new Gson().fromJson(jsondata, AfterEvaluateGet.class);

                        // Any rc other than 0 is ignored silently, so the view keeps its default
                        // state.
                        if (afterEvaluateGet.rc == 0){
                            String evaluateFraction = "";
                            try {
                                // A numeric value is reformatted by parseDouble and given a
                                // suffix, so "4.50" becomes "4.5分". Text that does not parse is
                                // shown as received, without the suffix.
                                evaluateFraction = Double.parseDouble(afterEvaluateGet.appraise.evaluateFraction)+"分";
                            }catch (Exception e){
                                evaluateFraction = afterEvaluateGet.appraise.evaluateFraction;
                            }
                            tv_score.setText(evaluateFraction);


                            try {
                                // Stars fill cumulatively from the first. For example, 3.5 passes
                                // the >3, >2, >1 and >0 checks and turns stars 1–4 red, while 0 or
                                // less leaves every star gray. A value that does not parse hides
                                // the star row and shows the raw text in tv_star instead.
                                Double custFraction = Double.parseDouble(afterEvaluateGet.appraise.custFraction);
                                if (custFraction>4.0 ){
                                    iv_star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }
                                if (custFraction>3.0){
                                    iv_star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }
                                if (custFraction>2.0){
                                    iv_star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }
                                if (custFraction>1.0){
                                    iv_star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }
                                if (custFraction>0.0){
                                    iv_star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }

                            }catch (Exception e){
                                ll_star.setVisibility(View.GONE);
                                tv_star.setVisibility(View.VISIBLE);
                                tv_star.setText(afterEvaluateGet.appraise.custFraction);
                            }
                            // The remark view is made visible only when the remark is non-empty;
                            // otherwise its layout visibility is kept.
                            if (!ATAStringUtils.isNullOrEmpty(afterEvaluateGet.appraise.custRemark)){
                                tv_remark.setVisibility(View.VISIBLE);
                                tv_remark.setText(afterEvaluateGet.appraise.custRemark);
                            }

                        }

                    }
                });
    }
}
