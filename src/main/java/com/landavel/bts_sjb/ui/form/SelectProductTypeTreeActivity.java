/*
 * Shows a picker for product types, loaded as a tree from the enterprise server, and hands the
 * chosen code and name back to the caller as the activity result. onCreate reads the TYPE extra,
 * sets up the title bar, then requests the tree. When the reply arrives, improveData links every
 * node to its parent and gives it a depth. Only then is a CommonTreeAdapter built over the roots
 * and attached to lv_tree. Any exit path that returns a choice sets RESULT_OK with
 * PRODUCT_BIG_TYPECODE and PRODUCT_BIG_TYPENAME and then finishes. A second path, parseJson with
 * creatItemView, builds flat rows into ll_container from a raw JSONArray.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BaseDataGetTreeSend;
import com.landavel.bts_sjb.business.jasondata.BasedataTreeGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.adapter.CommonTreeAdapter;
import com.landavel.bts_sjb.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectProductTypeTreeActivity extends DDZTitleActivity {


    /**
     * Filled by parseJson with one ProductType per node it visits, in depth-first order.
     */
    public ArrayList<ProductType> list = new ArrayList<>();
    private int type=0;
    public StringBuilder sb = new StringBuilder();
    public int floor = 1;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.lv_tree)
    ListView lv_tree;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_tree);
        x.view().inject(this);
        initIntent();
        initView();
        getProductType();
    }

    /**
     * TYPE defaults to 0 when the caller passes nothing, and then no clear button is shown.
     */
    private void  initIntent(){
        type = getIntent().getIntExtra("TYPE", 0);
    }

    private void initView(){


        setTitleBarText("产品类型");

        // With TYPE 1 the caller may also undo a choice: the clear button returns RESULT_OK with
        // empty code and name strings rather than cancelling.
        if(type==1){
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent i=new Intent();
                    i.putExtra("PRODUCT_BIG_TYPECODE","");
                    i.putExtra("PRODUCT_BIG_TYPENAME","");
                    setResult(RESULT_OK,i);
                    finish();
                }
            });
        }


    }

    private void getProductType(){
        BaseDataGetTreeSend send=new BaseDataGetTreeSend();
        send.userId=ddzCache.getAccountEncryId();
        // The request asks /basedata/get for tree type 518.
        send.type=518;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                BasedataTreeGet treebase=gson.fromJson(result,BasedataTreeGet.class);
                // The adapter is built only when rc is 0, so on any other code the list stays
                // empty and nothing is reported to the user.
                if(treebase.rc==0){
                    subDatas=treebase.datas;
                    // improveData has to run before the adapter is built, because it fills in the
                    // parent, level and UIchildrens fields on the nodes.
                    improveData(subDatas);
                    commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(SelectProductTypeTreeActivity.this,subDatas,R.layout.item_fault_code,lv_tree) {
                        @Override
                        public void convert(ViewATAHolder holder, final BasedataTreeGet.SubData item, int position) {
                            final ImageView iv_expand = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                            ImageView iv_insert = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                            iv_insert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i=new Intent();
                                    i.putExtra("PRODUCT_BIG_TYPECODE",item.code);
                                    i.putExtra("PRODUCT_BIG_TYPENAME",item.name);
                                    setResult(RESULT_OK,i);
                                    finish();
                                }
                            });
                            // Only leaf rows show the pick button. On branch rows iv_insert is
                            // GONE, so they can be expanded but never chosen, even though a
                            // listener is attached to every row.
                            if(item.isLeaf()){
                                iv_expand.setVisibility(View.INVISIBLE);
                                iv_insert.setVisibility(View.VISIBLE);
                            }else{
                                iv_expand.setVisibility(View.VISIBLE);
                                iv_insert.setVisibility(View.GONE);
                                if (item.isExpand) {
                                    // icon 朝下
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                } else {
                                    // icon朝右
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
                                }
                            }
                            holder.setText(R.id.tv_name,item.name);
                        }
                    };
                    lv_tree.setAdapter(commonTreeAdapter);
                }
            }
        });
    }


    private CommonTreeAdapter commonTreeAdapter;//单选树型菜单
    ArrayList<BasedataTreeGet.SubData> subDatas;

    // 对获得的数据进行处理，加入父节点和level
    public void improveData(ArrayList<BasedataTreeGet.SubData> lists) {
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {

                if (lists.get(i).subDatas!= null) {
                    lists.get(i).UIchildrens=lists.get(i).subDatas;
                    for (int j = 0; j < lists.get(i).subDatas.size(); j++) {
                        lists.get(i).subDatas.get(j).parent = lists.get(i);
                    }
                }
                if (lists.get(i).parent != null) {
                    lists.get(i).level = lists.get(i).parent.level + 1;
                }
                improveData(lists.get(i).subDatas);
            }
        }
    }


    public  class ProductType {
        String code1;
        String name1;

    }
    /**
     * Walks the array depth-first. For each object it adds a row view, records code and name in
     * list, then recurses into subDatas with floor1 + 1, so nesting depth becomes the row's indent
     * depth. getString and getJSONArray throw when a key is missing, and the catch skips just that
     * element. That also means a node without subDatas is still added, but gets no recursion.
     */
    public void parseJson(JSONArray jsonarry1,int floor1) {
        for (int i = 0; i < jsonarry1.length(); i++) {
            try {
                JSONObject object = (JSONObject) jsonarry1.get(i);
                final ProductType producttype = new ProductType();
                final String id = object.getString("code");
                final String name = object.getString("name");
                creatItemView(id,name,floor1);

                producttype.code1 = id;
                producttype.name1 = name;
                list.add(producttype);
                JSONArray jsonarry2 = object.getJSONArray("subDatas");
                if (jsonarry2 != null && jsonarry2.length() > 0) {
                    parseJson(jsonarry2,floor1+1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    //生成一个条目View
    private void creatItemView(final String id, final String name, int depth) {

        // Each row is a new ProductTypeView appended to ll_container, laid out with its name and
        // depth. A tap on it returns that id and name the same way the tree's pick button does.
        ProductTypeView productTypeView = new ProductTypeView(SelectProductTypeTreeActivity.this);

        productTypeView.refreshView(name,depth);
        productTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent();
                i.putExtra("PRODUCT_BIG_TYPECODE",id);
                i.putExtra("PRODUCT_BIG_TYPENAME",name);
                setResult(RESULT_OK,i);
                finish();
            }
        });
        ll_container.addView(productTypeView);

    }

}
