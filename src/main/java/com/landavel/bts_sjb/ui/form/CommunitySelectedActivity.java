/*
 * Lets the user pick a community within the county whose id arrives in the launching intent, and
 * returns the choice to the caller as an id and a name. onCreate injects the views, reads the id,
 * builds the list and the add popup, loads the list, then attaches listeners. The list, the search
 * box and the add dialog share cityId and the communitys list: a search, a cleared search and a
 * successful add each reload that list from /community/get. A parameter query decides whether the
 * add row is shown. Picking a list item or pressing cancel sets RESULT_OK and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommunityAddSend;
import com.landavel.bts_sjb.business.jasondata.CommunityGet;
import com.landavel.bts_sjb.business.jasondata.CommunityGetSend;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述 选择小区
 */
public class CommunitySelectedActivity extends DDZBaseActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;


    /**
     * Backing list for the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter built in loadView keeps seeing current data.
     */
    ArrayList<CommunityGet.Community> communitys = new ArrayList<>();
    CommonATAAdapter<CommunityGet.Community> adapter;

    /**
     * Inflated add-community layout; its tv_cancel, tv_confirm and et_name are looked up from this
     * view, not from the activity layout.
     */
    private View pop_contact;
    private PopupWindow popupWindow_float;
    private EditText et_name;
    /**
     * County id sent as countyId in both the list and add requests; -1 when the intent lacks the
     * extra, and 0 if there is no intent at all.
     */
    private long cityId;
    /**
     * Last submitted search text, or null after the search is closed; kept so the reload after
     * adding a community reuses the same filter.
     */
    private String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selected);
        // Injection must come before loadView, loadConfig and loadEvent, since they use the
        // annotated view fields.
        x.view().inject(this);
        loadIntent();
        // loadView must run before loadEvent, which attaches listeners to pop_contact and
        // popupWindow_float created here.
        loadView();
        loadConfig();
        loadEvent();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is read from the view rather than taken from query, and stored so
                // addCommunity can reload with it.
                searchContent = SearchATAView.getSearchviewText();
                getCommunityGet(cityId, searchContent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        //关闭搜索的监听事件
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Setting the filter to null makes the reload request the unfiltered list for the
                // county.
                searchContent = null;
                getCommunityGet(cityId, searchContent);
                return false;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still reports RESULT_OK, with id -1 and an empty name, so the caller
                // receives an explicit empty selection rather than a canceled result.
                Intent intent = new Intent();
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                CommunitySelectedActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.showAtLocation(ll_add, Gravity.CENTER, 7, 112);
                // Clears text left from an earlier attempt each time the popup opens.
                et_name.setText("");
            }
        });

        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
            }
        });
        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                // Empty input only shows a toast and keeps the popup open; no request is sent.
                if (ATAStringUtils.isNullOrEmpty(name)) {
                    ToastUtils.makeText(CommunitySelectedActivity.this, "请输入小区名称");
                } else {
                    addCommunity(name);
                }
            }
        });
    }

    private void loadView() {
        isShowCommunityAdd();
        pop_contact = View.inflate(this, R.layout.view_add_community, null);
        pop_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // Full-screen popup over the overlay colour; it is focusable and needs the input method so
        // et_name can receive typing, and adjust-resize shrinks it when the keyboard appears.
        popupWindow_float = new PopupWindow(pop_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        et_name = pop_contact.findViewById(R.id.et_name);

        // Each row shows only the community name in tv_title.
        adapter = new CommonATAAdapter<CommunityGet.Community>(this, communitys, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, CommunityGet.Community o, int position) {
                holder.setText(R.id.tv_title, o.name);
            }
        };
        alv_custom.setAdapter(adapter);
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position != 0){
                    // Positions are shifted by one because of the header; for example, a tap at
                    // position 3 returns communitys.get(2).
                    CommunityGet.Community community = communitys.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("COMMUNITY_SELECTED_ID", community.id);
                    intent.putExtra("COMMUNITY_SELECTED_NAME", community.name);
                    CommunitySelectedActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadConfig() {
        // The initial load passes null, so the whole county list is requested with no keyword.
        getCommunityGet(cityId, null);
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            cityId = intent.getLongExtra("COMMUNITY_SELECTED", -1L);
        }
    }

    private void getCommunityGet(long cityId, String searchContent) {
        CommunityGetSend send = new CommunityGetSend();
        // County and keyword both go into the JSON body; a null keyword leaves key null.
        send.countyId = cityId;
        send.key = searchContent;
        String data = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/community/get", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                CommunityGet communityGet = new Gson().fromJson(jsonData, CommunityGet.class);
                // An rc of 0 marks success; any other code shows the message DDZResponseUtils
                // derives from the reply and leaves the current list and views unchanged.
                if (communityGet.rc == 0) {
                    communitys.clear();
                    communitys.addAll(communityGet.communitys);
                    // An empty result hides the list and shows tv_empty; the adapter is notified
                    // only when there are rows to display.
                    if (communitys.size() != 0){
                        alv_custom.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }else{
                        alv_custom.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode(communityGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void isShowCommunityAdd() {
        final ParamGetSend send = new ParamGetSend();
        // Requests the parameter of type 36; its value decides whether ll_add is visible.
        send.type = 36;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                ParamGet paramGet = new Gson().fromJson(jsonData, ParamGet.class);
                if (paramGet.rc == 0) {
                    // Only "1" shows the add row; any other non-null value hides it, and a null
                    // value leaves whatever visibility the layout had.
                    if (paramGet.paramValue != null) {
                        if (paramGet.paramValue.equals("1")) {
                            ll_add.setVisibility(View.VISIBLE);
                        } else {
                            ll_add.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode(paramGet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void addCommunity(String name) {
        CommunityAddSend send = new CommunityAddSend();
        // The account id comes from the shared cache, and the county is the same cityId the list
        // uses.
        send.userId = ddzCache.getAccountEncryId();
        send.countyId = cityId;
        send.name = name;
        String data = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/community/add", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                BaseGet baseGet = new Gson().fromJson(jsonData, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(CommunitySelectedActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // On success the popup closes and the list reloads with the current
                    // searchContent, so the new community appears only if it matches that filter.
                    popupWindow_float.dismiss();
                    getCommunityGet(cityId, searchContent);
                } else {
                    Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                    // On failure the popup stays open with the input cleared so another name can
                    // be typed.
                    et_name.setText("");
                }
            }
        });
    }
}
