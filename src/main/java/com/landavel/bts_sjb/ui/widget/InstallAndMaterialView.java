/*
 * Edit form for five money amounts and a remark. refreshView fills every field from numbers, and
 * the getters read each amount back as text, giving "0" for an empty field. xUtils injection in
 * init binds the fields, so every other method needs init to have run first. No parsing happens in
 * either direction, so callers convert the returned strings themselves.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InstallAndMaterialView extends FrameLayout {
    Context mContext;

    @ViewInject(R.id.et_install)
    EditText et_install;

    @ViewInject(R.id.et_material)
    EditText et_material;

    @ViewInject(R.id.et_transform)
    EditText et_transform;
    @ViewInject(R.id.et_fee)
    EditText et_fee;

    @ViewInject(R.id.et_discount)
    EditText et_discount;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    public InstallAndMaterialView(Context context) {
        super(context);
        init(context, null);
    }
    public InstallAndMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InstallAndMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_install_material, this, true);
        x.view().inject(view);
        // The phone input class picks a dial-style keyboard. It does not make the text a valid
        // number, so the getters can return whatever was typed.
        et_install.setInputType(InputType.TYPE_CLASS_PHONE);
        et_material.setInputType(InputType.TYPE_CLASS_PHONE);
        et_transform.setInputType(InputType.TYPE_CLASS_PHONE);
        et_fee.setInputType(InputType.TYPE_CLASS_PHONE);
        et_discount.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Float-to-string concatenation always writes a decimal part, so 100f appears as "100.0" and
     * 0f as "0.0". Note that transCost fills et_fee while transFee fills et_transform.
     */
    public void refreshView(float installFee, float materialFee, float transFee, float transCost, float discountValue, String remark){
        et_discount.setText(""+discountValue);
        et_fee.setText(""+transCost);
        et_install.setText(""+installFee);
        et_material.setText(""+materialFee);
        et_transform.setText(""+transFee);
        et_remark.setText(remark);
    }

    /**
     * Returns "0" for an empty field so callers always get a non-empty string, and the other four
     * amount getters follow the same rule. Text made only of spaces is not empty and is returned
     * as it stands.
     */
    public  String getDiscountMoney(){
        String resultStr = "";
        if (TextUtils.isEmpty(et_discount.getText().toString())){
            resultStr = "0";
        }else{
            resultStr = et_discount.getText().toString();
        }
        return resultStr;
    }

    public  String getInstallFee(){
        String resultStr = "";
        if (TextUtils.isEmpty(et_install.getText().toString())){
            resultStr = "0";
        }else{
            resultStr = et_install.getText().toString();
        }
        return resultStr;
    }

    public  String getMaterialFee(){
        String resultStr = "";
        if (TextUtils.isEmpty(et_material.getText().toString())){
            resultStr = "0";
        }else{
            resultStr = et_material.getText().toString();
        }
        return resultStr;
    }

    public String getTransFee(){
        String resultStr = "";
        if (TextUtils.isEmpty(et_transform.getText().toString())){
            resultStr = "0";
        }else{
            resultStr = et_transform.getText().toString();
        }
        return resultStr;
    }

    public String getFee(){
        String resultStr = "";
        if (TextUtils.isEmpty(et_fee.getText().toString())){
            resultStr = "0";
        }else{
            resultStr = et_fee.getText().toString();
        }
        return resultStr;
    }

    public String getRemark(){
        return et_remark.getText().toString();
    }

    public void setInstallFee(String fee){
        et_install.setText(fee);
    }
}
