/*
 * Lets the user edit the quantity, price, warranty and remark of a product list received under the
 * "PRODUCES" extra, then returns the edited list to the caller. onCreate copies the incoming list
 * into products and builds one editable row per product inside ll_product. checkFormat later reads
 * the rows back by index and writes the parsed values into the matching Product objects. Both the
 * title-bar confirm button and the add-product button run checkFormat first, so edits are kept
 * before the list leaves this screen. A result from the product selector replaces the whole list
 * and rebuilds the rows.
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

public class ContractAddProductActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    /**
     * Request code for the product selector; onActivityResult acts only on results carrying this
     * code.
     */
    private final int CODE_SELECT_PRODUCT=1;

    /**
     * Working list. Row i of ll_product shows products.get(i), and both checkFormat and the delete
     * handler rely on that pairing.
     */
    ArrayList<Product> products=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_add_product);
        x.view().inject(this);

        // Must run after inject, because refreshProductView fills ll_product.
        initIntent();

        initView();
    }

    private void initIntent(){
        Intent intent=getIntent();
        ArrayList<Product> tmp=intent.getParcelableArrayListExtra("PRODUCES");
        products.addAll(tmp);

        refreshProductView();
    }

    private void initView(){
        setTitleBarText("新增产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if(!checkFormat()){
                    return;
                }

                // The launching intent is reused to carry the result, so the caller reads the
                // edited list back under the same "PRODUCES" key.
                Intent intent=getIntent();
                intent.putExtra("PRODUCES",products);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Event(R.id.tv_add_product)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_add_product:
                // Validating first saves the typed values into products. The selector therefore
                // receives the current edits, not the values from the last rebuild.
                if(checkFormat()){
                    Intent intent=new Intent(this,ProductSelectListActivity.class);
                    intent.putExtra("PRODUCES",products);
                    startActivityForResult(intent,CODE_SELECT_PRODUCT);
                }
                break;
        }
    }

    private void refreshProductView(){
        // Clears the old rows so a rebuild after a selection does not duplicate them.
        ll_product.removeAllViews();
        for(int i=0;i<products.size();i++){
            View v=View.inflate(this,R.layout.view_product_edit,null);
            TextView tv_type=(TextView)v.findViewById(R.id.tv_type);
            TextView tv_name=(TextView)v.findViewById(R.id.tv_name);
            TextView tv_brand=(TextView)v.findViewById(R.id.tv_brand) ;
            TextView tv_model=(TextView)v.findViewById(R.id.tv_model);
            TextView et_count=(TextView)v.findViewById(R.id.et_count);
            TextView et_price=(TextView)v.findViewById(R.id.et_price) ;
            TextView et_product_bzq=(TextView)v.findViewById(R.id.et_product_bzq) ;
            TextView et_remark=(TextView)v.findViewById(R.id.et_remark);
            LinearLayout ll_delete=(LinearLayout) v.findViewById(R.id.ll_delete);
            // The tag holds the row's current index into products and is rewritten after each
            // deletion.
            ll_delete.setTag(i);

            tv_type.setText(products.get(i).type.name);
            tv_name.setText(products.get(i).name);
            tv_brand.setText(products.get(i).bland.name);
            tv_model.setText(products.get(i).model);
            et_count.setText(""+products.get(i).num);
            // 价格为0时不显示
            if(products.get(i).price!=0.0f){
                // If the field is left empty, checkFormat stops with the "not entered" toast. A
                // zero-priced product must be given a price before it can be confirmed.
                et_price.setText(""+products.get(i).price);
            }
            et_product_bzq.setText(""+products.get(i).warranty);
            et_remark.setText(products.get(i).remark);

            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=(Integer) v.getTag();
                    // Removing the same index from both products and ll_product keeps the list and
                    // the rows aligned.
                    products.remove(position);
                    ll_product.removeViewAt(position);
                    // The later rows have shifted down by one, so every remaining delete tag is
                    // renumbered. For example, with rows 0, 1 and 2, deleting 0 retags the former
                    // rows 1 and 2 as 0 and 1.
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
     * Returns true only when every row has a numeric count, a numeric price and an integer
     * warranty. Each parsed value and the trimmed remark is written into the Product at the same
     * index as soon as it passes. Checking stops at the first bad field with a toast, so earlier
     * rows may already hold their new values.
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
                    // An empty field also fails the number check; this test separates "not
                    // entered" from "incorrect".
                    if("".equals(count)){
                        ToastUtils.makeText(ContractAddProductActivity.this,"产品数量未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractAddProductActivity.this,"产品数量不正确");
                    return false;
                }
                products.get(i).num=Float.parseFloat(count);

                if(!DDZCheckUtils.strIsNumber(price)){
                    if("".equals(price)){
                        ToastUtils.makeText(ContractAddProductActivity.this,"产品价格未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractAddProductActivity.this,"产品价格不正确");
                    return false;
                }
                products.get(i).price=Float.parseFloat(price);

                if(!DDZCheckUtils.strIsInteger(product_bzq)){
                    if("".equals(product_bzq)){
                        ToastUtils.makeText(ContractAddProductActivity.this,"保质期未输入");
                        return false;
                    }
                    ToastUtils.makeText(ContractAddProductActivity.this,"保质期填写不正确");
                    return false;
                }
                products.get(i).warranty=Integer.parseInt(product_bzq);

                products.get(i).remark=remark;
            }
            return true;
        }catch (Exception e){
            ToastUtils.makeText(ContractAddProductActivity.this,"数据转换错误");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==CODE_SELECT_PRODUCT&&data!=null){
            // The selector returns a complete list, which replaces the current one rather than
            // being merged into it.
            products.clear();
            products=data.getParcelableArrayListExtra("PRODUCES");
            refreshProductView();
        }
    }
}
