/*
 * Shows the contract registered for a reported project: amounts, signing date, brand, a text line
 * for each product, and photo thumbnails. The contract is fetched again from
 * /wholesalerprojectparation/contractdetail on every onResume, using the DEPART_ID and FROM
 * arguments. showContract clears and refills the product and photo containers on each call.
 * Tapping a thumbnail opens the image viewer with the whole photo list and the photo that was
 * tapped.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ContractDetail;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ContractDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目报备 - 合同信息：报备项目签约时登记的金额、安装费、日期、品牌、产品和照片
 */
@ContentView(R.layout.fragment_decode_customer_contract)
public class DecodeCustomerContractFragment extends DDZFragment {

    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_install_fee)
    TextView tv_install_fee;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.ll_photos)
    LinearLayout ll_photos;

    /**
     * The inflated view is kept across onCreateView calls, so the injected fields stay bound to
     * the same widgets.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            // The kept view is detached from any earlier parent before it is returned, because a
            // view that still has a parent cannot be added to a new one.
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contract is fetched on every resume, not only once, so edits made on other screens
        // show up when the user comes back.
        getContract();
    }

    private void getContract() {
        Bundle bundle = getArguments();
        ContractDetailSend send = new ContractDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.projectId = bundle.getLong("DEPART_ID");
        // The FROM argument is sent as decorationeType.
        send.decorationeType = bundle.getInt("FROM");
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/contractdetail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ContractDetail detail = new Gson().fromJson(json, ContractDetail.class);
                if (detail.rc == 0) {
                    showContract(detail.contract);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showContract(ContractDetail.Contract contract) {
        // Both containers are cleared first, so repeated calls from onResume do not pile up
        // duplicate rows.
        ll_products.removeAllViews();
        ll_photos.removeAllViews();
        if (contract == null) {
            // A null contract shows only the empty hint; the containers stay empty.
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        tv_empty.setVisibility(View.GONE);
        tv_money.setText("合同金额：" + contract.totalMoney);
        tv_install_fee.setText("安装费：" + contract.installFee);
        // signTime is used as epoch milliseconds and formatted as a date only.
        tv_time.setText("签约日期：" + ATADateUtils.getStrTime(new Date(contract.signTime), "yyyy-MM-dd"));
        tv_brand.setText("品牌：" + (contract.brandName == null ? "" : contract.brandName));
        for (ContractDetail.Contract.Product product : contract.products) {
            TextView line = new TextView(getActivity());
            line.setPadding(0, 6, 0, 6);
            // The name falls back to the code, and an empty model or remark is left out. For
            // example, name "A", model "M1", num 2, price 100 and no remark give "A M1  2 × 100".
            line.setText((product.name == null ? product.code : product.name)
                    + (product.model == null ? "" : " " + product.model)
                    + "  " + product.num + " × " + product.price
                    + (product.remark == null || product.remark.length() == 0 ? "" : "（" + product.remark + "）"));
            ll_products.addView(line);
        }
        final ArrayList<ImageIcon> photos = contract.photos;
        // Thumbnails are 64 dp, converted to pixels; at density 2.0 that is 128 px square.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (final ImageIcon photo : photos) {
            // Each photo is marked as an image before it is handed to the detail viewer.
            photo.isImg = true;
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            x.image().bind(imageView, photo.url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageIconDetailActivity.class);
                    // The viewer gets the full list plus the tapped photo as extras.
                    intent.putExtra("PARCELABLE_ARRAYLIST", photos);
                    intent.putExtra("PARCELABLE", photo);
                    startActivity(intent);
                }
            });
            ll_photos.addView(imageView);
        }
    }
}
