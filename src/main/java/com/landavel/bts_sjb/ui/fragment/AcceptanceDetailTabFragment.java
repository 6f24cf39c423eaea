/*
 * Builds a row of tabs for one customer's acceptance records and, when a tab is clicked, swaps
 * child fragments in a shared content area. onCreateView reads the customer id from the arguments
 * and posts it, with the account id, to "/acceptance/custdetail". Each entry of the reply's
 * retList yields one title and one AcceptanceAddDetailFragment, stored at the same index in
 * lstTitles and lstFragment. initTab then makes one tab view per title and clicks the first one.
 * showFragment hides the fragment now shown and shows the chosen one in a child-fragment
 * transaction, with selectTypeIndex and nowFragment carrying the selection from one click to the
 * next.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetailList;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.FragmentTabHostBuleView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_acceptance_detail_tab)
public class AcceptanceDetailTabFragment extends DDZFragment {
    /**
     * Inflated only once and kept, so a later onCreateView returns this same view tree after
     * detaching it from its old parent.
     */
    private View mView;
    @ViewInject(R.id.ll_tab)
    LinearLayout ll_tab;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    private FragmentTransaction ft;
    /**
     * The child fragment shown at present; showFragment hides it before showing the next one, so
     * it must be set before the first click.
     */
    private Fragment nowFragment;
    /**
     * Index of the selected tab, valid both in ll_tab and in lstFragment; showFragment deselects
     * the tab at this index before it moves on.
     */
    private int selectTypeIndex;
    /**
     * lstTitles and lstFragment are parallel lists: index i holds the title and the fragment for
     * tab i.
     */
    ArrayList<String> lstTitles = new ArrayList<>();
    ArrayList<Fragment> lstFragment = new ArrayList<>();

    /**
     * Read from the "CUSTOM_ID" argument; Bundle.getLong gives 0 when the key is absent.
     */
    Long customId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the reused view is detached first.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        // loadIntent must run before the request because the request sends customId; the fetch
        // runs again on every onCreateView.
        loadIntent();
        getAcceptanceList();
        return mView;
    }

    private void loadIntent() {
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void getAcceptanceList() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/acceptance/custdetail", strData, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        AcceptanceDetailList acceptanceDetailList = new Gson().fromJson(jason, AcceptanceDetailList.class);
                        // Tabs from an earlier fetch on the same instance are dropped before the
                        // new list is built.
                        FragmentTransaction removeFt = getChildFragmentManager().beginTransaction();
                        for (Fragment oldFragment : lstFragment) {
                            if (oldFragment.isAdded()) {
                                removeFt.remove(oldFragment);
                            }
                        }
                        removeFt.commit();
                        lstTitles.clear();
                        lstFragment.clear();
                        // Reset because the old tabs are gone; the first showFragment call then
                        // deselects tab 0 of the new row.
                        selectTypeIndex = 0;
                        for (AcceptanceDetailList.AcceptanceDetail acceptanceDetail : acceptanceDetailList.retList) {
                            // A dash in the name becomes a line break on the tab, so "A-B" shows
                            // as "A" above "B".
                            lstTitles.add(acceptanceDetail.name.replace("-","\n"));
                            AcceptanceAddDetailFragment acceptanceAddDetailFragment=new AcceptanceAddDetailFragment();
                            Bundle bundle = new Bundle();
                            // Each child gets the flag value 2 and the record's id as its
                            // arguments; the child reads them when it is created.
                            bundle.putInt("ISCLIENTDETAILSHOW", 2);
                            bundle.putLong("ID",acceptanceDetail.id);
                            acceptanceAddDetailFragment.setArguments(bundle);
                            lstFragment.add(acceptanceAddDetailFragment);
                        }
                        initTab();
                    }
                });
    }

    private void initTab() {
        ll_tab.removeAllViews();
        for (int i = 0; i < lstTitles.size(); i++) {
            FragmentTabHostBuleView tab = new FragmentTabHostBuleView(getActivity());
            tab.initTitle(lstTitles.get(i));
            // Every tab starts unselected; only showFragment marks a tab as selected.
            tab.selectView(false);
            // The loop variable is copied into a final local so the anonymous listener can capture
            // it; each tab then opens its own index.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(index);
                }
            });
            ll_tab.addView(tab);
        }
        if (lstTitles.size() > 0) {
            // nowFragment points at fragment 0 before the click, so the first showFragment(0)
            // hides and then shows that same fragment instead of hiding a null or stale one.
            nowFragment = lstFragment.get(0);
            // callOnClick runs the tab's listener, which calls showFragment(0); that adds fragment
            // 0 to fl_tabcontent and selects tab 0.
            ll_tab.getChildAt(0).callOnClick();
        } else {
            // With an empty retList no tab is built, and the content area is swapped for the
            // no-info layout.
            ll_content.setVisibility(View.GONE);
            ll_noinfo.setVisibility(View.VISIBLE);
        }
    }

    private void showFragment(int index) {
        // The old tab is looked up by the previous index before selectTypeIndex changes; clicking
        // the selected tab again deselects it and then selects it once more.
        FragmentTabHostBuleView tab = (FragmentTabHostBuleView) ll_tab.getChildAt(selectTypeIndex);
        tab.setSelected(false);
        selectTypeIndex = index;
        tab = (FragmentTabHostBuleView) ll_tab.getChildAt(selectTypeIndex);
        tab.setSelected(true);
        Fragment addfragment = lstFragment.get(selectTypeIndex);
        ft = getChildFragmentManager().beginTransaction();
        // A fragment is added only the first time its tab is opened; later clicks only hide and
        // show it, so its view and state stay in place.
        if (!addfragment.isAdded()) {
            ft.add(R.id.fl_tabcontent, addfragment);
        }
        ft.hide(nowFragment);
        ft.show(addfragment);
        ft.commit();
        // Recorded so the next click hides this fragment.
        nowFragment = addfragment;
    }
}
