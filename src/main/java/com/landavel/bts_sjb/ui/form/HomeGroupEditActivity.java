/*
 * Lets the user manage their home groups: list, add, rename, delete and reorder them, then save
 * the order. Groups load from the enterprise server into lstGroup, which backs a one-column
 * drag-sort grid. Each add, rename or delete is sent to the server, and lstGroup changes only when
 * the reply has rc 0. One full-screen popup serves both add and rename, with the module field
 * deciding which. Confirming in the title bar sends the current ids in the displayed order, and
 * the screen closes once the server accepts them.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.EditATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.HomeEditGroupGet;
import com.landavel.bts_sjb.business.jasondata.HomeEditGroupsend;
import com.landavel.bts_sjb.business.jasondata.HomeGroups;
import com.landavel.bts_sjb.business.jasondata.HomeGroupsend;
import com.landavel.bts_sjb.business.jasondata.HomeSortGroupsend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.DragAdapter;
import com.landavel.bts_sjb.ui.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeGroupEditActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_add_group)
    LinearLayout ll_add_group;
    @ViewInject(R.id.dsgv_group)
    DragSortGridView dsgv_group;

    /**
     * Backing list for the drag grid and the one place the order lives; every successful server
     * callback edits it and then notifies the adapter.
     */
    List<HomeGroups.Module> lstGroup = new ArrayList<>();
    DragAdapter<HomeGroups.Module> adapter;
    /**
     * Full-screen popup holding the name field; it is built once in loadView and reused for every
     * add and rename.
     */
    PopupWindow popupWindow_float;
    View pop_float;
    TextView tv_confirm;
    EditATAView eav_group_name;

    /**
     * The group being renamed; null means the popup adds a new group instead. It is cleared on
     * cancel and when the popup is confirmed.
     */
    HomeGroups.Module module = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_group_edit);
        x.view().inject(this);

        // loadView builds pop_float and the adapter. So it must come before loadEvent, which wires
        // listeners on the popup, and before getHomeGroup, whose callback notifies the adapter.
        loadView();
        loadEvent();
        getHomeGroup();
    }

    private void loadView() {
        setTitleBarText("分组");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Acts only while isClicked is true and clears it afterwards, so repeated taps
                // send at most one request; an empty list has no order to save, so the screen
                // simply closes.
                if (isClicked) {
                    if (lstGroup.size() != 0) {
                        sortGroup();
                    } else {
                        finish();
                    }
                    isClicked = false;
                }
            }
        });

        // Inflated once; its overlay background colour covers the screen behind the dialog
        // content.
        pop_float = View.inflate(this, R.layout.activity_add_popup_group, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));

        popupWindow_float = new PopupWindow(pop_float,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These settings let the soft keyboard open for the name field and resize the popup rather
        // than cover it; being focusable lets the field take input.
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        eav_group_name = (EditATAView) pop_float.findViewById(R.id.eav_group_name);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);

        // Binds each group row with its name and its delete and edit handlers; edit puts the row's
        // item into module, so the popup's confirm goes to editGroup.
        adapter = new DragAdapter<HomeGroups.Module>(this, lstGroup, R.layout.item_home_group) {
            @Override
            public void convert(final ViewATAHolder helper, final HomeGroups.Module item, int index) {
                helper.setText(R.id.et_module_name, item.moduleName);
                helper.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first, and cancelling the dialog changes
                        // nothing.
                        new AlertOpeUtil(HomeGroupEditActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                deleteGroup(item);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog("提示", "确认删除？");
                    }
                });
                helper.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting module switches the popup into rename mode, and the field is
                        // preloaded with the current name.
                        module = item;
                        eav_group_name.setEditText(item.moduleName);
                        popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
                    }
                });
            }

            // Keeps lstGroup in the dragged order so sortGroup sends ids in the order shown.
            // Removing first and then inserting at "to" moves the item one place; e.g. from=0,
            // to=2 on [a,b,c] gives [b,c,a].
            @Override
            public void onDataModelMove(int from, int to) {
                HomeGroups.Module moduleTmp = lstGroup.remove(from);
                lstGroup.add(to, moduleTmp);
            }
        };
        // A single column makes the grid a vertical list of groups.
        dsgv_group.setNumColumns(1);
        dsgv_group.setAdapter(adapter);
        dsgv_group.setDragModel(1);
    }

    private void loadEvent() {
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets all popup state, so the next open starts in add mode with an empty
                // field.
                popupWindow_float.dismiss();
                eav_group_name.setEditText("");
                module = null;
            }
        });

        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected with a toast, and the popup stays open with its state
                // unchanged.
                if (eav_group_name.getEditText().length() > 0) {
                    // module null means a new group is added; otherwise that item is renamed.
                    if (module == null) {
                        addGroup(eav_group_name.getEditText());
                    } else {
                        editGroup(eav_group_name.getEditText());
                    }
                } else {
                    ToastUtils.makeText(HomeGroupEditActivity.this, "请输入分组名称");
                    return;
                }
                // The popup closes, the field clears and the rename target is dropped right away,
                // before the server replies; a failed request only shows a toast.
                popupWindow_float.dismiss();
                eav_group_name.setEditText("");
                module = null;
            }
        });

        ll_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens in add mode, because cancel and confirm both leave module null.
                popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
            }
        });
    }

    /**
     * 获取当前分组数据
     */
    private void getHomeGroup() {
        HomeGroupsend homeGroupsend = new HomeGroupsend();
        // Every request here names the user by the cached encrypted account id and is sent to the
        // cached enterprise URL.
        homeGroupsend.userId = ddzCache.getAccountEncryId();
        String jsonData = homeGroupsend.getJsonString();
        // Loaded groups are appended to lstGroup, not replacing it, so this is meant to run once
        // from onCreate.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/getgroup", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                HomeGroups objJason = new Gson().fromJson(jsonString, HomeGroups.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, and the list is left untouched.
                if (objJason.rc == 0) {
                    ArrayList<HomeGroups.Module> lstModule = objJason.modules;
                    lstGroup.addAll(lstModule);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(objJason));
                }
            }
        });
    }

    /**
     * 添加分组
     */
    private void addGroup(final String groupName) {
        HomeEditGroupsend homeEditGroupsend = new HomeEditGroupsend();
        homeEditGroupsend.userId = ddzCache.getAccountEncryId();
        homeEditGroupsend.moduleName = groupName;
        String jsonData = homeEditGroupsend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupedit", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                HomeEditGroupGet objJason = new Gson().fromJson(jsonString, HomeEditGroupGet.class);
                if (objJason.rc == 0) {
                    // The new group takes the id returned by the server and the name typed
                    // locally, and is appended at the end of the list.
                    HomeGroups.Module module = new HomeGroups.Module();
                    module.id = objJason.moduleId;
                    module.moduleName = groupName;
                    lstGroup.add(module);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(objJason));
                }
            }
        });
    }

    /**
     * 编辑分组
     */
    private void editGroup(final String groupName) {
        // The item is captured here, since the module field is cleared once the popup closes,
        // before the reply comes back.
        if (module != null) {
            final HomeGroups.Module target = module;
            HomeEditGroupsend homeEditGroupsend = new HomeEditGroupsend();
            homeEditGroupsend.userId = ddzCache.getAccountEncryId();
            homeEditGroupsend.id = module.id;
            homeEditGroupsend.moduleName = groupName;
            String jsonData = homeEditGroupsend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupedit", jsonData, new IGetJason() {
                @Override
                public void onSuccess(String jsonString) {
                    HomeEditGroupGet objJason = new Gson().fromJson(jsonString, HomeEditGroupGet.class);
                    if (objJason.rc == 0) {
                        // Removing and re-adding at the same index keeps the renamed group in its
                        // place, e.g. a group at index 2 stays at index 2 with its new name.
                        int index = lstGroup.indexOf(target);
                        lstGroup.remove(target);
                        target.moduleName = groupName;
                        lstGroup.add(index, target);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(objJason));
                    }
                }
            });
        }
    }

    /**
     * 删除分组
     */
    private void deleteGroup(final HomeGroups.Module module) {
        HomeEditGroupsend homeEditGroupsend = new HomeEditGroupsend();
        homeEditGroupsend.userId = ddzCache.getAccountEncryId();
        // Deletion sends only the group id, with no name.
        homeEditGroupsend.id = module.id;
        String jsonData = homeEditGroupsend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupdelete", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                HomeEditGroupGet objJason = new Gson().fromJson(jsonString, HomeEditGroupGet.class);
                if (objJason.rc == 0) {
                    // The row leaves the list only after the server confirms the delete; on
                    // failure it stays.
                    lstGroup.remove(module);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(objJason));
                }
            }
        });
    }


    /**
     * 组排序
     */
    private void sortGroup() {
        HomeSortGroupsend homeSortGroupsend = new HomeSortGroupsend();
        homeSortGroupsend.userId = ddzCache.getAccountEncryId();
        homeSortGroupsend.ids = new ArrayList<>();
        // Ids are sent in lstGroup order, which onDataModelMove keeps equal to the dragged order;
        // e.g. dragging c to the top of [a,b,c] gives from=2, to=0, the list [c,a,b] and the ids
        // c,a,b.
        for (HomeGroups.Module module : lstGroup) {
            homeSortGroupsend.ids.add(module.id);
        }
        String jsonData = homeSortGroupsend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupsort", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                BaseGet objJason = new Gson().fromJson(jsonString, BaseGet.class);
                // The screen closes only on success; on failure it stays open and shows a toast.
                if (objJason.rc == 0) {
                    finish();
                } else {
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(objJason));
                }
            }
        });
    }
}
