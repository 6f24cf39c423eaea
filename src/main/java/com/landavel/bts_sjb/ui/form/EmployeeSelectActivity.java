/*
 * Lets the user search the enterprise's employees and hand one back to the calling activity.
 * onCreate injects the views, runs a first search with the search box's current text, then wires
 * the list and the search box. Each search posts the key to "/dept/search", maps the returned
 * records into Employee objects and refreshes the list. Tapping an entry puts it into the
 * launching Intent under "EMPLOYEE", sets RESULT_OK and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptSearch;
import com.landavel.bts_sjb.business.jasondata.DeptSearchSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeSelectActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.lebv_searched)
    ListEmployeeBookView lebv_searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        x.view().inject(this);

        // loadInfo reads sav_search, so the injection above must already have run.
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadIntent() {

    }

    private void loadInfo() {
        // Searches as soon as the screen opens, using whatever text the search box holds as the
        // key.
        loadSearchResult(sav_search.getSearchviewText());
    }

    private void loadView() {
        setTitleBarText("联系人");

        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                // Reuses the Intent that started this activity as the result, so its extras travel
                // back to the caller along with "EMPLOYEE".
                Intent intent = getIntent();
                intent.putExtra("EMPLOYEE",employee);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadSearchResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void loadSearchResult(String searchText) {
        DeptSearchSend deptSearchSend =new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        // Every search here is sent with deptId 0 and the typed key.
        deptSearchSend.deptId = 0L;
        deptSearchSend.key = searchText;

        String jasonData = deptSearchSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/search", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptSearch deptSearch =  new Gson().fromJson(result, DeptSearch.class);

                // On rc 0 with matches, each record is copied field by field; isCollection and
                // shortNo are not set here. An empty result only shows a toast and leaves the
                // previous list in place.
                if(deptSearch.rc == 0) {
                    if(deptSearch.employs.size() > 0) {
                        ArrayList<Employee> employees = new ArrayList<Employee>();
                        for (DeptSearch.Employ employ :
                                deptSearch.employs) {
                            Employee employee = new Employee();
                            employee.id = employ.id;
                            employee.code = employ.code;
                            employee.userId = employ.userId;
                            employee.name = employ.name;
                            employee.phone = employ.phone;
                            employee.photoUrl = employ.photoUrl;
                            employee.postName = employ.postName;
                            employee.deptName = employ.deptName;

                            employees.add(employee);
                        }

                        lebv_searched.refreshEmployees(employees);
                        // The list is made visible once results have been loaded into it.
                        lebv_searched.setVisibility(View.VISIBLE);
                    }
                    else
                        Toast.makeText(EmployeeSelectActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Non-zero rc codes are turned into a readable message by DDZResponseUtils.
                    Toast.makeText(EmployeeSelectActivity.this, DDZResponseUtils.GetReCode(deptSearch), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
