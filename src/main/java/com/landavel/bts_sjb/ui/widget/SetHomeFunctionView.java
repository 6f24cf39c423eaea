/*
 * Edits one group of home-screen functions. refresh takes a module, maps each function key to its
 * display name and icon, and fills the grid. Add opens the selection screen with the current
 * module. Delete sends the group's remaining function keys to the server and removes the item from
 * the grid only when the reply code is 0. setDdzCache and refresh must both be called before the
 * buttons are used, because delete reads the cache and the module, and add passes the module.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GroupFunctionEditsend;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHomeFunction;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.AddSetHomeFunctionActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页设置中的一个分组：分组名和其中的功能；“添加”打开功能选择，功能上的删除把其余功能存回服务器
 */
public class SetHomeFunctionView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_module_name)
    TextView tv_module_name;
    @ViewInject(R.id.tv_module_add)
    TextView tv_module_add;
    @ViewInject(R.id.gv_functions)
    GridViewNoScroll gv_functions;

    private HomeFunctions.Module module;
    /**
     * Holds the display entries shown in the grid. The adapter is built over this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<HomeFunctions.Function> lstFunction = new ArrayList<>();
    private CommonATAAdapter<HomeFunctions.Function> adapter;
    private DDZCache ddzCache;

    public SetHomeFunctionView(Context context) {
        super(context);
        init(context);
    }

    public SetHomeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_home_function, this, true);
        x.view().inject(view);
        adapter = new CommonATAAdapter<HomeFunctions.Function>(mContext, lstFunction, R.layout.item_set_home_function) {
            @Override
            public void convert(ViewATAHolder holder, final HomeFunctions.Function item, int position) {
                // Each row binds its own item, so the delete button removes the function that row
                // was drawn for, even after rows are reused.
                holder.setImageViewResource(R.id.iv_icon, item.programImageSource);
                holder.setText(R.id.tv_name, item.programName);
                holder.getView(R.id.tv_delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFunction(item);
                    }
                });
            }
        };
        gv_functions.setAdapter(adapter);
        tv_module_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddSetHomeFunctionActivity.class);
                // Passes the module as last given to refresh; before any call to refresh this is
                // null.
                intent.putExtra("EXTRA_DATA", module);
                mContext.startActivity(intent);
            }
        });
    }

    public void setDdzCache(DDZCache ddzCache) {
        this.ddzCache = ddzCache;
    }

    public void refresh(HomeFunctions.Module module) {
        this.module = module;
        tv_module_name.setText(module.moduleName);
        lstFunction.clear();
        for (HomeFunctions.Function function : module.functions) {
            // Keys with no known name and icon are skipped, so the grid can show fewer functions
            // than the module lists.
            HomeFunctions.Function shown = DDZHomeFunction.getFunctionNameAndImage(function.functionKey);
            if (shown != null) {
                lstFunction.add(shown);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 分组的功能改为其余的功能，成功后才从界面去掉
     */
    private void removeFunction(final HomeFunctions.Function function) {
        GroupFunctionEditsend send = new GroupFunctionEditsend();
        send.userId = ddzCache.getAccountEncryId();
        send.moduleId = module.moduleId;
        // The request carries the whole remaining set, not just the removed key. The check
        // compares by reference, so only the tapped entry is left out even if two entries share a
        // key. Example: with A, B and C shown and B tapped, the keys A and C are sent.
        for (HomeFunctions.Function f : lstFunction) {
            if (f != function) {
                send.functionKeys.add(f.functionKey);
            }
        }
        DDZGetJason.getEnterpriseJasonData(mContext, ddzCache.getEnterpriseUrl(), "/app/groupfunctioneditor",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BaseGet baseGet = new Gson().fromJson(json, BaseGet.class);
                        // On any other code the list stays unchanged and the server's message is
                        // shown, so the grid still matches the server.
                        if (baseGet.rc == 0) {
                            lstFunction.remove(function);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.makeText(mContext, DDZResponseUtils.GetReCode(baseGet));
                        }
                    }
                });
    }
}
