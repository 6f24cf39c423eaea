/*
 * Shows one level of an enterprise address book. The department id and name come from the intent,
 * and the server is asked for that department's employees and sub-departments, which fill the two
 * lists. Tapping a sub-department opens another instance of this activity, so the hierarchy is
 * walked one screen per level. Tapping an employee opens EmployeeDetailActivity. Submitting a
 * query swaps the book for a list of matching employees, and closing the search reloads the
 * department data. Both requests post JSON, built from the cached encrypted account id and deptId,
 * to the enterprise URL and treat rc 0 as success.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptGetsublist;
import com.landavel.bts_sjb.business.jasondata.DeptGetsublistSend;
import com.landavel.bts_sjb.business.jasondata.DeptSearch;
import com.landavel.bts_sjb.business.jasondata.DeptSearchSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Depart;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.widget.ListDepartBookView;
import com.landavel.bts_sjb.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 企业通讯录界面
 */
public class AddressBookActivity extends DDZTitleActivity {
    /**
     * Department being shown; it is 0 when the intent has no DEPART_ID. It is sent with both
     * requests.
     */
    private long deptId;
    /**
     * Title text; loadIntent replaces this default with the DEPART_NAME extra.
     */
    private String deptName = "部门";

    //部门搜索栏
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_addressbook)
    LinearLayout ll_addressbook;
    //部门内企业职员收藏列表
    @ViewInject(R.id.lebv_collected)
    ListEmployeeBookView lebv_collected;
    //部门内所有子部门列表
    @ViewInject(R.id.ldbv_all)
    ListDepartBookView ldbv_all;
    //部门内企业职员搜索结果列表
    @ViewInject(R.id.lebv_searched)
    ListEmployeeBookView lebv_searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        x.view().inject(this);

        //初始化
        try {
            // deptId must be read before loadInfo builds its request. Any exception is only
            // logged, and the steps after the failing one are skipped; for example, a throw in
            // loadInfo leaves the click and search callbacks unregistered.
            loadIntent();
            loadInfo();
            loadView();
        } catch (Exception ex) {
            Log.i("DDZTAG", "AddressBookActivity onCreate exception:" + ex.getMessage());
        }
    }

    private void loadIntent() {
        Intent intent = getIntent();
        deptId = intent.getLongExtra("DEPART_ID", 0);
        deptName = intent.getStringExtra("DEPART_NAME");
    }

    private void loadView() {
        //设置标题栏
        this.setTitleBarText(deptName);

        // A sub-department tap starts a new AddressBookActivity rather than reloading this one, so
        // Back returns to the parent department's screen.
        ldbv_all.setOnItemClickCallBack(new ListDepartBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Depart depart) {
                if (depart != null) {
                    Intent intent = new Intent(AddressBookActivity.this, AddressBookActivity.class);
                    intent.putExtra("DEPART_ID", depart.id);
                    intent.putExtra("DEPART_NAME", depart.name);
                    AddressBookActivity.this.startActivity(intent);
                }
            }
        });
        lebv_collected.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                // The whole employee goes in the EMPLOYEE extra, with its department name also
                // sent as DEPART_NAME.
                if (employee != null) {
                    Intent intent = new Intent(AddressBookActivity.this, EmployeeDetailActivity.class);
                    intent.putExtra("EMPLOYEE", employee);
                    intent.putExtra("DEPART_NAME", employee.deptName);
                    AddressBookActivity.this.startActivity(intent);
                }
            }
        });
        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                Intent intent = new Intent(AddressBookActivity.this, EmployeeDetailActivity.class);
                intent.putExtra("EMPLOYEE", employee);
                // Search results are built without copying deptName, so this DEPART_NAME comes
                // from whatever Employee holds, not from the search response.
                intent.putExtra("DEPART_NAME", employee.deptName);
                AddressBookActivity.this.startActivity(intent);
            }
        });
        //注册回调:enter
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //数据请求:查询
                loadSearchResult(query);
                // Requests are sent only on submit; onQueryTextChange below returns false and
                // sends nothing.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //注册回调:close
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                //数据请求：刷新搜索前页面
                loadInfo();
                // Closing refetches the department rather than reusing the earlier lists. A
                // successful reply shows the book again and hides the search list.
                return true;
            }
        });
    }

    //查询部门通讯录信息
    private void loadInfo() {
        // The reply is parsed with Gson into DeptGetsublist in onSuccess, and both lists are
        // rebuilt from it.
        final DeptGetsublistSend deptGetsublistSend = new DeptGetsublistSend();
        deptGetsublistSend.userId = ddzCache.getAccountEncryId();
        deptGetsublistSend.deptId = deptId;
        final String postStr = deptGetsublistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/dept/getsublist", postStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        //获取返回数据
                        DeptGetsublist deptGetsublist = new Gson().fromJson(result, DeptGetsublist.class);
                        // Only rc 0 counts as success. Any other code shows the message
                        // DDZResponseUtils derives from the response and leaves the current lists
                        // unchanged.
                        if (deptGetsublist.rc == 0) {
                            //获取部门内常用联系人
                            ArrayList<Employee> employees = new ArrayList<>();
                            // Each employ is copied field by field, including shortNo, deptName
                            // and isCollection, into a fresh list that replaces the collected
                            // list.
                            for (DeptGetsublist.Employ e : deptGetsublist.employs) {
                                Employee employee = new Employee();
                                employee.id = e.id;
                                employee.code = e.code;
                                employee.name = e.name;
                                employee.phone = e.phone;
                                employee.shortNo = e.shortNo;
                                employee.photoUrl = e.photoUrl;
                                employee.postName = e.postName;
                                employee.deptName = e.deptName;
                                employee.isCollection = e.isCollection;
                                employees.add(employee);
                            }
                            lebv_collected.refreshEmployees(employees);

                            //获取部门内所有部门
                            ArrayList<Depart> departs = new ArrayList<>();
                            // Sub-departments keep only id and name, which is all the drill-down
                            // intent needs.
                            for (DeptGetsublist.SubDept subDept : deptGetsublist.subDepts) {
                                Depart depart = new Depart();
                                depart.id = subDept.id;
                                depart.name = subDept.name;
                                departs.add(depart);
                            }
                            ldbv_all.refreshDepart(departs);

                            //显示通讯录
                            ll_addressbook.setVisibility(View.VISIBLE);
                            //隐藏搜索列表
                            lebv_searched.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(AddressBookActivity.this, DDZResponseUtils.GetReCode(deptGetsublist),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void loadSearchResult(String name) {
        // The search covers deptId, with the submitted text sent as key exactly as typed.
        final DeptSearchSend deptSearchSend = new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        deptSearchSend.deptId = deptId;
        deptSearchSend.key = name;
        final String postStr = deptSearchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/dept/search", postStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        //获取返回数据
                        DeptSearch deptSearch = new Gson().fromJson(result, DeptSearch.class);
                        // A non-zero rc toasts the server's message and keeps the current screen.
                        if (deptSearch.rc == 0) {
                            //获取搜索到的职员
                            ArrayList<Employee> employees = new ArrayList<>();
                            // An empty match list only shows a toast, so whatever was visible, the
                            // book or earlier results, stays on screen.
                            if (deptSearch.employs.size()>0) {
                                // Search results copy only id, code, name, phone, photoUrl and
                                // postName; shortNo, deptName and isCollection are not copied.
                                for (DeptSearch.Employ e : deptSearch.employs) {
                                    Employee employee = new Employee();
                                    employee.id = e.id;
                                    employee.code = e.code;
                                    employee.name = e.name;
                                    employee.phone = e.phone;
                                    employee.photoUrl = e.photoUrl;
                                    employee.postName = e.postName;
                                    employees.add(employee);
                                }
                                // The results replace the book until the search bar is closed,
                                // which reloads the department via loadInfo.
                                lebv_searched.refreshEmployees(employees);
                                //隐藏通讯录页面
                                ll_addressbook.setVisibility(View.GONE);
                                //显示搜索列表
                                lebv_searched.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(AddressBookActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddressBookActivity.this, DDZResponseUtils.GetReCode(deptSearch),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

}
