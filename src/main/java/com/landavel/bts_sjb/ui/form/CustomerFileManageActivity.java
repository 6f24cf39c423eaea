/*
 * Browses one folder of a customer's files, listing subfolders and then files from
 * /customer/custfolderslist in a single adapter list. Opening a folder starts a new instance of
 * this activity with that folder's id, the same customer and the same status, so going back walks
 * up the back stack. Uploading takes two steps: images picked with MultiImageSelector are
 * uploaded, then their returned ids are attached to the current folder via /customer/addfile.
 * Delete and attach both go through postAndRefresh, which reloads the list on success.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.CustomerFileAddSend;
import com.landavel.bts_sjb.business.jasondata.CustomerFileDeleteSend;
import com.landavel.bts_sjb.business.jasondata.CustomerFolderFilesSend;
import com.landavel.bts_sjb.business.jasondata.CustomerFolderListGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.CustomerFileAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户文件：客户的文件夹（ID，0 为根目录）中的文件夹和文件，可上传图片到当前目录、删除文件；
 * STATUS 4（客户详情进入）只查看
 */
public class CustomerFileManageActivity extends DDZCustomerTitleActivity {
    /**
     * When status equals this value the upload button is not added. The status is also handed to
     * the adapter and to child folders.
     */
    public static final int STATUS_DETAIL = 4;
    private static final int REQUEST_IMAGE = 1;

    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;

    ArrayList<CustomerFolderListGet.File> lstFile = new ArrayList<>();
    CustomerFileAdapter adapter;
    /**
     * Folder shown by this instance, from the ID extra, or 0 when the extra is absent.
     */
    private long folderId;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_file_manage);
        x.view().inject(this);
        Intent intent = getIntent();
        folderId = intent.getLongExtra("ID", 0);
        status = intent.getIntExtra("STATUS", 0);
        String name = intent.getStringExtra("ITEM_NAME");
        setTitleBarText(name == null ? "客户文件" : name);
        if (status != STATUS_DETAIL) {
            setTitleBarRightText("上传", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    MultiImageSelector selector = MultiImageSelector.create(CustomerFileManageActivity.this);
                    selector.showCamera(true);
                    selector.multi();
                    selector.start(CustomerFileManageActivity.this, REQUEST_IMAGE);
                }
            });
        }
        adapter = new CustomerFileAdapter(this, lstFile, R.layout.item_file_manage, status);
        adapter.setOnEventListener(new CustomerFileAdapter.onEventListener() {
            @Override
            public void onRename(CustomerFolderListGet.File file) {
            }

            @Override
            public void onDetele(final CustomerFolderListGet.File file) {
                // The delete request is sent only after the user confirms the dialog.
                new DeleteLogUtil(CustomerFileManageActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        doDelete(file);
                    }
                }).showDialog("确定删除该文件？");
            }

            @Override
            public void onDetail(CustomerFolderListGet.File file) {
                Intent intent = new Intent(CustomerFileManageActivity.this, CustomerFileManageActivity.class);
                intent.putExtra("ID", file.id);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("STATUS", status);
                intent.putExtra("ITEM_NAME", file.name);
                startActivity(intent);
            }
        });
        rsv_file.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off; the list reloads only on start and after a
        // successful change.
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        getFileList();
    }

    private void getFileList() {
        CustomerFolderFilesSend send = new CustomerFolderFilesSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.folderId = folderId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/custfolderslist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerFolderListGet get = new Gson().fromJson(result, CustomerFolderListGet.class);
                if (get.rc == 0) {
                    lstFile.clear();
                    // Folders are converted into File entries flagged isFolder, with createTime
                    // copied to addTime, so the adapter handles one item type. Folders always come
                    // before files.
                    for (CustomerFolderListGet.Folder folder : get.folders) {
                        CustomerFolderListGet.File file = new CustomerFolderListGet.File();
                        file.name = folder.name;
                        file.id = folder.id;
                        file.addTime = folder.createTime;
                        file.isFolder = true;
                        lstFile.add(file);
                    }
                    for (CustomerFolderListGet.File file : get.filesList) {
                        // The icon is chosen from the file extension through DDZTypes.getExtIc.
                        file.src = DDZTypes.getExtIc(file.ext);
                        lstFile.add(file);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(CustomerFileManageActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    private void doDelete(CustomerFolderListGet.File file) {
        CustomerFileDeleteSend send = new CustomerFileDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        // The request carries the current folder id together with the file id.
        send.folderId = folderId;
        send.fileId = file.id;
        postAndRefresh("/customer/deletefile", send.getJsonString(), "删除成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty selection uploads nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (paths != null && paths.size() > 0) {
                uploadFiles(paths);
            }
        }
    }

    private void uploadFiles(ArrayList<String> paths) {
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upload = new Gson().fromJson(result, CommonUploadmultifile.class);
                // If the upload step fails, nothing is attached to the folder and the list is not
                // reloaded.
                if (upload.rc != 0) {
                    ToastUtils.makeText(CustomerFileManageActivity.this, DDZResponseUtils.GetReCode(upload));
                    return;
                }
                CustomerFileAddSend send = new CustomerFileAddSend();
                send.userId = ddzCache.getAccountEncryId();
                send.custId = customId;
                send.folderId = folderId;
                send.filesIds = new ArrayList<>();
                // All uploaded file ids are attached to the folder in a single request.
                for (CommonUploadmultifile.File file : upload.files) {
                    send.filesIds.add(file.id);
                }
                postAndRefresh("/customer/addfile", send.getJsonString(), "上传成功");
            }
        });
    }

    /**
     * Shared by delete and attach. On rc 0 it shows okText and reloads the current folder;
     * otherwise it shows the server's message and leaves the list as is.
     */
    private void postAndRefresh(String command, String json, final String okText) {
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(CustomerFileManageActivity.this, okText);
                    getFileList();
                } else {
                    ToastUtils.makeText(CustomerFileManageActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
