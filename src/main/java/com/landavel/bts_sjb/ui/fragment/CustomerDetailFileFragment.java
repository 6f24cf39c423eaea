/*
 * Lists one customer's folders and files and opens a manage screen for a tapped entry. Each
 * onCreateView reads the customer id, builds a new adapter over the shared lstFile list and
 * requests the folder listing from the server. On success the reply turns each folder into a File
 * entry marked as a folder, places folders ahead of files and refreshes the adapter.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerFolderListGet;
import com.landavel.bts_sjb.business.jasondata.CustomerFolderListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.CustomerFileAdapter;
import com.landavel.bts_sjb.ui.form.CustomerFileManageActivity;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_file)
public class CustomerDetailFileFragment extends DDZFragment {
    private View mView;
    @ViewInject(R.id.rsv_file) RecycleSwipeView rsv_file;
    ArrayList<CustomerFolderListGet.File> lstFile = new ArrayList<>();
    private long custId;
    CustomerFileAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // These three calls run on every onCreateView, so a handed-back view gets a fresh adapter
        // and a fresh fetch. initIntent must come first because both the request and the detail
        // launch read custId.
        initIntent();
        initView();
        getFileList();
        return mView;
    }

    private void initIntent(){
        Bundle bundle = getArguments();
        // A missing key gives 0, which is then sent in the request as is.
        custId = bundle.getLong("CUSTOM_ID",0);
    }

    private void initView(){
        // The adapter is built with status 4, the same status the detail launch passes on.
        adapter = new CustomerFileAdapter(getActivity(),lstFile, R.layout.item_file_manage,4);
        adapter.setOnEventListener(new CustomerFileAdapter.onEventListener() {
            @Override
            public void onDetail(CustomerFolderListGet.File m) {
                // Opens the manage screen for the tapped entry with its id and name, the customer
                // id and status 4.
                Intent intent = new Intent(getActivity(),CustomerFileManageActivity.class);
                intent.putExtra("ID",m.id);
                intent.putExtra("CUSTOM_ID",custId);
                intent.putExtra("STATUS",4);
                intent.putExtra("ITEM_NAME",m.name);
                startActivity(intent);
            }

            @Override
            public void onRename(CustomerFolderListGet.File m) {

            }

            @Override
            public void onDetele(final CustomerFolderListGet.File m) {

            }
        });

        rsv_file.setAdapter(adapter);
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 0, 0));
    }

    private void getFileList(){
        CustomerFolderListSend getSend = new CustomerFolderListSend();
        getSend.custId = custId;
        getSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/custfolderslist", getSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String responseString) {
                CustomerFolderListGet get = new Gson().fromJson(responseString, CustomerFolderListGet.class);
                if (get.rc == 0) {
                    // On success the list is rebuilt from scratch. A null folders or filesList
                    // part simply adds nothing.
                    lstFile.clear();
                    if (get.folders != null) {
                        for (CustomerFolderListGet.Folder folder : get.folders) {
                            // Folders are copied into File objects so one adapter can show both
                            // kinds. createTime becomes addTime, and isFolder marks the copy.
                            CustomerFolderListGet.File file = new CustomerFolderListGet.File();
                            file.name = folder.name;
                            file.id = folder.id;
                            file.addTime = folder.createTime;
                            file.isFolder = true;
                            lstFile.add(file);
                        }
                    }

                    if (get.filesList != null) {
                        for (CustomerFolderListGet.File file : get.filesList) {
                            // Each file gets an icon chosen from its extension before the files
                            // are appended after the folders.
                            file.src = DDZTypes.getExtIc(file.ext);
                        }
                        lstFile.addAll(get.filesList);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // For a non-zero rc the current list is kept, and a message derived from the
                    // response is shown.
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
