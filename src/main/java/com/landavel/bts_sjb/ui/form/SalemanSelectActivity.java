/*
 * Lets the user pick salespeople from the list returned by "/customer/getsalesmanlist", in one of
 * two modes set by the TYPE extra. In mode 0, taps toggle checkmarks and the "确定" button returns
 * every checked entry as a list of PortraitInfo. In mode 1, a tap returns that one entry at once,
 * and "清除" returns an entry with id -1. Ids passed in under PARCELABLE_ARRAYLIST pre-mark matching
 * salespeople. The adapter and title buttons are built only after a successful response. The item
 * click listener, registered earlier, therefore relies on lstSalesman being loaded before any tap.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetsalesmanlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetsalesmanlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SalemanSelectActivity extends DDZTitleActivity {
    ArrayList<CustomerGetsalesmanlist.Salesman> lstSalesman;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    CommonATAAdapter<CustomerGetsalesmanlist.Salesman> salesmanCommonATAAdapter;
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * 0 is multi-select mode and 1 is single-pick mode; any value other than 1 behaves like 0.
     */
    private int type = 0; //默认勾选模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleman_select);
        x.view().inject(this);
        initIntent();
        getCustomerGetsalesmanlist();
        initEvent();
    }

    private void initEvent() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a selected item clears it in either mode. In mode 1 an item can be
                // selected only through initInfo's pre-marking, so tapping such an item un-marks
                // it instead of returning it.
                if (lstSalesman.get(position).selected) {
                    lstSalesman.get(position).selected = false;
                } else {
                    if (type != 1) {
                        lstSalesman.get(position).selected = true;
                    } else {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.name=lstSalesman.get(position).name;
                        portraitInfo.id = lstSalesman.get(position).id;
                        // The result reuses the launching intent, so its original extras are
                        // returned along with PARCELABLE.
                        Intent intent = getIntent();
                        intent.putExtra("PARCELABLE", portraitInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                salesmanCommonATAAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        setTitleBarText("选择业务员");

        if (type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    PortraitInfo portraitInfo = new PortraitInfo();
                    portraitInfo.name="";

                    // An empty name with id -1 tells the caller that the selection was cleared.
                    portraitInfo.id = -1L;
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE", portraitInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // This local list shadows the field of the same name. It is built only from
                    // the current selected flags, in list order.
                    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
                    for (CustomerGetsalesmanlist.Salesman salesman : lstSalesman) {
                        if (salesman.selected) {
                            PortraitInfo portraitInfo = new PortraitInfo();
                            portraitInfo.name=salesman.name;
                            portraitInfo.id = salesman.id;
                            lstPortraitInfo.add(portraitInfo);
                        }
                    }
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE", lstPortraitInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }


        salesmanCommonATAAdapter = new CommonATAAdapter<CustomerGetsalesmanlist.Salesman>(SalemanSelectActivity.this, lstSalesman, R.layout.item_after_selectmaster) {

            @Override
            public void convert(ViewATAHolder holder, CustomerGetsalesmanlist.Salesman salesman, int position) {
                holder.setText(R.id.tv_name, salesman.name);
                holder.setText(R.id.tv_orgname, salesman.deptName);
                if (type != 1) {
                    if (salesman.selected) {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                    } else {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                    }
                } else {
                    ((ImageView)holder.getView(R.id.iv_selected)).setVisibility(View.GONE);
                }

            }
        };
        lv_data.setAdapter(salesmanCommonATAAdapter);

        initInfo();
    }

    private void initInfo() {

        // The null check is needed because initIntent replaces the empty initial list with the
        // extra, which is null when the caller sent none. Each salesperson whose id matches any
        // passed-in id is marked selected.
        if (lstPortraitInfo != null) {
            for (int j = 0; j < lstSalesman.size(); j++) {
                for (int i = 0; i < lstPortraitInfo.size(); i++) {
                    if (lstSalesman.get(j).id == lstPortraitInfo.get(i).id) {
                        lstSalesman.get(j).selected = true;
                    }
                }

            }

        }

        salesmanCommonATAAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Overwrites the field's initial empty list; the value is null when the extra is absent.
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        type = intent.getIntExtra("TYPE", 0);
    }

    private void getCustomerGetsalesmanlist() {
        CustomerGetsalesmanlistSend customerGetsalesmanlistSend = new CustomerGetsalesmanlistSend();
        customerGetsalesmanlistSend.userId = ddzCache.getAccountEncryId();
        String json = customerGetsalesmanlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SalemanSelectActivity.this, ddzCache.getEnterpriseUrl(), "/customer/getsalesmanlist", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CustomerGetsalesmanlist get = new Gson().fromJson(json, CustomerGetsalesmanlist.class);
                if (get.rc == 0) {
                    // initView runs only on success and builds the adapter on this list. On
                    // failure only a toast appears, and no adapter or title button is set.
                    lstSalesman = get.salesmans;
                    initView();
                } else {
                    Toast.makeText(SalemanSelectActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
