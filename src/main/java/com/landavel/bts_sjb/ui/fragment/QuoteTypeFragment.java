/*
 * Lists quote templates in pages of 10 for the quote types passed in the fragment arguments. A tap
 * opens the quote editor for a template; a long press asks for confirmation and then deletes it.
 * onCreateView injects the layout once and builds the adapter over the shared list, then attaches
 * listeners on each call. onActivityCreated reads the types and loads the first page. After a
 * delete succeeds, loadInfo reloads the list from offset 0, so the list matches the server again.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.QuoteDelete;
import com.landavel.bts_sjb.business.jasondata.QuoteDeleteSend;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTemplateList;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTemplateListSend;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.form.QuoteGenerateEditActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_quote_type)
public class QuoteTypeFragment extends DDZFragment {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * list backs the adapter, and its size is the offset for load-more requests.
     */
    CommonATAAdapter<QuoteGetTemplateList.Template> adapter;
    ArrayList<QuoteGetTemplateList.Template> list;
    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Called on every onCreateView; each setter replaces the listener set earlier on alv_data.
        loadEvent();
        return mView;
    }

    private void loadEvent(){
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Mode 1 appends the next page after the rows already loaded; mode 0 below
                // refetches from the start and replaces them.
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
                // Position 0 is not a data row, so position n maps to list index n - 1.
                if(position!=0) {
                    Intent it = new Intent(getActivity(), QuoteGenerateEditActivity.class);
                    it.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                    // The template's id is sent under the "DEPART_ID" key, together with the
                    // selected types.
                    it.putExtra("DEPART_ID", list.get(position - 1).id);
                    startActivity(it);
                }
            }
        });
        alv_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same offset as the tap handler: the row at position n deletes the template at
                // list index n - 1.
                if(position!=0){
                    DeleteLogUtil dlu = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // The index is read only when the dialog is confirmed, so it refers to
                            // whatever list holds at that moment.
                            deleteItem(list.get(position-1).id);
                        }
                    });
                    dlu.showDialog("确认删除？");
                }
                // Returning true marks the long press as handled, so a normal click is not fired
                // for the same touch.
                return true;
            }
        });
    }

    /**
     * Deletes one template by id on the server; the list is not edited locally but is reloaded
     * from the server after a success.
     */
    private void deleteItem(long quoteId) {
        QuoteDeleteSend send = new QuoteDeleteSend();
        send.quoteId = quoteId;
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        String url = "/quote/delete";
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                QuoteDelete bean = new Gson().fromJson(result, QuoteDelete.class);
                if (bean.rc == 0) {
                    Toast.makeText(getActivity(), "删除成功！",Toast.LENGTH_SHORT).show();
                    // Reloads from offset 0 so the deleted row disappears and later load-more
                    // offsets stay in line with the server.
                    loadInfo();
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(bean),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadView() {
        list = new ArrayList<>();
        // Each row shows only the template's name.
        adapter = new CommonATAAdapter<QuoteGetTemplateList.Template>(getActivity(),list,R.layout.item_quote_type) {
            @Override
            public void convert(ViewATAHolder vah, QuoteGetTemplateList.Template item, int position) {
                vah.setText(R.id.tv_tem_name, item.templateName);
            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter exists before the first page is requested.
        loadIntent();
    }

    /**
     * Quote types chosen earlier; they are the filter for every page request and are passed on to
     * the editor.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;

    private void loadIntent() {
        final Bundle bundle = getArguments();
        selectList = bundle.getParcelableArrayList("PARCELABLE_ARRAYLIST");
        loadInfo();
    }

    private void loadInfo(){
        getData(0);
    }

    private void getData(final int what) {
        int start = 0;
        // Example: with 10 templates loaded, load-more asks for start 10 and count 10.
        if (what == 1) {
            start = list.size();
        }
        QuoteGetTemplateListSend send = new QuoteGetTemplateListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        StringBuilder sb = new StringBuilder();
        // Ids 3 and 7 build ",3,7", and the deletion below turns it into "3,7".
        for (QuoteGetTypeList.Type t : selectList){
            sb.append(","+t.id);
        }
        // drop the leading comma
        sb.deleteCharAt(0);
        send.type = sb.toString();
        String json = send.getJsonString();
        String url = "/quote/gettemplatelistnew";

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                QuoteGetTemplateList bean = new Gson().fromJson(result, QuoteGetTemplateList.class);
                if (bean.rc == 0) {
                    // A refresh clears the list before adding the page; load-more only appends.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(bean.templates);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(bean.templates);
                            break;
                    }
                    // Reports how many templates this page returned.
                    alv_data.setResultSize(bean.templates.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // The indicator for the current mode is stopped even on failure, before the
                    // error message is shown.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(bean),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
