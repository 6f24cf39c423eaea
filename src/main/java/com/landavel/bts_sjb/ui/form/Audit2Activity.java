/*
 * Shows a refreshable list of approval categories, one row for each category the current user
 * holds a right for, each with a pending count. onCreate builds the rows through loadView. When
 * the application's cached rights list is empty, loadView first requests /basedata/getrights,
 * stores the reply, then calls haveRightOpe and getAuditGetlist; otherwise it calls haveRightOpe
 * at once. onResume and pull-to-refresh both call getAuditGetlist, which writes each row's count
 * into its item and redraws the adapter. Tapping a row opens a screen chosen by that row's id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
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

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Audit2Activity extends DDZTitleActivity {
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Help-URL helper held by the application; it decides whether the W1 help icon is shown and
     * what a tap on it opens.
     */
    DDZHelpUrlRight right;
    CommonATAAdapter<AuditType> adapter;
    /**
     * Filled only by haveRightOpe and shared with the adapter, the count callback and the click
     * handler, so counts written into its items appear after notifyDataSetChanged.
     */
    ArrayList<AuditType> lstAuditType = new ArrayList<>();
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit2);
        x.view().inject(this);
        // Rights and help URLs live on the application object, so once they are loaded a later
        // launch of this screen skips the request in loadView.
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        setTitleBarText("业务审批");
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so when rights must be fetched, counts are requested here
        // before the rights reply and again after it; the first reply finds an empty list and a
        // null adapter and changes nothing on screen.
        loadInfo();
    }

    /**
     * 加载View
     */
    private void loadView() {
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
                // When rc is not 0 nothing further runs: no rows or adapter are built, and
                // onResume does not retry the rights request.
                if (msgRespon.rc == 0) {
                    //存储权限
                    ddzApplication.getDdzRight().rights = msgRespon.rights;
                    // Must run before haveRightOpe, because checkUrl there reads this same helper
                    // object.
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(msgRespon.rights, msgRespon.docUrls);
                    haveRightOpe();
                    // Counts are fetched again because any earlier count reply arrived while there
                    // were no rows to fill.
                    getAuditGetlist();
                }
            }
        });
    }

    /**
     * 判断权限执行的相应操作
     */
    public void haveRightOpe() {
        if (right.checkUrl("W1")) {//查看是否部署了Help
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        //合同
        if (ddzApplication.getDdzRight().checkRight("W11")) {
            // Rows appear in the order of these checks, not by id: with W11, W14 and W12 granted
            // the list reads 合同 (1), 预收款 (4), 回款 (2). The id is the key passed to getRecordTypeNum
            // and the ITEM_CODE sent to the next screen.
            lstAuditType.add(new AuditType("合同", 1, R.drawable.ic_audit_contact_2, 0));
        }
        //预收款
        if (ddzApplication.getDdzRight().checkRight("W14")) {
            lstAuditType.add(new AuditType("预收款", 4, R.drawable.ic_audit_prepayment_2, 0));
        }
        //回款
        if (ddzApplication.getDdzRight().checkRight("W12")) {
            lstAuditType.add(new AuditType("回款", 2, R.drawable.ic_audit_payment_2, 0));
        }
        //验收
        if (ddzApplication.getDdzRight().checkRight("W13")) {
            lstAuditType.add(new AuditType("验收", 3, R.drawable.ic_audit_acceptanc_2, 0));
        }
        //订货
        if (ddzApplication.getDdzRight().checkRight("W15")) {
            lstAuditType.add(new AuditType("订货", 6, R.drawable.ic_audit_stockdemand_2, 0));
        }
        //图片
        if (ddzApplication.getDdzRight().checkRight("W16")) {
            lstAuditType.add(new AuditType("图片", 7, R.drawable.ic_audit_picdemand_2, 0));
        }
        //增减单
        if (ddzApplication.getDdzRight().checkRight("W17")) {
            lstAuditType.add(new AuditType("增减单", 8, R.drawable.ic_audit_addcut_2, 0));
        }
        //项目支出
        if (ddzApplication.getDdzRight().checkRight("W18")) {
            lstAuditType.add(new AuditType("项目支出", 9, R.drawable.ic_audit_projectpay_2, 0));
        }
        //积分
        if (ddzApplication.getDdzRight().checkRight("W20")) {
            lstAuditType.add(new AuditType("积分", 10, R.drawable.ic_audit_integral_normal, 0));
        }
        //报销
        if (ddzApplication.getDdzRight().checkRight("W19")) {
            lstAuditType.add(new AuditType("报销", 11, R.drawable.ic_audit_reimbursement_normal, 0));

        }
        //借还款
        if (ddzApplication.getDdzRight().checkRight("W110")) {
            lstAuditType.add(new AuditType("借还款", 12, R.drawable.ic_audit_repayment, 0));
        }
        //通用
        if (ddzApplication.getDdzRight().checkRight("W111")) {
            lstAuditType.add(new AuditType("通用", 13, R.drawable.ic_audit_common, 0));
        }
        //售后收款
        if (ddzApplication.getDdzRight().checkRight("W112")) {
            lstAuditType.add(new AuditType("售后收款", 14, R.drawable.ic_audit_after_receipt, 0));
        }
        //采购付款
        if (ddzApplication.getDdzRight().checkRight("W114")) {
            lstAuditType.add(new AuditType("采购付款", 15, R.drawable.ic_audit_purchasing_payment, 0));
        }
        //采购订单
        if (ddzApplication.getDdzRight().checkRight("W115")) {
            lstAuditType.add(new AuditType("采购订单", 16, R.drawable.ic_audit_contact_2, 0));
        }
        //发货
        if (ddzApplication.getDdzRight().checkRight("W116")) {
            lstAuditType.add(new AuditType("发货", 17, R.drawable.ic_audit_stockdemand_2, 0));
        }
        //安装费结算单
        if (ddzApplication.getDdzRight().checkRight("W117")) {
            lstAuditType.add(new AuditType("安装费结算单", 18, R.drawable.ic_audit_projectpay_2, 0));
        }
        //付款单
        if (ddzApplication.getDdzRight().checkRight("W118")) {
            lstAuditType.add(new AuditType("付款单", 19, R.drawable.ic_audit_prepayment_2, 0));
        }
        //配件
        if (ddzApplication.getDdzRight().checkRight("S15")) {
            // 配件 has id 5, which the click handler sends to AfterRepairExamineActivity instead of
            // the generic list.
            lstAuditType.add(new AuditType("配件", 5, R.drawable.ic_audit_after_audit, 0));
        }

        // The adapter is built only after the rights check. A count reply that comes before the
        // rights reply skips the redraw, and the counts are fetched again once the rights arrive.
        adapter = new CommonATAAdapter<AuditType>(Audit2Activity.this, lstAuditType, R.layout.item_audit_2) {
            @Override
            public void convert(ViewATAHolder viewHolder, AuditType item, int position) {
                //标题
                viewHolder.setText(R.id.tv_title, item.name + "审批");
                viewHolder.setText(R.id.tv_shownum, item.showNum);
                viewHolder.setImageViewResource(R.id.iv_icon, item.icRes);
            }
        };
        alv_data.setAdapter(adapter);
        // Load-more is turned off; the refresh listener set in loadEvent reloads the counts.
        alv_data.setLoadEnable(false);
    }

    /**
     * 注册事件
     */
    private void loadEvent() {
        //执行help文档
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(Audit2Activity.this, "W1");
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is cleared after each launch below, so further taps do nothing while
                // it stays false.
                if (isClicked) {
                    // One is subtracted from the list view's position before indexing
                    // lstAuditType, so position 1 maps to the first category.
                    AuditType item = lstAuditType.get(position - 1);
                    // Id 7 opens the picture approval screen, id 5 the repair examination screen,
                    // and any other id opens AuditListActivity with the name and id as extras.
                    if (item.id == 7) {
                        Intent intent = new Intent(Audit2Activity.this, AuditPicActivity.class);
                        startActivity(intent);
                        isClicked = false;
                    } else if (item.id == 5) {
                        Intent intent = new Intent(Audit2Activity.this, AfterRepairExamineActivity.class);
                        startActivity(intent);
                        isClicked = false;
                    } else {
                        Intent intent = new Intent(Audit2Activity.this, AuditListActivity.class);
                        intent.putExtra("ITEM_NAME", item.name);
                        intent.putExtra("ITEM_CODE", item.id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh only reloads counts; the set of rows built from rights stays
                // the same.
                getAuditGetlist();
            }
        });
    }

    /**
     * 加载显示的数据
     */
    private void loadInfo() {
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
                    //赋值
                    for (AuditType item : lstAuditType) {
                        // Each count is wrapped in parentheses, so a count of 3 for 合同 shows as
                        // (3) beside 合同审批.
                        item.showNum = "(" + msgRespon.getRecordTypeNum(item.id) + ")";
                    }
                    // The refresh indicator is ended on both rc outcomes, so a pull-to-refresh
                    // that gets a reply does not stay in progress.
                    alv_data.onRefreshComplete();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    alv_data.onRefreshComplete();
                    // A failing rc leaves the previous counts in place and shows the server's code
                    // as a short toast.
                    Toast.makeText(Audit2Activity.this, DDZResponseUtils.GetReCode(msgRespon), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
