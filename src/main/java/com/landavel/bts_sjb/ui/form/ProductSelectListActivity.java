/*
 * Shows a product list fetched 30 rows at a time from the enterprise server, filtered by search
 * text, a category chosen in another screen and a special-offer toggle. Without a "PRODUCES" extra
 * it is read-only, and tapping a row opens a detail screen. With that extra it becomes a picker.
 * It keeps list (chosen Product objects) and codes (their codes) in step, and every row's check
 * mark is redrawn from codes. Products with several specials open a popup where one special must
 * be confirmed before the product is added. Confirm returns list to the caller.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AllProduct;
import com.landavel.bts_sjb.business.jasondata.AllProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductSelectListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    /**
     * Adapter over lstAllProduct; its convert derives each row's selected flag from codes on every
     * bind.
     */
    CommonATAAdapter allProductAdapter;//所有产品
    //--常规的筛选的
    PopCustTypeView popCustTypeView;
    CustType selectCustType;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;
    @ViewInject(R.id.rl_special)
    RelativeLayout rl_special;
    @ViewInject(R.id.tv_operate)
    TextView tv_operate;
    @ViewInject(R.id.tv_title)
    TextView tv_title;//顶部产品分类下拉
    @ViewInject(R.id.iv_title)
    ImageView iv_title;//顶部产品分类下拉
    @ViewInject(R.id.iv_special)
    ImageView iv_special;
    /**
     * Category code from onActivityResult, sent with every request; null until a category has been
     * picked.
     */
    private String typeCode;
    /**
     * Rows on screen: a refresh replaces them and a load-more appends, so its size is the start
     * offset of the next page.
     */
    ArrayList<AllProduct.Product> lstAllProduct = new ArrayList<>();
    //有套餐弹窗
    CommonATAAdapter taocanAdapter;
    PopupWindow popupWindow;
    private TextView tv_comfirm;
    private TextView tv_cancel;
    private ListView lv_taocan;
    /**
     * Specials of the product whose popup is open, refilled just before each showing.
     */
    ArrayList<AllProduct.Product.Special> lstTaoCan = new ArrayList<>();
    /**
     * Index into lstTaoCan of the highlighted special, reset to 0 on each showing so the first
     * special starts selected.
     */
    private int popupSelectPosition = 0;
    PopupWindow popupWindow_float;
    ArrayList<CustType> productTypes = new ArrayList<>();
    View pop_float;


    /**
     * When the "STATUS" extra equals this, the special filter row, the special icons and the
     * special popup are all suppressed.
     */
    public static int STATUS_NO_SPECIAL = 1;// 不能有套餐
    private int status;
    /**
     * Chosen products, passed in and returned under "PRODUCES"; null selects query-only mode.
     */
    ArrayList<Product> list;
    /**
     * Codes of the entries in list, one per selected product; row check marks are drawn from this,
     * not from list.
     */
    ArrayList<String> codes;
    private long custId;
    private long roomId;
    private float roomArea;
    private float coolStandard;
    /**
     * True when the "FROM" extra is true; the row-tap handler then keeps at most one selection.
     */
    private boolean isSingle = false;
    /**
     * Special-offer filter flipped by rl_special and sent with each request.
     */
    private boolean onlySpecial;
    private int selectProductType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_list);
        // Injection must precede loadIntent, which writes to tv_title, fl_confirm and alv_product.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }


    /**
     * Picks the mode from the extras and installs the matching row-tap handler.
     */
    private void loadIntent() {
        Intent intent = getIntent();

        status = intent.getIntExtra("STATUS", 0);
        list = new ArrayList<>();
        // Replaces the empty list just made; a missing extra leaves list null, which selects query
        // mode.
        list = intent.getParcelableArrayListExtra("PRODUCES");

        if (list == null) {
            // Query mode hides confirm and the operate label, since there is nothing to return.
            tv_title.setText("产品查询");
            fl_confirm.setVisibility(View.INVISIBLE);
            tv_operate.setVisibility(View.GONE);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is cleared after a launch, so further taps start nothing until it
                    // is true again.
                    if (isClicked) {
                        Intent intent = new Intent(ProductSelectListActivity.this, ProductDetailActivity.class);
                        // The adapter index is position minus one: position 1 maps to
                        // lstAllProduct[0].
                        intent.putExtra("PRODUCT_TYPE_ID", lstAllProduct.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }

                }
            });

        } else {
            // Codes are rebuilt from the incoming products so that earlier choices show as checked
            // on first bind.
            codes = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                codes.add(list.get(i).code);
            }
            roomId = intent.getLongExtra("ROOM_ID", 0);
            roomArea = intent.getFloatExtra("ROOM_AREA", 0);
            coolStandard = intent.getFloatExtra("COOLSTANDARD", 0);
            isSingle = intent.getBooleanExtra("FROM", false);

            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Builds a fresh Product from the row, taking prices from the row's priceInfo.
                    Product product = new Product();
                    product.id = lstAllProduct.get(position - 1).id;
                    product.type.name = lstAllProduct.get(position - 1).typeName;
                    product.code = lstAllProduct.get(position - 1).code;
                    product.name = lstAllProduct.get(position - 1).name;
                    product.bland.code = lstAllProduct.get(position - 1).blandCode;
                    product.bland.name = lstAllProduct.get(position - 1).blandName;
                    product.model = lstAllProduct.get(position - 1).model;
                    product.costPrice = lstAllProduct.get(position - 1).priceInfo.costPrice;
                    product.originalPrice = lstAllProduct.get(position - 1).priceInfo.originalPrice;
                    product.coolKw = lstAllProduct.get(position - 1).coolKw;
                    product.price = lstAllProduct.get(position - 1).priceInfo.price;
                    product.warranty = lstAllProduct.get(position - 1).warranty;
                    // Flips the row flag first; both branches below act on the new value.
                    lstAllProduct.get(position - 1).selected = !lstAllProduct.get(position - 1).selected;

                    //单选
                    if (isSingle) {
                        // Only a new selection changes list and codes here. Any earlier choice is
                        // dropped, so codes ["A"] plus a tap on B gives ["B"].
                        if (lstAllProduct.get(position - 1).selected) {
                            if (codes.size() > 0) {
                                codes.clear();
                                list.clear();
                            }
                            list.add(product);
                            codes.add(lstAllProduct.get(position - 1).code);
                            allProductAdapter.notifyDataSetChanged();
                        }
                        //多选
                    } else {
                        // Adds only when the code is absent, which keeps codes free of duplicates.
                        if (lstAllProduct.get(position - 1).selected) {
                            if (!codes.contains(lstAllProduct.get(position - 1).code)) {
                                list.add(product);
                                codes.add(lstAllProduct.get(position - 1).code);
                            }
                        } else {
                            if (codes.contains(lstAllProduct.get(position - 1).code)) {

                                // product is a fresh object, so removal by object may find no
                                // match. The loop below then removes entries by code instead.
                                list.remove(product);
                                if (!list.remove(lstAllProduct.get(position - 1))) {
                                    // Walks list by index and drops entries whose code matches the
                                    // tapped row.
                                    for (int i = 0; i < list.size(); i++) {
                                        Product bean = list.get(i);
                                        if (bean.code.equals(lstAllProduct.get(position - 1).code)) {
                                            list.remove(bean);
                                        }
                                    }
                                }
                                // Removes the first matching code string, not an index.
                                codes.remove(lstAllProduct.get(position - 1).code);

                            }
                        }
                        // Redraw; convert re-reads codes, so the check marks follow codes rather
                        // than the flag flipped above.
                        allProductAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }


    /**
     * Opens the category tree with request code 987; onActivityResult reads its answer.
     */
    public  void judgeActivity() {

        Intent inten = new Intent(ProductSelectListActivity.this, SelectProductTypeTreeActivity.class);
        startActivityForResult(inten,987);

    }

    /**
     * Builds the special popup and both adapters, then starts the first page load.
     */
    private void loadView() {
        if (status == STATUS_NO_SPECIAL) {
            rl_special.setVisibility(View.GONE);
        }
        // The popup view is inflated once and reused for every product's specials.
        pop_float = View.inflate(this, R.layout.popup_produce_add_list, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay)); // 设置边缘颜色
        // Full-screen popup, so the overlay colour set above covers the whole screen.
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lv_taocan = (ListView) pop_float.findViewById(R.id.lv_taocan);
        tv_comfirm = (TextView) pop_float.findViewById(R.id.tv_comfirm);
        tv_cancel = (TextView) pop_float.findViewById(R.id.tv_cancel);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               judgeActivity();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeActivity();
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });
        // Each special row shows its name and its start and end dates as yyyy-MM-dd, formatted
        // from millisecond times. num and price are cast to int, so 12.9 shows "12".
        taocanAdapter = new CommonATAAdapter<AllProduct.Product.Special>(this, lstTaoCan, R.layout.item_select_product_popup) {
            @Override
            public void convert(ViewATAHolder helper, AllProduct.Product.Special item, int position) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_time_start, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd"));
                helper.setText(R.id.tv_time_end, ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd"));
                helper.setText(R.id.tv_num, (int) item.num + "");
                helper.setText(R.id.tv_price, (int) item.price + "");

                ImageView iv_radio = (ImageView) helper.getView(R.id.iv_radio);

                // Exactly one radio shows selected; tapping a row moves popupSelectPosition and
                // redraws the list.
                if ((popupSelectPosition == position)) {

                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));

                } else {

                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }

                helper.getView(R.id.fl_radio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupSelectPosition = position;
                        taocanAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_taocan.setAdapter(taocanAdapter);
        //所有的产品
        allProductAdapter = new CommonATAAdapter<AllProduct.Product>(this, lstAllProduct, R.layout.view_produce_add_list_new) {
            @Override
            public void convert(ViewATAHolder helper, AllProduct.Product item, int position) {
                // The brand and a dash are prefixed only when the brand is non-empty. For example,
                // brand "B", name "N" and code "C" give "名称：B-N\n编码：C".
                helper.setText(R.id.tv_name, "名称：" + (item.blandName == null || item.blandName.equals("") ? "" : item.blandName + "-") + item.name + "\n编码：" + item.code);
                helper.setText(R.id.tv_model, item.model);
                helper.setText(R.id.tv_num, (int) item.stock + "");
                // The icon is gone in no-special mode, visible when the product has specials, and
                // invisible (space kept) when it has none.
                if (status == STATUS_NO_SPECIAL) {
                    helper.getView(R.id.iv_special).setVisibility(View.GONE);
                } else {
                    if (item.recordNum > 0) {
                        helper.getView(R.id.iv_special).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_special).setVisibility(View.INVISIBLE);
                    }
                }
                //                    记住上次勾选
                ImageView iv_radio = (ImageView) helper.getView(R.id.iv_radio);
                FrameLayout fl_radio = (FrameLayout) helper.getView(R.id.fl_radio);
                // codes is null in query mode, so every row is unchecked; item.selected is
                // overwritten on each bind to match codes.
                if (codes != null && codes.contains(item.code)) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    item.selected = true;

                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    item.selected = false;

                }
                fl_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselect removes every entry with this code from both codes and list;
                        // i-- stops the element that slides into slot i from being skipped.
                        if (item.selected) {
                            item.selected = !item.selected;
                            for (int i = 0; i < codes.size(); i++) {
                                if (codes.get(i).equals(item.code)) {
                                    codes.remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).code.equals(item.code)) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                            allProductAdapter.notifyDataSetChanged();

                        } else {
                            // Products with two or more specials wait for the popup; nothing is
                            // added unless confirm is pressed, and cancel leaves all state
                            // unchanged.
                            if (item.recordNum > 1 && status != STATUS_NO_SPECIAL) {  //有套餐
                                lstTaoCan.clear();
                                lstTaoCan.addAll(item.specialList);
                                taocanAdapter.notifyDataSetChanged();
                                setPopupWindowShow(true, v, new onSelectListener() {
                                    @Override
                                    public void onConfirm(AllProduct.Product.Special select) {
                                        Product product = new Product();
                                        product.id = item.id;
                                        product.type.name = item.typeName;
                                        product.type.code = item.typeCode;
                                        product.code = item.code;
                                        product.name = item.name;
                                        product.bland.code = item.blandCode;
                                        product.bland.name = item.blandName;
                                        product.model = item.model;
                                        // Prices and stock come from the chosen special, not from
                                        // priceInfo, and productFrom 2 marks a special price.
                                        product.costPrice = select.costPrice;
                                        product.originalPrice = select.originalPrice;
                                        product.num = 1;
                                        product.stock = select.num;
                                        product.coolKw = item.coolKw;
                                        product.price = select.price;
                                        product.productFrom = 2;//有套餐
                                        product.warranty = item.warranty;
                                        item.selected = !item.selected;
                                        codes.add(item.code);
                                        list.add(product);
                                        allProductAdapter.notifyDataSetChanged();

                                    }
                                });
                            } else {     //选中
                                // Direct selection takes prices and stock from priceInfo, with
                                // quantity 1.
                                Product product = new Product();
                                product.id = item.id;
                                product.type.name = item.typeName;
                                product.type.code = item.typeCode;
                                product.code = item.code;
                                product.name = item.name;
                                product.bland.code = item.blandCode;
                                product.bland.name = item.blandName;
                                product.model = item.model;
                                product.costPrice = item.priceInfo.costPrice;
                                product.originalPrice = item.priceInfo.originalPrice;
                                product.coolKw = item.coolKw;
                                product.num = 1;
                                product.stock = item.priceInfo.num;
                                product.price = item.priceInfo.price;

                                // A product with exactly one special is marked productFrom 2
                                // whatever the status, while its prices still come from priceInfo.
                                if (item.recordNum == 1) {
                                    product.productFrom = 2;//有套餐
                                }
                                product.warranty = item.warranty;
                                item.selected = !item.selected;

                                codes.add(item.code);
                                list.add(product);
                                allProductAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                });
            }
        };
        // The first request runs as a refresh (what 0), so the list starts from offset 0.
        alv_product.setAdapter(allProductAdapter);
        getAllProduct(0);

    }

    private void loadEvent() {
        //上下拉
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes 1, which appends from offset lstAllProduct.size(); refresh
                // passes 0, which replaces from offset 0.
                getAllProduct(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllProduct(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search restarts from the first page using the box text; closing the
                // box reloads as well.
                getAllProduct(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAllProduct(0);
                return false;
            }
        });
        rl_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the filter, swaps the icon, and reloads from the first page because the
                // result set changes.
                onlySpecial = !onlySpecial;
                if (onlySpecial) {
                    iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_tejia_select));
                } else {
                    iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_tejia_unselect));
                }
                getAllProduct(0);
            }
        });


    }

    /**
     * Shows or hides the special popup. Listeners are set again on each showing, so confirm calls
     * back the listener for the current product.
     */
    public void setPopupWindowShow(boolean isShow, View view, final onSelectListener listener) {
        if (isShow) {

            popupSelectPosition = 0;
            // Centred on screen, shifted 7 px right and 112 px down.
            popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);

            tv_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the highlighted special to the caller's listener, then closes the
                    // popup.
                    listener.onConfirm(lstTaoCan.get(popupSelectPosition));
                    popupWindow_float.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });

        } else {
            popupWindow_float.dismiss();
        }
    }

    /**
     * Callback that receives the special confirmed in the popup.
     */
    public interface onSelectListener {
        void onConfirm(AllProduct.Product.Special select);
    }

    //所有产品
    private void getAllProduct(final int what) {

        // A refresh starts at 0. A load-more starts after the rows already held: with 30 rows
        // loaded it asks for start 30, count 30.
        final int start = (what == 1 ? lstAllProduct.size() : 0);
        AllProductSend send = new AllProductSend();
        // Every request carries the account id from ddzCache plus the current typeCode, trimmed
        // search key and special flag.
        send.userId = ddzCache.getAccountEncryId();
        send.count = 30;
        send.start = start;
        send.typeCode = typeCode;
        send.key = sav_search.getSearchviewText().trim();
        send.onlySpecial = onlySpecial;
        String sendStr = send.getJsonString();
        // Sends the JSON to /product/getallproduct on the enterprise URL; the callback runs only
        // for a successful reply.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getallproduct", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                AllProduct apd = new Gson().fromJson(jsonData, AllProduct.class);
                ArrayList<AllProduct.Product> getlst = apd.products;
                // rc 0 means success; any other value takes the error branch below.
                if (apd.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_product.onRefreshComplete();
                            lstAllProduct.clear();
                            lstAllProduct.addAll(getlst);
                            break;
                        case 1:
                            alv_product.onLoadComplete();
                            lstAllProduct.addAll(getlst);
                            break;
                    }
                    // Reports this page's row count to the list, then redraws the rows.
                    alv_product.setResultSize(getlst.size());
                    allProductAdapter.notifyDataSetChanged();
                } else {
                    // On an error the matching refresh or load indicator is still ended before the
                    // message derived from the response is toasted.
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    Toast.makeText(ProductSelectListActivity.this, DDZResponseUtils.GetReCode(apd), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reuses the launch intent, puts the current list under "PRODUCES" and returns RESULT_OK;
     * confirm is hidden in query mode.
     */
    private void doSubmit() {
        Intent intent = getIntent();
        intent.putExtra("PRODUCES", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on any RESULT_OK without checking requestCode; cancelling the tree keeps the
        // current category.
        if (resultCode == RESULT_OK) {
            String id = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String big_name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_title.setText(big_name);
            // String.valueOf turns a missing code extra into the text "null", which is then sent
            // as the category.
            typeCode = String.valueOf(id);
            // A new category reloads from the first page.
            getAllProduct(0);

        }
    }
}
