/*
 * Shows one executor's entry for a task. On construction it inflates its layout into itself and
 * binds the annotated fields through xUtils injection, then refreshTask fills them from a detail
 * record. Status -1 and 0 show pending labels in red and hide the completion block. Any other
 * status shows the completed label, the completion date and the remark. The image grid gets a new
 * adapter on each refresh.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.TaskDetailNew;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskFinishView extends FrameLayout {

    Context mContext;

    @ViewInject(R.id.tv_status)TextView tv_status;
    @ViewInject(R.id.tv_name)TextView tv_nama;
    @ViewInject(R.id.tv_msg)TextView tv_msg;
    @ViewInject(R.id.gv_detail)GridViewNoScroll gv_detail;
    @ViewInject(R.id.ll_msg)LinearLayout ll_msg;
    @ViewInject(R.id.tv_time)TextView tv_time;

    ImageIconGridViewDynAdapter adapter;
    TaskDetailNew.Task.Detail detail=null;

    public TaskFinishView(Context context) {
        super(context);
        init(context,null);
    }

    public TaskFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TaskFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attributeSet){
        mContext=context;
        // With attachToRoot true, this FrameLayout becomes the layout's parent. Injection must
        // come after inflation or the annotated fields would not be found.
        View view= LayoutInflater.from(context).inflate(R.layout.view_task_finish,this,true);
        x.view().inject(view);

    }

    /**
     * A null detail leaves everything exactly as it was.
     */
    public void refreshTask(TaskDetailNew.Task.Detail detail){
        if(detail!=null) {
            tv_nama.setText(detail.exeUserName);
            if(detail.status==-1){
                tv_status.setText("待查看");
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                ll_msg.setVisibility(View.GONE);
            }else if(detail.status==0){
                tv_status.setText("待执行");
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                ll_msg.setVisibility(View.GONE);
            }else {
                ll_msg.setVisibility(View.VISIBLE);
                tv_status.setText("已完成");
                tv_status.setTextColor(getResources().getColor(R.color.black4_all));
                // Date(long) reads realTime as epoch milliseconds, and only the day part is shown.
                tv_time.setText("完成时间：  "+ATADateUtils.getStrTime(new Date(detail.realTime),"yyyy-MM-dd"));
                tv_msg.setText("完成说明："+"  "+detail.exeRemark);
            }
            // Replaces any earlier adapter. The image list and the extra arguments are handed to
            // the adapter as given.
            adapter = new ImageIconGridViewDynAdapter(getContext(), detail.images, R.layout.view_image_icon, gv_detail, false, 130);
            gv_detail.setAdapter(adapter);
        }
    }
}
