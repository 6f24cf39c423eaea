/*
 * Shows one editable inspection item and keeps its remark state: photo paths, text, deadline,
 * people to notify and an upload result. A tap on the remark button hands that state out, so the
 * remark screen opens with the current values. refreshRemark takes the edited values back and
 * redraws the remark text, the deadline/notify line and the photo grid. The ok and fail check
 * boxes act as a pair that can also both be off. Every check change, name edit and delete tap goes
 * to the IAddRemarkCallback. createItem must run after construction to choose between a fixed name
 * and an editable one and to preset the result.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.InspectionGenerate;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增巡检中的一项：名称（自定义模板时可编辑）、合格/不合格、备注（文字、图片、整改期限、通知人）和删除
 */
public class ListLineInspectionItemAdd extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_item_name)
    TextView tv_item_name;
    @ViewInject(R.id.et_item_name)
    EditText et_item_name;
    @ViewInject(R.id.cb_item_ok)
    CheckBox cb_item_ok;
    @ViewInject(R.id.cb_item_fail)
    CheckBox cb_item_fail;
    @ViewInject(R.id.tv_item_remark_add)
    TextView tv_item_remark_add;
    @ViewInject(R.id.tv_item_delete)
    TextView tv_item_delete;
    @ViewInject(R.id.tv_item_remark)
    TextView tv_item_remark;
    @ViewInject(R.id.tv_item_limit)
    TextView tv_item_limit;
    @ViewInject(R.id.gv_item_pic)
    GridViewNoScroll gv_item_pic;

    //当前备注，再次打开备注界面时带过去
    private ArrayList<String> paths = new ArrayList<>();
    private String remark = "";
    /**
     * -1 means no deadline, because refreshRemark only prints a deadline when the value is above
     * 0.
     */
    private long limitTime = -1;
    private ArrayList<PortraitInfo> checkers = new ArrayList<>();
    /**
     * Null until refreshRemark supplies one. It is passed on to the callback unchanged.
     */
    private CommonUploadmultifile uploadmultifile;

    private IAddRemarkCallback callBack;

    public ListLineInspectionItemAdd(Context context) {
        super(context);
        init(context);
    }

    public ListLineInspectionItemAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_inspection_item_add, this, true);
        x.view().inject(view);
        loadEvent();
    }

    private void loadEvent() {
        cb_item_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking one box clears the other. Unchecking leaves both off, so onCheckChange
                // can report false, false.
                if (cb_item_ok.isChecked()) {
                    cb_item_fail.setChecked(false);
                }
                // Reported after the other box has been adjusted, so the callback sees the final
                // pair.
                checkChanged();
            }
        });
        cb_item_fail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_item_fail.isChecked()) {
                    cb_item_ok.setChecked(false);
                }
                checkChanged();
            }
        });
        tv_item_remark_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Hands over the current field objects themselves together with the ok state,
                    // so the receiver can open the remark screen already filled in.
                    callBack.onClick(paths, remark, limitTime, checkers, cb_item_ok.isChecked(), uploadmultifile);
                }
            }
        });
        tv_item_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onDelete();
                }
            }
        });
        et_item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callBack != null) {
                    // Called on every edit of the custom name, so the receiver always holds the
                    // full current text.
                    callBack.onEditContent(s.toString());
                }
            }
        });
    }

    private void checkChanged() {
        if (callBack != null) {
            callBack.onCheckChange(cb_item_ok.isChecked(), cb_item_fail.isChecked());
        }
    }

    /**
     * 模板中的一项显示其名称；null为自定义项，名称由用户填写。新项默认合格
     */
    public void createItem(InspectionGenerate.Item item) {
        if (item != null) {
            tv_item_name.setText(item.name);
            tv_item_name.setVisibility(VISIBLE);
            et_item_name.setVisibility(GONE);
        } else {
            tv_item_name.setVisibility(GONE);
            et_item_name.setVisibility(VISIBLE);
        }
        // New items start as passed. setChecked does not fire the click listeners, so
        // onCheckChange is not called here.
        cb_item_ok.setChecked(true);
        cb_item_fail.setChecked(false);
    }

    public void setOnClickCallBack(IAddRemarkCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 备注界面返回后显示备注
     */
    public void refreshRemark(ArrayList<String> paths, String remark, long limitTime,
                              ArrayList<PortraitInfo> checkers, CommonUploadmultifile uploadmultifile) {
        // The lists are stored by reference. paths must not be null, because the photo loop below
        // iterates it.
        this.paths = paths;
        this.remark = remark;
        this.limitTime = limitTime;
        // 没带回通知人时保留原来的
        if (checkers != null) {
            this.checkers = checkers;
        }
        this.uploadmultifile = uploadmultifile;

        tv_item_remark.setText(remark);
        tv_item_remark.setVisibility(remark == null || remark.length() == 0 ? GONE : VISIBLE);

        StringBuilder sb = new StringBuilder();
        // The deadline line appears only for limitTime above 0, so the default of -1 shows
        // nothing.
        if (limitTime > 0) {
            sb.append("整改期限：").append(ATADateUtils.getStrTime(new Date(limitTime), "yyyy-MM-dd"));
        }
        StringBuilder names = new StringBuilder();
        for (PortraitInfo info : this.checkers) {
            // Entries with isAdd set are skipped, and the remaining names are joined with 、.
            if (!info.isAdd) {
                names.append(names.length() > 0 ? "、" : "").append(info.name);
            }
        }
        if (names.length() > 0) {
            // Example: with a deadline and checkers A, B plus one isAdd entry, the text is the
            // deadline line, a newline, then 通知：A、B. With no deadline, the notify line has no
            // leading newline.
            sb.append(sb.length() > 0 ? "\n" : "").append("通知：").append(names);
        }
        tv_item_limit.setText(sb);
        // The whole line is hidden when neither part has any content.
        tv_item_limit.setVisibility(sb.length() == 0 ? GONE : VISIBLE);

        ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
        for (String path : paths) {
            ImageIcon icon = new ImageIcon();
            icon.url = path;
            icon.tag = "";
            lstPhoto.add(icon);
        }
        gv_item_pic.setVisibility(lstPhoto.isEmpty() ? GONE : VISIBLE);
        // The adapter is always replaced, even with no paths, so earlier photos disappear.
        gv_item_pic.setAdapter(new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_item_pic, false, 130));
    }

    public interface IAddRemarkCallback {
        void onClick(ArrayList<String> paths, String remark, long time, ArrayList<PortraitInfo> checkers,
                     boolean isOk, CommonUploadmultifile uploadmultifile);

        void onCheckChange(boolean ok, boolean notOk);

        void onEditContent(String content);

        void onDelete();
    }
}
