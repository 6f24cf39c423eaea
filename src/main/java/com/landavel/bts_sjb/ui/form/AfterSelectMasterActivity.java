/*
 * Lets the user pick one or more employees from a list fetched from the enterprise
 * `/basedata/getroleman` endpoint, and returns the choice to the calling screen. The `TYPE` extra
 * sets the mode. In single mode a tap returns one `PortraitInfo` at once. In multi mode taps
 * toggle each row's `selected` flag and the title-bar button returns every flagged row.
 * `initIntent` must run before the request, because the success callback calls `initView`, which
 * reads `type` and the preselected `lstPortraitInfo`. The adapter and title-bar actions exist only
 * after a successful response.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSelectMasterActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;

    @ViewInject(R.id.ll_botton)
    LinearLayout ll_botton;

    /**
     * Stays null until the server answers with `rc` 0; the row and bottom-bar handlers read it,
     * and the list view has no rows to tap before then.
     */
    ArrayList<BasedataGetroleman.Employ> lstMaster;
    CommonATAAdapter<BasedataGetroleman.Employ> mastermanCommonATAAdapter;

    /**
     * Employees the caller already chose, matched by id in `initInfo`. It defaults to an empty
     * list, so matching does nothing when the caller passes none.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();

    private int type = 0; //0多选，1单选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_selectmaster);
        x.view().inject(this);
        // Must come before `getMasterList`, so `type` and the preselection are set by the time the
        // response builds the view.
        initIntent();
        getMasterList();
        initEvent();
    }
    private  void initEvent(){
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // A flagged row is unflagged in either mode. In single mode only rows preselected
                // through `initInfo` can be flagged, so tapping one of those deselects it rather
                // than returning it.
                if(lstMaster.get(position).selected){
                    lstMaster.get(position).selected = false;
                } else{
                    if (type == 1) {
                        PortraitInfo portraitInfo =  new PortraitInfo();
                        portraitInfo.url = lstMaster.get(position).photoUrl;
                        portraitInfo.name = lstMaster.get(position).name;
                        portraitInfo.id = Long.valueOf(lstMaster.get(position).id);
                        // Reuses the launching intent, so its original extras, such as `TYPE` and
                        // the preselected list, go back together with `PARCELABLE`.
                        Intent intent = getIntent();
                        intent.putExtra("PARCELABLE", portraitInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        lstMaster.get(position).selected = true;
                    }
                }
                // Redraws the rows so each check icon follows its `selected` flag.
                mastermanCommonATAAdapter.notifyDataSetChanged();
            }
        });

        ll_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap made while `isClicked` is true opens the map; the flag is cleared
                // right after launching.
                if(isClicked){
                Intent intent = new Intent(AfterSelectMasterActivity.this, EmploysAddrMapActivity.class);
                // Sends every loaded employee, selected or not, with its current `selected` flag.
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstMaster);
                startActivity(intent);
                isClicked = false;
                }
            }
        });
    }
    /**
     * Called from the network callback, so `lstMaster` is already loaded and `type` is known.
     */
    private  void initView(){
        setTitleBarText("选择师傅");
        if (type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // An empty name and url with id -1 tell the caller that the selection was
                    // cleared.
                    PortraitInfo portraitInfo =  new PortraitInfo();
                    portraitInfo.url = "";
                    portraitInfo.name = "";
                    portraitInfo.id = -1L;
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE", portraitInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // Gathers flagged rows in list order. With none flagged, it still returns
                    // `RESULT_OK` with an empty list.
                    ArrayList<PortraitInfo> lstPortraitInfos = new ArrayList<>();
                    for (   BasedataGetroleman.Employ item :  lstMaster) {
                        if (item.selected) {
                            PortraitInfo portraitInfo =  new PortraitInfo();
                            portraitInfo.url = item.photoUrl;
                            portraitInfo.name = item.name;
                            portraitInfo.id = Long.valueOf(item.id);
                            lstPortraitInfos.add(portraitInfo);
                        }
                    }
                    Intent intent = getIntent();
                    // Uses the same `PARCELABLE` key as single mode, but here the value is a list,
                    // so the caller must read it according to the `TYPE` it sent.
                    intent.putExtra("PARCELABLE", lstPortraitInfos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        mastermanCommonATAAdapter = new CommonATAAdapter<BasedataGetroleman.Employ>(this,lstMaster,R.layout.item_after_selectmaster) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final BasedataGetroleman.Employ item, int position) {
                viewATAHolder.setText(R.id.tv_name, item.name);
                viewATAHolder.setText(R.id.tv_orgname, item.deptName);
                // Single mode hides the check icon and adds no detail link, since a tap returns at
                // once.
                if (type != 1) {
                    if (item.selected){
                        viewATAHolder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                    } else {
                        viewATAHolder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                    }
                    // The listener is set again on each bind because row views are recycled
                    // between items.
                    viewATAHolder.getView(R.id.fl_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AfterSelectMasterActivity.this, MasterDetailActivity.class);
                            intent.putExtra("CUST_ID",item.id);
                            startActivity(intent);
                        }
                    });
                } else {
                    ((ImageView)viewATAHolder.getView(R.id.iv_selected)).setVisibility(View.GONE);
                }
            }
        };
        lv_data.setAdapter(mastermanCommonATAAdapter);
        initInfo();
    }

    /**
     * Flags each loaded employee whose id appears in the preselection. For example, loaded ids 3,
     * 5 and 7 with preselected id 5 flag only the row with id 5. Duplicate preselected ids just
     * set the same flag again.
     */
    private void initInfo() {
        for (int i = 0; i < lstMaster.size(); i++) {
            for (int j = 0; j < lstPortraitInfo.size(); j++) {
                if (lstMaster.get(i).id == lstPortraitInfo.get(j).id) {
                    lstMaster.get(i).selected = true;
                }
            }
        }
        mastermanCommonATAAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        Intent intent = getIntent();
        ArrayList<PortraitInfo> selectedInfos = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (selectedInfos != null) {
            lstPortraitInfo = selectedInfos;
        }
        type = intent.getIntExtra("TYPE",0);
    }

    private void getMasterList() {
        BasedataGetrolemanSend basedataGetrolemanSend = new BasedataGetrolemanSend();
        // The request type is fixed at 4 for this screen.
        basedataGetrolemanSend.type =4;
        String data = basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman",data, new IGetJason() {
            @Override
            public void onSuccess(String data) {

                Gson gson = new Gson();
                BasedataGetroleman entity = gson.fromJson(data, BasedataGetroleman.class);
                // `rc` 0 means success. Otherwise a toast shows the server's code text, `initView`
                // never runs, and the list stays without an adapter.
                if(entity.rc ==0){
                    lstMaster = entity.employs;
                    if (null != lstMaster && lstMaster.size() >= 0) {
                              /*添加至少bottom用来查看有多少人*/
                        ll_botton.setVisibility(View.VISIBLE);
                    }else {
                        ll_botton.setVisibility(View.GONE);
                    }
                    // Runs once per successful response and builds the title-bar actions and the
                    // adapter from the freshly loaded list.
                    initView();
                }else {
                    Toast.makeText(AfterSelectMasterActivity.this,DDZResponseUtils.GetReCode(entity),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
