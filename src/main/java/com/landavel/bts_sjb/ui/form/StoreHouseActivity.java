/*
 * Shows the enterprise's storages as a pick list and hands the choice back to the calling screen.
 * On creation, xUtils injects the annotated views. One request then posts the encrypted account id
 * to the enterprise server's storage-list endpoint, and on a success code the parsed storages fill
 * the list through a row adapter. Tapping a row returns its id and name under the
 * COMMUNITY_SELECTED_* extras with RESULT_OK, the cancel text returns id -1 with an empty name,
 * and the back frame only finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.jasondata.StorageGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreHouseActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_custom)
    ListView alv_custom;

    /**
     * Stays null until the storage request succeeds; the item click reads it by position, which
     * lines up with the rows because the adapter is built on this same list.
     */
    ArrayList<StorageGetList.Storage> list;
    CommonATAAdapter<StorageGetList.Storage> ataAdapter;

    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_house);
        // Injection must run after setContentView so the @ViewInject fields find their views, and
        // before initEvent, which attaches listeners to them.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreHouseActivity.this.finish();
            }
        });

        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {//监听搜索按钮被点击。
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {//监控取消是否被点击
            @Override
            public boolean onClose() {
                return false;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // A -1 id with an empty name marks a cleared choice, still sent with RESULT_OK, so
                // the id rather than the result code tells it apart from a picked storage.
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StorageGetList.Storage info = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("COMMUNITY_SELECTED_ID", info.id);
                intent.putExtra("COMMUNITY_SELECTED_NAME", info.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initView() {
        getDetail();
    }

    /**
     * 获取仓库list
     */
    public void getDetail() {
        StorageGetListSend localSend = new StorageGetListSend();
        // The request body carries only the encrypted account id, serialised by getJsonString.
        localSend.userId = ddzCache.getAccountEncryId();
        String jsonstr = localSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(StoreHouseActivity.this,ddzCache.getEnterpriseUrl() ,"/storage/getlist", jsonstr, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StorageGetList localStorageGetList = gson.fromJson(result,StorageGetList.class);
                // Any nonzero rc leaves the list unset and the view without an adapter, and no
                // message is shown, so a failed lookup looks the same as having no storages.
                if(localStorageGetList.rc==0){
                    list = localStorageGetList.storages;
                    // A fresh adapter is built on each success, and each row shows only the
                    // storage name in the tv_title of the view_popline_dailytype layout.
                    ataAdapter = new CommonATAAdapter<StorageGetList.Storage>(StoreHouseActivity.this, list, R.layout.view_popline_dailytype) {
                        @Override
                        public void convert(ViewATAHolder holder, final StorageGetList.Storage info, int position) {
                            holder.setText(R.id.tv_title, info.name);
                        }
                    };
                    alv_custom.setAdapter(ataAdapter);

                }
            }
        });


    }
}
