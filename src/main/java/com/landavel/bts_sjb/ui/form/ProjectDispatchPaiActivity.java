/*
 * Collects at least one checker and at least one manager for a product type and returns them to
 * the caller. onCreate reads the product type id, name and list position from the intent. It sends
 * two /basedata/getroleman requests: type 2 fills the checker list and type 1 the manager list. It
 * also adds a title-bar action that calls doSubmit. Each show method rebuilds its list as
 * DispatchPaiRadioView rows; a row click toggles selection and keeps a parallel id list and bean
 * list in step. doSubmit echoes the three intent values back with the two bean lists as the
 * result.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ProjectManager;
import com.landavel.bts_sjb.business.bean.Supervision;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.DispatchPaiRadioView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectDispatchPaiActivity extends DDZTitleActivity{

    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_checkers)
    LinearLayout ll_checkers;
    @ViewInject(R.id.ll_managers)
    LinearLayout ll_managers;
    @ViewInject(R.id.tv_checkertitle)
    TextView tv_checkertitle;
    @ViewInject(R.id.tv_managertitle)
    TextView tv_managertitle;

    String productId;
    String productType;
    /**
     * -1 when PRODUCT_TYPE_LOCATION is absent; returned unchanged in the result together with the
     * id and name.
     */
    int location;

    /**
     * Row views of each list, cleared and refilled each time its response is shown.
     */
    ArrayList<DispatchPaiRadioView> lineCheckerViews =new ArrayList<>();
    ArrayList<DispatchPaiRadioView> lineManagerViews =new ArrayList<>();

    /**
     * Ids and beans move in pairs: every row click adds or removes one of each. The id lists drive
     * the checks in doSubmit, while supervisions and projectManagers are what is returned.
     */
    ArrayList<Long> selectCheckerIds =new ArrayList<>();
    ArrayList<Supervision> supervisions =new ArrayList<>();
    ArrayList<Long> selectManagerIds =new ArrayList<>();
    ArrayList<ProjectManager> projectManagers =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_pai);
        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadIntent(){
        Intent intent =getIntent();
        productId =intent.getStringExtra("PRODUCT_TYPE_ID");
        productType =intent.getStringExtra("PRODUCT_TYPE");
        location = intent.getIntExtra("PRODUCT_TYPE_LOCATION",-1);
    }

    private void loadInfo(){
        // The two requests are independent and may complete in either order; each callback touches
        // only its own container, title and lists.
        getBasedataGetrolemanChecker();
        getBasedataGetrolemanManager();
    }

    private void loadView(){
        setTitleBarText("派工");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit(){
        // Checkers are validated before managers, so when both are empty only the checker toast
        // appears.
        if (selectCheckerIds.size() == 0){
            Toast.makeText(ProjectDispatchPaiActivity.this,"请选择监理",Toast.LENGTH_SHORT).show();
        }else if (selectManagerIds.size() == 0){
            Toast.makeText(ProjectDispatchPaiActivity.this,"请选择项目经理",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent =new Intent();
            intent.putExtra("PRODUCT_TYPE_ID",productId);
            intent.putExtra("PRODUCT_TYPE",productType);
            intent.putExtra("PRODUCT_TYPE_LOCATION",location);
            // Only the bean lists go back; the id lists serve just the emptiness checks above.
            intent.putParcelableArrayListExtra("DISPATCH_SUPER",supervisions);
            intent.putParcelableArrayListExtra("DISPATCH_MANAGER",projectManagers);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void getBasedataGetrolemanChecker(){
        BasedataGetrolemanSend basedataGetrolemanSend =new BasedataGetrolemanSend();
        // Same endpoint as the manager request, differing only in this type value; the response is
        // shown as the checker list.
        basedataGetrolemanSend.type =2;
        String sendData =basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProjectDispatchPaiActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Log.e("DDZTAG","onSuccess:监理 "+result);
                BasedataGetroleman basedataGetroleman =new Gson().fromJson(result,BasedataGetroleman.class);
                // rc 0 means success; any other code shows the server's message text instead of
                // rows.
                if (basedataGetroleman.rc ==0){
                    showCheckerInfo(basedataGetroleman);
                }else {
                    Toast.makeText(ProjectDispatchPaiActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void showCheckerInfo(BasedataGetroleman bgm){
        // Clearing first stops a repeated response from duplicating rows; the selections already
        // recorded in selectCheckerIds and supervisions are left as they are.
        ll_checkers.removeAllViews();
        lineCheckerViews.clear();
        final ArrayList<BasedataGetroleman.Employ> employs =bgm.employs;
        for (int i =0 ; i< employs.size();i++){
            // A new Supervision per row, captured by that row's listener, so the later
            // remove(supervision) finds this exact object.
            final Supervision supervision =new Supervision();
            final DispatchPaiRadioView lineSimpleRadioView =new DispatchPaiRadioView(this);
            // The tag holds the employee id as a Long; getTag returns Object, so the remove call
            // below resolves to List.remove(Object) and removes by value, not by index.
            lineSimpleRadioView.setTag(employs.get(i).id);
            supervision.id =employs.get(i).id;
            supervision.name= employs.get(i).name;
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // changeSelectRadio flips the row before isBolSelected is read, so the branch
                    // follows the new state: the first tap adds, the second removes.
                    lineSimpleRadioView.changeSelectRadio();
                    if (lineSimpleRadioView.isBolSelected()){
                        selectCheckerIds.add((Long) lineSimpleRadioView.getTag());
                        supervisions.add(supervision);
                    }else {
                        selectCheckerIds.remove(lineSimpleRadioView.getTag());
                        supervisions.remove(supervision);
                    }
                }
            });
            // Written on every pass with the full count, for example (3) three times for three
            // employees; with an empty list the title is not updated.
            tv_checkertitle.setText("选择监理("+employs.size()+")");
            lineSimpleRadioView.setSources(employs.get(i),false);
            lineCheckerViews.add(lineSimpleRadioView);
            ll_checkers.addView(lineSimpleRadioView);
        }
    }

    private void getBasedataGetrolemanManager(){
        BasedataGetrolemanSend basedataGetrolemanSend =new BasedataGetrolemanSend();
        // Same request as the checker one, with type 1; the response is shown as the manager list.
        basedataGetrolemanSend.type =1;
        String sendData =basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProjectDispatchPaiActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Log.e("DDZTAG","onSuccess:项目经理 "+result);
                BasedataGetroleman basedataGetroleman =new Gson().fromJson(result,BasedataGetroleman.class);
                if (basedataGetroleman.rc ==0){
                    showManagerInfo(basedataGetroleman);
                }else {
                    Toast.makeText(ProjectDispatchPaiActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void showManagerInfo(BasedataGetroleman bgm){
        // As with the checkers, rows are rebuilt while the recorded manager selections stay.
        ll_managers.removeAllViews();
        lineManagerViews.clear();
        final ArrayList<BasedataGetroleman.Employ> employs =bgm.employs;
        for (int i =0 ; i< employs.size();i++){
            // One bean per row, captured by its listener so it can be removed by identity.
            final ProjectManager projectManager = new ProjectManager();
            final DispatchPaiRadioView lineSimpleRadioView =new DispatchPaiRadioView(this);
            lineSimpleRadioView.setTag(employs.get(i).id);
            projectManager.id = employs.get(i).id;
            projectManager.name = employs.get(i).name;
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read after the toggle, so the add and remove calls stay paired
                    // with what the row now shows.
                    lineSimpleRadioView.changeSelectRadio();
                    if (lineSimpleRadioView.isBolSelected()){
                        selectManagerIds.add((Long)lineSimpleRadioView.getTag());
                        projectManagers.add(projectManager);
                    }else {
                        selectManagerIds.remove(lineSimpleRadioView.getTag());
                        projectManagers.remove(projectManager);
                    }
                }
            });
            // Same count rule as the checker title: set per row, and untouched when the list is
            // empty.
            tv_managertitle.setText("选择项目经理("+employs.size()+")");
            lineSimpleRadioView.setSources(employs.get(i),false);
            lineManagerViews.add(lineSimpleRadioView);
            ll_managers.addView(lineSimpleRadioView);
        }

    }
}
