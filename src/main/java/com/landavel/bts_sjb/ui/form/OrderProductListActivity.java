/*
 * Shows a paged list of wholesale products fetched from the enterprise server, lets the user tick
 * several of them, and hands the ticked set back to the calling screen when the title bar's right
 * button is pressed. The caller's "PRODUCES" extra decides the mode: without it, list stays null,
 * the radio frames are hidden and no item click listener is set. With it, the Product list and the
 * parallel codes list hold the selection, and both tap paths keep them in step. lstProduct backs
 * the adapter and is replaced on refresh or extended on load by getProductGet. initIntent must run
 * before initView, because the adapter's convert reads list and codes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductGetWholeSaleProduct;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductGetWholeSaleProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品预选窗口<br>
 */
public class OrderProductListActivity extends DDZTitleActivity{
	@ViewInject(R.id.alv_product)
	AutoListView alv_product;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	/**
	 * Rows shown by the adapter, filled only from successful server pages.
	 */
	ArrayList<ProductGetWholeSaleProduct.Product> lstProduct;
	CommonATAAdapter<ProductGetWholeSaleProduct.Product> commonATAAdapter;
	ProductGetWholeSaleProductSend productGetWholeSaleProductSend = new ProductGetWholeSaleProductSend();
	/**
	 * Selected products returned to the caller; null when the starting intent carried no
	 * "PRODUCES" extra, which turns selection off.
	 */
	ArrayList<Product> list;
	/**
	 * Product codes of the entries in list, used for membership tests; created only when list is
	 * non-null.
	 */
	ArrayList<String> codes;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_productlist);
		// Injection must come first, because initIntent attaches a listener to alv_product.
		x.view().inject(this);
		initIntent();
		initView();
		initEvent();
	}

	private void initEvent()
	{
		alv_product.setOnLoadListener(new AutoListView.OnLoadListener()
		{

			@Override public void onLoad()
			{
				// Load asks for the next page, starting after the rows already held.
				getProductGet(1);
			}
		});
		alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener()
		{

			@Override public void onRefresh()
			{
				getProductGet(0);

			}
		});
		// Submitting a search restarts paging from the first row, using the search box text as the
		// key; text changes alone send no request.
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
		{

			@Override public boolean onQueryTextSubmit(String query)
			{
				getProductGet(0);
				return true;

			}

			@Override public boolean onQueryTextChange(String newText)
			{
				return false;
			}
		});
		
	}
	
	

	private void initView()
	{
		
		//设置标题
		setTitleBarText("产品选择");
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick()
		{
			
			@Override
			public void onRightClick()
			{
				doSubmit();
			}
		});
		//填充数据
		lstProduct = new ArrayList<>();
		commonATAAdapter = new CommonATAAdapter<ProductGetWholeSaleProduct.Product>(this, lstProduct, R.layout.item_order_product)
		{
			
			@Override
			public void convert(ViewATAHolder holder, final ProductGetWholeSaleProduct.Product item, int position)
			{
				// Builds a two-line label, e.g. blandName "A", name "B", code "C" gives "名称：A-B"
				// then "编码：C"; an empty or null brand drops the brand and its dash.
				String strName = "名称：";
				if(item.blandName!=null&&!item.blandName.equals("")){
					strName += item.blandName+"-";
				}
				strName+=item.name+"\n编码："+item.code;
				holder.setText(R.id.tv_name,strName);
				holder.setText(R.id.tv_model, item.model);
				holder.setText(R.id.tv_num, item.price+"");
				final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
				FrameLayout flRadio = (FrameLayout) holder.getView(R.id.fl_radio);
				// Without a caller selection list there is nothing to tick, so the radio control
				// is hidden.
				if(list==null){
					flRadio.setVisibility(View.GONE);
				}else{
					// The icon is drawn from codes rather than from item.selected, so products
					// chosen before this screen opened show as ticked.
					if (codes.contains(item.code))
					{
						iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
					}else{
						iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
					}
					flRadio.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							// A Product copy of the row is built so it can be added to the
							// caller's list in the type that list holds.
							Product productTmp = new Product();
							productTmp.id = item.id;
							productTmp.type.name = item.typeName;
							productTmp.code = item.code;
							productTmp.name = item.name;
							productTmp.bland.code = item.blandCode;
							productTmp.bland.name = item.blandName;
							productTmp.model = item.model;
							productTmp.price = item.price;
							productTmp.warranty = item.warranty;
							item.selected = !item.selected;
							if (item.selected)
							{
								iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
								// Adds only when the code is not already present, so the same code
								// never appears twice in codes.
								if (!codes.contains(item.code))
								{
									list.add(productTmp);
									codes.add(item.code);
								}
							}
							else
							{
								iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
								if (codes.contains(item.code))
								{
									list.remove(productTmp);
									// When removing the row object reports nothing removed,
									// entries are also removed by matching code.
									if (!list.remove(item))
									{
										for (int i = 0; i < list.size(); i++)
										{
											Product  _product = list.get(i);
											if (_product.code.equals(item.code))
											{
												list.remove(_product);
											}
										}
									}
									// Removes one occurrence of the code, keeping codes in step
									// with list.
									codes.remove(item.code);
								}
							}
							
						}
					});
				}
			}
		};
		alv_product.setAdapter(commonATAAdapter);
		// Loads the first page as soon as the adapter is attached.
		getProductGet(0);
	}

	private void initIntent()
	{
		Intent intent = getIntent();
		list = new ArrayList<>();
		// Replaces the empty list with the caller's selection, or with null when the extra is
		// absent.
		list = intent.getParcelableArrayListExtra("PRODUCES");
		if(list != null){
			codes = new ArrayList<>();
			for(int i=0 ; i < list.size() ; i++){
				
				codes.add(list.get(i).code);
			}
			alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Product productTmp = new Product();
					// position - 1 maps the list view position to an lstProduct index, so position
					// 1 reads lstProduct.get(0).
					productTmp.id = lstProduct.get(position-1).id;
					productTmp.type.name = lstProduct.get(position-1).typeName;
					productTmp.code = lstProduct.get(position-1).code;
					productTmp.name = lstProduct.get(position-1).name;
					productTmp.bland.code = lstProduct.get(position-1).blandCode;
					productTmp.bland.name = lstProduct.get(position-1).blandName;
					productTmp.model = lstProduct.get(position-1).model;
					productTmp.price = lstProduct.get(position-1).price;
					productTmp.warranty = lstProduct.get(position-1).warranty;
					
					lstProduct.get(position-1).selected = !lstProduct.get(position-1).selected;
					if (lstProduct.get(position-1).selected)
					{
						if (!codes.contains(lstProduct.get(position-1).code))
						{
							list.add(productTmp);
							codes.add(lstProduct.get(position-1).code);
						}
					}
					else
					{
						if (codes.contains(lstProduct.get(position-1).code))
						{
							list.remove(productTmp);
							if (!list.remove(lstProduct.get(position-1)))
							{
								for (int i = 0; i < list.size(); i++)
								{
									Product  _product = list.get(i);
									if (_product.code.equals(lstProduct.get(position-1).code))
									{
										list.remove(_product);
									}
								}
							}
							codes.remove(lstProduct.get(position-1).code);
						}
					}
					// Redraws rows so the tick icons, which are read from codes, follow the new
					// selection.
					commonATAAdapter.notifyDataSetChanged();
				}});
		}
	}
	/** 
	 * 获取产品列表<br>
	 * @param what 0-刷新；1-加载
	 */
	private void getProductGet(final int what)
	{
		// what 0 restarts from row 0; what 1 starts at the current row count, e.g. two pages of 30
		// rows give start 60.
		int start = 0;
		if (what == 1)
		{
			//加载
			start = lstProduct.size();
		}
		productGetWholeSaleProductSend.userId = ddzCache.getAccountEncryId();
		// Page size sent to the server.
		productGetWholeSaleProductSend.count = 30;//list 每页多少个item
		productGetWholeSaleProductSend.start = start;
		productGetWholeSaleProductSend.key = sav_search.getSearchviewText();
		String sendData = productGetWholeSaleProductSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/product/getwholesaleproduct", 
				sendData, new IGetJason()
				{
					
					@Override
					public void onSuccess(String result)
					{
						ProductGetWholeSaleProduct productGetWholeSaleProduct = new Gson().fromJson(result, ProductGetWholeSaleProduct.class);
						if (productGetWholeSaleProduct.rc == 0)//成功
						{
							ArrayList<ProductGetWholeSaleProduct.Product> lstGet = productGetWholeSaleProduct.products;
							switch (what)
							{
								// Only on success is lstProduct updated. On a non-zero rc a toast
								// is shown and the refresh or load state is still ended.
								case 0:
									//刷新
									alv_product.onRefreshComplete();
									lstProduct.clear();
									lstProduct.addAll(lstGet);
									break;
								case 1:
									//加载
									alv_product.onLoadComplete();
									lstProduct.addAll(lstGet);
									break;
								default:
									break;
							}
							// 结果数量
							alv_product.setResultSize(lstGet.size());
							commonATAAdapter.notifyDataSetChanged();
						}
						else
							//失败
						{
							if (what == 0)
							{
								alv_product.onRefreshComplete();
							}
							else if (what == 1)
							{
								alv_product.onLoadComplete();
							}
							// Shows the text that DDZResponseUtils gives for this response's
							// result code.
							Toast.makeText(OrderProductListActivity.this, 
									DDZResponseUtils.GetReCode(productGetWholeSaleProduct), Toast.LENGTH_SHORT).show();
							
						}
					}
				});
	}
	/** 
	 * 返回所选产品<br>
	 */
	private void doSubmit()
	{
		Intent intent = getIntent();
		//告知父类返回结果
		intent.putExtra("PRODUCES", list);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
}
