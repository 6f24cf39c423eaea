/*
 * Hosts three task-list fragments and switches between them. Index 0 is the unfinished list, 1 the
 * finished list and 2 the tasks the user created. oldId holds the shown index, newId holds the
 * requested one, and changeFragment swaps them. The title popup sets newId from the chosen type's
 * code, and an OK result from the add-task screen jumps to index 2. The help icon appears only
 * when right.checkUrl("C9") is true.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.fragment.FinishFragment;
import com.landavel.bts_sjb.ui.fragment.MyAddTaskFragment;
import com.landavel.bts_sjb.ui.fragment.NotFinishFragment;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskListActivity extends DDZBaseActivity {

    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    DDZHelpUrlRight right;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Request code for TaskAddActivity. onActivityResult does not check it, so any OK result
     * switches to the created-tasks list.
     */
    private int REQUEST_ISADD = 7;
    DDZApplication ddzApplication;

    /**
     * Both ids start at 0, so the unfinished list is shown first.
     */
    private int oldId;
    private int newId;
    public FragmentManager manager;
    /**
     * Insertion order in loadView fixes each fragment's index, which oldId, newId and the popup's
     * type codes all refer to.
     */
    List<Fragment> fragments = new ArrayList<>();
    MyAddTaskFragment myAddTaskFragment = new MyAddTaskFragment();
    NotFinishFragment notFinishFragment = new NotFinishFragment();
    FinishFragment finishFragment = new FinishFragment();

    PopupWindow popupWindow;

    PopCustTypeView popCustTypeView;

    CustType selectCustType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        x.view().inject(this);
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    /**
     * newId must be 0, 1 or 2, or get throws. The old fragment is always removed, and the new one
     * is shown if still added or otherwise added to the container. Example: from index 0, choosing
     * code 1 removes fragment 0 and adds fragment 1, and oldId becomes 1. Choosing the current
     * index does nothing.
     */
    public void changeFragment() {
        if (newId != oldId) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragments.get(newId).isAdded()) {
                transaction.remove(fragments.get(oldId));
                transaction.show(fragments.get(newId));
            } else {
                transaction.remove(fragments.get(oldId));
                transaction.add(R.id.container, fragments.get(newId));
            }
            transaction.commit();
            oldId = newId;
        }
    }

    private void loadView() {
        if (right.checkUrl("C9")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }

        fragments.add(notFinishFragment);
        fragments.add(finishFragment);
        fragments.add(myAddTaskFragment);
        manager = getSupportFragmentManager();
        // commitAllowingStateLoss lets this first replace run even if state was already saved. Index
        // 0, the unfinished list, is shown first.
        manager.beginTransaction().replace(R.id.container, fragments.get(oldId)).commitAllowingStateLoss();

        popCustTypeView = new PopCustTypeView(this);
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeTaskSelect());

        popupWindow = new PopupWindow(popCustTypeView);
        // The background drawable, together with the outside-touchable and focusable settings,
        // lets a tap outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

    }

    private void loadEvent() {
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(TaskListActivity.this, "C9");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped when the created-tasks list is already shown.
        if (resultCode == RESULT_OK && oldId!=2) {
            newId=2;
            changeFragment();
            tv_title.setText("我创建的任务");
        }
    }

    @Event({R.id.fl_back, R.id.fl_inputtask, R.id.ll_popshow, R.id.iv_title, R.id.tv_title})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_inputtask:
                startActivityForResult(new Intent(this, TaskAddActivity.class), REQUEST_ISADD);
                break;
            // The title icon, the title text and the popshow area all toggle the same popup.
            case R.id.iv_title:
                showPopupWindow();
                break;
            case R.id.tv_title:
                showPopupWindow();
                break;
            case R.id.ll_popshow:
                showPopupWindow();
                break;

        }
    }

    private void showPopupWindow() {

        // A tap while the popup is showing dismisses it. The select callback is set again on each
        // show; it closes the popup, puts the type's name in the title and uses the type's code as
        // the fragment index.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);  //设置弹出框的宽度
            popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);  //设置弹出框的高度
            popupWindow.showAsDropDown(tv_title, -50, 0);        //设置弹出框的显示位置

            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_title.setText(selectCustType.name);
                    newId=selectCustType.code;
                    changeFragment();
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

}
