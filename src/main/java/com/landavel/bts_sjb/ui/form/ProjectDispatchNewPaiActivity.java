/*
 * Lets the user pick plan templates for a customer and hands the picked list on. onCreate reads
 * the customer id, a FROM marker and any earlier ProductType selection from the intent. It then
 * requests the customer's templates from /plan/template and adds a title-bar action that calls
 * doSubmit. For each returned template the response handler builds a ProductSelectTypeView row. A
 * row is checked when the server marks it so or when its id is already selected, and its checkbox
 * adds or removes the item in productTypes. doSubmit starts DispatchActivity with the list when
 * FROM is "dis"; otherwise it returns the list as the activity result.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ProductType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlanTemplate;
import com.landavel.bts_sjb.business.jasondata.PlanTemplateSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.ProductSelectTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectDispatchNewPaiActivity extends DDZTitleActivity{

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * The running selection, shared by loadIntent, the row checkbox listeners and doSubmit; it
     * starts from the PARCELABLE extra, so earlier choices carry over into this screen.
     */
    ArrayList<ProductType> productTypes;

    /**
     * Only the exact value "dis" changes doSubmit; null or any other value returns a result
     * instead.
     */
    String from;
    /**
     * Zero when the CUSTOM_ID extra is missing; sent as custId in the template request and
     * forwarded to DispatchActivity.
     */
    Long customId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_newpai);
        x.view().inject(this);
        // loadIntent must run first, because getPlanTemplate reads customId and its response
        // handler reads productTypes.
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadView(){
        setTitleBarText("模板");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit() {

        // An empty selection blocks submission with a toast; a list size is never negative, so
        // this is the empty check.
        if (productTypes.size() <= 0) {
            Toast.makeText(ProjectDispatchNewPaiActivity.this, "请至少选择一个模板", Toast.LENGTH_LONG).show();
        }else {
            // Putting the constant first means a missing FROM extra (null) falls to the else
            // branch instead of throwing.
            if ("dis".equals(from)){
                Intent intent =new Intent(ProjectDispatchNewPaiActivity.this, DispatchActivity.class);
                intent.putExtra("CUSTOM_ID",customId);
                intent.putParcelableArrayListExtra("PRODUCT_DISPATCH",productTypes);
                startActivity(intent);
                // Finishing after startActivity replaces this screen with DispatchActivity in the
                // back stack.
                finish();
            }else {
                // Both branches use the same PRODUCT_DISPATCH key, so either receiver reads the
                // list the same way.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("PRODUCT_DISPATCH",productTypes);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    private void loadInfo(){
        getPlanTemplate();
    }
    private void loadIntent(){
        Intent intent = this.getIntent();
        customId = intent.getLongExtra("CUSTOM_ID",0);
        from = intent.getStringExtra("FROM");
        // getParcelableArrayListExtra yields null when the extra is absent; the fallback keeps
        // productTypes non-null for every later size() call.
        productTypes =intent.getParcelableArrayListExtra("PARCELABLE");
        if (productTypes == null){
            productTypes = new ArrayList<>();
        }
    }


    private void getPlanTemplate(){
        PlanTemplateSend planTemplateSend =new PlanTemplateSend();
        // ddzCache comes from the base activity; the encrypted account id and the customer id form
        // the request body.
        planTemplateSend.userId = ddzCache.getAccountEncryId();
        planTemplateSend.custId= customId;
        String sendData =planTemplateSend.getJsonString();
        // Only onSuccess is handled here; rows appear in ll_container once the response arrives,
        // after onCreate has returned.
        DDZGetJason.getEnterpriseJasonData(ProjectDispatchNewPaiActivity.this, ddzCache.getEnterpriseUrl(), "/plan/template", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlanTemplate planTemplate =new Gson().fromJson(result,PlanTemplate.class);
                // rc 0 means success; any other code shows the server's message text via
                // DDZResponseUtils and builds no rows.
                if (planTemplate.rc == 0){
                    for (int i =0 ; i < planTemplate.templates.size(); i++){
                        final ProductSelectTypeView productSelectTypeView =new ProductSelectTypeView(ProjectDispatchNewPaiActivity.this);

                        final ProductType productType =new ProductType();
                        // The id becomes a String so it can be matched against the string ids
                        // already in productTypes.
                        productType.id =String.valueOf(planTemplate.templates.get(i).id);
                        productType.title = planTemplate.templates.get(i).name;
                        productType.isChecked =planTemplate.templates.get(i).isChoose;

                        // A server-checked template joins the selection unless the same id is
                        // already there; for example, id 7 that arrived in PARCELABLE is not added
                        // a second time.
                        if (productType.isChecked == true){
                                boolean alreadySelected = false;
                                for (int j =0;j<productTypes.size();j++){
                                    if (productType.id.equals(productTypes.get(j).id)){
                                        alreadySelected = true;
                                        break;
                                    }
                                }
                                if (!alreadySelected){
                                    productTypes.add(productType);
                                }
                        }else {
                            // An unchecked template is still shown checked when the incoming
                            // selection holds its id, so earlier choices override the server flag
                            // only in that direction.
                            if (productTypes.size() > 0){
                                for (int j =0;j<productTypes.size();j++){
                                    if (productType.id.equals(productTypes.get(j).id)){
                                        productType.isChecked =true;
                                        break;
                                    }
                                }
                            }
                        }

                        productSelectTypeView.refreshProductType(productType);
                        // Reaches the checkbox by position: the first child LinearLayout, its
                        // first child RelativeLayout, then that layout's third child; these casts
                        // depend on ProductSelectTypeView keeping that layout order.
                        LinearLayout linearLayout = (LinearLayout)productSelectTypeView.getChildAt(0);
                        RelativeLayout relativeLayout =(RelativeLayout)linearLayout.getChildAt(0);
                        final CheckBox cb =(CheckBox)relativeLayout.getChildAt(2);
                        // Registered after refreshProductType, so any checked-state change made
                        // while filling the row does not reach this listener.
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked ==true){
                                    productTypes.add(productType);
                                }else {
                                    // Removes the same object first; the loop then drops entries
                                    // with an equal id, which covers items that came from the
                                    // intent as different objects.
                                    productTypes.remove(productType);
                                    if (productTypes.size() > 0){
                                        for (int j =0;j<productTypes.size();j++){
                                            if (productType.id.equals(productTypes.get(j).id)){
                                                productTypes.remove(j);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // A tap anywhere on the row toggles the checkbox, which then runs the
                        // listener above.
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cb.isChecked()){
                                    cb.setChecked(false);
                                }else {
                                    cb.setChecked(true);
                                }
                            }
                        });

                        ll_container.addView(productSelectTypeView);
                    }
                }else {
                    Toast.makeText(ProjectDispatchNewPaiActivity.this, DDZResponseUtils.GetReCode(planTemplate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
