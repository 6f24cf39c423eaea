/*
 * Lets the user choose one salesperson for a customer and save that choice. onCreate reads the
 * customer id and current salesperson name from the intent, builds the list adapter and the submit
 * button, then loads data: the salesperson list from /customer/getsalesmanlist and a customer
 * summary in CustomerSimpleDetailView. Entries whose name equals the current salesperson start out
 * selected, and tapping a row makes it the only selected one. Submitting posts the first selected
 * salesperson id to /customer/setsalesman and, on rc 0, finishes with result code 555 and that
 * person's name.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetsalesmanlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetsalesmanlistSend;
import com.landavel.bts_sjb.business.jasondata.CustomerSetsalesman;
import com.landavel.bts_sjb.business.jasondata.CustomerSetsalesmanSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分配业务
 * 这是分配业务员时的详情
 */
public class DistribSalemanActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_saleman)
    ListView lv_saleman;
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;


    /**
     * Customer id from the intent, 0 when the extra is missing.
     */
    long customId;
    /**
     * Current salesperson name, used only to preselect matching list entries.
     */
    String salesMan;
    CommonATAAdapter<CustomerGetsalesmanlist.Salesman> salesmanCommonATAAdapter;
    /**
     * Shared by the adapter, the row click handler and onSubmit; it is created in loadView, which
     * runs before loadInfo so the fetch callback has a list to fill.
     */
    ArrayList<CustomerGetsalesmanlist.Salesman> lstSalesman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distrib_saleman);
        x.view().inject(this);

        loadIntent();
        loadView();
        loadInfo();
        loadEvent();
    }




    private void loadIntent() {
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);
        salesMan=intent.getStringExtra("CUSTOM_SALESMAN");
    }

    private void loadView() {
        lstSalesman=new ArrayList<>();
        salesmanCommonATAAdapter=new CommonATAAdapter<CustomerGetsalesmanlist.Salesman>(this,lstSalesman,R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, CustomerGetsalesmanlist.Salesman salesman, int position) {
                holder.setText(R.id.tv_name,salesman.name);
                holder.setText(R.id.tv_orgname,salesman.deptName);
                // The selected flag on each entry is the only selection state; the icon is redrawn
                // from it whenever the adapter is notified.
                if(salesman.selected){
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_selected);
                }else {
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_unselected);
                }
            }
        };
        lv_saleman.setAdapter(salesmanCommonATAAdapter);

        setTitleBarText("分配业务员");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                onSubmit();
            }
        });
    }

    private void loadInfo() {
        getCustomerGetsalesmanlist();
        csdv_customer.loadInfo(this,ddzCache,customId);
    }

    private void loadEvent() {
        lv_saleman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps at most one row
                // selected, e.g. tapping row 2 while row 0 is selected leaves only row 2 marked.
                Iterator<CustomerGetsalesmanlist.Salesman> iterator=lstSalesman.iterator();
                while (iterator.hasNext()){
                    iterator.next().selected =false;
                }
                lstSalesman.get(position).selected =true;
                salesmanCommonATAAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getCustomerGetsalesmanlist(){
        CustomerGetsalesmanlistSend customerGetsalesmanlistSend=new CustomerGetsalesmanlistSend();
        customerGetsalesmanlistSend.userId=ddzCache.getAccountEncryId();
        String data=customerGetsalesmanlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(DistribSalemanActivity.this, ddzCache.getEnterpriseUrl(), "/customer/getsalesmanlist", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerGetsalesmanlist customerGetsalesmanlist=new Gson().fromJson(result, CustomerGetsalesmanlist.class);
                if(customerGetsalesmanlist.rc==0){
                    lstSalesman.clear();
                    lstSalesman.addAll(customerGetsalesmanlist.salesmans);

                    for (int i = 0; i <lstSalesman.size() ; i++) {
                        // Matching is by name equality, so every entry with that name is marked;
                        // onSubmit then uses the first marked one.
                        if(lstSalesman.get(i).name.equals(salesMan)){
                            lstSalesman.get(i).selected =true;
                        }
                    }

                    salesmanCommonATAAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(DistribSalemanActivity.this, DDZResponseUtils.GetReCode(customerGetsalesmanlist),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSubmit() {
        try {
            CustomerSetsalesmanSend customerSetsalesmanSend = new CustomerSetsalesmanSend();

            // Takes the first selected entry; with none selected, salesmanId is left unset and the
            // request is still sent.
            for (CustomerGetsalesmanlist.Salesman salesman : lstSalesman) {
                if (salesman.selected) {
                    customerSetsalesmanSend.salesmanId = salesman.id;
                    break;
                }
            }

            // The customer id is narrowed to int for the request field.
            customerSetsalesmanSend.custId = (int) customId;
            customerSetsalesmanSend.userId = ddzCache.getAccountEncryId();
            String data = customerSetsalesmanSend.getJsonString();

            DDZGetJason.getEnterpriseJasonData(DistribSalemanActivity.this, ddzCache.getEnterpriseUrl(), "/customer/setsalesman", data, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CustomerSetsalesman customerSetsalesman = new Gson().fromJson(result, CustomerSetsalesman.class);
                    if (customerSetsalesman.rc == 0) {
                        // The name is read again from the list so the caller receives the person
                        // whose id was sent.
                        String seletedsalesman = null;
                        for (CustomerGetsalesmanlist.Salesman salesman : lstSalesman) {
                            if (salesman.selected) {
                                seletedsalesman = salesman.name;
                                break;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("CUSTOM_SALESMAN", seletedsalesman);
                        // The caller has to check for result code 555, not RESULT_OK, to pick up
                        // the new name.
                        setResult(555, intent);
                        finish();

                    } else {
                        Toast.makeText(DistribSalemanActivity.this, DDZResponseUtils.GetReCode(customerSetsalesman), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            // Any exception thrown while building or sending the request is shown as a toast and
            // the screen stays open.
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
