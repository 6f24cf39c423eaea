/*
 * Shows the address book: a list of collected employees, a list of all departments, and a search
 * box whose results replace both lists on screen. onCreateView inflates once and wires the click
 * and search listeners, and onResume reloads /dept/getlist each time the fragment resumes.
 * loadInfo and loadSearchResult each convert response entries into the Employee and Depart types
 * the list widgets take. They also toggle between the address book container and the search result
 * list, so the two take turns on screen. Closing the search box reloads the full list and switches
 * back.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptGetlist;
import com.landavel.bts_sjb.business.jasondata.DeptGetlistSend;
import com.landavel.bts_sjb.business.jasondata.DeptSearch;
import com.landavel.bts_sjb.business.jasondata.DeptSearchSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Depart;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.form.AddressBookActivity;
import com.landavel.bts_sjb.ui.form.EmployeeDetailActivity;
import com.landavel.bts_sjb.ui.widget.ListDepartBookView;
import com.landavel.bts_sjb.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_addressbook)
public class MainAddressBookFragment extends DDZFragment {


    @ViewInject(R.id.lebv_collected)
    ListEmployeeBookView lebv_collected;//收藏

    @ViewInject(R.id.ldbv_all)
    ListDepartBookView ldbv_all;//全部

    @ViewInject(R.id.ll_addressbook)
    LinearLayout ll_addressbook;//通讯录

    @ViewInject(R.id.lebv_searched)
    ListEmployeeBookView lebv_searched;//搜索结果

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;//搜索框



    /**
     * Cached root; because of the first-call block, listeners are attached once even though this
     * view is returned on every onCreateView.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadEvent();
        }
        // The reused view is detached from any earlier parent before being returned, since a view
        // may belong to only one parent.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refreshes the collected employees and
        // departments whenever the fragment resumes, and resets the screen to the address book
        // view on success.
        loadInfo();


    }

    /**
     * 绑定事件
     */
    private void loadEvent() {
        //绑定部门item  点击事件
        ldbv_all.setOnItemClickCallBack(new ListDepartBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Depart item) {
                // Null items are ignored; a department tap opens AddressBookActivity with that
                // department's id and name.
                if (item != null) {
                    Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                    intent.putExtra("DEPART_ID", item.id);
                    intent.putExtra("DEPART_NAME", item.name);
                    startActivity(intent);
                }
            }
        });
        //绑定收藏中item  点击事件
        lebv_collected.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee item) {
                if (item != null) {
                    Intent intent = new Intent(getActivity(), EmployeeDetailActivity.class);
                    // The whole Employee object is passed as the EMPLOYEE extra, with its
                    // department name repeated under DEPART_NAME.
                    intent.putExtra("EMPLOYEE", item);
                    intent.putExtra("DEPART_NAME", item.deptName);
                    startActivity(intent);
                }
            }
        });
        //绑定搜索结果item  点击事件
        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee item) {
                // Same navigation as for the collected list, so a search hit opens the same detail
                // screen with the same extras.
                Intent intent = new Intent(getActivity(), EmployeeDetailActivity.class);
                intent.putExtra("EMPLOYEE", item);
                intent.putExtra("DEPART_NAME", item.deptName);
                startActivity(intent);
            }
        });
        //绑定搜索框  搜索按钮点击事件/搜索关闭按钮点击事件
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadSearchResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing triggers no request; returning false leaves text changes to the view's
                // default handling.
                return false;
            }
        });
        // Closing the search reloads the full address book, and loadInfo's success path hides the
        // search results again.
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                loadInfo();//刷新
                return true;
            }
        });
    }

    /**
     * Fetches the collected employees and all departments for the current user and shows the
     * address book container; only the success path changes visibility, so on an error the current
     * view stays.
     */
    private void loadInfo() {
        final DeptGetlistSend send = new DeptGetlistSend();
        send.userId = ddzCache.getAccountEncryId();

        String url = "/dept/getlist";

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DeptGetlist getlist = new Gson().fromJson(json, DeptGetlist.class);
                if (getlist.rc == 0) {
                    //把Employ 转化成Employee

                    ArrayList<Employee> mEmployees = new ArrayList<Employee>();
                    // Each Employ is copied field by field into an Employee; the collected list
                    // receives exactly the employs array from the response.
                    for (DeptGetlist.Employ em : getlist.employs) {
                        Employee employee = new Employee();
                        employee.id = em.id;
                        employee.code = em.code;
                        employee.name = em.name;
                        employee.phone = em.phone;
                        employee.shortNo = em.shortNo;
                        employee.photoUrl = em.photoUrl;
                        employee.postName = em.postName;
                        employee.deptName = em.deptName;
                        employee.isCollection = em.isCollection;
                        mEmployees.add(employee);
                    }
                    lebv_collected.refreshEmployees(mEmployees);
                    //--------刷新部门-----------------------
                    ArrayList<Depart> mDepart = new ArrayList<Depart>();
                    // Departments keep only their id and name.
                    for (DeptGetlist.Dept ep : getlist.depts) {
                        Depart depart = new Depart();
                        depart.id = ep.id;
                        depart.name = ep.name;
                        mDepart.add(depart);
                    }
                    ldbv_all.refreshDepart(mDepart);

                    // Showing the address book and hiding the search results undoes the switch
                    // made by a successful search.
                    ll_addressbook.setVisibility(View.VISIBLE);
                    lebv_searched.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Searches employees by keyword; the results replace the address book on screen only when at
     * least one match comes back.
     */
    private void loadSearchResult(String keyword) {
        DeptSearchSend send = new DeptSearchSend();
        send.userId = ddzCache.getAccountEncryId();
        // The submitted query text is sent unchanged as the search key.
        send.key = keyword;
        String url = "/dept/search";

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DeptSearch getJason = new Gson().fromJson(json, DeptSearch.class);
                if (getJason.rc == 0) {
                    // An empty result shows a toast and keeps whatever is displayed, so an earlier
                    // search result or the address book stays visible.
                    if (getJason.employs.size() > 0) {
                        //把Employ 转化成Employee

                        ArrayList<Employee> mEmployees = new ArrayList<Employee>();
                        // Same field-by-field copy as in loadInfo, here from DeptSearch.Employ.
                        for (DeptSearch.Employ em : getJason.employs) {
                            Employee employee = new Employee();
                            employee.id = em.id;
                            employee.code = em.code;
                            employee.name = em.name;
                            employee.phone = em.phone;
                            employee.shortNo = em.shortNo;
                            employee.photoUrl = em.photoUrl;
                            employee.postName = em.postName;
                            employee.deptName = em.deptName;
                            employee.isCollection = em.isCollection;
                            mEmployees.add(employee);
                        }
                        lebv_searched.refreshEmployees(mEmployees);

                        ll_addressbook.setVisibility(View.GONE);
                        lebv_searched.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(getActivity(), "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getJason), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
