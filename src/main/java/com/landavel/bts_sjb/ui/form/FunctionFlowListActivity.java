/*
 * Lets the user pick one approval flow from a list handed in by the caller, and returns that
 * flow's id. The flow data arrives as a Parcelable extra. Each flow becomes a list row with its
 * name, a check mark and a grid of approver portraits. Tapping a row stores its id in flowId and
 * redraws the list. The title bar's confirm button then passes flowId back through setResult and
 * closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FunctionFlowListActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;                                               //审批流程列表

    /**
     * Row adapter over functionFlow.flows; on each bind it reads flowId to decide which row shows
     * the check mark.
     */
    CommonATAAdapter<FunctionFlowGet.Flow> adapter;
    private FunctionFlowGet functionFlow;                           //功能流程数据类
    /**
     * Single selection shared by the row click handler, the bind code and the confirm button; it
     * stays null until a row is tapped, and while null the confirm button only shows a toast.
     */
    private Long flowId;                                            //审批流程ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_flow_list);
        // lv_data is only set by this injection, so it has to happen before initView uses it.
        x.view().inject(this);//初始化注解模块
        // Must run before initView, because the adapter is built straight from functionFlow.flows.
        initIntent();                                               //初始化Intent中数据
        initView();                                                 //初始化View内容
    }

    /**
     * 初始化Intent中数据
     */
    private void initIntent() {
        // The caller has to supply this extra, since initView reads its flows list immediately.
        functionFlow = getIntent().getParcelableExtra("FUNCTION_FLOW_DATA");
    }

    /**
     * 初始化View内容
     */
    private void initView() {
        //标题栏右键的点击事件
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //未选中
                if (flowId == null) {
                    Toast.makeText(FunctionFlowListActivity.this, "请至少选择一个审批步骤", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Leaving through back never reaches setResult, so the caller then gets the
                    // activity's default cancelled result instead of an id.
                    intent.putExtra("FUNCTION_FLOW_ID", flowId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //取得数据列表
        adapter = new CommonATAAdapter<FunctionFlowGet.Flow>(this, functionFlow.flows, R.layout.item_function_flow) {
            @Override
            public void convert(ViewATAHolder helper, final FunctionFlowGet.Flow item, int index) {
                //设置左侧标题
                helper.setText(R.id.tv_flow_name, item.name);
                //设置勾选图片
                if (flowId != null && flowId.equals(item.id)){
                    helper.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_selected);
                } else {
                    helper.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_unselected);
                }
                //设置审核人员肖像
                GridViewNoScroll gv_portrait = (GridViewNoScroll)helper.getView(R.id.gv_portrait);
                // Rebuilt on every bind, because recycled rows get rebound to other flows; it
                // collects the approvers of all steps in step order.
                List<PortraitInfo> lstUserImgInfo = new ArrayList<>();
                //将审批流程中所有的人员列入肖像对象中
                for(FunctionFlowGet.Step step : item.steps) {
                    for(FunctionFlowGet.User user : step.users) {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.id = user.id;
                        portraitInfo.name = user.name;
                        portraitInfo.url = user.url;
                        lstUserImgInfo.add(portraitInfo);
                    }
                    // Flags the last portrait added so far, i.e. the last approver of this step,
                    // to be followed by an arrow; a step with no users just flags the previous
                    // step's last approver again.
                    if (lstUserImgInfo.size() > 0) {
                        lstUserImgInfo.get(lstUserImgInfo.size() - 1).showArrow = true;
                    }
                }
                // Clears the flag on the very last approver so arrows only separate steps; e.g.
                // steps [[A,B],[C]] give A,B,C with B and C flagged during the loop, then C
                // cleared, leaving an arrow after B only.
                if (lstUserImgInfo.size() > 0) {
                    lstUserImgInfo.get(lstUserImgInfo.size() - 1).showArrow = false;
                }
                //设置人员肖像列表
                gv_portrait.setAdapter(new CommonATAAdapter<PortraitInfo>(FunctionFlowListActivity.this, lstUserImgInfo, R.layout.view_image_text) {
                    @Override
                    public void convert(ViewATAHolder helper, PortraitInfo item, int index) {
                        //设置箭头图标
                        if (item.showArrow)
                            helper.getView(R.id.im_arrows).setVisibility(View.VISIBLE);
                        else
                            helper.getView(R.id.im_arrows).setVisibility(View.INVISIBLE);
                        //设置审核人头像
                        ImageView imageView = (ImageView) helper.getView(R.id.iv_portrait);
                        // The avatar URL is loaded as a circular image, and the default portrait
                        // drawable is shown if loading fails.
                        ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build();
                        x.image().bind(imageView, item.url, imageOptions);
                        //设置审核人名称
                        helper.setText(R.id.tv_name, item.name);
                    }
                });
                //行点击的处理
                helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存行对应的流程ID，刷新适配器。
                        flowId = item.id;
                        // Redraws every row, so the previous check mark clears and the new one
                        // appears; this keeps at most one flow selected.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_data.setAdapter(adapter);
    }
}
