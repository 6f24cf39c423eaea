/*
 * Lets the user pick one salesman from the employee list on the server and returns the chosen id
 * and name. The caller's current choice arrives as AFTER_MASTER_ID and is used to preselect a row.
 * The title bar, its confirm button and the adapter are set up only after the list loads, because
 * all three read lstSalesman. Row taps and the confirm button share the selected flags on the
 * Employ objects. Row taps keep one row selected. Confirm returns the first selected row.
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
import com.landavel.bts_sjb.business.jasondata.BasedataGetEmplyoee;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectSalesmanActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_salesman)
    ListView lv_salesman;
    //业务员列表
    ArrayList<BasedataGetEmplyoee.Employ> lstSalesman;

    CommonATAAdapter<BasedataGetEmplyoee.Employ> adapter;

    /**
     * Hold the value returned on confirm. They keep their Java defaults of 0 and null until a
     * selected row is found.
     */
    private long id;
    private String name;
    private Long salesmanId;//传入的已选业务员

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_salesman);
        x.view().inject(this);
        initIntent();
        initInfo();
        initEvent();
    }

    private void initIntent(){
        Intent i=getIntent();
        // 0 is the default when no current salesman is passed.
        salesmanId=i.getLongExtra("AFTER_MASTER_ID",0l);
    }

    private void initEvent(){
        lv_salesman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing every flag before setting the tapped one keeps the list single-select.
                // The list position i indexes straight into lstSalesman because the adapter shows
                // that same list.
                for(BasedataGetEmplyoee.Employ employ:lstSalesman){
                    employ.selected=false;
                }
                lstSalesman.get(i).selected=true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initInfo(){
        getMasterList();//获取员工列表
    }

    private void initView(){


        setTitleBarText("选择业务员");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // If no row is selected, id and name are returned as they are, starting from 0 and
                // null.
                for(BasedataGetEmplyoee.Employ employ:lstSalesman){
                    if(employ.selected){
                        id=employ.id;
                        name=employ.name;
                        break;
                    }
                }
                Intent in=new Intent();
                in.putExtra("AFTER_MASTER_ID",id);
                in.putExtra("AFTER_MASTER_NAME",name);
                setResult(RESULT_OK,in);
                finish();

            }
        });
        adapter=new CommonATAAdapter<BasedataGetEmplyoee.Employ>(this,lstSalesman,R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGetEmplyoee.Employ textInfo,int i) {
                holder.setText(R.id.tv_name,textInfo.name);
                holder.getView(R.id.tv_orgname).setVisibility(View.GONE);

                // The icon is chosen from the model flag every time a row is bound, so the
                // notifyDataSetChanged call after a tap redraws all rows correctly.
                if(textInfo.selected){
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_selected);
                }else {
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_unselected);
                }

            }
        };
        lv_salesman.setAdapter(adapter);
    }



    private void getMasterList(){
        OnlyUserIdSend send=new OnlyUserIdSend();
        send.userId=ddzCache.getAccountEncryId();

        String msg=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getemplyoee", msg, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                BasedataGetEmplyoee bg=new Gson().fromJson(result,BasedataGetEmplyoee.class);
                if(bg.rc==0){
                    lstSalesman=bg.retList;
                    // Marks only the first employee whose id equals the one passed in.
                    for(BasedataGetEmplyoee.Employ employ:lstSalesman){
                        if(salesmanId==employ.id){
                            employ.selected=true;
                            break;
                        }
                    }
                    // The screen is built only on rc 0. Otherwise a toast shows the response code
                    // text and the list stays empty.
                    initView();
                }else {
                    Toast.makeText(SelectSalesmanActivity.this, DDZResponseUtils.GetReCode(bg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
