/*
 * Lets the user adjust the products being cut from a customer's contract. It receives the customer
 * id and a product list, edits the list, and returns it to the caller under "PRODUCES". Rows are
 * built in ll_product one per product, in list order. checkFormat reads them back by index into
 * the Product objects before confirming or opening the selector. Warranty and remark are shown
 * read-only here, while count and price stay editable. A result from
 * ContractProductSelectActivity2 replaces the list and rebuilds the rows.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractCutProductActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    /**
     * Customer id read from "CUSTOM_ID", 0 when the extra is absent. It is forwarded to the
     * selector so the selector knows which customer's products to offer.
     */
    private Long customId;

    /**
     * Request code for the selector; onActivityResult ignores results with any other code.
     */
    private final int CODE_SELECT_PRODUCT=1;

    /**
     * Working list. Row i of ll_product always corresponds to products.get(i).
     */
    ArrayList<Product> products=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_cut_product);
        x.view().inject(this);

        // Must follow inject, because refreshProductView writes into ll_product.
        initIntent();

        initView();
    }

    private void initIntent(){
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);

        ArrayList<Product> tmp=intent.getParcelableArrayListExtra("PRODUCES");
        products.addAll(tmp);

        refreshProductView();
    }

    private void initView(){
        setTitleBarText("减少产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if(!checkFormat()){
                    return;
                }

                // The launching intent is reused as the result, so the caller gets the edited list
                // under its own "PRODUCES" key.
                Intent intent=getIntent();
                intent.putExtra("PRODUCES",products);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Event(R.id.tv_cut_product)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_cut_product:
                // Validation also stores the current edits into products, so the selector starts
                // from what the user typed.
                if(checkFormat()){
                    Intent intent=new Intent(this,ContractProductSelectActivity2.class);
                    intent.putExtra("CUSTOM_ID",customId);
                    intent.putExtra("PRODUCES",products);
                    startActivityForResult(intent,CODE_SELECT_PRODUCT);
                }
                break;
        }
    }

    private void refreshProductView(){
        ll_product.removeAllViews();
        for(int i=0;i<products.size();i++){
            View v=View.inflate(this, R.layout.view_product_edit,null);
            TextView tv_type=(TextView)v.findViewById(R.id.tv_type);
            TextView tv_name=(TextView)v.findViewById(R.id.tv_name);
            TextView tv_brand=(TextView)v.findViewById(R.id.tv_brand) ;
            TextView tv_model=(TextView)v.findViewById(R.id.tv_model);
            EditText et_count=(EditText)v.findViewById(R.id.et_count);
            EditText et_price=(EditText)v.findViewById(R.id.et_price) ;
            EditText et_product_bzq=(EditText)v.findViewById(R.id.et_product_bzq) ;
            // The field is disabled but is still read back by checkFormat. The warranty shown from
            // the product must therefore parse as an integer, or confirming fails with the
            // warranty toast.
            et_product_bzq.setEnabled(false);
            EditText et_remark=(EditText)v.findViewById(R.id.et_remark);
            et_remark.setEnabled(false);
            // The hint shows when the product has no remark; checkFormat then stores an empty
            // trimmed string.
            et_remark.setHint("(空)");
            LinearLayout ll_delete=(LinearLayout) v.findViewById(R.id.ll_delete);
            // The tag is the row's index into products and is renumbered whenever a row is
            // deleted.
            ll_delete.setTag(i);

            tv_type.setText(products.get(i).type.name);
            tv_name.setText(products.get(i).name);
            tv_brand.setText(products.get(i).bland.name);
            tv_model.setText(products.get(i).model);
            et_count.setText(""+products.get(i).num);
            // 价格为0时不显示
            if(products.get(i).price!=0.0f){
                // A zero price leaves the field empty, so checkFormat rejects the row until a
                // price is typed.
                et_price.setText(""+products.get(i).price);
            }
            et_product_bzq.setText(""+products.get(i).warranty);
            et_remark.setText(products.get(i).remark);

            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=(Integer) v.getTag();
                    // Removing the same position from the list and from the layout keeps both in
                    // step.
                    products.remove(position);
                    ll_product.removeViewAt(position);
                    // Renumbers the remaining delete tags to 0..n-1. For example, after deleting
                    // row 1 of three, the former row 2 becomes row 1.
                    for(int j=0;j<ll_product.getChildCount();j++){
                        LinearLayout linearLayout=(LinearLayout)ll_product.getChildAt(j);
                        LinearLayout ll_delete=(LinearLayout)linearLayout.findViewById(R.id.ll_delete);
                        ll_delete.setTag(j);
                    }
                }
            });

            ll_product.addView(v);
        }
    }

    /**
     * Walks every row and returns false at the first empty or malformed count, price or warranty,
     * showing a matching toast. Each valid value, plus the trimmed remark, is written into the
     * Product at the same index as soon as it passes. Rows checked before a failure therefore keep
     * their new values.
     */
    private boolean checkFormat(){
        try{
            for(int i=0;i<ll_product.getChildCount();i++){
                View v=ll_product.getChildAt(i);
                EditText et_count=(EditText) v.findViewById(R.id.et_count);
                EditText et_price=(EditText) v.findViewById(R.id.et_price);
                EditText et_product_bzq=(EditText) v.findViewById(R.id.et_product_bzq);
                EditText et_remark=(EditText) v.findViewById(R.id.et_remark);

                String count=et_count.getText().toString().trim();
                String price=et_price.getText().toString().trim();
                String product_bzq=et_product_bzq.getText().toString().trim();
                String remark=et_remark.getText().toString().trim();

                if(!DDZCheckUtils.strIsNumber(count)){
                    // An empty string also fails the number check; this branch gives the more
                    // specific "not entered" message.
                    if("".equals(count)){
                        ToastUtils.makeText(ContractCutProductActivity.this,"产品数量未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractCutProductActivity.this,"产品数量不正确");
                    return false;
                }
                products.get(i).num=Float.parseFloat(count);

                if(!DDZCheckUtils.strIsNumber(price)){
                    if("".equals(price)){
                        ToastUtils.makeText(ContractCutProductActivity.this,"产品价格未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractCutProductActivity.this,"产品价格不正确");
                    return false;
                }
                products.get(i).price=Float.parseFloat(price);

                if(!DDZCheckUtils.strIsInteger(product_bzq)){
                    if("".equals(product_bzq)){
                        ToastUtils.makeText(ContractCutProductActivity.this,"保质期未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractCutProductActivity.this,"保质期填写不正确");
                    return false;
                }
                products.get(i).warranty=Integer.parseInt(product_bzq);

                products.get(i).remark=remark;
            }
            return true;
        }catch (Exception e){
            ToastUtils.makeText(ContractCutProductActivity.this,"数据转换错误");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==CODE_SELECT_PRODUCT&&data!=null){
            // The returned list replaces the current one completely; it is not merged into it.
            products.clear();
            products=data.getParcelableArrayListExtra("PRODUCES");
            refreshProductView();
        }
    }
}
