/*
 * Lets the user choose people from the department tree and returns them to the caller. The tree
 * comes from /dept/getpersonneltree and is filtered by the server when TYPE equals
 * TYPE_FILTER_RIGHT. People whose id is in the incoming PARCELABLE_ARRAYLIST are pre-checked and
 * collected into selected. The tree and that same selected list are then passed to
 * ContactsSortFragment. On confirm, doConfirm turns whatever selected holds at that moment into
 * PortraitInfo objects and returns them as "PARCELABLE".
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptPersonnelTree;
import com.landavel.bts_sjb.business.jasondata.DeptPersonnelTreeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.fragment.ContactsSortFragment;

import java.util.ArrayList;

/**
 * 选择人员：部门人员按首字母排列（ContactsSortFragment），已选的人（PARCELABLE_ARRAYLIST）预先勾上；
 * 确定后以 RESULT_OK 返回所选人员（PARCELABLE）；TYPE“开启权限过滤”时只列出有权查看的人员
 */
public class SelectContactsActivity extends DDZTitleActivity {
    /**
     * Compared with equals against the TYPE extra, so callers must pass exactly this string.
     */
    public static final String TYPE_FILTER_RIGHT = "开启权限过滤";

    ContactsSortFragment contactsSortFragment;
    private ArrayList<DeptPersonnelTree.Children> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        setTitleBarText("选择人员");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
        contactsSortFragment = new ContactsSortFragment();
        // The fragment is attached before the data arrives; it receives the tree only when the
        // request succeeds.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, contactsSortFragment).commit();
        getPersonnelTree();
    }

    private void getPersonnelTree() {
        DeptPersonnelTreeSend send = new DeptPersonnelTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        // Sent as 1 when filtering is requested and 0 otherwise.
        send.filterRight = TYPE_FILTER_RIGHT.equals(getIntent().getStringExtra("TYPE")) ? 1 : 0;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/getpersonneltree", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptPersonnelTree tree = new Gson().fromJson(result, DeptPersonnelTree.class);
                if (tree.rc == 0) {
                    // A missing extra is treated as an empty list, so nobody is pre-checked.
                    ArrayList<PortraitInfo> already = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                    // Cleared before marking so a repeated load does not add the same people
                    // twice.
                    selected.clear();
                    markSelected(tree.children, already == null ? new ArrayList<PortraitInfo>() : already);
                    contactsSortFragment.setChildren(tree.children, selected);
                } else {
                    ToastUtils.makeText(SelectContactsActivity.this, DDZResponseUtils.GetReCode(tree));
                }
            }
        });
    }

    // 已选的人按id在树中找出，同一人在几个部门中只算一次
    private void markSelected(ArrayList<DeptPersonnelTree.Children> nodes, ArrayList<PortraitInfo> already) {
        for (DeptPersonnelTree.Children node : nodes) {
            // Nodes with itemType 1 are matched as people; any other node is only descended into
            // through its children.
            if (node.itemType == 1) {
                for (PortraitInfo info : already) {
                    // If a person appears under two departments, only the first node found is
                    // checked and collected; the second stays unchecked.
                    if (info.id == node.id && !containsId(node.id)) {
                        node.ischeck = true;
                        selected.add(node);
                    }
                }
            } else if (node.children != null) {
                markSelected(node.children, already);
            }
        }
    }

    /**
     * Linear scan of selected by id.
     */
    private boolean containsId(long id) {
        for (DeptPersonnelTree.Children child : selected) {
            if (child.id == id) {
                return true;
            }
        }
        return false;
    }

    private void doConfirm() {
        ArrayList<PortraitInfo> result = new ArrayList<>();
        for (DeptPersonnelTree.Children child : selected) {
            PortraitInfo info = new PortraitInfo();
            info.id = child.id;
            info.name = child.name;
            info.url = child.url;
            // Duplicates are dropped according to PortraitInfo equality before the list is
            // returned.
            if (!result.contains(info)) {
                result.add(info);
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("PARCELABLE", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
