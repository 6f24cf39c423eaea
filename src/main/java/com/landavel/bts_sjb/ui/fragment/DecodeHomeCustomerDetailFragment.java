/*
 * Shows a home-decoration customer's details: status, a reason when the status is negative,
 * contact, phone, house type, customer source, address and photos. onCreate reads the project id
 * from the arguments, and onCreateView injects the views once and caches them. Each onResume sends
 * a request to the decoration-info endpoint; its callback parses a DecorationInfo and fills the
 * rows, or shows a toast when rc is nonzero. Unlike the project-customer screen, the request
 * carries no mode, and no row is hidden by mode.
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
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 家装客户详情
 */
@ContentView(R.layout.fragment_decode_homecustomerdetail)
public class DecodeHomeCustomerDetailFragment extends DDZFragment{

    
    /**
     * Root view injected once and reused, so the widget fields stay bound to the same tree
     * whenever the view is created again.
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
    
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;//联系人
    
    @ViewInject(R.id.avltc_tellno)
    LineTitleContentATAView avltc_tellno;//联系电话
    
    @ViewInject(R.id.avltc_hometype)
    LineTitleContentATAView avltc_hometype;//房屋类型
    
    @ViewInject(R.id.avltc_custfrom)
    LineTitleContentATAView avltc_custfrom;//客户来源
    
    @ViewInject(R.id.avltc_addr)
    LineTitleContentATAView avltc_addr;//地址
    
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;//图片
    
    private long id;
    private int from;
	
  @Override
  @Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			// 这里写初始化view成功之后的操作逻辑。inject是org.xutils提供的用来注册控件的服务
			loadView();
		}
		// Android allows a view only one parent, so the cached view is removed from any earlier
		// container before it is returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read before onResume, which needs id for the request.
		loadIntent();
	}
    
    private void loadIntent(){
        Bundle bundle = getArguments();
        id = bundle.getLong("DEPART_ID");
        from = bundle.getInt("FROM");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so the details are reloaded each time the screen comes
        // back.
        loadInfo();
    }
    
    private void loadInfo(){
        // The request body holds only the project id and the encrypted account id.
        DecorationInfoSend send = new DecorationInfoSend();
        send.projectId = id;
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/decorationeinfo", json, new IGetJason(){

                    @Override
                    public void onSuccess(String strJason) {
                        // Gson fills DecorationInfo from the response by field name; an rc of 0
                        // means success.
                        DecorationInfo info = new Gson().fromJson(strJason, DecorationInfo.class);
                        if(info.rc==0){
                            avltc_customerstatus.setEt_content(getStatus(info.detail.status));
                            // Negative statuses (-1 or -2 in getStatus) show the option block with
                            // the server's reason.
                            if(info.detail.status<0){
                                ll_option.setVisibility(View.VISIBLE);
                                tv_reason.setText(info.detail.reason);
                            }
                            // The contact row is filled from the detail's name field.
                            avltc_linkman.setEt_content(info.detail.name);
                            avltc_tellno.setEt_content(info.detail.tellNo);
                            // House type and customer source arrive as nested objects, and only
                            // their name is shown, so both objects must be present in a successful
                            // response.
                            avltc_hometype.setEt_content(info.detail.houseType.name);
                            avltc_custfrom.setEt_content(info.detail.custFrom.name);
                            avltc_addr.setEt_content(info.detail.addr);
                            // With no photos the grid is hidden; a reload empties it and shows it
                            // again before adding the photos.
                            if(info.detail.photos!=null&&info.detail.photos.size()>0){
                                ltagv_file.refreshGridView();
                                ltagv_file.setVisibility(View.VISIBLE);
                                ltagv_file.addImages(info.detail.photos, false, false);
                                ltagv_file.setTitle("图片");
                            }else{
                                ltagv_file.setVisibility(View.GONE);
                            }
                        }else{
                            // On failure, a short toast built from the response by
                            // DDZResponseUtils.GetReCode replaces the data.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
            
        });
    }

	private void loadView() {
	    
	}
	
    /**
     * Maps the server status code to a label: -1 gives 登录失败 and 1 gives 登录成功. Any code outside
     * -2..2 falls back to 其他.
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
