/*
 * Shows one employee passed in by the launching Intent and lets the user call, text, or toggle
 * that employee as a favourite. onCreate injects the views, reads the Intent extras into employee
 * and deptName, then fills the views from them. Taps on the three action rows arrive in OnClick.
 * From there the code either posts a collection or uncollection request to the enterprise server,
 * or picks a number and starts the dialer or SMS app. The isCollection flag on employee picks
 * which request to send and is flipped only after the server answers with rc 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeCollection;
import com.landavel.bts_sjb.business.jasondata.EmployeeCollectionSend;
import com.landavel.bts_sjb.business.jasondata.EmployeeUncollection;
import com.landavel.bts_sjb.business.jasondata.EmployeeUncollectionSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Employee;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_dept)
    TextView tv_dept;
    @ViewInject(R.id.tv_telephone)
    TextView tv_telephone;
    @ViewInject(R.id.tv_shortno)
    TextView tv_shortno;
    @ViewInject(R.id.ll_telephone)
    LinearLayout ll_telephone;
    @ViewInject(R.id.ll_message)
    LinearLayout ll_message;
    @ViewInject(R.id.ll_collection)
    LinearLayout ll_collection;
    @ViewInject(R.id.iv_collection)
    ImageView iv_collection;

    /**
     * Read from the "EMPLOYEE" extra; when it is null, loadView leaves every view as laid out.
     */
    Employee employee;
    /**
     * Department name from "DEPART_NAME", shown in front of the post name in tv_dept.
     */
    String deptName;

    /**
     * 0 means dial and 1 means send a text; OnClick sets it just before handing it to selectNum.
     */
    private int flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        // Must follow setContentView so the @ViewInject fields resolve against this layout;
        // loadView relies on them.
        x.view().inject(this);

        setTitleBarText("详情");

        // loadIntent has to run first because loadView reads employee and deptName.
        loadIntent();
        loadView();
    }

    private void loadIntent(){
        Intent intent = getIntent();
        employee = intent.getParcelableExtra("EMPLOYEE");
        deptName = intent.getStringExtra("DEPART_NAME");
    }

    private void loadView(){
        if(this.employee!=null){
            // Loads the photo as a circular image and falls back to the default portrait drawable
            // if the load fails.
            x.image().bind(iv_portrait,employee.photoUrl,
                    new ImageOptions.Builder()
                    .setCircular(true)
                    .setFailureDrawableId(R.drawable.ic_common_protrait)
                    .build());
            tv_name.setText(employee.name);
            // String concatenation prints a null department as "null", e.g. a null deptName and
            // post "Engineer" gives "null Engineer".
            tv_dept.setText(deptName+" "+employee.postName);
            tv_telephone.setText("手机："+employee.phone);
            // The short-number line is set only when a non-empty short number exists; otherwise
            // tv_shortno keeps its layout text.
            if(employee.shortNo!=null&&employee.shortNo.length()>0)
                tv_shortno.setText("手机短号："+employee.shortNo);

            // The icon starts from the favourite state received in the Intent, and the same two
            // drawables are swapped after each successful toggle.
            if(employee.isCollection)
                iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_selected));
            else {
                iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_normal));
            }
        }


    }

    /**
     * xUtils binds this private method as the click handler of the three rows listed.
     */
    @Event(value = {R.id.ll_collection,R.id.ll_message,R.id.ll_telephone})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.ll_collection:
                if(employee!=null){
                    // The current favourite state decides the direction: a favourite is removed,
                    // anything else is added.
                    if(employee.isCollection)
                        getEmployeeUncollection();
                    else
                        getEmployeeCollection();
                }
                break;
            case R.id.ll_message:
                // Mode 1 makes selectNum open the messaging app instead of the dialer.
                flag = 1;
                selectNum(flag);
                break;
            case R.id.ll_telephone:
                if(employee!=null){
                    // Mode 0 makes selectNum open the dialer.
                    flag = 0;
                    selectNum(flag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消联系人收藏
     */
    private void getEmployeeUncollection(){
        // The request carries the current account id from ddzCache and the employee id;
        // getJsonString turns it into the request body.
        EmployeeUncollectionSend employeeUncollectionSend = new EmployeeUncollectionSend();
        employeeUncollectionSend.userId = ddzCache.getAccountEncryId();
        employeeUncollectionSend.empId = employee.id;
        String jsonString = employeeUncollectionSend.getJsonString();

        // The reply comes back through onSuccess, so the icon and isCollection stay unchanged
        // until the server has answered.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/uncollection", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeUncollection employeeUncollectionResult =  new Gson().fromJson(result, EmployeeUncollection.class);

                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, leaving the state as it was.
                if(employeeUncollectionResult.rc == 0) {
                    iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_normal));

                    // Keeping the flag in step with the icon makes the next tap send the opposite
                    // request.
                    employee.isCollection = false;
                }
                else {
                    Toast.makeText(EmployeeDetailActivity.this, DDZResponseUtils.GetReCode(employeeUncollectionResult), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 收藏联系人
     */
    private void getEmployeeCollection(){
        // Same request shape as the uncollection call, posted to "/employee/collection" instead.
        EmployeeCollectionSend employeeCollectionSend = new EmployeeCollectionSend();
        employeeCollectionSend.userId = ddzCache.getAccountEncryId();
        employeeCollectionSend.empId = employee.id;
        String jsonString = employeeCollectionSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/collection", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeCollection employeeCollectionResult =  new Gson().fromJson(result, EmployeeCollection.class);

                // rc 0 marks the employee as a favourite; other codes only show a toast.
                if(employeeCollectionResult.rc == 0) {
                    iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_selected));

                    employee.isCollection = true;
                }
                else {
                    Toast.makeText(EmployeeDetailActivity.this, DDZResponseUtils.GetReCode(employeeCollectionResult), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With a short number on file, the user picks between it and the full phone in a dialog;
     * without one, the full phone is used at once. flag 0 starts ACTION_DIAL with a "tel:" URI,
     * and any other value starts ACTION_SENDTO with "smsto:".
     */
    private void selectNum(final int flag){
        AlertDialog.Builder builder = new AlertDialog.Builder(EmployeeDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择号码");

        if(employee.shortNo!=null&&employee.shortNo.length()>0) {
            // Order matters: index 0 is the short number and index 1 the full phone, so tapping
            // the second row uses "tel:" plus employee.phone.
            final String[] finalItems = new String[]{employee.shortNo, employee.phone};
            builder.setItems(finalItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (flag == 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL
                                , Uri.parse("tel:" + finalItems[which]));
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + finalItems[which]));
                        startActivity(intent);
                    }
                }
            });
            builder.show();
        }
        else{
            // Reached when the short number is null or empty, so no dialog is shown.
            if (flag == 0) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + employee.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + employee.phone));
                startActivity(intent);
            }
        }
    }
}
