/*
 * Loads the department tree from the enterprise server, lists every department as an indented row
 * and returns the tapped department to the caller. getDeptInfo posts the encrypted account id to
 * "/dept/gettree". On a zero "rc" it hands the "depts" array to parseJson, which walks the tree
 * depth-first and adds one row per department via creatItemView. A tap on any row sets the result
 * and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptGetTreeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeptSelectActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    public ArrayList<ProductType> list = new ArrayList<>();

    public StringBuilder sb = new StringBuilder();
    /**
     * Depth given to top-level departments; each level of sub-departments is passed one more,
     * which sets the row's indentation.
     */
    public  int floor = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_list);
        x.view().inject(this);
        initView();
        getDeptInfo();
    }

    private void getDeptInfo() {
        DeptGetTreeSend send = new DeptGetTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        String jsonStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int rc = json.getInt("rc");
                    // Only rc 0 counts as success; any other code or a parse failure leaves the
                    // list empty.
                    if (rc == 0) {
                        JSONArray jsonArray = json.getJSONArray("depts");
                        if(jsonArray!=null && jsonArray.length()>0){
                            parseJson(jsonArray,floor);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("部门名称");
    }

    /**
     * Depth-first order: each department's row is added before its sub-departments, so children
     * appear directly under their parent; e.g. A with child B, then C, gives rows A(1), B(2),
     * C(1).
     */
    public void parseJson(JSONArray deptjson, int flag) {
        //部门结构解析
        for (int i = 0; i < deptjson.length(); i++) {
            try {
                JSONObject obj = (JSONObject) deptjson.get(i);
                ProductType info = new ProductType();
                String departmentcode = obj.getString("id");
                String departmentname = obj.getString("name");
                // The row is added before "subDepts" is read, so a department with that key
                // missing still shows; the JSONException is caught and the loop moves on.
                creatItemView(departmentcode,departmentname, flag);
                info.code1 = departmentcode;
                info.name1 = departmentname;
                list.add(info);
                JSONArray subdeptsjson = obj.getJSONArray("subDepts");
                if (subdeptsjson != null && subdeptsjson.length()>0) {
                    parseJson(subdeptsjson, flag + 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap returns the department id under "PRODUCT_BIG_TYPECODE" and its name under
     * "PRODUCT_BIG_TYPENAME", then finishes.
     */
    private void creatItemView(final String code1, final String name1,  int level) {
        final ProductTypeView productTypeView = new ProductTypeView(this);
        productTypeView.refreshView(name1, level);
        productTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("PRODUCT_BIG_TYPECODE", code1);
                intent.putExtra("PRODUCT_BIG_TYPENAME", name1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ll_container.addView(productTypeView);
    }

    /**
     * Code and name of one parsed department, collected in list in the same order as the rows.
     */
    public class ProductType {
        String code1;
        String name1;
    }
}
