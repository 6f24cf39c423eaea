/*
 * Loads a customer's construction plan once and turns each plan stage into a tab label plus a
 * child ProjectTypeFragment, all stacked in one container. onCreateView injects the view and
 * starts the fetch only on its first call, then reuses the cached view. The network callback
 * passes a successful response to showPlan, which builds labels and fragments in the same loop, so
 * the label at position i and fragments.get(i) belong to the same stage. Clicking a label calls
 * showType, which shows that fragment, hides the rest and recolours the labels through selectTab.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlanGetNew;
import com.landavel.bts_sjb.business.jasondata.PlanGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户详情 - 施工进度：按阶段分页签，每个阶段的步骤由 ProjectTypeFragment 显示
 */
@ContentView(R.layout.fragment_work_plan2)
public class WorkPlan2Fragment extends DDZFragment {
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    private View mView;
    ArrayList<ProjectTypeFragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the plan request are created once per fragment instance; later calls reuse
        // both, so labels and child fragments are not added a second time.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            getPlan();
        }
        // A cached view may still be attached to an earlier container, and Android throws when a
        // view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void getPlan() {
        PlanGetSend send = new PlanGetSend();
        send.userId = ddzCache.getAccountEncryId();
        // Arguments must be set; if the CUSTOM_ID key is absent, getLong returns 0.
        send.custId = getArguments().getLong("CUSTOM_ID");
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/plan/getnew", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // The answer can arrive after the fragment has left its activity; without this
                // check the getActivity() calls below would get null.
                if (getActivity() == null) {
                    return;
                }
                PlanGetNew plan = new Gson().fromJson(json, PlanGetNew.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, and no labels are built.
                if (plan.rc == 0) {
                    showPlan(plan);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(plan));
                }
            }
        });
    }

    private void showPlan(PlanGetNew plan) {
        // With no stages, only the empty-state text is shown, and no labels or child fragments are
        // created.
        if (plan.planSteps.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        // One copy of the arguments, with the whole plan added, is shared by every child; each
        // child also gets its own stage through setSteps.
        Bundle bundle = new Bundle(getArguments());
        bundle.putSerializable("WORKPLAN_PLANGET", plan);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // 16 dp in pixels: at a density of 2.0 this is 32 px of side padding per label.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < plan.planSteps.size(); i++) {
            TextView tab = new TextView(getActivity());
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(plan.planSteps.get(i).typeName);
            // Each listener captures its own copy of the loop index, so it opens its own stage.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType(index);
                }
            });
            ll_type.addView(tab);

            ProjectTypeFragment fragment = new ProjectTypeFragment();
            fragment.setSteps(plan.planSteps.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            transaction.add(R.id.fl_project_type, fragment);
            // Only stage 0 stays visible, which matches the selectTab(0) call below.
            if (i > 0) {
                transaction.hide(fragment);
            }
        }
        // This runs from a network callback that may come after the activity saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        selectTab(0);
    }

    private void showType(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        // Unlike showPlan, this uses commit, which throws if the state has already been saved.
        transaction.commit();
        selectTab(index);
    }

    private void selectTab(int index) {
        // Every child of ll_type is cast to TextView, so the container must hold only the labels
        // added in showPlan; the chosen label gets the first colour and the rest get the second.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            ((TextView) ll_type.getChildAt(i)).setTextColor(i == index ? 0xFFE53935 : 0xFF666666);
        }
    }
}
