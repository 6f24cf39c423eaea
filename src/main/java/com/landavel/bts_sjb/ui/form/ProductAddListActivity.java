/*
 * Shows a paged, searchable product list fetched from the enterprise /product/get endpoint, in one
 * of two modes chosen by the PRODUCES extra. In browsing mode a row opens ProductDetailActivity.
 * In picking mode rows toggle into a chosen list that is returned to the caller on confirm.
 * onCreate reads the intent first, then builds the views and adapter, then wires paging, so the
 * mode fields are set before the adapter is chosen. One ProductGetSend request object is shared
 * and changed by the title picker, the search box and the filter popup, and every fetch sends its
 * current state.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProductGet;
import com.landavel.bts_sjb.business.jasondata.ProductGetSend;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.jasondata.StorageGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ImageUtil;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductAddListActivity extends DDZTitleActivity {

	//此Activity为选择产品跟查询产品使用
	//选择产品时,参数PRODUCES-选择的所有产品的集合ArrayList<Product> ITEM_NAME-列表标题  ITEM_CODE-产品种类编号  STORAGES_ID-仓库ID  TYPE-null  ROOM_ID-房型ID ROOM_AREA-房型面积
    //查询产品时,参数TYPE-"CPCX",ITEM_NAME-列表标题  ITEM_CODE-产品种类编号
	//如果选择产品，选择完成返回值有   PRODUCES-选择的所有产品的集合ArrayList<Product>  ITEM_NAME-列表标题  ITEM_CODE-产品种类编号
	
    public static final String INTENT_EXTRA_CPCX = "CPCX";

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.rl_special)
    RelativeLayout rl_special;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_operate)
    TextView tv_operate;
    @ViewInject(R.id.ll_row)
    LinearLayout ll_row;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.tv_money)
    TextView tv_money;


    private PopFilterView popFilterView;//筛选气泡布局
    private PopupWindow popupFilterWindow;//筛选气泡

    /**
     * Request body reused for every product fetch. Fields set once, such as product type, stock
     * ID, room values and stock status, keep their values until overwritten, so a later refresh or
     * search keeps earlier choices.
     */
    ProductGetSend productGetSend = new ProductGetSend();
    /**
     * Products chosen in picking mode, returned as PRODUCES. Null means browsing mode, and several
     * branches below test for that.
     */
    ArrayList<Product> list;
    /**
     * Rows shown by the adapter. The adapter is built over this same instance, so fetches clear
     * and refill it in place rather than replacing it.
     */
    ArrayList<ProductGet.Product> lstProduct;
    /**
     * Codes of the chosen products, kept in step with list. They are used for membership tests and
     * to draw each row's check mark. The list is created only in picking mode.
     */
    ArrayList<String> codes;

    CommonATAAdapter commonATAAdapter;

    CustType selectCustType;
    private FilterData filterData = new FilterData();
    private String type;//类型
    private long roomId;//房型ID
    private float roomArea;//房间面积
    private float coolStandard;//设备匹数
    private int selectProductType;
    /**
     * Set from the FROM extra. When true, choosing a product replaces any earlier choice instead
     * of adding to it.
     */
    private boolean isSingle = false;
    private long custId;//客户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_list);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        String itemName = intent.getStringExtra("ITEM_NAME");
        String itemCode = intent.getStringExtra("ITEM_CODE");
        if (!ATAStringUtils.isNullOrEmpty(itemName) && !ATAStringUtils.isNullOrEmpty(itemCode)) {
            tv_title.setText(itemName);
            productGetSend.productType = String.valueOf(itemCode);
        }
        // The long extra is narrowed to int, and with no extra the stock ID is 0.
        productGetSend.stockId = new Long(intent.getLongExtra("STORAGES_ID",0)).intValue();//仓库ID
        list = new ArrayList<Product>();
        list = intent.getParcelableArrayListExtra("PRODUCES");
        // A missing PRODUCES extra selects browsing mode. Confirm is hidden with INVISIBLE, so it
        // still keeps its space in the layout.
        if (list == null) {//查询产品
            tv_title.setText("产品查询");
            fl_confirm.setVisibility(View.INVISIBLE);

            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen opens only while isClicked is true, and the flag is reset
                    // to false as soon as it opens.
                    if (isClicked) {
                        Intent intent = new Intent(ProductAddListActivity.this, ProductDetailActivity.class);
                        // Click positions are one past the lstProduct index, so a tap at position
                        // 1 reads row 0. The same offset is used in the picking handler below.
                        intent.putExtra("PRODUCT_TYPE_ID", lstProduct.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            });
        } else {//选择产品
            // Seeds codes from products the caller already chose, so they draw as checked and are
            // not added a second time.
            codes = new ArrayList<String>();
            for (int k = 0; k < list.size(); k++) {
                codes.add(list.get(k).code);
            }
            roomId = intent.getLongExtra("ROOM_ID",0);
            roomArea = intent.getFloatExtra("ROOM_AREA",0);
            // COOLSTANDARD is sent later as totalCoolKw. A zero in any of these room values means
            // that field is left out of the request.
            coolStandard = intent.getFloatExtra("COOLSTANDARD",0);
            isSingle = intent.getBooleanExtra("FROM",false);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	//选择产品点击
                    Product product = new Product();
                    // Copies the tapped row into a fresh Product. This copy, not the row, is what
                    // enters list and goes back to the caller.
                    product.id = lstProduct.get(position-1).id;
                    product.type.name = lstProduct.get(position-1).typeName;
                    product.code = lstProduct.get(position-1).code;
                    product.name = lstProduct.get(position-1).name;
                    product.bland.code = lstProduct.get(position-1).blandCode;
                    product.bland.name = lstProduct.get(position-1).blandName;
                    product.model = lstProduct.get(position-1).model;
                    product.unitName = lstProduct.get(position-1).unitName;
                    product.coolKw = lstProduct.get(position-1).coolKw;
                    product.warmKw = lstProduct.get(position-1).warmKw;
                    product.windNum = lstProduct.get(position-1).windNum;
                    product.volume = lstProduct.get(position-1).volume;
                    product.waterVolume = lstProduct.get(position-1).waterVolume;
                    product.price = lstProduct.get(position-1).price;
                    product.installFee = lstProduct.get(position-1).installFee;
                    product.warranty = lstProduct.get(position-1).warranty;

                    // The row's flag is flipped first, and the branches below read the new value.
                    lstProduct.get(position-1).selected = !lstProduct.get(position-1).selected;
                    // Single choice: selecting clears list and codes, so they hold just this
                    // product. Tapping a row whose flag is already true only flips it back and
                    // leaves the choice as it was. Other rows keep their flags, but their check
                    // marks follow codes, so after the refresh only this row shows as chosen.
                    if (isSingle) {//单选
                        if (lstProduct.get(position-1).selected) {//选择
                            if (codes.size() > 0) {
                                codes.clear();
                                list.clear();
                            }

                            list.add(product);
                            codes.add(lstProduct.get(position-1).code);
                            commonATAAdapter.notifyDataSetChanged();
                        }
                    } else {//多选
                        if (lstProduct.get(position-1).selected) {//选择
                            // Checking codes first keeps a product from entering list twice.
                            if (!codes.contains(lstProduct.get(position-1).code)) {
                                list.add(product);
                                codes.add(lstProduct.get(position-1).code);
                            }
                        } else {//不选
                            if (codes.contains(lstProduct.get(position-1).code)) {//包含在列表里
                                // Removal first tries the fresh copy, then the row object. If
                                // neither is found, it walks list and drops entries whose code
                                // matches, so an entry built on an earlier tap or passed in by the
                                // caller is still taken out.
                                list.remove(product);
                                if (!list.remove(lstProduct.get(position-1))) {
                                    for (int j = 0; j < list.size(); j++) {
                                        Product selectedProduct = list.get(j);
                                        if (selectedProduct.code.equals(lstProduct.get(position-1).code)) {
                                            list.remove(selectedProduct);
                                        }
                                    }
                                }
                                // codes is updated last so it stays in step with list.
                                codes.remove(lstProduct.get(position-1).code);
                            }
                        }
                        // In multi-select the rows are redrawn after every tap, whether it
                        // selected or cleared.
                        commonATAAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // A TYPE of CPCX shows the filter button and hides the header row. initFilter runs here,
        // before loadView installs the tv_screen listener that opens the popup it builds.
        type = intent.getStringExtra("TYPE");//查询
        if (type != null && type.equals(INTENT_EXTRA_CPCX)) {//产品查询
            tv_screen.setVisibility(View.VISIBLE);
            ll_row.setVisibility(View.GONE);
            initFilter();
        } else {
            tv_screen.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the product type tree with request code 987. The chosen type comes back through
     * onActivityResult.
     */
    public void judgeActivity() {
        Intent intent = new Intent(this, SelectProductTypeTreeActivity.class);
        this.startActivityForResult(intent, 987);

    }

    private void loadView() {
        rl_special.setVisibility(View.GONE);
        tv_brand.setVisibility(View.GONE);

        // The popup exists only after initFilter, which runs only in the CPCX case where tv_screen
        // is visible. The submit callback is set on each open, and it refetches from the first
        // page using the filter values the popup wrote into productGetSend.
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProductGet(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        // Tapping either the title text or its icon opens the type picker.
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
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm hands the chosen products back. It is shown only in picking mode.
        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        //ListView产品列表初始化
        lstProduct = new ArrayList<ProductGet.Product>();
        // type was read in loadIntent, which onCreate runs first, so the right row layout is
        // chosen here. CPCX query mode uses a layout with code and price, plus a 10 dp gap between
        // rows.
        if (type != null && type.equals(INTENT_EXTRA_CPCX)) {//查询新的列表item样式
            commonATAAdapter = new CommonATAAdapter<ProductGet.Product>(this, lstProduct, R.layout.item_produce_cpcx_list) {

                @Override
                public void convert(ViewATAHolder viewATAHolder, ProductGet.Product product, int position) {
                	viewATAHolder.setText(R.id.tv_name, product.name);
                	viewATAHolder.setText(R.id.tv_bland,product.code);
                	viewATAHolder.setText(R.id.tv_model, product.model);
                	// Stock is cast to int before display, so any fraction is dropped.
                	viewATAHolder.setText(R.id.tv_num, (int) product.stock + "");
                	viewATAHolder.setText(R.id.tv_money, product.price + "");
                }
            };
            alv_product.setDividerHeight(ImageUtil.dp2px(this, 10));
        } else {
            commonATAAdapter = new CommonATAAdapter<ProductGet.Product>(this, lstProduct, R.layout.view_produce_add_list) {
                @Override
                public void convert(final ViewATAHolder viewATAHolder, final ProductGet.Product product, int position) {
                    // The brand prefix appears only when blandName is present. For example, brand
                    // A, name B and code C show as 名称：A-B on one line and 编码：C on the next; with
                    // no brand the first line is 名称：B.
                    viewATAHolder.setText(R.id.tv_name, "名称：" + ((product.blandName == null || product.blandName.equals("")) ?
                            "" : (product.blandName + "-")) + (product.name) + "\n编码：" + product.code);
                    viewATAHolder.setText(R.id.tv_model, product.model);
                    viewATAHolder.setText(R.id.tv_num, (int) product.stock + "");

                    final ImageView iv_radio = (ImageView) viewATAHolder.getView(R.id.iv_radio);
                    FrameLayout fl_radio = (FrameLayout) viewATAHolder.getView(R.id.fl_radio);
                    // With list null, this layout serves browsing without TYPE: the radio is
                    // hidden and the price is shown instead.
                    if (list == null) {//查询界面
                        fl_radio.setVisibility(View.GONE);
                        viewATAHolder.setViewVisible(R.id.tv_money,View.VISIBLE);
                        viewATAHolder.setText(R.id.tv_money,product.price+"");
                    } else {
                        // Check marks come from codes, not from the row's selected flag, so reused
                        // row views show the current choice.
                        if (codes.contains(product.code)) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                        }
                        // The radio handler repeats the row-click selection logic on the bound
                        // product and sets the icon directly. In single mode it also redraws all
                        // rows so the previous choice loses its mark.
                        fl_radio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Product pd = new Product();
                                pd.id = product.id;
                                pd.type.name = product.typeName;
                                pd.code = product.code;
                                pd.name = product.name;
                                pd.bland.code = product.blandCode;
                                pd.bland.name = product.blandName;
                                pd.model = product.model;
                                pd.unitName = product.unitName;
                                pd.coolKw = product.coolKw;
                                pd.warmKw = product.warmKw;
                                pd.windNum = product.windNum;
                                pd.volume = product.volume;
                                pd.waterVolume = product.waterVolume;
                                pd.price = product.price;
                                pd.installFee = product.installFee;
                                pd.warranty = product.warranty;
                                product.selected = !product.selected;
                                if (isSingle) {//单选
                                    if (product.selected) {
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                        if (codes.size() > 0) {
                                            codes.clear();
                                            list.clear();
                                        }

                                        list.add(pd);
                                        codes.add(product.code);
                                        commonATAAdapter.notifyDataSetChanged();
                                    }
                                } else {//多选
                                    if (product.selected) {//选择
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                        if (!codes.contains(product.code)) {
                                            list.add(pd);
                                            codes.add(product.code);
                                        }
                                    } else {//不选
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                        if (codes.contains(product.code)) {//包含在列表里
                                            // Removal tries the copy, then the row, then a walk by
                                            // code, the same way the row-click handler does.
                                            list.remove(pd);
                                            if (!list.remove(product)) {
                                                for (int j = 0; j < list.size(); j++) {
                                                    Product selectedProduct = list.get(j);
                                                    if (selectedProduct.code.equals(product.code)) {
                                                        list.remove(selectedProduct);
                                                    }
                                                }
                                            }
                                            codes.remove(product.code);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
        }
        // The adapter is attached before the first fetch, so the refilled rows appear once it
        // completes.
        alv_product.setAdapter(commonATAAdapter);
        // The first load is a refresh from offset 0.
        getProductGet(0);
    }

    private void loadEvent() {
        // Loading more asks for the page after the rows already shown. Pull-to-refresh and a
        // search submit both restart at offset 0.
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductGet(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGet(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    /**
     * what selects the mode: 0 refreshes from the first row and replaces the rows, and 1 appends
     * the next page starting at the current row count. For example, with 60 rows shown, mode 1
     * sends start 60 and count 30.
     */
    private void getProductGet(final int what) {
        int start = 0;
        if (what == 1) {
            start = lstProduct.size();
        }

        // User ID, search text and paging are filled just before sending, so they reflect the
        // moment of the call. Filter fields set elsewhere carry over unchanged.
        productGetSend.userId = ddzCache.getAccountEncryId();
        productGetSend.key = sav_search.getSearchviewText();
        productGetSend.start = start;
        productGetSend.count = 30;
        // Zero means no room data came in, so these fields keep whatever the request already held.
        if (roomArea != 0)//房间面积
            productGetSend.roomArea = roomArea;
        if (roomId != 0)//房型ID
            productGetSend.roomId = roomId;
        if (coolStandard != 0)//设备匹数
            productGetSend.totalCoolKw = coolStandard;
        String jasonData = productGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/get", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                ProductGet productGet = new Gson().fromJson(jason, ProductGet.class);
                // rc 0 is success. Any other code shows a toast, leaves the current rows
                // untouched and completes the refresh or load state.
                if (productGet.rc == 0) {
                    // The page is read straight from the parsed response and added to the shared
                    // row list.
                    ArrayList<ProductGet.Product> list_productGet = productGet.products;
                    switch (what) {
                        // Refresh clears, then adds, so the adapter's list is replaced in place.
                        case 0:
                            alv_product.onRefreshComplete();
                            lstProduct.clear();
                            lstProduct.addAll(list_productGet);
                            break;
                        // Load appends the page after the existing rows.
                        case 1:
                            alv_product.onLoadComplete();
                            lstProduct.addAll(list_productGet);
                            break;
                    }
                    // The size of this page alone, not the total row count, is passed to the list
                    // view.
                    alv_product.setResultSize(list_productGet.size());
                    commonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    Toast.makeText(ProductAddListActivity.this, DDZResponseUtils.GetReCode(productGet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends back the launching intent itself, so every extra it arrived with returns too.
     * PRODUCES, ITEM_NAME and ITEM_CODE are replaced with the current choice and type.
     */
    private void doSubmit() {
        Intent resultIntent = getIntent();
        resultIntent.putExtra("PRODUCES", list);
        resultIntent.putExtra("ITEM_NAME", tv_title.getText().toString());
        // productType holds the code from ITEM_CODE or from the type picker. It stays unset if
        // neither supplied one.
        resultIntent.putExtra("ITEM_CODE",productGetSend.productType);//产品大类ID
        this.setResult(RESULT_OK, resultIntent);
        finish();
    }

    

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result is read as a type choice from the
        // picker started with 987.
        if(resultCode==RESULT_OK){
        	String typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            
            // The title shows the chosen type name, and the new type code goes into the shared
            // request.
            tv_title.setText(typeName);
            productGetSend.productType = String.valueOf(typeCode);
          
            // Switching type reloads from the first page, while other request fields stay as they
            // were.
            getProductGet(0);
        }
        
    }

    /**
     * Builds the stock filter with option codes 0, 1 and 2 for all, in stock and out of stock;
     * "all" starts checked. When the popup submits, the picked code is written into isInStock.
     */
    private void initFilter() {
        ArrayList<FilterData.Filter.ListData> list_area = new ArrayList<>();
        list_area.add(new FilterData.Filter.ListData("全部", 0, true));
        list_area.add(new FilterData.Filter.ListData("有库存", 1));
        list_area.add(new FilterData.Filter.ListData("无库存", 2));
        FilterData.Filter filter_operation = new FilterData.Filter("库存情况", 1, list_area, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData checkingListData) {
                productGetSend.isInStock = checkingListData.code;
            }
        });
        // The warehouse filter is fetched in initHouses and inserted ahead of this one when its
        // reply arrives. The popup is built with the filter data as it stands at that point.
        filterData.lstFilter.add(filter_operation);
        initHouses();

        popFilterView = new PopFilterView(ProductAddListActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initHouses() {
        // The warehouse list request sends only the user ID.
        StorageGetListSend storageGetListSend = new StorageGetListSend();
        storageGetListSend.userId = ddzCache.getAccountEncryId();
        String jasonData = storageGetListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/storage/getlist", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                StorageGetList storageGetList = new Gson().fromJson(jason, StorageGetList.class);
                if (storageGetList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> list = new ArrayList<>();
                    // Warehouse option codes are the storage IDs cast to int, with 0 meaning all.
                    // Picking one overwrites stockId, replacing any STORAGES_ID that came in with
                    // the intent.
                    list.add(new FilterData.Filter.ListData("全部", 0,true));
                    for (int k = 0; k < storageGetList.storages.size(); k++)
                        list.add(new FilterData.Filter.ListData(storageGetList.storages.get(k).name, (int) storageGetList.storages.get(k).id));
                    FilterData.Filter filter_operation = new FilterData.Filter("仓库", 1, list, new FilterData.Filter.ListSingleSubmitCallback() {

                        @Override
                        public void onSubmit(FilterData.Filter.ListData checkingListData) {
                            productGetSend.stockId = checkingListData.code;
                        }
                    });
                    // Index 0 puts the warehouse filter first, and the popup is then refreshed
                    // with it. On a nonzero rc no warehouse filter is added.
                    filterData.lstFilter.add(0,filter_operation);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        });
    }

}
