/*
 * Loads a customer's contract add/cut orders from /productchange/getlist and lets the user view,
 * add or edit them. Both add and edit go through editIntent to ContractAddCutProductActivity under
 * REQUEST_EDIT. A successful return reloads the whole list and sets result 1 on this activity, so
 * its own caller also learns of the change. readOnly is fixed in onCreate; when true, it hides the
 * add button and blocks long-press editing.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerQrcodeSend;
import com.landavel.bts_sjb.business.jasondata.ProductChangeGetList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同增减单列表（/productchange/getlist）：点开看详情，服务器允许修改的长按修改；
 * 从客户操作进入可新增，从合同详情（FROM_ACTIVIATY 1）进入只看
 */
public class ContractAddCutListActivity extends DDZCustomerTitleActivity {
    /**
     * One request code is shared by add and edit, so onActivityResult handles both returns the
     * same way.
     */
    private static final int REQUEST_EDIT = 1;

    @ViewInject(R.id.lv_change)
    ListView lv_change;

    ArrayList<ProductChangeGetList.ProductChange> changes = new ArrayList<>();
    CommonATAAdapter<ProductChangeGetList.ProductChange> adapter;
    /**
     * True only when FROM_ACTIVIATY is 1; any other value, including a missing extra, allows
     * adding and editing.
     */
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_add_cut_list);
        x.view().inject(this);
        readOnly = getIntent().getIntExtra("FROM_ACTIVIATY", 0) == 1;
        setTitleBarText("合同增减单");
        if (!readOnly) {
            setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    startActivityForResult(editIntent(), REQUEST_EDIT);
                }
            });
        }
        adapter = new CommonATAAdapter<ProductChangeGetList.ProductChange>(this, changes, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewATAHolder holder, ProductChangeGetList.ProductChange item, int position) {
                holder.setText(android.R.id.text1, item.code + "  ¥" + item.money);
                // chgTime is treated as epoch milliseconds and shown as a date only. The status
                // text is the server-provided statusName.
                holder.setText(android.R.id.text2, ATADateUtils.getStrTime(new Date(item.chgTime), "yyyy-MM-dd") + "  " + item.statusName);
            }
        };
        lv_change.setAdapter(adapter);
        lv_change.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContractAddCutListActivity.this, ContractChangeDetailActivity.class);
                // This ListView has no header row, so the position indexes changes directly.
                intent.putExtra("CONTRACT_CHANGE_ID", changes.get(position).id);
                startActivity(intent);
            }
        });
        lv_change.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ProductChangeGetList.ProductChange change = changes.get(position);
                // Returning false leaves the long press unconsumed, so no edit screen opens for
                // read-only mode or for orders the server marks as not editable.
                if (readOnly || !change.canEdit) {
                    return false;
                }
                Intent intent = editIntent();
                // The EDIT_TYPE and change id turn the plain editIntent, which on its own starts a
                // new order, into an edit of an existing one.
                intent.putExtra("TYPE", ContractAddCutProductActivity.EDIT_TYPE);
                intent.putExtra("CONTRACT_CHANGE_ID", change.id);
                startActivityForResult(intent, REQUEST_EDIT);
                return true;
            }
        });
        getChangeList();
    }

    private Intent editIntent() {
        Intent intent = new Intent(this, ContractAddCutProductActivity.class);
        // customId comes from the parent activity. Name and salesman are forwarded unchanged from
        // this activity's own extras.
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CUSTOM_NAME", getIntent().getStringExtra("CUSTOM_NAME"));
        intent.putExtra("CUSTOM_SALESMAN", getIntent().getStringExtra("CUSTOM_SALESMAN"));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list untouched. Each successful edit sets result 1
        // for whoever started this screen.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            getChangeList();
            setResult(1);
        }
    }

    private void getChangeList() {
        // CustomerQrcodeSend is used here only to carry userId and custId.
        CustomerQrcodeSend send = new CustomerQrcodeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/productchange/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductChangeGetList get = new Gson().fromJson(result, ProductChangeGetList.class);
                if (get.rc == 0) {
                    // The list is replaced wholesale with no paging. On a non-zero rc the old rows
                    // stay and only a message is shown.
                    changes.clear();
                    changes.addAll(get.productchanges);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(ContractAddCutListActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
