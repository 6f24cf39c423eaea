/*
 * Lets the user choose which functions belong to the home-screen module passed in the intent, then
 * saves that choice. It loads the role's function catalogue for that module and builds one
 * expandable block per group, with a tick for each function and one for the group. The tap
 * handlers change the `check` flags of the loaded `troleFunctions` objects directly, and `submit`
 * later reads those same flags. `loadView` must run before `getTroleFunction`, because the request
 * needs `module.moduleId`. The confirm button does nothing until the catalogue has loaded.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GroupFunctionEditsend;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;
import com.landavel.bts_sjb.business.jasondata.TroleFunctions;
import com.landavel.bts_sjb.business.jasondata.TroleFunctionsend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHomeFunction;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddSetHomeFunctionActivity extends DDZTitleActivity {

    /**
     * Bound by `x.view().inject(this)` in `onCreate`, so these stay null until injection has run.
     */
    @ViewInject(R.id.tv_module_name)
    TextView tv_module_name;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Target module taken from the intent; its `moduleId` is sent in both the load and the save
     * request. Loop variables named `module` in `setTroleFunctionsView` and `submit` hide this
     * field inside their loops.
     */
    private HomeFunctions.Module module;

    /**
     * Server response whose `check` flags double as the editable selection state. It stays null
     * until a load succeeds, which keeps the confirm button inert.
     */
    private TroleFunctions troleFunctions;// 原始数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and injection must come before `loadView`, which writes to the injected text
        // view.
        setContentView(R.layout.activity_add_set_home_function);
        x.view().inject(this);
        loadView();
        getTroleFunction();
    }

    private void loadView() {
        setTitleBarText("添加功能");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // After one submit the flag is cleared, so further taps do nothing while it stays
                // false.
                if (isClicked && troleFunctions != null) {
                    submit();
                    isClicked = false;
                }
            }
        });
        // The caller must put a module under `EXTRA_DATA`. Without it, `module` is null and the
        // next line throws.
        module = getIntent().getParcelableExtra("EXTRA_DATA");
        tv_module_name.setText(module.moduleName);
    }

    /**
     * 设置功能菜单
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTroleFunctionsView() {

        // Clears the container first, so a repeat load replaces the blocks instead of appending to
        // them.
        ll_container.removeAllViews();

        // This `module` is the catalogue group and shadows the field of the same name.
        for (final TroleFunctions.Module module : troleFunctions.modules) {

            View view = View.inflate(this, R.layout.view_add_function, null);
            final RelativeLayout groupLayout = (RelativeLayout) view.findViewById(R.id.rl_group);
            final ImageView image_expand = (ImageView) view.findViewById(R.id.image_expand);
            TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            final ImageView im_group_select = (ImageView) view.findViewById(R.id.im_group_select);
            final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

            tv_group_name.setText(module.moduleName);

            // The header toggles the group's function list between shown and hidden and swaps the
            // arrow icon to match.
            groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_content.getVisibility() == View.GONE) {
                        ll_content.setVisibility(View.VISIBLE);
                        image_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_open));
                    } else {
                        ll_content.setVisibility(View.GONE);
                        image_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_close));
                    }
                }
            });
            // Filled in the same order as `module.functions`, so index i in the group-tick handler
            // reaches function i's tick.
            final List<ImageView> im_function_select_list = new ArrayList<>();

            // 先把包含的所有子view全部清除
            ll_content.removeAllViews();
            for (final TroleFunctions.Function function : module.functions) {

                View functionView = View.inflate(this, R.layout.view_add_function_item, null);
                final RelativeLayout functionLayout = (RelativeLayout) functionView.findViewById(R.id.rl_function);
                ImageView iv_function = (ImageView) functionView.findViewById(R.id.iv_function);
                TextView tv_function_name = (TextView) functionView.findViewById(R.id.tv_function_name);
                final ImageView im_function_select = (ImageView) functionView.findViewById(R.id.im_function_select);

                // The icon and label come from a lookup by `functionKey`. If the lookup returns
                // null, the item keeps its layout defaults.
                HomeFunctions.Function realfunction = DDZHomeFunction.getFunctionNameAndImage(function.functionKey);
                if (realfunction != null) {
                    // The two-argument `getDrawable` exists only from API 21, which is why the
                    // method carries `@TargetApi(LOLLIPOP)`.
                    Drawable drawable = getResources().getDrawable(realfunction.programImageSource, null);
                    iv_function.setImageDrawable(drawable);
                    tv_function_name.setText(realfunction.programName);
                }

                functionLayout.setOnClickListener(null);
                // 0 不选   1选
                if (function.check == 0) {
                    im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                } else {
                    im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                }

                // Example: in a group of three functions with two already checked, tapping the
                // third sets its check to 1, the loop finds no 0, and the group tick turns on.
                // Unchecking any function always clears the group tick.
                functionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (function.check == 0) {
                            im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                            function.check = 1;
                            // 如果子类全被选，那么小组勾也要选
                            for (int i = 0; i < module.functions.size(); i++) {
                                if (module.functions.get(i).check == 0) {
                                    // Returning here leaves the whole handler, so the group tick
                                    // stays unchanged while any sibling is unchecked.
                                    return;
                                }
                            }
                            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                            module.check = true;
                        } else {
                            im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                            function.check = 0;
                            // 如果子类有不被选，那么小组勾也不选
                            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                            module.check = false;
                        }
                    }
                });

                im_function_select_list.add(im_function_select);
                ll_content.addView(functionView);

            }

            im_group_select.setOnClickListener(null);

            // 初始值为true
            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
            // The group starts as selected and the loop below clears it on the first unchecked
            // function. A group with no functions therefore shows as selected.
            module.check = true;

            // 如果有一个没被选，那么小组勾也不选
            for (int i = 0; i < module.functions.size(); i++) {
                if (module.functions.get(i).check == 0) {
                    im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    module.check = false;
                    break;
                }
            }

            // The group tick sets every function in the group to the opposite of the group's
            // current state and updates each function's tick through the index-aligned list.
            im_group_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!module.check) {
                        im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                        for (int i = 0; i < module.functions.size(); i++) {
                            module.functions.get(i).check = 1;
                            im_function_select_list.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                        }
                        module.check = true;
                    } else {
                        im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                        for (int i = 0; i < module.functions.size(); i++) {
                            module.functions.get(i).check = 0;
                            im_function_select_list.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                        }
                        module.check = false;
                    }

                }
            });

            ll_container.addView(view);

        }
    }

    /**
     * 获取用户功能列表
     */
    private void getTroleFunction() {

        // The load request carries the encrypted account id and the target module id.
        TroleFunctionsend send = new TroleFunctionsend();
        send.userId = ddzCache.getAccountEncryId();
        send.moduleId = module.moduleId;

        String sendJasonStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/getrolefunction", sendJasonStr, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                TroleFunctions get = new Gson().fromJson(json, TroleFunctions.class);
                // An `rc` of 0 means success. Only then is the catalogue stored and the view
                // built; any other code shows the server message and leaves the earlier state
                // untouched.
                if (get.rc == 0) {
                    troleFunctions = get;
                    setTroleFunctionsView();
                } else {
                    ToastUtils.makeText(AddSetHomeFunctionActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    /**
     * 提交添加的分组功能列表
     */
    private void submit() {
        // The save request uses the field `module`'s id, which is read here before the loop below
        // hides that name.
        GroupFunctionEditsend editsend = new GroupFunctionEditsend();
        editsend.userId = ddzCache.getAccountEncryId();
        editsend.moduleId = module.moduleId;
        editsend.functionKeys = new ArrayList<>();

        // Collects the keys of every checked function across all groups. For example, groups {A:1,
        // B:0} and {C:1} send the keys [A, C].
        for (TroleFunctions.Module module : troleFunctions.modules) {
            for (TroleFunctions.Function function : module.functions) {
                // 0 不选   1选
                if (function.check == 1) {
                    editsend.functionKeys.add(function.functionKey);
                }
            }
        }

        String json = editsend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,  ddzCache.getEnterpriseUrl(), "/app/groupfunctioneditor", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet baseGet = new Gson().fromJson(json, BaseGet.class);
                if (baseGet.rc == 0) {
                    // The activity closes only on `rc` 0; otherwise it stays open with the server
                    // message shown.
                    finish();
                } else {
                    ToastUtils.makeText(AddSetHomeFunctionActivity.this, DDZResponseUtils.GetReCode(baseGet));
                }
            }
        });
    }


}
