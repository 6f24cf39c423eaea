/*
 * Shows a customer's price-sheet files in a swipeable list and lets the user rename, re-remark or
 * delete each one. onCreate reads the customer id and a status from the arguments, onCreateView
 * builds the list adapter and a full-screen edit popup, and onResume loads the list from
 * /solution/get using the prices entries of the reply. The adapter's callbacks open a confirm
 * dialog for delete or fill the popup for edit, and the popup's confirm button posts to
 * /solution/edit. A successful delete or edit loads the list again, so the rows follow the
 * server's latest reply.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerSolutionDeleteSend;
import com.landavel.bts_sjb.business.jasondata.CustomerSolutionEditSend;
import com.landavel.bts_sjb.business.jasondata.SolutionGet;
import com.landavel.bts_sjb.business.jasondata.SolutionGetSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.CustomerFileEditAndRemarkAdapter;
import com.landavel.bts_sjb.ui.form.CustomerFolderRemarkListGet;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：客户报价单列表
 */
@ContentView(R.layout.fragment_customer_solution)
public class CustomerPriceFragment extends DDZFragment {
    /**
     * Customer whose files are listed, read from the CUSTOM_ID argument; Bundle.getLong yields 0
     * when the key is absent. It is sent with the list and delete requests.
     */
    Long customId;
    /**
     * Root view kept across view recreations, so the layout is inflated only once.
     */
    private View mView;
    /**
     * Taken from the STATUS argument, 0 when missing, and passed unchanged to the adapter.
     */
    private int status;
    private PopupWindow popupWindow_float;
    private View pop_contact;
    private EditText et_file_name;
    private EditText et_remark;
    private CustomerFileEditAndRemarkAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; refreshes clear and refill this same
     * instance so the adapter sees the new rows.
     */
    ArrayList<CustomerFolderRemarkListGet.File> lstFile = new ArrayList<>();
    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;
    /**
     * File currently open in the edit popup. onEdit sets it and the confirm button reads it, so
     * confirm depends on onEdit having run first.
     */
    private CustomerFolderRemarkListGet.File editFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and inject the @ViewInject fields only on the first call.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // The cached view may still sit in the container of an earlier creation, and a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Runs on every onCreateView, so the popup and adapter are rebuilt whenever the view is
        // recreated.
        initView();
        initEvent();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; a missing argument bundle fails here with a
        // null pointer.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects changes made while the fragment was not
        // showing.
        getSolutionGet();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        status = bundle.getInt("STATUS", 0);
    }

    private void initView() {
        pop_contact = View.inflate(getActivity(), R.layout.view_customer_solution_price_edit, null);
        pop_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // Full-screen overlay popup. Input-method-needed with adjust-resize lets the soft keyboard
        // open and shrink the popup rather than cover the fields, and focusable lets the EditTexts
        // take input.
        popupWindow_float = new PopupWindow(pop_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(popupWindow_float.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        et_file_name = (EditText) pop_contact.findViewById(R.id.et_file_name);
        et_remark = (EditText) pop_contact.findViewById(R.id.et_remark);

        // The adapter receives lstFile itself, the argument status and the constant 5, the same
        // constant the solution list passes.
        adapter = new CustomerFileEditAndRemarkAdapter(getActivity(), lstFile, com.landavel.bts_sjb.R.layout.item_file_edit_and_remark_manage, status, 5);
        adapter.setOnEventListener(new CustomerFileEditAndRemarkAdapter.onEventListener() {
            @Override
            public void onDetele(final CustomerFolderRemarkListGet.File file) {
                // Delete runs only after the user confirms; cancel does nothing.
                new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doDelete(file);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("提示", "确认删除？");
            }

            @Override
            public void onEdit(CustomerFolderRemarkListGet.File file) {
                popupWindow_float.showAtLocation(mView, Gravity.CENTER, 7, 112);
                // The name is shown in full, extension included.
                et_file_name.setText(file.name);
                et_remark.setText(file.remarks);
                editFile = file;
            }
        });
        rsv_file.setAdapter(adapter);
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 0, 0));
    }

    private void initEvent() {
        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the fields so the next edit starts from that file's own values.
                popupWindow_float.dismiss();
                et_file_name.setText("");
                et_remark.setText("");
            }
        });

        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_name = et_file_name.getText().toString();
                String remark = et_remark.getText().toString();
                // An empty name keeps the popup open and sends nothing; an empty remark is
                // allowed.
                if (ATAStringUtils.isNullOrEmpty(file_name)) {
                    ToastUtils.makeText(getActivity(), "请输入文件名");
                    return;
                }
                // The list entry is changed in place before the request; the list is reloaded from
                // the server only if the edit succeeds.
                editFile.name = file_name;
                editFile.remarks = remark;
                doEdit(editFile);
                popupWindow_float.dismiss();
                et_file_name.setText("");
                et_remark.setText("");
            }
        });
    }

    /**
     * 删除
     */
    private void doDelete(CustomerFolderRemarkListGet.File file) {
        CustomerSolutionDeleteSend send = new CustomerSolutionDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        // The id goes out as a string here, while doEdit sends it unconverted. Type 2 selects this
        // list on the shared delete endpoint, where the solution list sends 1.
        send.listId = file.id.toString();
        send.type = 2;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/delete", data, new IGetJason() {
            @Override
            public void onSuccess(final String rsp) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // nothing to toast or refresh.
                if (getActivity() == null) {
                    return;
                }
                BaseGet get = new Gson().fromJson(rsp, BaseGet.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils.
                if (get.rc == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    getSolutionGet();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doEdit(CustomerFolderRemarkListGet.File file) {
        CustomerSolutionEditSend send = new CustomerSolutionEditSend();
        send.userId = ddzCache.getAccountEncryId();
        // Only the id, name and remarks are sent; no customer id goes with an edit.
        send.id = file.id;
        send.name = file.name;
        send.remarks = file.remarks;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/edit", data, new IGetJason() {
            @Override
            public void onSuccess(final String rsp) {
                if (getActivity() == null) {
                    return;
                }
                BaseGet get = new Gson().fromJson(rsp, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    getSolutionGet();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取客户资料
     */
    private void getSolutionGet() {
        SolutionGetSend send = new SolutionGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/get", data, new IGetJason() {
            @Override
            public void onSuccess(final String rsp) {
                if (getActivity() == null) {
                    return;
                }
                SolutionGet get = new Gson().fromJson(rsp, SolutionGet.class);
                if (get.rc == 0) {
                    // Each price entry gets its icon resource from its extension before display.
                    for (CustomerFolderRemarkListGet.File file : get.prices) {
                        file.src = DDZTypes.getExtIc(file.ext);
                    }
                    // Clear and refill rather than reassign, because the adapter holds this list
                    // instance.
                    lstFile.clear();
                    lstFile.addAll(get.prices);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
