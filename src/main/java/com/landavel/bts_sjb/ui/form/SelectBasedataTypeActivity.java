/*
 * Lets the user pick one entry from a server-side tree of base data whose category number comes in
 * the EXTRA_DATA extra, such as reimbursement or after-sales service types. The category read in
 * initIntent sets both the title and the /basedata/get request. The reply is linked into a
 * parent/child tree by improveData and shown through CommonTreeAdapter, where branches show an
 * expand arrow and leaves a pick icon. Picking a leaf, or the optional clear action, returns a
 * code and name under PRODUCT_BIG_TYPECODE and PRODUCT_BIG_TYPENAME with RESULT_OK and closes the
 * screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BaseDataGetTreeSend;
import com.landavel.bts_sjb.business.jasondata.BasedataTreeGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.CommonTreeAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择基础数据类型（报销类型、售后服务类型等）
 */

public class SelectBasedataTypeActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_tree)
    ListView lv_tree;
    private CommonTreeAdapter commonTreeAdapter;
    ArrayList<BasedataTreeGet.SubData> subDatas;
    /**
     * 1 when the caller asks for the clear action through ISCLIENTDETAILSHOW; any other value,
     * including a missing extra, hides it.
     */
    private int showClean = 0;
    /**
     * Category number sent to the server; it is 0 when the caller passes none, which gives the
     * generic title.
     */
    private int type = 0;
    public static final int TYPE_REIMBURSEMENT = 529;//类型为529时，即报销类型
    public static final int TYPE_AFTER_SERVER = 543;//类型为543时，即售后服务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reimbursement_type);
        x.view().inject(this);
        // initIntent must run first because both the title and the request depend on showClean and
        // type.
        initIntent();
        initView();
        getReimbursementType();
    }

    private void initIntent() {
        showClean = getIntent().getIntExtra("ISCLIENTDETAILSHOW", 0);
        type = getIntent().getIntExtra("EXTRA_DATA", 0);
    }

    private void initView() {
        switch (type) {
            case TYPE_REIMBURSEMENT:
                setTitleBarText("报销类型");
                break;
            case TYPE_AFTER_SERVER:
                setTitleBarText("售后服务类型");
                break;
            default:
                setTitleBarText("类型");
                break;
        }

        if (showClean == 1) {
            // Clearing reports RESULT_OK with empty code and name, so the caller can tell a
            // cleared choice from a back press, which gives no OK result.
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent data = new Intent();
                    data.putExtra("PRODUCT_BIG_TYPECODE", "");
                    data.putExtra("PRODUCT_BIG_TYPENAME", "");
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the tree for whatever category type holds. The adapter is created only when a
     * successful reply arrives, so the list stays empty until then; on a nonzero rc only a toast
     * is shown.
     */
    private void getReimbursementType() {
        BaseDataGetTreeSend sapSend = new BaseDataGetTreeSend();
        sapSend.userId = ddzCache.getAccountEncryId();
        sapSend.type = type;
        final String jsonString = sapSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        final BasedataTreeGet baseDataGetTree = gson.fromJson(json, BasedataTreeGet.class);
                        if (baseDataGetTree.rc == 0) {
                            subDatas = baseDataGetTree.datas;
                            // Parent links and levels must be in place before the adapter is built
                            // over the same list.
                            improveData(subDatas);
                            commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(SelectBasedataTypeActivity.this, subDatas,
                                    R.layout.item_fault_code, lv_tree) {
                                @Override
                                public void convert(ViewATAHolder holder, final BasedataTreeGet.SubData vb, int position) {
                                    final ImageView iv_expand = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                                    ImageView iv_insert = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                                    // Returns this node's own code and name; the listener is bound
                                    // on every row, but the icon is visible only on leaves.
                                    iv_insert.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent data = new Intent();
                                            data.putExtra("PRODUCT_BIG_TYPECODE", vb.code);
                                            data.putExtra("PRODUCT_BIG_TYPENAME", vb.name);
                                            setResult(RESULT_OK, data);
                                            finish();
                                        }
                                    });
                                    // Only leaves can be picked: their pick icon is shown, and the
                                    // expand icon is hidden while still keeping its space.
                                    // Branches show the arrow pointing down when open and take the
                                    // pick icon out of the layout.
                                    if (vb.isLeaf()) {
                                        iv_expand.setVisibility(View.INVISIBLE);
                                        iv_insert.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_expand.setVisibility(View.VISIBLE);
                                        iv_insert.setVisibility(View.GONE);
                                        if (vb.isExpand) {
                                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                        } else {
                                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
                                        }
                                    }
                                    holder.setText(R.id.tv_name, vb.name);
                                }
                            };
                            lv_tree.setAdapter(commonTreeAdapter);
                        } else {
                            String string = DDZResponseUtils.GetReCode(baseDataGetTree.rc);
                            Toast.makeText(SelectBasedataTypeActivity.this, string, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Walks the tree depth-first. For each node it copies subDatas into UIchildrens, points each
     * child's parent back at it and sets the level to the parent's level plus one. A node's level
     * is set before the walk goes into its children, so levels cascade: under a top node at level
     * L, a child gets L+1 and a grandchild L+2. Top nodes get no parent here, so their level is
     * left unchanged, and a null list ends the recursion.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> chindrens) {
        if (chindrens != null) {
            for (int i = 0; i < chindrens.size(); i++) {
                BasedataTreeGet.SubData children = chindrens.get(i);
                if (children.subDatas != null) {
                    children.UIchildrens = children.subDatas;
                    for (int j = 0; j < children.subDatas.size(); j++) {
                        children.subDatas.get(j).parent = chindrens.get(i);
                    }
                }
                if (children.parent != null) {
                    children.level = children.parent.level + 1;
                }
                improveData(children.subDatas);
            }
        }
    }
}
