/*
 * Lets the user pick several introducers from a paged, searchable list and hand the picks back to
 * the caller. The starting selection arrives as a parcelable list extra. The list is fetched from
 * the enterprise server ten rows at a time, and each page has its selected flags restored from
 * lstSelect before it is shown. Tapping a row toggles it in or out of lstSelect, and the confirm
 * button returns lstSelect under the same extra key. Adding or editing an introducer opens another
 * screen, and the list reloads from the start when that screen returns RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntroducerListGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntroducerSelectListActivity extends DDZTitleActivity {
    /**
     * Request code shared by the add and edit launches; onActivityResult reloads only for this
     * code together with RESULT_OK.
     */
    private final int REFRESH = 123;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;

    /**
     * Rows currently shown, in server order; the adapter reads this list directly, paging appends
     * to it and a refresh replaces its contents.
     */
    ArrayList<IntroducerListGet.Introducer> lstData = new ArrayList<>();
    CommonATAAdapter<IntroducerListGet.Introducer> adapter;

    /**
     * Starts as the list passed in by the caller and is what the confirm button returns; entries
     * are matched to rows by id, not by object identity.
     */
    ArrayList<IntroducerListGet.Introducer> lstSelect = new ArrayList<>();//选择的项
    /**
     * Id of the introducer last sent to the edit screen, used by initSelect to swap the old
     * selected copy for the reloaded one; 0 until an edit has been started.
     */
    private long editId = 0;//更新
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introducer_select_list);
        // Injection must run after setContentView so the annotated views can be found, and before
        // loadView, which uses them.
        x.view().inject(this);
        // Order matters: lstSelect must be filled before loadInfo's first page runs initSelect
        // against it.
        initIntent();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void initIntent() {
        // Reads the same extra key that onRightClick writes back, so the caller finds the result
        // where it put the input.
        lstSelect = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void loadView() {
        setTitleBarText("选择介绍人");
        setTitleBarRightText("确定",new BarTitleATAView.IATATitleBarRightClick(){

            @Override
            public void onRightClick() {
                // Returns only while isClicked is true, the same flag the add and edit buttons
                // clear when they launch another screen.
                if(isClicked) {
                    // Reuses the launching intent, so any other extras it carried go back to the
                    // caller along with the updated selection.
                    Intent n = getIntent();
                    n.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstSelect);
                    setResult(RESULT_OK, n);
                    finish();
                }
            }
        });

        adapter = new CommonATAAdapter<IntroducerListGet.Introducer>(this,lstData,R.layout.item_introducer_list) {
            @Override
            public void convert(ViewATAHolder holder, final IntroducerListGet.Introducer item, int position) {
                holder.setText(R.id.tv_name,item.name);
                holder.setText(R.id.tv_type,"类别:"+ item.typeName);
                holder.setText(R.id.tv_work,item.work);
                // A null or empty remark shows only the label.
                holder.setText(R.id.tv_remark,"备注:"+(ATAStringUtils.isNullOrEmpty(item.remark)?"":item.remark));
                holder.setText(R.id.tv_defaultFee,"默认介绍费:"+item.defaultFee);
                ImageView iv_selected = holder.getView(R.id.iv_selected);
                // The marker is always visible; the selected flag only chooses which of the two
                // icons it shows.
                iv_selected.setVisibility(View.VISIBLE);
                if(item.selected)
                    iv_selected.setImageDrawable(ContextCompat.getDrawable(IntroducerSelectListActivity.this,R.drawable.ic_after_select));
                else
                    iv_selected.setImageDrawable(ContextCompat.getDrawable(IntroducerSelectListActivity.this,R.drawable.ic_after_notselect));


                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertOpeUtil(IntroducerSelectListActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                // Only the id is captured. After a successful delete it is
                                // dropped from lstSelect and the list reloads from start 0.
                                doDelete(item.id);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog("提示","确认删除？");
                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isClicked){
                            Intent n = new Intent(IntroducerSelectListActivity.this, AddIntroducerActivity.class);
                            // Recorded before launching so that, when the edit returns and the
                            // list reloads, initSelect can replace the stale copy in lstSelect
                            // with the fresh row for this id.
                            editId = item.id;
                            n.putExtra("ID",item.id);
                            startActivityForResult(n,REFRESH);
                            // Cleared so that repeated taps do not open several edit screens.
                            isClicked = false;
                        }
                    }
                });
            }

        };
        alv_data.setAdapter(adapter);

    }

    private void loadInfo() {
        // Always a full reload from the first row; used at startup and after an add or edit
        // returns.
        getData(0);
    }

    /**
     * Marks each row of a freshly loaded page as selected when its id is in lstSelect, stopping at
     * the first match. If the matched entry is the one just edited, it is removed and the new row
     * object is appended instead, so the result carries the edited fields but moves to the end.
     * Example: lstSelect ids [4, 7], editId 4, page contains 4 gives lstSelect [7, new 4].
     */
    private void initSelect(ArrayList<IntroducerListGet.Introducer> introducers) {
        for (int i=0;i<introducers.size();i++){
            for (int j=0;j<lstSelect.size();j++){
                if(introducers.get(i).id==lstSelect.get(j).id){
                    introducers.get(i).selected = true;
                    if(lstSelect.get(j).id==editId){
                        lstSelect.remove(j);
                        lstSelect.add(introducers.get(i));
                    }
                    break;
                }
            }

        }
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Mode 1 appends the next page, starting after the rows already held.
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of lstData, so position p is index p-1 and position
                // 1 is the first introducer.
                if(lstData.get(position-1).selected){
                    lstData.get(position-1).selected = false;
                    // Deselection removes by id, because lstSelect may hold a different object for
                    // the same introducer than the row does.
                    for (int j=0;j<lstSelect.size();j++){
                        if(lstData.get(position-1).id==lstSelect.get(j).id){
                            lstSelect.remove(j);
                            break;
                        }
                    }

                }else{
                    lstData.get(position-1).selected = true;
                    // Adds the row object itself, so the row and the selection share one object.
                    lstSelect.add(lstData.get(position-1));
                }
                adapter.notifyDataSetChanged();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search restarts from row 0 and uses the current search text as the key.
                getData(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClicked){
                    Intent n = new Intent(IntroducerSelectListActivity.this,AddIntroducerActivity.class);
                    startActivityForResult(n,REFRESH);
                    isClicked = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==REFRESH){
            // Reloads the whole list rather than patching it, since the other screen may have
            // added or changed a row.
            loadInfo();
        }
    }

    /**
     * Fetches one page of introducers matching the search text. Mode 0 asks from row 0 and
     * replaces lstData; mode 1 asks from lstData.size() and appends. Example: with 23 rows shown,
     * loading more sends start 23 and count 10, asking for rows 23 to 32.
     */
    private void getData(final int what){
        int start = 0;
        if(what==1){
            start = lstData.size();
        }
        OnlyUserIdKeyListSend send = new OnlyUserIdKeyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = sav_search.getSearchviewText();
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/introducer/list", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                IntroducerListGet get = new Gson().fromJson(result,IntroducerListGet.class);
                if(get.rc==0){
                    // Runs before the rows are added, so their selected flags are already set when
                    // the adapter draws them.
                    initSelect(get.introducers);
                    switch (what){
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(get.introducers);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(get.introducers);
                            break;
                    }

                    // Tells the list how many rows this page returned, for example fewer than 10
                    // on the last page.
                    alv_data.setResultSize(get.introducers.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // The loading state is ended on failure too, matching whichever mode started
                    // the request.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(IntroducerSelectListActivity.this, DDZResponseUtils.GetReCode(get),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to delete one introducer by id. On a failure code, lstData and lstSelect
     * stay as they were and the server's message is shown in a toast.
     */
    private void doDelete(final long id){
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/introducer/delete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result,BaseGet.class);
                if(get.rc==0){
                    Toast.makeText(IntroducerSelectListActivity.this, "删除成功",Toast.LENGTH_SHORT).show();
                    for (int j=0;j<lstSelect.size();j++){
                        if(lstSelect.get(j).id==id){
                            lstSelect.remove(j);
                            break;
                        }
                    }
                    getData(0);
                }else{
                    Toast.makeText(IntroducerSelectListActivity.this, DDZResponseUtils.GetReCode(get),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
