/*
 * Inflates an editor for one step of a dispatch plan: the step name, a start date, an end date and
 * two lists of people shown as joined text. Clicks on the date rows open a DatePicUtil picker
 * seeded from the displayed date. Clicks on the two people rows go to an IClickCallBack, so the
 * host can choose people and push them back through setChecker or setManager. The views double as
 * the store: getDispatchDetail rebuilds the step id, dates and people lists from the text and
 * tags, so it depends on refresh having set the step id tag. checkInfo reports the first empty
 * people field with a toast.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.DispatchDetail;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.jasondata.dispatch.PlanTemplateDetail;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchDetailView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_temdetail_name)
    TextView tv_temdetail_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_time_end)
    TextView tv_time_end;
    @ViewInject(R.id.tv_jianli)
    TextView tv_jianli;
    @ViewInject(R.id.tv_jingli)
    TextView tv_jingli;
    /**
     * Set by setChecker, then cleared and refilled in place by getCheckers, so the list object
     * passed in is the one returned later.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfoManager = new ArrayList<>();


    public DispatchDetailView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DispatchDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DispatchDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_dispatch_detail, this, true);
        x.view().inject(v);
    }

    public void refresh(PlanTemplateDetail.Step step) {
        tv_temdetail_name.setText(step.name);
        // getDispatchDetail reads the step id back from this tag as a Long.
        tv_temdetail_name.setTag(Long.valueOf(step.stepId));
    }

    /**
     * xUtils binds this private method to clicks on all six ids; for each role, the icon and the
     * row lead to the same callback.
     */
    @Event(value = {R.id.rl_time, R.id.iv_jianli, R.id.iv_jingli, R.id.rl_time_end, R.id.rl_jianli, R.id.rl_jingli})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_jianli:
            case R.id.rl_jianli:
                if (iClickCallBack != null) {
                    iClickCallBack.onChecker();
                }
                break;
            case R.id.iv_jingli:
            case R.id.rl_jingli:
                if (iClickCallBack != null) {
                    iClickCallBack.onManager();
                }
                break;
            case R.id.rl_time:
                // An empty field seeds the picker with 0. Otherwise the shown yyyy-MM-dd text is
                // parsed back into milliseconds so the picker opens on that day. The chosen date
                // is written back through setTime, or through setTimeEnd for the end row below.
                if (TextUtils.isEmpty(tv_time.getText().toString())) {
                    new DatePicUtil(mContext, 0, new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTime(date);
                        }
                    });
                } else {
                    new DatePicUtil(mContext, ATADateUtils.str2long(tv_time.getText().toString(), "yyyy-MM-dd"), new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTime(date);
                        }
                    });
                }
                break;
            case R.id.rl_time_end:
                if (TextUtils.isEmpty(tv_time_end.getText().toString())) {
                    new DatePicUtil(mContext, 0, new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTimeEnd(date);
                        }
                    });
                } else {
                    new DatePicUtil(mContext, ATADateUtils.str2long(tv_time_end.getText().toString(), "yyyy-MM-dd"), new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTimeEnd(date);
                        }
                    });
                }
                break;
        }
    }

    /**
     * A null date, or one whose getTime() is at most 0, clears the field; for example, new Date(0)
     * shows an empty string. Any later date is shown as yyyy-MM-dd.
     */
    public void setTimeEnd(Date date) {
        if (date != null) {
            if (date.getTime() <= 0) {
                tv_time_end.setText("");
            } else {
                tv_time_end.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
            }
        } else {
            tv_time_end.setText("");
        }
    }

    /**
     * Same rules as setTimeEnd, applied to the start field.
     */
    public void setTime(Date date) {
        if (date != null) {
            if (date.getTime() <= 0) {
                tv_time.setText("");
            } else {
                tv_time.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
            }
        } else {
            tv_time.setText("");
        }
    }

    public void setChecker(ArrayList<PortraitInfo> listPortrait) {
        lstPortraitInfoChecker = listPortrait;
        StringBuilder name = new StringBuilder();
        StringBuilder id = new StringBuilder();
        // Names and ids are joined with the full-width comma. For example, two entries named A and
        // B with ids 5 and 7 give the text A，B and the tag 5，7. An empty list gives empty text.
        for (int i = 0; i < lstPortraitInfoChecker.size(); i++) {
            if (i == 0) {
                name.append(lstPortraitInfoChecker.get(i).name);
                id.append(lstPortraitInfoChecker.get(i).id);
            } else {
                name.append("，" + lstPortraitInfoChecker.get(i).name);
                id.append("，" + lstPortraitInfoChecker.get(i).id);
            }

        }
        tv_jianli.setText(name.toString());
        // The tag holds the joined ids that getCheckers splits; it is read back only through
        // toString().
        tv_jianli.setTag(id);
    }

    public void setManager(ArrayList<PortraitInfo> listPortrait) {
        lstPortraitInfoManager = listPortrait;
        StringBuilder name = new StringBuilder();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < lstPortraitInfoManager.size(); i++) {
            if (i == 0) {
                name.append(lstPortraitInfoManager.get(i).name);
                id.append(lstPortraitInfoManager.get(i).id);
            } else {
                name.append("，" + lstPortraitInfoManager.get(i).name);
                id.append("，" + lstPortraitInfoManager.get(i).id);
            }
        }
        tv_jingli.setText(name.toString());
        tv_jingli.setTag(id.toString());
    }

    /**
     * Rebuilds people from the displayed names and the id tag by splitting both on the full-width
     * comma and pairing them by index. Names must not contain that comma, or names and ids no
     * longer line up. Each id must parse as a long, or parseLong throws NumberFormatException.
     * Empty text returns the emptied list.
     */
    public ArrayList<PortraitInfo> getCheckers() {
        if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
            lstPortraitInfoChecker.clear();
        }
        if (!TextUtils.isEmpty(tv_jianli.getText().toString())) {
            String[] names = tv_jianli.getText().toString().split("，");
            String[] ids = tv_jianli.getTag().toString().split("，");
            for (int i = 0; i < names.length; i++) {
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.id = Long.parseLong(ids[i]);
                portraitInfo.name = names[i];
                lstPortraitInfoChecker.add(portraitInfo);
            }
        }
        return lstPortraitInfoChecker;
    }

    /**
     * Same rebuild as getCheckers, using the tv_jingli names and ids and reusing
     * lstPortraitInfoManager.
     */
    public ArrayList<PortraitInfo> getManagers() {
        if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
            lstPortraitInfoManager.clear();
        }
        if (!TextUtils.isEmpty(tv_jingli.getText().toString())) {
            String[] names = tv_jingli.getText().toString().split("，");
            String[] ids = tv_jingli.getTag().toString().split("，");
            for (int i = 0; i < names.length; i++) {
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.id = Long.parseLong(ids[i]);
                portraitInfo.name = names[i];
                lstPortraitInfoManager.add(portraitInfo);
            }
        }
        return lstPortraitInfoManager;
    }

    /**
     * Checks only the two people fields, in order. For the first empty one it shows a short toast
     * prefixed with the step name and returns false; the dates are not checked.
     */
    public boolean checkInfo() {
        String name = tv_temdetail_name.getText().toString();
        if (TextUtils.isEmpty(tv_jianli.getText().toString())) {
            Toast.makeText(mContext, name + "项目监理还没选择", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tv_jingli.getText().toString())) {
            Toast.makeText(mContext, name + "项目经理还没选择", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public DispatchDetail getDispatchDetail() {
        DispatchDetail dispatchDetail = new DispatchDetail();
        // The tag set by refresh; before any refresh it is null.
        dispatchDetail.stepId = (Long) tv_temdetail_name.getTag();
        // Dates go back through str2long with the same pattern used to display them, so only day
        // precision survives the round trip.
        dispatchDetail.startDate = ATADateUtils.str2long(tv_time.getText().toString(), "yyyy-MM-dd");
        dispatchDetail.endDate = ATADateUtils.str2long(tv_time_end.getText().toString(), "yyyy-MM-dd");
        // Both getters rebuild their lists from the views, replacing the contents of the stored
        // lists.
        dispatchDetail.listCheckers = getCheckers();
        dispatchDetail.listManagers = getManagers();
        return dispatchDetail;
    }

    public interface IClickCallBack {
        void onChecker();

        void onManager();
    }

    /**
     * Null until setiClickCallBack is called; until then, clicks on the people rows do nothing.
     */
    public IClickCallBack iClickCallBack;

    public void setiClickCallBack(IClickCallBack iClickCallBack) {
        this.iClickCallBack = iClickCallBack;
    }
}
