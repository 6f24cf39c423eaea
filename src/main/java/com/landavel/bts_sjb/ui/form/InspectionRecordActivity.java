/*
 * Shows one customer's inspection records as a paged list, with a customer header view above it.
 * onCreate reads the extras, then sets up the list. If the rights list is empty, that setup waits
 * until the rights fetch returns. onResume reloads the first page and the header.
 * getInspectionGetlist does nothing while lstInspection is null, because lstInspection is created
 * only in haveRightOpe. Refresh (what 0) replaces the rows from offset 0, and load-more (what 1)
 * appends 10 rows starting at the current row count.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.InspectionGetlist;
import com.landavel.bts_sjb.business.jasondata.InspectionGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionRecordActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.alv_inspection)
    AutoListView alv_inspection;

    Long customId;
    int prjType;
    ArrayList<InspectionGetlist.Inspection> lstInspection;
    CommonATAAdapter<InspectionGetlist.Inspection> inspectionCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();

    }

    private void loadIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, which is boxed into the Long field and sent as custId in every
        // list request.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        prjType=intent.getIntExtra("PRJTYPE",0);
    }

    private void loadView() {

        setTitleBarText("巡检记录");
        // The rights list is fetched once and cached on the application object. An empty list
        // triggers a fetch, and the add button and adapter are only set up after that fetch
        // returns.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {             // 获取权限项
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }

    }

    /**
     * Asks the server for the user's rights and passes the JSON response to the callback below.
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend sd = new BasedataGetrightsSend();
        sd.userId = ddzCache.getAccountEncryId();
        String sendData = sd.getJsonString();

        DDZGetJason.getEnterpriseJasonData(InspectionRecordActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights getrights = new Gson().fromJson(result, BasedataGetrights.class);
                // On a nonzero rc the rights are not stored, but the adapter is still created and
                // the first page is loaded.
                if (getrights.rc == 0) {
                    ddzApplication.getDdzRight().rights = getrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(getrights.rights,getrights.docUrls);
                }
                // haveRightOpe creates the list, so the load that onResume attempted earlier was
                // dropped and this call loads the first page instead.
                haveRightOpe();
                getInspectionGetlist(0);
            }
        });

    }

    /**
     * Runs once per activity, either from onCreate or from the rights callback. It sets up the add
     * button, then creates lstInspection and binds it to the adapter.
     */
    private void haveRightOpe(){

        // 有权限增加巡检的权限
        if (ddzApplication.getDdzRight().checkRight("P31")) {
                // The add screen receives the same customer id and project type, plus the name
                // shown by the header. Returning from it triggers onResume, which reloads page
                // one.
                setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(InspectionRecordActivity.this, InspectionAddActivity.class);
                        intent.putExtra("CUSTOM_ID",customId);
                        intent.putExtra("CUSTOM_NAME",csdv_customer.getCustName());
                        intent.putExtra("PRJTYPE",prjType);
                        startActivity(intent);
                    }
                });
        }


        lstInspection=new ArrayList<>();
        // Each row shows its ordinal, the date, the inspector, issue counts, an optional photo
        // thumbnail and an optional star rating.
        inspectionCommonATAAdapter=new CommonATAAdapter<InspectionGetlist.Inspection>(InspectionRecordActivity.this, lstInspection, R.layout.view_listline_inspection_record) {
            @Override
            public void convert(ViewATAHolder atvHolder, InspectionGetlist.Inspection inspection, int pstion) {
                // The ordinal comes from the row position, so position 0 shows "第1次"; it is not a
                // field of the record.
                atvHolder.setText(R.id.tv_noname,"第"+(pstion+1)+"次"+"  "+inspection.typeName);
                // inspection.time goes to Date(long), which reads it as milliseconds since the
                // epoch, and is formatted as a day only.
                atvHolder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(inspection.time),"yyyy-MM-dd"));
                atvHolder.setText(R.id.tv_xunjianyuan,"巡检员"+":"+inspection.userName);
                // The four branches depend on which of unFinishCount and waitConfirmed are zero.
                // For example, failureCount 3, unFinishCount 2 and waitConfirmed 0 give
                // "不合格3项，待整改2项".
                if ((inspection.unFinishCount==0)&&(inspection.waitConfirmed==0)){      // 不合格项
                    atvHolder.setText(R.id.tv_failcount,"不合格"+inspection.failureCount+"项");
                }else if((inspection.unFinishCount!=0)&&(inspection.waitConfirmed==0)){
                    atvHolder.setText(R.id.tv_failcount,"不合格"+inspection.failureCount+"项"+"，待整改"+inspection.unFinishCount+"项");
                }else if((inspection.unFinishCount==0)&&(inspection.waitConfirmed!=0)){
                    atvHolder.setText(R.id.tv_failcount,"不合格"+inspection.failureCount+"项"+"，待确认"+inspection.waitConfirmed+"项");
                }else {
                    atvHolder.setText(R.id.tv_failcount,"不合格"+inspection.failureCount+"项"+"，待整改"+inspection.unFinishCount+"项"+"，待确认"+inspection.waitConfirmed+"项");
                }

                // The photo block and the rating block are set to VISIBLE or GONE on every bind,
                // so each row's state comes only from its own record.
                if (inspection.imageCount>0) {
                    atvHolder.setViewVisible(R.id.fl_photo, View.VISIBLE);
                    ImageView iv_photo=(ImageView)atvHolder.getView(R.id.iv_photo);
                    Glide.with(InspectionRecordActivity.this).load(inspection.imageUrl).into(iv_photo);
                    atvHolder.setText(R.id.tv_photonum, String.valueOf(inspection.imageCount));
                }else{
                    atvHolder.setViewVisible(R.id.fl_photo, View.GONE);
                }

                if (inspection.rated!= null){
                    atvHolder.setViewVisible(R.id.ll_rated, View.VISIBLE);
                    atvHolder.setImageViewResource(R.id.iv_star1,R.drawable.ic_common_star_gray);      // 星星初始化
                    atvHolder.setImageViewResource(R.id.iv_star2,R.drawable.ic_common_star_gray);
                    atvHolder.setImageViewResource(R.id.iv_star3,R.drawable.ic_common_star_gray);
                    atvHolder.setImageViewResource(R.id.iv_star4,R.drawable.ic_common_star_gray);
                    atvHolder.setImageViewResource(R.id.iv_star5,R.drawable.ic_common_star_gray);

                    // Every star is first set to gray, then each star k turns red when star > k-1.
                    // For example, star 3 gives stars 1 to 3 red and 4 to 5 gray, any value of 0
                    // or less leaves all gray, and anything above 4 makes all five red.
                    if (inspection.rated.star>4){
                        atvHolder.setImageViewResource(R.id.iv_star5,R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star>3){
                        atvHolder.setImageViewResource(R.id.iv_star4,R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star>2){
                        atvHolder.setImageViewResource(R.id.iv_star3,R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star>1){
                        atvHolder.setImageViewResource(R.id.iv_star2,R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star>0){
                        atvHolder.setImageViewResource(R.id.iv_star1,R.drawable.ic_common_star_red);
                    }
                    atvHolder.setText(R.id.tv_ratecontent,inspection.rated.remark);
                }else{
                    atvHolder.setViewVisible(R.id.ll_rated, View.GONE);

                }
            }
        };
        alv_inspection.setAdapter(inspectionCommonATAAdapter);
    }

    private void loadEvent() {
        // Scrolling to the end appends the next page, and pull-to-refresh reloads from offset 0.
        alv_inspection.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInspectionGetlist(1);
            }
        });
        alv_inspection.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInspectionGetlist(0);
            }
        });

        alv_inspection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 0 opens nothing, and position n opens
                // lstInspection.get(n-1).
                if (position!=0) {
                    Intent intent=new Intent(InspectionRecordActivity.this,InspectionRecordDetailActivity.class);
                    intent.putExtra("CUSTOM_ID",customId);
                    intent.putExtra("INSPECTION_ID",lstInspection.get(position-1).id);
                    intent.putExtra("INSPECTION_NAME",lstInspection.get(position-1).typeName);
                    intent.putExtra("PRJTYPE",prjType);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on every onResume, so both the list and the header are reloaded whenever the screen
     * becomes visible again.
     */
    private void loadInfo(){
        getInspectionGetlist(0);

        csdv_customer.flag = 1;
        csdv_customer.prjType=prjType;
        csdv_customer.loadInfo(InspectionRecordActivity.this, ddzCache, customId);           // 加载form内容
    }

    /**
     * what 0 means refresh and what 1 means load more. Only these two values are handled in the
     * response.
     */
    private void getInspectionGetlist(final int what) {
        // The list is still null while the rights fetch is pending, so a request made then is
        // skipped.
        if (lstInspection == null) {
            return;
        }

        int start = 0;
        if (what == 1) {
            // With 10 rows loaded, start is 10, so the request asks for rows 10 to 19.
            start = lstInspection.size();
        }

        InspectionGetlistSend sd = new InspectionGetlistSend();            //将参数提交给服务器
        sd.userId = ddzCache.getAccountEncryId();
        sd.custId = customId;
        sd.prjType=prjType;
        sd.start = start;
        sd.count = 10;

        String sendData = sd.getJsonString();

        DDZGetJason.getEnterpriseJasonData(InspectionRecordActivity.this, ddzCache.getEnterpriseUrl(), "/inspection/getlist", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                InspectionGetlist getlist = new Gson().fromJson(result, InspectionGetlist.class);
                if (getlist.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_inspection.onRefreshComplete();
                            // Clearing before adding makes a refresh replace the rows instead of
                            // duplicating them.
                            lstInspection.clear();
                            lstInspection.addAll(getlist.inspections);
                            break;
                        case 1:
                            alv_inspection.onLoadComplete();
                            lstInspection.addAll(getlist.inspections);
                            break;
                    }
                    // This receives the size of the returned page, not the total number of loaded
                    // rows.
                    alv_inspection.setResultSize(getlist.inspections.size());
                    inspectionCommonATAAdapter.notifyDataSetChanged();                      // Adapter 里数据发生了变化
                } else {
                    // On a nonzero rc the refresh/load is completed and the server error text is
                    // shown.
                    if (what == 1) {
                        alv_inspection.onLoadComplete();
                    } else {
                        alv_inspection.onRefreshComplete();
                    }
                    Toast.makeText(InspectionRecordActivity.this, DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
