/*
 * Lets the user pick departments from a tree fetched from /dept/gettree and returns the chosen ids
 * to the caller. The tree is walked depth first. Each node gets a row view appended to
 * ll_container and a DepartType entry in list, so rows and entries follow the same pre-order.
 * Tapping a row toggles its id in lstIds, and the title-bar confirm button returns lstIds under
 * DEPART_IDS with RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DepartMentActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Flattened departments in pre-order, each with its direct child count, added in the same
     * order as the rows appended to ll_container.
     */
    public ArrayList<DepartType> list=new ArrayList<>();
    /**
     * Ids of checked rows in tap order. Tapping a checked row removes its id again.
     */
    public  ArrayList<String> lstIds=new ArrayList<>();
    /**
     * Depth given to top-level departments. parseJson passes floor + 1 down to each level of
     * subDepts.
     */
    public int floor=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        x.view().inject(this);
        initView();
        getDepartTree();
    }

    private void getDepartTree() {
        DeptGetlistSend deptGetlistSend = new DeptGetlistSend();
        deptGetlistSend.userId=ddzCache.getAccountEncryId();
        String body=deptGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc=jsonObject.getInt("rc");
                    // Rows are built only for a zero rc with a non-empty depts array. Other rc
                    // values show the error text, and a response that fails to parse is only
                    // logged.
                    if(rc==0){
                        JSONArray jsonArray=jsonObject.getJSONArray("depts");
                        if(jsonArray!=null && jsonArray.length()>0){
                            parseJson(jsonArray,floor);
                        }
                    }else{
                        Toast.makeText(DepartMentActivity.this, DDZResponseUtils.GetReCode(rc),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds rows recursively in pre-order, adding a node's row and entry before its subDepts. For
     * A{B, C{D}} the order is A at floor 1 with 2 children, B at floor 2 with 0, C at floor 2 with
     * 1, and D at floor 3 with 0. A JSONException on one element is logged, and the loop goes on
     * with the next sibling.
     */
    public void parseJson(JSONArray jsonArray,int floor){
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                DepartType departType=new DepartType();
                String id=jsonObject.getString("id");
                String name=jsonObject.getString("name");
                creatItemView(id,name,floor);
                departType.id= Long.parseLong(id);
                departType.name=name;
                JSONArray jsonArray1=jsonObject.getJSONArray("subDepts");
                if(jsonArray1!=null&&jsonArray1.length()>0){
                    departType.childCount=jsonArray1.length();
                    list.add(departType);
                    parseJson(jsonArray1,floor+1);
                }else{
                    departType.childCount=0;
                    list.add(departType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void creatItemView(String id, String name, int floor) {

        // Each row carries its department id as its tag and shows a check box. The click handler
        // toggles that id in lstIds and swaps the selected and unselected images to match.
        final ProductTypeView view=new ProductTypeView(this);
        view.refreshView(name,floor);
        view.setTag(id);
        view.showCheckBox(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lstIds.contains(view.getTag())){
                    view.setImage(getResources().getDrawable(R.drawable.ic_common_unselected));
                    lstIds.remove(view.getTag());
                }else{
                    view.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                    lstIds.add(view.getTag());
                }

            }
        });
        ll_container.addView(view);
    }
    private void lookChilds(ProductTypeView view) {

        for(int i=0;i<list.size();i++){
            if(list.get(i).id==Long.parseLong(view.getTag())){
                if (list.get(i).childCount>0) {
                    int childCount = list.get(i).childCount;
                    for(int j=1;j<childCount+1;j++){
                        ProductTypeView view1= (ProductTypeView) ll_container.getChildAt(i+j);
                        childCount=lookChildChild(view1,childCount);
                        view1.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                        lstIds.add(view1.getTag());
                    }
                }
            }
        }
    }

    private int lookChildChild(ProductTypeView productTypeView, int position) {
        for(int i=0;i<list.size();i++){
            if(list.get(i).id==Long.parseLong(productTypeView.getTag())){
                if (list.get(i).childCount>0) {
                    int childCount = list.get(i).childCount;
                    position=position+childCount;
                    for(int k=1;k<childCount+1;k++){
                        ProductTypeView view1= (ProductTypeView) ll_container.getChildAt(i+k);
                        lookChildChild(view1,position);
                        view1.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                        lstIds.add(view1.getTag());
                    }
                }
            }

        }
        return position;
    }

    private void initView() {
        setTitleBarText("部门选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Confirm returns the ids in lstIds at that moment and closes the screen, so rows
                // that were never tapped are not included.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("DEPART_IDS", lstIds);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * One flattened tree node. childCount counts only its direct subDepts, not deeper descendants.
     */
    public class DepartType{
        public long id;
        public String name;
        public int childCount;
    }
}
