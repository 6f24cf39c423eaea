/*
 * Shows a grid of customer actions for a decoding project and opens the chosen action's screen.
 * onCreate reads the id, source and product type from the launching intent and then builds the
 * grid. initData generates the right codes 001 to 003, and refreshClass turns each code into an
 * entry, filtered by product type, in the list the adapter already holds. A tap launches the
 * entry's activity for result with the id and source. When that screen returns RESULT_OK, this
 * screen passes RESULT_OK up and closes.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 解码工程-客户操作
 **/
public class DecodeCustomerOpeActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    /**
     * Backing list shared with the adapter; refreshClass appends entries to it in place, so the
     * adapter must be notified once filling is done.
     */
    ArrayList<CustomerOperateType> lstCustomerOperateType;

    CustomerOperateAdapter customerOperateAdapter;

    /**
     * Right codes passed to the adapter along with the entries; initData fills it with "001",
     * "002" and "003".
     */
    ArrayList<String> lstRight = new ArrayList<>();

    private long id;
    private int from;
    /**
     * Product type from the intent, -1 when absent; the value 2 selects the order conversion entry
     * instead of the signing and loss entries.
     */
    private int status;

    /**
     * Request code for every launched action; onActivityResult reacts only to results carrying
     * this code.
     */
    private final static int REFRESH = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_customerope);
        x.view().inject(this);

        // Must run before initView, because building the entries in refreshClass reads status.
        initIntent();

        initView();

        initEvent();
    }

    private void initEvent() {
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from the parent class; clearing it before launching makes
                // further taps in this handler do nothing while it stays false.
                if (isClicked) {
                    isClicked = false;
                    CustomerOperateType customerOperateType = lstCustomerOperateType.get(position);
                    // The "003" order conversion screen receives the id under "ID", while the
                    // other screens read it as "DEPART_ID"; every screen also gets FROM.
                    if (customerOperateType.right.equals("003")) {
                        Intent intent = new Intent(DecodeCustomerOpeActivity.this, customerOperateType.activityClass);
                        intent.putExtra("ID", DecodeCustomerOpeActivity.this.id);
                        intent.putExtra("FROM", from);
                        startActivityForResult(intent, REFRESH);
                    } else {
                        Intent intent = new Intent(DecodeCustomerOpeActivity.this, customerOperateType.activityClass);
                        intent.putExtra("DEPART_ID", DecodeCustomerOpeActivity.this.id);
                        intent.putExtra("FROM", from);
                        startActivityForResult(intent, REFRESH);
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("客户操作");

        lstCustomerOperateType = new ArrayList<>();

        // The adapter is created with both lists still empty and sees the entries only through
        // these same references once initData fills them.
        customerOperateAdapter = new CustomerOperateAdapter(this, lstCustomerOperateType, lstRight);
        gv_customeroperate.setAdapter(customerOperateAdapter);
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // -1 marks a missing extra for each of the three values.
        this.id = intent.getLongExtra("DEPART_ID", -1);
        from = intent.getIntExtra("FROM", -1);
        status = intent.getIntExtra("PRODUCT_TYPE", -1);
    }

    private void initData() {

        // Builds "001", "002", "003" from "00" plus i for i = 1..3.
        for (int i = 1; i < 4; i++) {
            lstRight.add("00" + i);
        }

        for (int i = 0; i < lstRight.size(); i++) {
            refreshClass(lstRight.get(i));
        }

        // A single refresh after all entries have been added.
        customerOperateAdapter.notifyDataSetChanged();
    }

    private void refreshClass(String right) {

        // Stays -1 for an unknown code, which matches no case below, so nothing is added.
        int position = -1;

        switch (right) {
            case "001":
                position = 0;
                break;
            case "002":
                position = 1;
                break;
            case "003":
                position = 2;
                break;
        }

        // Example: status 2 adds only "转订货单" (the order screen), so the grid has one cell. Any
        // other status, including the default -1, adds "签约成功" and then "丢单处理" and skips "003".
        switch (position) {
            case 0:
                if (status != 2) {
                    lstCustomerOperateType.add(new CustomerOperateType("签约成功",
                            R.drawable.ic_decodecustomer_ope01,
                            R.drawable.ic_decodecustomer_ope01,
                            DecodeContractEditActivity.class,
                            right
                    ));
                }
                break;
            case 1:
                if (status != 2) {
                    lstCustomerOperateType.add(new CustomerOperateType("丢单处理",
                            R.drawable.ic_decodecustomer_ope02,
                            R.drawable.ic_decodecustomer_ope02,
                            DecodeLoseFormActivity.class,
                            right
                    ));
                }
                break;
            case 2:
                if (status == 2) {
                    lstCustomerOperateType.add(new CustomerOperateType("转订货单",
                            R.drawable.ic_decodecustomer_ope03,
                            R.drawable.ic_decodecustomer_ope03,
                            OrderDemandOpeActivity.class,
                            right
                    ));
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finishes with RESULT_OK, such as a saved loss form, closes this screen too
        // and hands RESULT_OK to whoever opened it; other results leave this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
