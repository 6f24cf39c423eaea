/*
 * Shows a grid of the actions allowed for one customer and opens the screen for the chosen action.
 * The customer id and name come from the launching intent. Each time the screen resumes, the tiles
 * are emptied and the permission codes for that customer are fetched again. A successful reply
 * replaces lstRight, and refreshOperateRights turns each known code into a tile. lstRight and
 * lstCustomerOperateType are the same list objects the adapter holds, so they are only changed in
 * place. The two status-changing actions are opened for a result, which lets this screen close
 * itself when they report result code 1.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetoprates;
import com.landavel.bts_sjb.business.jasondata.CustomerGetopratesSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerGHOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;
    //客户操作Adapter
    CustomerOperateAdapter customerOperateAdapter;
    //客户操作类型List
    ArrayList<CustomerOperateType> lstCustomerOperateType;
    /**
     * Defaults to 0 when the launching intent has no CUSTOM_ID extra. The value is passed
     * unchanged to the permission request and to every opened action.
     */
    private Long customId;//客户id
    //转为意向/丢单处理请求码
    private int REQUESTOPE_TURN = 3;
    private String custName;//客户姓名
    //客户权限
    ArrayList<String> lstRight = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gh_operate);
        // Injection must run before loadView, because loadView calls methods on
        // gv_customeroperate.
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        custName = intent.getStringExtra("CUSTOM_NAME");
    }

    private void loadView() {
        setTitleBarText("客户操作");
        lstCustomerOperateType = new ArrayList<CustomerOperateType>();
        customerOperateAdapter = new CustomerOperateAdapter(this, lstCustomerOperateType, lstRight);
        gv_customeroperate.setAdapter(customerOperateAdapter);
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while isClicked is set. Each launch below clears it, so later taps are
                // ignored until it is set true again.
                if (isClicked) {
                    CustomerOperateType customerOperateType = lstCustomerOperateType.get(position);
                    if (!checkRight(customerOperateType.right)) {
                        Toast.makeText(CustomerGHOperateActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                    } else {
                        // Codes 001 and 005 are started for a result so that onActivityResult can
                        // close this screen after them. Code 018 and any other code start without
                        // a result.
                        if (customerOperateType.right.equals("001") || customerOperateType.right.equals("005")) {
                            Intent intent = new Intent(CustomerGHOperateActivity.this, customerOperateType.activityClass);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("CUSTOM_NAME", custName);
                            startActivityForResult(intent, REQUESTOPE_TURN);
                            isClicked = false;
                        } else {
                            Intent intent = new Intent(CustomerGHOperateActivity.this, customerOperateType.activityClass);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("CUSTOM_NAME", custName);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the tiles first means no stale action is shown until the permission reply
        // rebuilds them.
        lstCustomerOperateType.clear();
        customerOperateAdapter.notifyDataSetChanged();
        loadInfo();
    }

    //加载数据
    private void loadInfo() {
        getCustomerGetoprates();
    }

    /**
     * 客户操作权限处理
     */
    private void refreshOperateRights() {
        lstCustomerOperateType.clear();
        if (lstRight.size() > 0) {
            for (int i = 0; i < lstRight.size(); i++) {
                refreshData(lstRight.get(i));
            }
        }
    }

    //刷新数据
    private void refreshData(String right) {
        // Unknown codes add no tile, and a code listed twice adds two tiles. The adapter is
        // notified after each code.
        switch (right) {
            case "001"://转为意向
                lstCustomerOperateType.add(new CustomerOperateType("转为意向客户", R.drawable.ic_customerop_turnyx, R.drawable.ic_customerop_turnyx_gray, CustomerTurnYXActivity.class, "001"));
                break;
            case "005"://丢单处理
                lstCustomerOperateType.add(new CustomerOperateType("丢单处理", R.drawable.ic_customerop_turndd, R.drawable.ic_customerop_turndd_gray, CustomerTurnDDActivity.class, "005"));
                break;
            case "018"://跟进记录
                lstCustomerOperateType.add(new CustomerOperateType("跟进记录", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, CustomerOperateFollowUpActivity.class, "018"));
                break;
        }
        customerOperateAdapter.notifyDataSetChanged();
    }

    /**
     * 检测权限
     */
    public boolean checkRight(String needRight) {
        if (lstRight.contains(needRight)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is RESULT_FIRST_USER, not RESULT_OK (-1). Only a child that returns exactly 1 for
        // REQUESTOPE_TURN closes this screen.
        if (resultCode == 1) {
            if (requestCode == REQUESTOPE_TURN) {
                finish();
            }
        }
    }

    /**
     * 客户操作权限
     */
    private void getCustomerGetoprates() {
        CustomerGetopratesSend customerGetopratesSend = new CustomerGetopratesSend();
        customerGetopratesSend.userId = ddzCache.getAccountEncryId();
        customerGetopratesSend.custId = customId;
        String jsonString = customerGetopratesSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/Customer/getopratesnew", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String resultString) {
                CustomerGetoprates customerGetoprates = new Gson().fromJson(resultString, CustomerGetoprates.class);
                // rc 0 means success. Any other rc shows the mapped message as a toast and leaves
                // lstRight unchanged, with the tiles still empty from onResume.
                if (customerGetoprates.rc == 0) {
                    lstRight.clear();
                    lstRight.addAll(customerGetoprates.oprates);
                    // More than six codes (for example seven) switch the grid to three columns.
                    // With six or fewer, the grid keeps the column count it already has.
                    if (lstRight.size() > 6) {
                        gv_customeroperate.setNumColumns(3);
                    }
                    refreshOperateRights();
                } else {
                    Toast.makeText(CustomerGHOperateActivity.this, DDZResponseUtils.GetReCode(customerGetoprates), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
