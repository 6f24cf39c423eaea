/*
 * Shows the current user's permitted approval categories as a grid, each with a pending count.
 * Rights come from the application cache, or from /basedata/getrights when that cache is empty;
 * after they arrive, haveRightOpe builds a fresh category list and adapter, and counts are
 * fetched. onResume requests /audit/getcount each time the screen comes back, and the reply writes
 * a count in parentheses into each category before redrawing. Tapping a cell opens the picture
 * approval screen for id 7 and the generic approval list for any other id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.AuditType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditGetcount;
import com.landavel.bts_sjb.business.jasondata.AuditGetcountSend;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.AuditTypeAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuditActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    @ViewInject(R.id.gv_audit)
    GridView gv_audit;

    DDZHelpUrlRight right;
    /**
     * Built in haveRightOpe on the current lstAuditType; the count callback redraws through it.
     */
    AuditTypeAdapter auditTypeCommonATAAdapter;
    /**
     * Stays null until haveRightOpe runs. If getcount replies first, its counts are skipped and
     * fetched again once the rights arrive.
     */
    ArrayList<AuditType> lstAuditType;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        x.view().inject(this);
        ddzApplication = (DDZApplication)this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        setTitleBarText("业务审批");
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**加载View*/
    private void loadView(){
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend send = new BasedataGetrightsSend();
        send.userId = ddzCache.getAccountEncryId();
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", data, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BasedataGetrights msgRespon = new Gson().fromJson(data, BasedataGetrights.class);
                if (msgRespon.rc == 0) {
                    //存储权限
                    ddzApplication.getDdzRight().rights = msgRespon.rights;
                    // Runs before haveRightOpe, since checkUrl there reads this same helper
                    // object.
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(msgRespon.rights, msgRespon.docUrls);
                    haveRightOpe();
                    // Counts are requested again because a reply that came before the rights was
                    // dropped by the null check in getAuditGetlist.
                    getAuditGetlist();
                }
            }
        });
    }

    /**判断权限执行的相应操作*/
    public void haveRightOpe(){
        // The help icon is shown only when the W1 code has a help URL.
        if (right.checkUrl("W1")) {//查看是否部署了Help
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        // A new list on each call, so calling haveRightOpe again replaces the categories instead
        // of appending to them.
        lstAuditType = new ArrayList<>();
        //合同
        if(ddzApplication.getDdzRight().checkRight("W11")){
            // Each category takes two drawables. Cells follow the order of these checks, not the
            // ids, so 预收款 (id 4) comes before 回款 (id 2).
            lstAuditType.add(new AuditType("合同",1,R.drawable.ic_audit_contact_normal,R.drawable.ic_audit_contact_select));
        }
        //预收款
        if(ddzApplication.getDdzRight().checkRight("W14")){
            lstAuditType.add(new AuditType("预收款",4,R.drawable.ic_audit_prepayment_select,R.drawable.ic_audit_prepayment_normal));
        }
        //回款
        if(ddzApplication.getDdzRight().checkRight("W12")){
            lstAuditType.add(new AuditType("回款",2,R.drawable.ic_audit_returnmoney_normal,R.drawable.ic_audit_returnmoney_select));
        }
        //验收
        if(ddzApplication.getDdzRight().checkRight("W13")){
            lstAuditType.add(new AuditType("验收",3,R.drawable.ic_audit_acceptance_normal,R.drawable.ic_audit_acceptance_select));
        }
        //订货
        if(ddzApplication.getDdzRight().checkRight("W15")){
            lstAuditType.add(new AuditType("订货",6,R.drawable.ic_audit_orderdemand_normal,R.drawable.ic_audit_orderdemand_select));
        }
        //图片
        if(ddzApplication.getDdzRight().checkRight("W16")){
            lstAuditType.add(new AuditType("图片",7,R.drawable.ic_audit_picdemand_normal,R.drawable.ic_audit_picdemand_select));
        }
        //增减单
        if(ddzApplication.getDdzRight().checkRight("W17")){
            lstAuditType.add(new AuditType("增减单",8,R.drawable.ic_audit_addcut_normal,R.drawable.ic_audit_addcut_select));
        }
        //项目支出
        if(ddzApplication.getDdzRight().checkRight("W18")){
            lstAuditType.add(new AuditType("项目支出",9,R.drawable.ic_audit_addcut_normal,R.drawable.ic_audit_addcut_select));
        }
        //积分
        if(ddzApplication.getDdzRight().checkRight("W20")){
            // These two names already end in 审批 and are passed unchanged as ITEM_NAME on a tap.
            lstAuditType.add(new AuditType("积分审批",10,R.drawable.ic_audit_integral_normal,R.drawable.ic_audit_addcut_select));
        }
        //报销
        if(ddzApplication.getDdzRight().checkRight("W19")){
            lstAuditType.add(new AuditType("报销审批",11,R.drawable.ic_audit_reimbursement_normal,R.drawable.ic_audit_addcut_select));
        }

        // The adapter wraps this exact list instance, so the count callback updates items in place
        // and only needs notifyDataSetChanged.
        auditTypeCommonATAAdapter = new AuditTypeAdapter(AuditActivity.this, lstAuditType);
        gv_audit.setAdapter(auditTypeCommonATAAdapter);
        auditTypeCommonATAAdapter.notifyDataSetChanged();
    }

    /**注册事件*/
    private void loadEvent(){
        //执行help文档
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(AuditActivity.this, "W1");
            }
        });

        gv_audit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClicked) {
                    // The grid position indexes lstAuditType directly, with no offset, so the
                    // first cell is the first category added.
                    AuditType item = lstAuditType.get(position);
                    if(item.id == 7){
                        Intent intent = new Intent(AuditActivity.this, AuditPicActivity.class);
                        startActivity(intent);
                        isClicked = false;
                    }else{
                        Intent intent = new Intent(AuditActivity.this,AuditListActivity.class);
                        // The next screen receives the category's display name and its numeric id
                        // as ITEM_NAME and ITEM_CODE.
                        intent.putExtra("ITEM_NAME", item.name);
                        intent.putExtra("ITEM_CODE", item.id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    /**加载显示的数据*/
    private void loadInfo(){
        getAuditGetlist();
    }

    private void getAuditGetlist() {
        AuditGetcountSend send = new AuditGetcountSend();
        send.userId = ddzCache.getAccountEncryId();
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getcount", data, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                AuditGetcount msgRespon = new Gson().fromJson(data, AuditGetcount.class);
                if (msgRespon.rc == 0) {
                    // With rc 0 but no categories built yet, the method returns before touching
                    // the adapter, which is also still null.
                    if (lstAuditType == null) {
                        return;
                    }
                    //赋值
                    for (AuditType item:lstAuditType) {
                        // The count for each item's id is wrapped in parentheses, so a count of 2
                        // becomes (2).
                        item.showNum = "("+msgRespon.getRecordTypeNum(item.id)+")";
                    }
                    auditTypeCommonATAAdapter.notifyDataSetChanged();

                } else {
                    // A failing rc keeps the old counts and shows the server's code as a short
                    // toast.
                    Toast.makeText(AuditActivity.this, DDZResponseUtils.GetReCode(msgRespon), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
