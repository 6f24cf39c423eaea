/*
 * Customer summary row that fetches its own data. loadInfo asks the enterprise server for a
 * customer's simple detail, then shows the name and address, stores the customer and its dispatch
 * remark, reports the remark to an optional callback and wires the detail button.
 * getCustomerDetail builds, sends and parses the request, and the static goInfoActivity reuses it
 * to open a detail screen without any view. Both paths pick the screen from the project type and
 * the customer type, and flag adds a build marker.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerSimpledetail;
import com.landavel.bts_sjb.business.jasondata.CustomerSimpledetailSend;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.form.DecodeCustomerDetailActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSimpleDetailView extends FrameLayout {


    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customerdetail)
    Button tv_customerdetail;
    private IRemarkGet iCallback;
    /**
     * A nonzero value adds ISBUILD true to the detail intent. The value is read when the button is
     * tapped, not when loadInfo runs.
     */
    public int flag = 0;
    /**
     * Sent with the request when loadInfo is called, and read again on tap to choose the screen,
     * so changing it in between makes those two steps disagree.
     */
    public int prjType = 0;
    /**
     * Null until the server response for loadInfo has arrived and returned rc 0.
     */
    public CustomerSimpledetail.Customer cust;
    public String dispatchRemark;


    public CustomerSimpleDetailView(Context context) {
        super(context);
        init(context,null);
    }

    public CustomerSimpleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public CustomerSimpleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private void init(Context context, Object o) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_customer_simpledetail,this,true);
        x.view().inject(view);
    }

    /**
     * Only valid after loadInfo's response has arrived, because cust is null before that.
     */
    public String getCustName() {
        return cust.custName;
    }

    public void loadInfo(final Context context, DDZCache mDDZCache, long custId) {
        getCustomerDetail(context, mDDZCache, custId, prjType, new GetCustomerSuccess() {
            @Override
            public void operate(CustomerSimpledetail.Customer customer) {
                cust = customer;
                tv_customer.setText("客户名称:"+customer.custName);
                tv_address.setText(customer.addr);
                dispatchRemark = customer.dispatchRemark;
                // The remark is reported only when the response arrives, so a callback set after
                // that point misses it.
                if (iCallback != null)
                    iCallback.onRemarkGet(dispatchRemark);
                tv_customerdetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // With project type 0 the slide detail screen is used and the customer
                        // type picks the show type. For example, custType 1 gives
                        // CLIENTSHOWTYPE_ZYK, and any type other than 0 or 1 gives
                        // CLIENTSHOWTYPE_BASE.
                        if(prjType==0){
                            intent = new Intent(context, CustomerDetailSlideActivity.class);
                            if(customer.custType == 0)
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                            else if(customer.custType ==1)
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                            else
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                            intent.putExtra("CUSTOM_ID", custId);
                            if (flag != 0) {
                                intent.putExtra("ISBUILD", true);
                            }
                        }else {
                            // For any other project type, the customer id is passed as DEPART_ID
                            // and the customer type as FROM.
                            intent = new Intent(context, DecodeCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", custId);
                            intent.putExtra("FROM", customer.custType);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Sends the encrypted account id, the customer id and the project type as JSON, and calls
     * getCustomerInfoSuccess only when the parsed reply has rc 0. The reply arrives asynchronously
     * through IGetJason, so callers must not expect a result when this method returns.
     */
    public static void getCustomerDetail(final Context context, final DDZCache mDDZCache, final long custId, final int prjType, final GetCustomerSuccess getCustomerInfoSuccess) {
        CustomerSimpledetailSend detailSend = new CustomerSimpledetailSend();
        detailSend.userId = mDDZCache.getAccountEncryId();
        detailSend.custId = custId;
        detailSend.prjType = prjType;
        String jsonStr = detailSend.getJsonString();
        // The path is sent to the enterprise URL held in the cache.
        DDZGetJason.getEnterpriseJasonData(context,mDDZCache.getEnterpriseUrl(),"/customer/simpledetail",jsonStr,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerSimpledetail re = new Gson().fromJson(result, CustomerSimpledetail.class);
                if(re.rc==0){
                    getCustomerInfoSuccess.operate(re.customer);
                }else {
                    // A nonzero rc shows the message DDZResponseUtils gives for that reply, and
                    // the success callback is not called.
                    Toast.makeText(context, DDZResponseUtils.GetReCode(re), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Makes the same screen choice as the detail button in loadInfo, but takes the project type
     * and flag as parameters instead of reading the fields. It opens the screen once the fetch
     * succeeds.
     */
    public static void goInfoActivity(final Context context, final DDZCache mDDZCache, final long custId, final int prj, final int flag) {
        getCustomerDetail(context, mDDZCache, custId, prj, new GetCustomerSuccess() {
            @Override
            public void operate(CustomerSimpledetail.Customer customer) {
                Intent intent;
                if(prj ==0){
                    intent = new Intent(context, CustomerDetailSlideActivity.class);
                    if(customer.custType == 0)
                        intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                    else if(customer.custType ==1)
                        intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                    else
                        intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                    intent.putExtra("CUSTOM_ID", custId);
                    if (flag != 0) {
                        intent.putExtra("ISBUILD", true);
                    }
                }else {
                    intent = new Intent(context, DecodeCustomerDetailActivity.class);
                    intent.putExtra("DEPART_ID", custId);
                    intent.putExtra("FROM", customer.custType);
                }
                context.startActivity(intent);
            }
        });
    }

    public void setIRemarkGet(IRemarkGet callBack){
        this.iCallback = callBack;
    }

    public interface GetCustomerSuccess{
        public void operate(CustomerSimpledetail.Customer customer);
    }

    public interface IRemarkGet{
        void onRemarkGet(String remark);
    }
}
