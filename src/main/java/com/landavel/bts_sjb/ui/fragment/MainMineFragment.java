/*
 * Shows the signed-in employee's own page: name, post, portrait, a renewal notice for boss
 * accounts and an upgrade marker, plus entries that open other screens. Each onResume reloads the
 * profile from the enterprise server. It also re-reads the boss flag, remaining days and upgrade
 * flag held in ddzCache, and fetches company info only when the cached day count is 15 or less.
 * Responses arrive through IGetJason callbacks that parse JSON with Gson and update the injected
 * views; the VIP callback also writes the new day count back to the cache and persists it. Clicks
 * are bound through the xUtils Event annotation, and most entries are gated by the shared
 * isClicked flag.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmplayeeGetInfoNew;
import com.landavel.bts_sjb.business.jasondata.EmployeeGetinfoSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.VipInfoGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ImageUtil;
import com.landavel.bts_sjb.ui.form.DefaultLookActivity;
import com.landavel.bts_sjb.ui.form.InformationActivity;
import com.landavel.bts_sjb.ui.form.LocalPicManagerActivity;
import com.landavel.bts_sjb.ui.form.LookHelpActivity;
import com.landavel.bts_sjb.ui.form.MessageActivity;
import com.landavel.bts_sjb.ui.form.MineDetailActivity;
import com.landavel.bts_sjb.ui.form.MyQRCodeActivity;
import com.landavel.bts_sjb.ui.form.NewsInfoActivity;
import com.landavel.bts_sjb.ui.form.SetActivity;
import com.landavel.bts_sjb.ui.form.SwitchAccountActivity;
import com.landavel.bts_sjb.ui.form.UpgradeRecordActivity;
import com.landavel.bts_sjb.ui.form.VipInterestsActivity;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout when x.view().inject is called in onCreateView, and the ViewInject
 * fields below are filled from it in the same call.
 */
@ContentView(R.layout.fragment_main_mine)
public class MainMineFragment extends DDZFragment {
    @ViewInject(R.id.rl_vip)
    RelativeLayout rl_vip;
    @ViewInject(R.id.ll_toast)
    LinearLayout ll_toast;
    @ViewInject(R.id.tv_toast)
    TextView tv_toast;
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_postname)
    TextView tv_postname;
    /**
     * This row's content text carries the upgrade marker that onResume sets; tapping the row
     * clears the marker.
     */
    @ViewInject(R.id.lscav_upgrade)
    LineShowCommonATAView lscav_upgrade;

    private View mView;

    private EmplayeeGetInfoNew emplayeeGetInfoNew;//登陆信息返回扩展
    /**
     * Set only when the company entry is tapped, to the enterprise base URL followed by /company.
     */
    private String comUrl = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and injected only on the first call; later calls reuse it, so
        // the injected fields keep pointing at the same widgets.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen, such as the profile detail,
        // re-requests the profile and refreshes name, post and portrait.
        loadInfo();

        if (ddzCache.isBoss()) {
            rl_vip.setVisibility(View.VISIBLE);
            // The cached day count decides whether to ask the server at all. With 20 cached, the
            // notice is hidden without a request; with 10 or with -3, getVipInfo fetches fresh
            // data. Once a value above 15 has been cached, later resumes make no request.
            if (ddzCache.getLeftDay() <= 15) {
                getVipInfo();
            } else {
                ll_toast.setVisibility(View.GONE);
            }
        } else {
            rl_vip.setVisibility(View.GONE);
            ll_toast.setVisibility(View.GONE);
        }

        if (ddzCache.isShowUpgrade()) {
            // The ImageGetter below reads the img source back, parses it as an integer and uses it
            // as a drawable resource id, so the row shows an inline icon.
            lscav_upgrade.setTv_content(Html.fromHtml("<img src='2131165633'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                    // 固定为10dp见方
                    drawable.setBounds(0, 0, ImageUtil.dp2px(getContext(), 10), ImageUtil.dp2px(getContext(), 10));
                    return drawable;
                }
            }, null));
        } else {
            // Clearing the content removes the icon once the flag is off, for example after the
            // upgrade row was tapped.
            lscav_upgrade.setTv_content("");
        }
    }

    private void initView() {

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("DDZTAG", "onStop:fragment1111");
    }

    private void loadInfo() {
        EmployeeGetinfoSend employeeGetinfoSend = new EmployeeGetinfoSend();
        // The request carries only the encrypted account id from the cache. DDZGetJason posts it
        // to the /employee/getinfonew path of the enterprise server and hands the raw JSON to
        // onSuccess.
        employeeGetinfoSend.userId = ddzCache.getAccountEncryId();

        String jason = employeeGetinfoSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/getinfonew", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                // The parsed response is stored in the field before rc is checked, and the
                // portrait click later passes its employee object to the detail screen.
                emplayeeGetInfoNew = gson.fromJson(jason, EmplayeeGetInfoNew.class);
                if (emplayeeGetInfoNew.rc == 0) {
                    tv_name.setText(emplayeeGetInfoNew.employee.name);
                    // An empty or missing post name hides the post line instead of leaving a blank
                    // one.
                    if (!ATAStringUtils.isNullOrEmpty(emplayeeGetInfoNew.employee.PosName)) {
                        tv_postname.setVisibility(View.VISIBLE);
                        tv_postname.setText(emplayeeGetInfoNew.employee.PosName);
                    } else {
                        tv_postname.setVisibility(View.GONE);
                    }
                    // Without a non-empty photo URL the portrait view is left untouched and keeps
                    // whatever image it already shows.
                    if (emplayeeGetInfoNew.employee != null && emplayeeGetInfoNew.employee.photoUrl != null && emplayeeGetInfoNew.employee.photoUrl.length() > 0) {
                        ImageOptions options = new ImageOptions.Builder().setCircular(true)//设置圆形
                                .build();
                        x.image().bind(iv_portrait, emplayeeGetInfoNew.employee.photoUrl, options);
                    }

                } else {
                    // On a non-zero rc the user sees a short toast whose text DDZResponseUtils
                    // builds from the response.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(emplayeeGetInfoNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取vip公司信息
    private void getVipInfo() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();

        String jason = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/getcompanyinfo", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                final VipInfoGet vipInfoGet = gson.fromJson(jason, VipInfoGet.class);
                if (vipInfoGet.rc == 0) {
                    // The fresh day count replaces the cached one and is saved through the
                    // application, so the next onResume decides from it.
                    ddzCache.setLeftDay(vipInfoGet.companyinfo.leftDay);
                    ddzApplication.saveDDZCache();

                    // Examples: 7 days left shows the renewal reminder with 7, and 0 also lands
                    // here; -2 shows the overdue message; 40 hides the notice. A non-zero rc
                    // leaves the notice as it already was.
                    if (ddzCache.getLeftDay() >= 0 && ddzCache.getLeftDay() <= 15) {
                        tv_toast.setText("温馨提示：您的年服务费还剩" + ddzCache.getLeftDay() + "天到期，请及时续费");
                        ll_toast.setVisibility(View.VISIBLE);
                    } else if (ddzCache.getLeftDay() < 0) {
                        tv_toast.setText("温馨提示：您的软件已超期，请及时续费");
                        ll_toast.setVisibility(View.VISIBLE);
                    } else {
                        ll_toast.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * xUtils routes clicks on all twelve listed views here, and each has its own case. Every case
     * except iv_image acts only while isClicked is true and then clears it, so repeat taps are
     * ignored until the flag is set true again. iv_image opens the QR code screen on every tap.
     */
    @Event(value = {R.id.iv_portrait, R.id.iv_image, R.id.rl_myinfo,R.id.lscav_message, R.id.lscav_consult, R.id.lscav_manager, R.id.lscav_upgrade, R.id.lscav_infomation, R.id.tv_interests, R.id.lscav_default, R.id.lscav_company, R.id.lscav_set})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_myinfo:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), SwitchAccountActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.iv_portrait:
                if (isClicked && emplayeeGetInfoNew != null) {
                    Intent intent = new Intent(getActivity(), MineDetailActivity.class);
                    // This needs a completed profile load. Before one, emplayeeGetInfoNew is null
                    // and the tap is ignored.
                    intent.putExtra("PARCELABLE", emplayeeGetInfoNew.employee);
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.iv_image:
                startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
                break;

            case R.id.lscav_message:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_consult:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), NewsInfoActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_manager:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), LocalPicManagerActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_upgrade:
                if (isClicked) {
                    // Tapping the upgrade row consumes the marker: the flag is cleared and saved
                    // before the record screen opens, so the next onResume empties the row
                    // content.
                    if (ddzCache.isShowUpgrade()) {
                        ddzCache.setShowUpgrade(false);
                        ddzApplication.saveDDZCache();
                    }
                    startActivity(new Intent(getActivity(), UpgradeRecordActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_infomation:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), InformationActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.tv_interests:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), VipInterestsActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_default:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), DefaultLookActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_company:
                if (isClicked) {
                    // The company introduction is a web page under the enterprise base URL, handed
                    // to LookHelpActivity along with a fixed title.
                    comUrl = ddzCache.getEnterpriseUrl() + "/company";
                    Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                    intent.putExtra("HELP_URL", comUrl);
                    intent.putExtra("FRAGMENT_TITLE", "公司介绍");
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.lscav_set:
                if (isClicked) {
                    startActivity(new Intent(getActivity(), SetActivity.class));
                    isClicked = false;
                }
                break;
        }
    }
}
