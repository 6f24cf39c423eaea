/*
 * Shows Employee entries in a non-scrolling list inflated from view_list_employeebook and passes
 * taps to a callback. init inflates the layout, injects lv_employees and binds an
 * EmployeeBookAdapter to lstEmployee, which refreshEmployees later refills in place. A tap maps
 * its list position to the matching entry in lstEmployee and passes that Employee to the
 * IItemClickCallback, if one has been set.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.adapter.EmployeeBookAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListEmployeeBookView extends FrameLayout {
    @ViewInject(R.id.lv_employees)
    ListViewNoScroll lv_employees;
    EmployeeBookAdapter employeeBookAdapter;
    /**
     * This list is handed to the adapter and only cleared and refilled afterwards; tap positions
     * index into it.
     */
    ArrayList<Employee> lstEmployee = new ArrayList<>();
    Activity activity;
    public ListEmployeeBookView(Context context) {
        super(context);
        init(context, null);
    }

    public ListEmployeeBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ListEmployeeBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_employeebook, this, true);
        x.view().inject(view);
        // The context is cast to Activity, so this view can only be created from an Activity
        // context; any other context throws ClassCastException here.
        activity=(Activity)context;
        employeeBookAdapter = new EmployeeBookAdapter(activity,lstEmployee);
        lv_employees.setAdapter(employeeBookAdapter);
        employeeBookAdapter.notifyDataSetChanged();
        loadView();
    }
    public void refreshEmployees(ArrayList<Employee> lst){
        // Clearing and then adding all keeps the same list object the adapter was given; passing
        // null throws from addAll once the old entries are already gone.
        this.lstEmployee.clear();
        this.lstEmployee.addAll(lst);
        employeeBookAdapter.notifyDataSetChanged();
    }
    private void loadView(){
        lv_employees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i is the index into lstEmployee; without a callback the tap does
                // nothing.
                if ((icallBack!=null))icallBack.onItemClick(lstEmployee.get(i));
            }
        });
    }
    /**
     * This is read at tap time, so registering it after the list loads still works.
     */
    IItemClickCallback icallBack=null;

    public void setOnItemClickCallBack(IItemClickCallback icallBack) {
        this.icallBack = icallBack;
    }

    public interface IItemClickCallback{
        public void onItemClick(Employee employee);
    }
}
