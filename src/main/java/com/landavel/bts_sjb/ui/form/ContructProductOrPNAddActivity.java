/*
 * Lets the user edit one of three lists for a contract and return it to the caller: products, pay
 * nodes, or selected set meals. The mode comes from the PRODUCT_ORPAYNODE extra. loadIntent fills
 * the backing lists, and loadView builds one editable row view per entry into ll_container. Child
 * activities started from loadEvent return through onActivityResult, which replaces or merges the
 * lists and rebuilds the rows. Product and set-meal type codes are sent to /product/getbigtype to
 * build the install-type pickers. doSubmit validates every row and returns the edited list as
 * result extras.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FeedbackPackage;
import com.landavel.bts_sjb.business.bean.PaysType;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProductBigType;
import com.landavel.bts_sjb.business.jasondata.ProductBigTypeSend;
import com.landavel.bts_sjb.business.jasondata.ProductGet;
import com.landavel.bts_sjb.business.jasondata.SetmealProduct;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.EditeProductView;
import com.landavel.bts_sjb.ui.widget.PayNodeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContructProductOrPNAddActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.sv_scroll)
    ScrollView sv_scroll;
    @ViewInject(R.id.add_message)
    LinearLayout add_message;
    @ViewInject(R.id.sv_taocan)
    ScrollView sv_taocan;
    @ViewInject(R.id.ll_taocan)
    LinearLayout ll_taocan;
    @ViewInject(R.id.add_taocan)
    LinearLayout add_taocan;
    @ViewInject(R.id.add_zuhe)
    LinearLayout add_zuhe;
    @ViewInject(R.id.ll_allMoney)
    LinearLayout ll_allMoney;
    @ViewInject(R.id.tv_allMoney)
    TextView tv_allMoney;
    @ViewInject(R.id.tv_addinfo)
    TextView tv_addinfo;
    ArrayList<String> codes;
    /**
     * Pay-node data shown in the pay-node rows; newPayNodeView appends here before adding a row,
     * and deleting a row removes its entry.
     */
    ArrayList<PaysType> paysTypes = new ArrayList<>();
    /**
     * Row views in the same order they were added to ll_container; doSubmit reads and validates
     * them in this order.
     */
    ArrayList<PayNodeView> lstPayNodeView = new ArrayList<>();
    /**
     * Product data for the product rows; reassigned from intent extras, so it must be null-checked
     * after each reassignment.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Product rows; calcAllMoney and doSubmit read their current values from here, not from
     * products.
     */
    ArrayList<EditeProductView> lstEditeProductView = new ArrayList<>();
    //套餐已选择的对象
    ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();

    /**
     * "taocan" selects set-meal mode and "product" selects product mode; any other value,
     * including null, selects pay-node mode.
     */
    private String flag;
    /**
     * Only forwarded to the set-meal list; defaults to 0 when the CONTRACT_ID extra is absent.
     */
    private int contractId;
    @ViewInject(R.id.ll_product_type)
    LinearLayout ll_product_type;
    /**
     * Product types with their install types; selectType holds the user's pick and is carried
     * across server refreshes by matching type code.
     */
    private ArrayList<ProductBigType.ProductType> productTypes=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_orpay_add);
        // Injection has to come first, because loadIntent already changes the visibility of
        // injected views.
        x.view().inject(this);

        // loadIntent fills paysTypes/products before loadView reads them to build the rows.
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {

        Intent intent = getIntent();
        contractId = intent.getIntExtra("CONTRACT_ID", 0);
        flag = intent.getStringExtra("PRODUCT_ORPAYNODE");

        // Set-meal mode does nothing unless the TAOCAN JSON extra is present; without it, every
        // list stays empty.
        if("taocan".equals(flag)){
            //表示是选择套餐 要做套餐的逻辑
            String selectlist = intent.getStringExtra("TAOCAN");
            if(selectlist!=null){
                // The extra is a JSON array of set-meal records, matching the format doSubmit
                // writes back under SETMEAL_SELECT.
                ArrayList<SetmealProduct.Record> list = new Gson().fromJson(selectlist, new TypeToken<List<SetmealProduct.Record>>() {
                }.getType());
                selectedRecords.addAll(list);
                // Earlier install-type choices come back in here so getInstallType can carry them
                // over by type code.
                productTypes = intent.getParcelableArrayListExtra("PRODUCES_TYPES");
                if(productTypes==null){
                    productTypes=new ArrayList<>();
                }

                // Set-meal mode shows the set-meal list in place of the product/pay-node
                // container; doSubmit checks this visibility to pick its branch.
                sv_scroll.setVisibility(View.GONE);
                sv_taocan.setVisibility(View.VISIBLE);
                // Gathers the type code of every product in every selected set meal, skipping null
                // codes; duplicates are kept.
                ArrayList<String> typecodes  = new ArrayList<>();
                for (int j = 0; j <selectedRecords.size() ; j++) {
                    ArrayList<SetmealProduct.Record.Product> products = selectedRecords.get(j).products;
                    if(products!=null){
                        for (int i = 0; i <products.size() ; i++) {
                            if(products.get(i).typeCode!=null){
                                typecodes.add(products.get(i).typeCode);
                            }
                        }
                    }
                }
                refershTaocanView();

                getInstallType(typecodes);

            }
        }else if (checkProduct(flag)) {
            // Product mode only loads data here; the rows are built later by loadView.
            products = intent.getParcelableArrayListExtra("PRODUCTS");
            productTypes = intent.getParcelableArrayListExtra("PRODUCES_TYPES");
            if(products==null){
                products=new ArrayList<>();
            }

            if(productTypes==null){
                productTypes=new ArrayList<>();
            }
        } else {
            // Pay-node mode hides the set-meal and product-group buttons, so add_message only adds
            // pay nodes.
            add_taocan.setVisibility(View.GONE);
            add_zuhe.setVisibility(View.GONE);
            tv_addinfo.setText("添加信息");
            paysTypes = intent.getParcelableArrayListExtra("PAYNODES");
            if(paysTypes==null){
                paysTypes=new ArrayList<>();
            }

        }
    }

    /**
     * Called once from onCreate and again after each product or product-group result. Before the
     * second and later calls, the caller clears ll_container and lstEditeProductView, because this
     * method only appends rows.
     */
    private void loadView() {
        if(checkProduct(flag)){
            // Any flag other than "product", including set-meal mode, gets the pay-node title.
            setTitleBarText("添加产品");
        }else {
            setTitleBarText("付款节点");
        }

        // The right-hand title button is the submit action.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        // Rebuilds one row per existing pay node; addPaysView does not add to paysTypes, so
        // rebuilding creates no duplicate entries.
        if (paysTypes.size() != 0) {
            for (int i = 0; i < paysTypes.size(); i++) {
                addPaysView(paysTypes.get(i));
            }
        }
        //加载界面，及显示参数
        addProductView();
    }

    private void loadEvent() {

        // Picks between opening the product picker and appending a blank pay node, depending on
        // the mode.
        add_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set-meal mode shares the product picker with product mode, since
                // "taocan".equals(flag) also opens ProductSelectListActivity.
                if (checkProduct(flag)||"taocan".equals(flag)) {
                    //添加产品


                    ArrayList<Product> list=new ArrayList<>();
                    // Collects the products currently in the rows so the picker can start from the
                    // present selection.
                    if(lstEditeProductView.size()!=0){
                        for(int i=0;i<lstEditeProductView.size();i++){
                            Product product = lstEditeProductView.get(i).getProduct();
                            ProductGet.Product productGet =new ProductGet.Product();
                            productGet.typeName=product.type.name;
                            productGet.code=product.code;
                            productGet.name=product.name;
                            productGet.blandCode=product.bland.code;
                            productGet.blandName=product.bland.name;
                            productGet.model=product.model;
                            productGet.warranty=product.warranty;
                            list.add(product);
                        }
                    }
                    Intent intent = new Intent(ContructProductOrPNAddActivity.this, ProductSelectListActivity.class);
                    // Sent under PRODUCES; the picker's result comes back under the same key in
                    // onActivityResult.
                    intent.putExtra("PRODUCES",list);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    //添加付款节点
                    newPayNodeView();
                    // Scrolls to the bottom so the pay-node row just appended is visible.
                    sv_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        //添加套餐
        add_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContructProductOrPNAddActivity.this, SetMealListActivity.class);
                // The current selection goes along as JSON so the set-meal list can preselect it.
                intent.putExtra("SETMEAL_SELECT", new Gson().toJson(selectedRecords));
                // The set-meal list's result arrives under SELECT_TAOCAN.
                intent.putExtra("CONTRACT_ID",contractId);
                startActivityForResult(intent, SELECT_TAOCAN);

            }
        });
        add_zuhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加产品组合
                Intent intent = new Intent(ContructProductOrPNAddActivity.this, ProductGroupListActivity.class);
                // The chosen group's products come back under SELECT_ZUHE and are merged into
                // products.
                startActivityForResult(intent, SELECT_ZUHE);

            }
        });
    }

    /**
     * 点击完成按钮,即提交信息
     */
    private void doSubmit() {

        // The branch follows what is on screen. Set-meal mode whose view was swapped back to
        // sv_scroll by a product result falls through to the product branch, because the pay-node
        // branch excludes "taocan".
        if (sv_taocan.getVisibility() == View.VISIBLE) {
            //套餐添加 存参数
            Intent intent = new Intent();
            // Returns the records with their edited selectnum, remark and warranty, since the row
            // listeners write those fields straight into the records.
            String json = new Gson().toJson(selectedRecords);
            intent.putExtra("SETMEAL_SELECT", json);
            intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
            // The result code here is SELECT_TAOCAN, not RESULT_OK, so the caller has to test for
            // that value.
            setResult(SELECT_TAOCAN, intent);
            finish();
        } else if (!checkProduct(flag)&&!"taocan".equals(flag)) {
            //付款节点处理
            ArrayList<PaysType> list = new ArrayList<>();//付款节点集合
            PayNodeView payNodeView;
            PaysType paysType;
            FeedbackPackage fp;

            // Stops at the first incomplete row: it shows that row's prompt and returns without
            // setting a result, so nothing is returned until every row passes.
            for (int i = 0; i < lstPayNodeView.size(); i++) {
                payNodeView = lstPayNodeView.get(i);
                fp = payNodeView.checkCompleteness();//验证是否完整
                if (fp.success) {
                    paysType = payNodeView.getPaysType();
                    list.add(paysType);
                } else {
                    Toast.makeText(this, fp.promptInfo, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent data = new Intent();//返回数据
            // The caller reads pay nodes under PAYNODES_REPONSE.
            data.putParcelableArrayListExtra("PAYNODES_REPONSE", list);
            setResult(RESULT_OK, data);
            finish();
        } else {
            //产品的处理
            ArrayList<Product> list = new ArrayList<>();//产品集合
            EditeProductView editeProductView;
            FeedbackPackage fp;//验证面板
            // Same validate-all-or-nothing loop as for pay nodes, applied to product rows.
            for (int i = 0; i < lstEditeProductView.size(); i++) {
                editeProductView = lstEditeProductView.get(i);
                fp = editeProductView.checkCompleteness();

                if (fp.success) {
                    Product product = editeProductView.getProduct();
                    list.add(product);
                } else {
                    Toast.makeText(this, fp.promptInfo, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent data = new Intent();//返回数据
            data.putParcelableArrayListExtra("PRODUCT_REPONSE", list);
            // Install-type choices are returned with the products so they survive the next visit
            // to this screen.
            data.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);

            setResult(RESULT_OK, data);
            finish();
        }

    }

    /**
     * 计算所有产品的总金额
     */
    private void calcAllMoney() {
        // Sums price × num over the product rows. For example, rows at 12.5×2 and 3×4 give 25 + 12
        // = 37.0, shown as "37.0元".
        float allMoney = 0;
        EditeProductView editeProductView;
        Product product;
        for (int i = 0; i < lstEditeProductView.size(); i++) {
            editeProductView = lstEditeProductView.get(i);
            product = editeProductView.getProduct();
            allMoney += product.price * product.num;
        }
        // The total becomes visible after the first calculation; a set-meal result hides it again.
        ll_allMoney.setVisibility(View.VISIBLE);
        tv_allMoney.setText(allMoney + "元");
    }

    /**
     * The blank PaysType has to join paysTypes as well as get a row, so it is rebuilt when
     * loadView runs again.
     */
    private void newPayNodeView() {
        PaysType paysType = new PaysType();
        paysTypes.add(paysType);
        addPaysView(paysType);
    }

    /**
     * Request codes that tell apart the product picker, set-meal list and product-group list
     * results in onActivityResult.
     */
    final public static int REQUEST_CODE = 110;
    final public static int SELECT_TAOCAN = 111;
    final public static int SELECT_ZUHE = 112;
    /**
     * True only for the exact string "product"; null and "taocan" give false.
     */
    public boolean checkProduct(String flag) {

        if ("product".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加付款节点
     */
    public void addPaysView(PaysType paysType) {
        // The row shows the given PaysType. The delete callback captures that same object and
        // view, so confirming removes exactly this pair.
        final PayNodeView payNodeView = new PayNodeView(this);
        payNodeView.refreshPaysType(paysType);

        payNodeView.setOnClickCallBack(new PayNodeView.IButtonCallback() {
            @Override
            public void onDeleteClick() {
                judgePayNodeDelete(paysType, payNodeView);
            }
        });
        // The view is tracked in lstPayNodeView as well as added to the layout, so doSubmit can
        // validate it.
        lstPayNodeView.add(payNodeView);
        ll_container.addView(payNodeView);
    }

    /**
     * 拼装产品集合视图
     */
    private void addProductView() {
        // With no products, no rows are built and the total and install types are left untouched.
        if (products != null && products.size() > 0) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                final Product product = products.get(i);
                final EditeProductView editeProductView = new EditeProductView(this);
                editeProductView.refreshProduct(product);
                editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
                    @Override
                    public void onDeleteClick() {
                        judgeProductDelete(product, editeProductView);
                    }
                });
                // Any price or count change in a row recomputes the total from every row.
                editeProductView.setOnPriceNumChangeListener(new EditeProductView.OnPriceNumChangeListener() {
                    @Override
                    public void onchange() {
                        calcAllMoney();
                    }
                });
                lstEditeProductView.add(editeProductView);
                ll_container.addView(editeProductView);
            }
            // Shows the initial total once all rows exist.
            calcAllMoney();

            // Rebuilds the install-type pickers from the types of the current products.
            getInstallType();
        }
    }

    /**
     * 是否删除产品
     */
    private void judgeProductDelete(final Product product, final EditeProductView editeProductView) {
        // The removal only runs after the user confirms in the dialog.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                products.indexOf(product);
                // Removes the data entry, the tracked view and the on-screen view together, so the
                // three stay in step.
                products.remove(product);
                lstEditeProductView.remove(editeProductView);
                ll_container.removeView(editeProductView);
                //删除产品 以后要重新加载一下 配置显示
                getInstallType();
                calcAllMoney();  //删除重新计算
            }
        });
        deleteLogUtil.showDialog("确认删除？");//提示
    }

    /**
     * 是否删除付款节点
     */
    private void judgePayNodeDelete(final PaysType paysType, final PayNodeView payNodeView) {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // Keeps paysTypes, lstPayNodeView and the layout in step, as in
                // judgeProductDelete.
                paysTypes.remove(paysType);
                lstPayNodeView.remove(payNodeView);
                ll_container.removeView(payNodeView);
            }
        });
        deleteLogUtil.showDialog("确认删除？");
    }

    //刷新套餐显示
    private void refershTaocanView() {
        // Rebuilds every set-meal card from scratch; deleting a card calls this again so the
        // position tags match the list.
        ll_taocan.removeAllViews();
        if(selectedRecords!=null){
            for (int i = 0; i <selectedRecords.size() ; i++) {

                SetmealProduct.Record record = selectedRecords.get(i);
                View view = View.inflate(this, R.layout.item_product_setmeal_edit, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_total_money = view.findViewById(R.id.tv_total_money);
                TextView tv_time = view.findViewById(R.id.tv_time);
                TextView tv_select_sum = view.findViewById(R.id.tv_select_sum);
                tv_name.setText(record.name);
                tv_total_money.setText(""+record.totalMoney);
                // Shows the validity period as "start-end", with both epoch times formatted as
                // yyyy-MM-dd.
                String s = ATADateUtils.getStrTime(new Date(record.startTime), "yyyy-MM-dd")+"-"+ATADateUtils.getStrTime(new Date(record.endTime), "yyyy-MM-dd");

                tv_time.setText(s);
                tv_select_sum.setText(""+record.selectnum);
                view.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectnum can grow only up to record.num. For example, with num 3 a
                        // fourth tap shows the over-limit toast.
                        if(record.selectnum<record.num){
                            record.selectnum++;
                            tv_select_sum.setText(""+record.selectnum);
                        }else {
                            ToastUtils.makeText(ContructProductOrPNAddActivity.this,"超过剩余数量了");
                        }
                    }
                });
                view.findViewById(R.id.iv_cut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectnum never drops below 1; removing a set meal goes through the
                        // delete button.
                        if(record.selectnum>1){
                            record.selectnum--;
                            tv_select_sum.setText(""+record.selectnum);
                        }else {
                            ToastUtils.makeText(ContructProductOrPNAddActivity.this,"不能再少了");
                        }
                    }
                });
                // The tag stores the card's index in selectedRecords at build time; the full
                // rebuild after each delete keeps the tags current.
                view.findViewById(R.id.tv_delete).setTag(i);
                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // Removes by index (an int), not by object, and then redraws the remaining
                        // cards.
                        selectedRecords.remove(position);
                        refershTaocanView();
                    }
                });

                // Each card gets one editable detail row per product in its set meal.
                LinearLayout ll_detail = view.findViewById(R.id.ll_detail);

                //开始添加 产品
                addDetailView(ll_detail,record.products);
                ll_taocan.addView(view);
            }
        }

    }

    /**
     * Edits write straight into the SetmealProduct.Record.Product objects inside selectedRecords,
     * so doSubmit serialises them with no separate save step.
     */
    private void addDetailView(LinearLayout ll_detail,final ArrayList<SetmealProduct.Record.Product> products2) {
        if(products2!=null){
            for (int k = 0; k < products2.size(); k++) {
                SetmealProduct.Record.Product product = products2.get(k);
                View viewdetail = View.inflate(ContructProductOrPNAddActivity.this, R.layout.item_product_setmeal_edit_detail, null);
                TextView tv_name_detail = viewdetail.findViewById(R.id.tv_name);
                TextView tv_model_detail = viewdetail.findViewById(R.id.tv_model);
                TextView tv_price_detail = viewdetail.findViewById(R.id.tv_price);
                TextView tv_origin_price_detail = viewdetail.findViewById(R.id.tv_origin_price);
                TextView tv_num_detail = viewdetail.findViewById(R.id.tv_num);
                EditText et_warranty_detail = viewdetail.findViewById(R.id.et_warranty);
                EditText et_remark_detail = viewdetail.findViewById(R.id.et_remark);

                tv_name_detail.setText(product.name);
                tv_model_detail.setText(product.model);
                tv_price_detail.setText("" + product.price);
                tv_num_detail.setText("" + product.num);
                et_remark_detail.setText(product.remark);
                et_warranty_detail.setText("" + product.warranty);
                tv_origin_price_detail.setText("" + product.originalPrice);

                et_remark_detail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The remark is updated on every text change, empty text included.
                        product.remark = s.toString();
                    }
                });
                et_warranty_detail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty input sets warranty to 0. "12" sets 12. Non-numeric text shows a
                        // toast and keeps the last valid value.
                        if(s.length()>0){
                            try {
                                int warranty = Integer.parseInt(s.toString());
                                product.warranty = warranty;
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(ContructProductOrPNAddActivity.this, "输入内容不是数字类型", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            product.warranty =0;
                        }

                    }
                });

                ll_detail.addView(viewdetail);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The product picker's result replaces the product list entirely.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                products.clear();
                // The list is taken from the result under PRODUCES, the same key used when the
                // picker was opened.
                products = data.getParcelableArrayListExtra("PRODUCES");

                // Old rows are dropped, since loadView only appends.
                if (lstEditeProductView.size() > 0)
                    lstEditeProductView.clear();
                if (ll_container.getChildCount() > 0)
                    ll_container.removeAllViews();


                // Switches back to the product container, so doSubmit takes the product branch
                // from now on.
                sv_taocan.setVisibility(View.GONE);
                sv_scroll.setVisibility(View.VISIBLE);
                loadView();
            }
        }

        // The set-meal list's result replaces selectedRecords with the JSON under SETMEAL_SELECT.
        if (requestCode == SELECT_TAOCAN && resultCode == RESULT_OK) {
            String s = data.getStringExtra("SETMEAL_SELECT");
            if (s != null) {
                ArrayList<SetmealProduct.Record> list = new Gson().fromJson(s, new TypeToken<List<SetmealProduct.Record>>() {
                }.getType());

                // The list is cleared and refilled rather than reassigned, keeping the same list
                // object that the card listeners and doSubmit use.
                selectedRecords.clear();
                selectedRecords.addAll(list);

                // Gathers type codes from the new set meals exactly as loadIntent does, skipping
                // null codes.
                ArrayList<String> typecodes=new ArrayList<>();

                for (int j = 0; j <selectedRecords.size() ; j++) {
                    ArrayList<SetmealProduct.Record.Product> products = selectedRecords.get(j).products;
                    if(products!=null){
                        for (int i = 0; i <products.size() ; i++) {
                            if(products.get(i).typeCode!=null){
                                typecodes.add(products.get(i).typeCode);
                            }
                        }
                    }
                }

                sv_scroll.setVisibility(View.GONE);
                sv_taocan.setVisibility(View.VISIBLE);

                refershTaocanView();

                getInstallType(typecodes);

                // The product total does not apply to set meals, so it is hidden.
                ll_allMoney.setVisibility(View.GONE);
            }
        }

        // Merges a product group's products into the current list instead of replacing it.
        if (requestCode == SELECT_ZUHE && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<Product> products2 = data.getParcelableArrayListExtra("PRODUCES");
                for (Product product : products2) {
                    boolean isFind=true;
                    for (Product product1 : products) {
                        // A product with the same code is merged into the existing entry: the
                        // price becomes the count-weighted average and the counts add up. For
                        // example, 2 at 10 merged with 3 at 20 gives (20 + 60) / 5 = 16 for 5
                        // items.
                        if(product.code.equals(product1.code)){
                            isFind=false;
                            //平均价格
                            product1.price=(product1.num*product1.price+product.num*product.price)/(product1.num+product.num);
                            product1.num+=product.num;
                            break;
                        }
                    }
                    // Codes not already present are appended as new products.
                    if(isFind){
                        products.add(product);
                    }
                }

                // All rows are rebuilt from the merged list, so the merged counts and prices show
                // in the rows.
                if (lstEditeProductView.size() > 0)
                    lstEditeProductView.clear();
                if (ll_container.getChildCount() > 0)
                    ll_container.removeAllViews();


                sv_taocan.setVisibility(View.GONE);
                sv_scroll.setVisibility(View.VISIBLE);
                loadView();
            }
        }


    }

    /**
     * Collects the type code of each product (duplicates kept) and asks the server for the
     * matching product types with their install types. With no products, the type list is cleared
     * and the pickers are emptied.
     */
    private void getInstallType() {
        if(products.size()>0){
            ArrayList<String> typecodes=new ArrayList<>();
            for (int i = 0; i <products.size() ; i++) {
                // Reads product.type.code, so every product is expected to carry a type object.
                if(products.get(i).type.code!=null){
                    typecodes.add(products.get(i).type.code);
                }
            }

            ProductBigTypeSend sendmodel = new ProductBigTypeSend();
            // The request carries the account id and enterprise URL from the shared cache, plus
            // the type codes.
            sendmodel.userId = ddzCache.getAccountEncryId();
            sendmodel.typecodes = typecodes;

            String jsonstr = sendmodel.getJsonString();
            DDZGetJason.getEnterpriseJasonData(ContructProductOrPNAddActivity.this, ddzCache.getEnterpriseUrl(), "/product/getbigtype", jsonstr, new IGetJason() {
                @Override
                public void onSuccess(String jason) {
                    ProductBigType productBigType = new Gson().fromJson(jason, ProductBigType.class);
                    // rc 0 means success. Any other code shows the message that DDZResponseUtils
                    // derives from the response, and leaves productTypes unchanged.
                    if (productBigType.rc == 0) {
                        if(productBigType.producttypes!=null){

                            //查询之前是否选择过
                            for (int i = 0; i <productBigType.producttypes.size() ; i++) {
                                // Copies the earlier selectType onto each returned type whose code
                                // matches, so a refresh keeps the user's install-type choices.
                                for (int j = 0; j <productTypes.size() ; j++) {
                                    if(productBigType.producttypes.get(i).code.equals(productTypes.get(j).code)){
                                        productBigType.producttypes.get(i).selectType = productTypes.get(j).selectType;
                                    }
                                }
                            }


                            // The server list replaces the old one in place. Types no longer
                            // returned lose their choice.
                            productTypes.clear();
                            productTypes.addAll(productBigType.producttypes);
                            refreshTypeView();
                        }
                    } else {
                        ToastUtils.makeText(ContructProductOrPNAddActivity.this, DDZResponseUtils.GetReCode(productBigType));
                    }
                }
            });
        }else{
            // The list is cleared in place, so pickers for removed products disappear.
            productTypes.clear();
            refreshTypeView();
        }
    }

    /**
     * Same request and merge as the no-argument version, but the type codes come from the selected
     * set meals instead of products.
     */
    private void getInstallType(ArrayList<String> typecodes) {
        if(typecodes!=null&&typecodes.size()>0){
            ProductBigTypeSend sendmodel = new ProductBigTypeSend();
            sendmodel.userId = ddzCache.getAccountEncryId();
            sendmodel.typecodes = typecodes;

            String jsonstr = sendmodel.getJsonString();
            DDZGetJason.getEnterpriseJasonData(ContructProductOrPNAddActivity.this, ddzCache.getEnterpriseUrl(), "/product/getbigtype", jsonstr, new IGetJason() {
                @Override
                public void onSuccess(String jason) {
                    ProductBigType productBigType = new Gson().fromJson(jason, ProductBigType.class);
                    if (productBigType.rc == 0) {
                        if(productBigType.producttypes!=null){

                            //查询之前是否选择过
                            for (int i = 0; i <productBigType.producttypes.size() ; i++) {
                                for (int j = 0; j <productTypes.size() ; j++) {
                                    if(productBigType.producttypes.get(i).code.equals(productTypes.get(j).code)){
                                        productBigType.producttypes.get(i).selectType = productTypes.get(j).selectType;
                                    }
                                }
                            }


                            productTypes.clear();
                            productTypes.addAll(productBigType.producttypes);
                            refreshTypeView();
                        }
                    } else {
                        ToastUtils.makeText(ContructProductOrPNAddActivity.this, DDZResponseUtils.GetReCode(productBigType));
                    }
                }
            });
        }else {
            // No set-meal type codes clears the pickers, matching the empty-products case.
            productTypes.clear();
            refreshTypeView();
        }
    }

    /**
     * Draws one picker row per product type that has at least one install type. Types with none
     * get no row and cannot be chosen.
     */
    private void refreshTypeView() {
        ll_product_type.removeAllViews();
        if(productTypes.size()>0){
            for (int i = 0; i <productTypes.size() ; i++) {

                // The row reuses a generic layout: the image and text-entry parts are hidden and
                // only the option line is shown.
                if(productTypes.get(i).installtypes!=null&&productTypes.get(i).installtypes.size()>0){
                    View view = LayoutInflater.from(ContructProductOrPNAddActivity.this).inflate(R.layout.view_addcustomer_text, null);

                    LinearLayout ll_image = view.findViewById(R.id.ll_image);
                    LineEditCommonATAView lecav_text = view.findViewById(R.id.lecav_text);
                    LineShowCommonATAView lscav_option = view.findViewById(R.id.lscav_option);
                    ll_image.setVisibility(View.GONE);
                    lecav_text.setVisibility(View.GONE);
                    lscav_option.setVisibility(View.VISIBLE);

                    lscav_option.setTv_title(productTypes.get(i).name);

                    if(productTypes.get(i).installtypes!=null){
                        // The hint shows how many install types there are, for example "3项".
                        lscav_option.settv_EtHint(productTypes.get(i).installtypes.size()+"项");
                    }
                    if(productTypes.get(i).selectType!=null){
                        lscav_option.setTv_content(productTypes.get(i).selectType.name);
                    }
                    // The index is captured so the click handler reads the type from productTypes
                    // at click time.
                    final int finalI = i;
                    lscav_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ContructProductOrPNAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                            builder.setTitle(productTypes.get(finalI).name);
                            // The dialog lists the install-type names in list order, so the tapped
                            // position maps directly to installtypes.
                            int size = productTypes.get(finalI).installtypes.size();
                            final String arr[]=new String[size];
                            for (int j = 0; j <size ; j++) {
                                arr[j]=productTypes.get(finalI).installtypes.get(j).name;
                            }
                            // 指定下拉列表的显示数据
                            // 设置一个下拉的列表选择项
                            builder.setItems(arr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The choice is stored on the type itself, so doSubmit returns
                                    // it and getInstallType can carry it over after a refresh.
                                    productTypes.get(finalI).selectType = productTypes.get(finalI).installtypes.get(which);

                                    ((LineShowCommonATAView)v).setTv_content(productTypes.get(finalI).selectType.name);
                                }
                            });
                            builder.show();
                        }
                    });
                    ll_product_type.addView(view);
                }
            }

        }
    }

}
