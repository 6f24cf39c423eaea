/*
 * Shows why a project customer was lost: the reason, the loss date, and the competing distributor
 * and brand. onCreate reads the project id and the FROM mode from the arguments, and onCreateView
 * injects the views once and caches them. Each onResume posts a request to the loss-detail
 * endpoint, whose callback fills the four views or shows a toast when rc is nonzero.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.WholeSalerProjectParationLossDetail;
import com.landavel.bts_sjb.business.jasondata.WholeSalerProjectParationLossDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户丢单
 */
@ContentView(R.layout.fragment_decode_customerlossdetail)
public class DecodeCustomerLossFragment extends DDZFragment{


    private View mView;
    
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;//原因
    
    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;//丢单时间
    
    @ViewInject(R.id.avltc_factory)
    LineTitleContentATAView avltc_factory;//厂家
    
    @ViewInject(R.id.avltc_bland)
    LineTitleContentATAView avltc_bland;//品牌
    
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
		// Detach the cached view from its old container, since a view that still has a parent
		// cannot be added to another one.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onResume, so id and from are set before the first request.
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
        loadInfo();
    }
    
    private void loadInfo(){
        WholeSalerProjectParationLossDetailSend send = new WholeSalerProjectParationLossDetailSend();
        // The long project id is cast to int for this request class's projectId field.
        send.projectId = (int) id;
        // FROM is forwarded as decorationeType, the same mode value the customer-detail screen
        // sends.
        send.decorationeType = from;
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/lossdetail", json, new IGetJason(){

                    @Override
                    public void onSuccess(String strJason) {
                        WholeSalerProjectParationLossDetail detail = new Gson().fromJson(strJason, WholeSalerProjectParationLossDetail.class);
                        if(detail.rc==0){
                            tv_reason.setText(detail.detail.lossReason);
                            // lossTime is passed to java.util.Date, which reads it as milliseconds
                            // since the epoch, and is then formatted as year-month-day, dropping
                            // the time of day.
                            avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(detail.detail.lossTime), "yyyy-MM-dd"));
                            avltc_factory.setEt_content(detail.detail.robbingDistributor);
                            avltc_bland.setEt_content(detail.detail.robbingBrand);
                        }else{
                            // On failure, a short toast built from the response by
                            // DDZResponseUtils.GetReCode replaces the data.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
            
        });
    }

	private void loadView() {
	    
	}
	

}
