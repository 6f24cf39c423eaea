/*
 * Shows one project customer's details, fetched from the enterprise server each time the fragment
 * resumes. onCreate reads the project id and a FROM mode from the arguments, and onCreateView
 * injects and caches the layout's views once. onResume then shows or hides two rows by mode and
 * posts a JSON request whose success callback fills the rows from the parsed ProgrameeInfo.
 * Android runs onCreate before onCreateView and onResume, so id, from and the injected views are
 * all set before loadInfo uses them. A nonzero result code shows a toast instead of filling the
 * views.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户详情
 */
@ContentView(R.layout.fragment_decode_customerdetail)
public class DecodeCustomerDetailFragment extends DDZFragment{


    /**
     * Root view built once by xUtils injection and reused when the view is created again, so the
     * injected fields keep pointing at the same widgets.
     */
    private View mView;
    
    @ViewInject(R.id.avltc_customerstatus)
    LineTitleContentATAView avltc_customerstatus;//客户状态
    
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;//原因
    
    @ViewInject(R.id.ll_option)
    LinearLayout ll_option;//选项
    
    @ViewInject(R.id.avltc_customercode)
    LineTitleContentATAView avltc_customercode;//客户编号
    
    @ViewInject(R.id.avltc_projectname)
    LineTitleContentATAView avltc_projectname;//工程名称
    
    @ViewInject(R.id.avltc_projectaddr)
    LineTitleContentATAView avltc_projectaddr;//工程地址
    
    @ViewInject(R.id.avltc_mainaddr)
    LineTitleContentATAView avltc_mainaddr;//客户总公司地址
    
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;//联系人
    
    @ViewInject(R.id.avltc_tellno)
    LineTitleContentATAView avltc_tellno;//联系电话
    
    @ViewInject(R.id.avltc_caigou)
    LineTitleContentATAView avltc_caigou;//集中采购
    
    @ViewInject(R.id.avltc_area)
    LineTitleContentATAView avltc_area;//建筑面积
    
    @ViewInject(R.id.avltc_industry)
    LineTitleContentATAView avltc_industry;//行业
    
    @ViewInject(R.id.avltc_jiafang)
    LineTitleContentATAView avltc_jiafang;//甲方
    
    @ViewInject(R.id.avltc_company)
    LineTitleContentATAView avltc_company;//中标公司
    
    @ViewInject(R.id.avltc_maincompany)
    LineTitleContentATAView avltc_maincompany;//总承包商
    
    @ViewInject(R.id.avltc_saler)
    LineTitleContentATAView avltc_saler;//销售人员
    
    @ViewInject(R.id.avltc_salertel)
    LineTitleContentATAView avltc_salertel;//销售电话
    
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;//图片
    
    private long id;
    private int from;
	
  @Override
  @Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inject only on the first call; later calls return the same tree, which still holds
		// whatever the last response filled in.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			// 这里写初始化view成功之后的操作逻辑。inject是org.xutils提供的用来注册控件的服务
			loadView();
		}
		// A cached view may still be attached to its previous container, and Android allows a view
		// only one parent, so it is detached here; otherwise adding it again would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here, before any view or network work, because the request that
		// onResume sends depends on id and from.
		loadIntent();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Mode 1 hides the head-office address and centralized-purchase rows, and any other value,
        // for example 0, shows them. The check runs on every resume, so the rows match the mode
        // before the data arrives.
        if(from==1){
            avltc_mainaddr.setVisibility(View.GONE);
            avltc_caigou.setVisibility(View.GONE);
        }else{
            avltc_mainaddr.setVisibility(View.VISIBLE);
            avltc_caigou.setVisibility(View.VISIBLE);
        }
        // Fetches again on every resume, so coming back to this screen reloads the data.
        loadInfo();
    }
    
    private void loadInfo(){
        // Request body: the encrypted account id, the project id, and the FROM mode sent as
        // decorationeType, all serialized by getJsonString.
        ProgrameeInfoSend send = new ProgrameeInfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.projectId = id;
        send.decorationeType = from;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/programmeinfo", json, new IGetJason(){

                    @Override
                    public void onSuccess(String strJason) {
                        // Gson maps the response JSON onto ProgrameeInfo by field name; an rc of 0
                        // means success.
                        ProgrameeInfo info = new Gson().fromJson(strJason, ProgrameeInfo.class);
                        if(info.rc==0){
                            avltc_customerstatus.setEt_content(getStatus(info.detail.status));
                            // Negative statuses (-1 or -2 in getStatus) show the option block with
                            // the server's reason text.
                            if(info.detail.status<0){
                                ll_option.setVisibility(View.VISIBLE);
                                tv_reason.setText(info.detail.reason);
                            }
                            avltc_customercode.setEt_content(info.detail.code);
                            avltc_projectname.setEt_content(info.detail.name);
                            avltc_projectaddr.setEt_content(info.detail.addr);
                            avltc_mainaddr.setEt_content(info.detail.hqAddr);
                            avltc_linkman.setEt_content(info.detail.linkName);
                            avltc_tellno.setEt_content(info.detail.tellNo);
                            // Only the string "0" shows 否; any other value, for example "1", shows
                            // 是.
                            if(info.detail.amassPurchase.equals("0")){
                                avltc_caigou.setEt_content("否");
                            }else{
                                avltc_caigou.setEt_content("是");
                            }
                            // The unit is appended to the raw value, so 120 becomes "120m²".
                            avltc_area.setEt_content(info.detail.builtArea+"m²");
                            avltc_industry.setEt_content(info.detail.industry);
                            avltc_jiafang.setEt_content(info.detail.fisrtparty);
                            avltc_company.setEt_content(info.detail.bidCompany);
                            avltc_maincompany.setEt_content(info.detail.generalContractor);
                            avltc_saler.setEt_content(info.detail.salesman);
                            avltc_salertel.setEt_content(info.detail.salesTellNo);
                            // A null or empty photo list hides the grid; a reload empties it and
                            // shows it again before adding the photos.
                            if(info.detail.photos!=null&&info.detail.photos.size()>0){
                                ltagv_file.refreshGridView();
                                ltagv_file.setVisibility(View.VISIBLE);
                                ltagv_file.addImages(info.detail.photos, false, false);
                                ltagv_file.setTitle("图片");
                            }else{
                                ltagv_file.setVisibility(View.GONE);
                            }
                            
                        }else{
                            // On failure the toast text comes from DDZResponseUtils.GetReCode
                            // applied to the whole response.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
            
        });
    }
    
    private void loadIntent(){
        Bundle bundle = getArguments();
        // DEPART_ID is sent as projectId; FROM selects the row visibility in onResume and is sent
        // with the request.
        id = bundle.getLong("DEPART_ID");
        from = bundle.getInt("FROM");
    }

	private void loadView() {
	    
	}
	
    /**
     * Maps the server status code to a label: -2 gives 丢单客户 and 2 gives 签约客户. Any code outside
     * -2..2, for example 5, falls back to 其他.
     */
    public String getStatus(int status){
        switch (status) {
            case -2:
                return "丢单客户";
            case -1:
                return "登录失败";
            case 0:
                return "登录中";
            case 1:
                return "登录成功";
            case 2:
                return "签约客户";
    
            default:
                return "其他";
        }
    }

}
