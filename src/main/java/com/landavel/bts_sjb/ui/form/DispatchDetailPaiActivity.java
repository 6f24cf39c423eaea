/*
 * Builds one editable view per step of a plan template fetched from the enterprise server, lets
 * the user pick checkers and managers for each step, and hands the collected step details back to
 * the screen that opened it. onCreate injects the views, then initIntent reads the extras,
 * initView sets up the title bar and confirm button, and initData requests the template and fills
 * ll_container. Each step row opens SelectWorkerActivity, and the picked people come back through
 * onActivityResult to the row at the same child index. The confirm button validates every row with
 * checkFull before returning the list.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.DispatchDetail;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.dispatch.PlanTemplateDetail;
import com.landavel.bts_sjb.business.jasondata.dispatch.PlanTemplateDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.DispatchDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchDetailPaiActivity extends DDZTitleActivity {

    /**
     * Request codes tell onActivityResult which picker answered; the MANAGER_TYPE extra sent with
     * them is 2 for the checker picker and 1 for the manager picker.
     */
    private static final int REQUEST_NOTIFLY_CHECKER = 1;  //质检
    private static final int REQUEST_NOTIFLY_MANAGER = 2;  //项目经理
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_tem_name)
    TextView tv_tem_name;

    /**
     * 模板名称
     */
    private String titile;
    /**
     * 模板id
     */
    private String templateId;
    /**
     * Default checker and manager lists. initIntent replaces them with intent extras, so they can
     * be null, and the click handlers and picker results reassign them again.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker=new ArrayList<>();//质检
    ArrayList<PortraitInfo> lstPortraitInfoManager=new ArrayList<>();//项目经理
    /**
     * 点击项
     */
    private int loc;
    /**
     * Earlier selections passed in by the caller to restore the rows; initIntent overwrites this
     * and it may be null.
     */
    ArrayList<DispatchDetail> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_detail);
        x.view().inject(this);
        // initIntent has to run first, because initView reads titile and initData parses
        // templateId.
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        PlanTemplateDetailSend send = new PlanTemplateDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        // Long.parseLong throws if the PRODUCT_TYPE_ID extra is missing or not numeric.
        send.templateId = Long.parseLong(templateId);
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DispatchDetailPaiActivity.this, ddzCache.getEnterpriseUrl(), "/plan/templatedetail", str, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                PlanTemplateDetail response = new Gson().fromJson(result, PlanTemplateDetail.class);
                // An rc of 0 means success; any other code only shows the message from
                // DDZResponseUtils.GetReCode and adds no rows.
                if (response.rc == 0) {
                    for (int i = 0; i < response.steps.size(); i++) {
                        final DispatchDetailView dispatchDetailView = new DispatchDetailView(DispatchDetailPaiActivity.this);
                        dispatchDetailView.refresh(response.steps.get(i));
                        // With earlier details present, each step is restored from the entry whose
                        // stepId matches; a step with no match keeps only what refresh set, and if
                        // several entries share a stepId the last one wins. startDate and endDate
                        // are turned into Date through the millisecond constructor.
                        if (listData != null && listData.size() > 0) {
                            for (int j = 0; j < listData.size(); j++) {
                                if (listData.get(j).stepId == response.steps.get(i).stepId) {
                                        dispatchDetailView.setManager(listData.get(j).listManagers);
                                        dispatchDetailView.setChecker(listData.get(j).listCheckers);

                                        Date date=new Date(listData.get(j).startDate);
                                        dispatchDetailView.setTime(date);
                                        Date date2=new Date(listData.get(j).endDate);
                                        dispatchDetailView.setTimeEnd(date2);
                                }
                            }
                        } else {
                            // Without earlier details, a step's own non-empty checkerList wins
                            // over the default list from the intent, and managers follow the same
                            // rule below.
                            if(response.steps.get(i).checkerList!=null && response.steps.get(i).checkerList.size()>0){
                                dispatchDetailView.setChecker(response.steps.get(i).checkerList);
                            }else
                            if (lstPortraitInfoChecker!=null){
                                dispatchDetailView.setChecker(lstPortraitInfoChecker);
                            }
                            if(response.steps.get(i).managerList!=null && response.steps.get(i).managerList.size()>0){
                                dispatchDetailView.setManager(response.steps.get(i).managerList);
                            }else
                            if(lstPortraitInfoManager!=null){
                                dispatchDetailView.setManager(lstPortraitInfoManager);
                            }
                        }
                        // The step index is captured so the picker can echo it back; because rows
                        // are added in step order to an empty container, it equals the row's child
                        // position used in onActivityResult.
                        final int finalI = i;
                        dispatchDetailView.setiClickCallBack(new DispatchDetailView.IClickCallBack() {
                            @Override
                            public void onChecker() {
                                Intent intent = new Intent(DispatchDetailPaiActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", 2);
                                if (lstPortraitInfoChecker!=null&&lstPortraitInfoChecker.size()>0){
                                    lstPortraitInfoChecker.clear();
                                }
                                // The field is pointed at this row's current checkers, which go to
                                // the picker as the preselected list.
                                lstPortraitInfoChecker=dispatchDetailView.getCheckers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                                intent.putExtra("FRAGMENT_TITLE", "选择监理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION",finalI );
                                startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                            }

                            @Override
                            public void onManager() {
                                Intent intent = new Intent(DispatchDetailPaiActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", 1);
                                if (lstPortraitInfoManager!=null&&lstPortraitInfoManager.size()>0){
                                    lstPortraitInfoManager.clear();
                                }
                                // Same handling as onChecker, but for this row's managers and the
                                // manager request code.
                                lstPortraitInfoManager=dispatchDetailView.getManagers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                                intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION",finalI );
                                startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                            }
                        });


                        ll_container.addView(dispatchDetailView);
                    }
                } else {
                    Toast.makeText(DispatchDetailPaiActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void initView() {
        setTitleBarText("明细派工");


        // Confirm only proceeds when every row passes checkInfo, then collects one DispatchDetail
        // per child in display order.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //遍历设置
                if (checkFull()) {
                    ArrayList<DispatchDetail> list = new ArrayList<>();
                    int count = ll_container.getChildCount();
                    for (int i = 0; i <count; i++) {
                        DispatchDetailView view = (DispatchDetailView) ll_container.getChildAt(i);
                        DispatchDetail info = view.getDispatchDetail();
                        list.add(info);
                    }
                    // The result reuses the launching intent, so the caller also gets back its
                    // original extras, with PARCELABLE_ARRAYLIST replaced by the new details and
                    // templateId and loc echoed so it knows which item was edited.
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE_ARRAYLIST", list);
                    intent.putExtra("PRODUCT_TYPE_ID", templateId);
                    intent.putExtra("PRODUCT_TYPE_LOCATION", loc);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
        tv_tem_name.setText(titile);
    }

    /**
     * 判断是否信息完整
     */
    private boolean checkFull() {
        // Stops at the first row whose checkInfo fails; with no rows the result stays true, so an
        // empty or failed load still allows confirming an empty list.
        boolean result = true;
        int size = ll_container.getChildCount();
        for (int i = 0; i<size; i++) {
            DispatchDetailView view = (DispatchDetailView) ll_container.getChildAt(i);
            result = view.checkInfo();
            if (!result) {
                break;
            }
        }
        return result;
    }

    private void initIntent() {
        Intent intent = getIntent();
        titile = intent.getStringExtra("CUSTOM_NAME");
        templateId = intent.getStringExtra("PRODUCT_TYPE_ID");
        // loc defaults to -1 when absent and is never used here except to be returned on confirm.
        loc = intent.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
        listData = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        lstPortraitInfoManager = intent.getParcelableArrayListExtra("PARCELABLE_MANAGERS");
        lstPortraitInfoChecker = intent.getParcelableArrayListExtra("PARCELABLE_CHECKERS");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are applied; a cancelled picker leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NOTIFLY_CHECKER://质检
                    if (data!=null){
                        // The echoed PRODUCT_TYPE_LOCATION selects the row to update, and the
                        // picker's list arrives under the key PARCELABLE, not the
                        // PARCELABLE_ARRAYLIST key used when launching it.
                        int loc=data.getIntExtra("PRODUCT_TYPE_LOCATION",-1);
                        DispatchDetailView view = (DispatchDetailView) ll_container.getChildAt(loc);
                        lstPortraitInfoChecker = data.getParcelableArrayListExtra("PARCELABLE");
                        view.setChecker(lstPortraitInfoChecker);
                    }
                    break;
                case REQUEST_NOTIFLY_MANAGER://项目经理
                    // Same as the checker case: the echoed location picks the row, and the
                    // returned list replaces both the manager field and that row's managers.
                    int loc=data.getIntExtra("PRODUCT_TYPE_LOCATION",-1);
                    DispatchDetailView view2 = (DispatchDetailView) ll_container.getChildAt(loc);
                    lstPortraitInfoManager = data.getParcelableArrayListExtra("PARCELABLE");
                    view2.setManager(lstPortraitInfoManager);
                    break;

            }
        }

    }
}
