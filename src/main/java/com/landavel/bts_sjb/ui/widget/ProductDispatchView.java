/*
 * Shows one product dispatch row: the product type, its supervisors and its project managers. Taps
 * on four rows are passed on as IButtonCallback calls. Each of the two people TextViews carries
 * two parallel space-separated lists, with the names in its text and the ids in its tag.
 * refreshProductDispatch, refreshDetail, setChecker and setManager write these lists, and
 * getCheckerIds, getManagerIds, getCheckers and getManagers parse them back. The type TextView's
 * tag holds the product type id, which getTemplateId reads, and all of these methods rely on init
 * having bound the views in the constructor.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.DispatchDetail;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.bean.ProductDispatch;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductDispatchView extends FrameLayout {


    Context mContext;
    @ViewInject(R.id.rl_select)
    RelativeLayout rl_select;
    @ViewInject(R.id.rl_detail_pai)
    RelativeLayout rl_detail_pai;
    @ViewInject(R.id.tv_product_type)
    TextView tv_product_type;
    @ViewInject(R.id.tv_supervision)
    TextView tv_supervision;
    @ViewInject(R.id.tv_project_manager)
    TextView tv_project_manager;

    /**
     * Last input of refreshProductDispatch, handed back unchanged by getProductDispatch; null
     * until that call.
     */
    ProductDispatch productDispatch=null;
    /**
     * Last list given to refreshDetail, returned by getDispatchDetails; null until then.
     */
    ArrayList<DispatchDetail> dispatchDetails = null;

    /**
     * Hold the list references last passed to setChecker and setManager; a null argument replaces
     * them with null.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfoManager= new ArrayList<>();

    /**
     * Receiver for row taps; while it is null, onClick ignores every tap.
     */
    IButtonCallback icallBack = null;

    public ProductDispatchView(Context context) {
        super(context);
        init(context,null);
    }
    public ProductDispatchView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public ProductDispatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        this.mContext = context;
        // Inflating with attachToRoot true makes the layout root a child of this view. The xUtils
        // inject call then fills every @ViewInject field and binds the @Event handler, so it must
        // follow the inflate.
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_dispatch,this,true);
        x.view().inject(view);
    }

    /**
     * Expects a non-null productDispatch. Names and ids are read at the same index, so
     * supervisionIds and projectManagerIds must be at least as long as their name lists. Each
     * entry gets a trailing space: names [A, B] with ids [3, 7] give text "A B " and tag "3 7 ".
     * With no names, the placeholder prompt is shown in the grey color and the tag is left as it
     * was.
     */
    public void refreshProductDispatch(ProductDispatch productDispatch){
        this.productDispatch=productDispatch;

        tv_product_type.setText(productDispatch.type);
        // getTemplateId later parses the string form of this tag as a long.
        tv_product_type.setTag(productDispatch.productTypeId);

        if (productDispatch.supervisions!=null&&productDispatch.supervisions.size()>0){
            StringBuilder supervision = new StringBuilder();
            StringBuilder supervisionId = new StringBuilder();
            for (int i=0;i<productDispatch.supervisions.size();i++){
                supervision.append(productDispatch.supervisions.get(i)+ " ");
                supervisionId.append(productDispatch.supervisionIds.get(i)+ " ");
            }
            tv_supervision.setText(supervision);
            tv_supervision.setTag(supervisionId);
            tv_supervision.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        }else {
            tv_supervision.setText("添加项目监理");
            tv_supervision.setTextColor(getResources().getColor(R.color.black4_all));
        }

        if (productDispatch.projectManagers!=null&&productDispatch.projectManagers.size()>0){
            StringBuilder projectManager = new StringBuilder();
            StringBuilder projectManagerIds = new StringBuilder();
            for (int i=0;i<productDispatch.projectManagers.size();i++){
                projectManager.append(productDispatch.projectManagers.get(i)+ " ");
                projectManagerIds.append(productDispatch.projectManagerIds.get(i)+ " ");
            }
            tv_project_manager.setText(projectManager);
            tv_project_manager.setTag(projectManagerIds);
            tv_project_manager.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        }else {
            tv_project_manager.setText("添加项目经理");
            tv_project_manager.setTextColor(getResources().getColor(R.color.black4_all));
        }
    }

    /**
     * Merges the managers and checkers of every detail into the two TextViews and skips any name
     * already added, so the first id seen for a name is the one kept. Example: details with
     * managers [A(1), B(2)] and [A(5)] give text "A B " and tag "1 2 ". Unlike
     * refreshProductDispatch, this shows no placeholder, and an empty result leaves blank text in
     * the dark color. The list and each detail's listManagers and listCheckers must be non-null.
     */
    public void refreshDetail(ArrayList<DispatchDetail> dispatchDetails){
        this.dispatchDetails=dispatchDetails;
        StringBuilder supervision = new StringBuilder();
        StringBuilder supervisionId = new StringBuilder();
        StringBuilder projectManager = new StringBuilder();
        StringBuilder projectManagerIds = new StringBuilder();
        ArrayList<String> managerNames = new ArrayList<>();
        ArrayList<String> checkerNames = new ArrayList<>();
        for (int i=0;i<dispatchDetails.size();i++){
            for (int j=0;j<dispatchDetails.get(i).listManagers.size();j++){
                // The duplicate test compares whole names, so a name is skipped only if that exact
                // name was already added.
                if (!managerNames.contains(dispatchDetails.get(i).listManagers.get(j).name)) {
                    managerNames.add(dispatchDetails.get(i).listManagers.get(j).name);
                    projectManager.append(dispatchDetails.get(i).listManagers.get(j).name+ " ");
                    projectManagerIds.append(dispatchDetails.get(i).listManagers.get(j).id+ " ");
                }
            }
            for (int k=0;k<dispatchDetails.get(i).listCheckers.size();k++){
                if (!checkerNames.contains(dispatchDetails.get(i).listCheckers.get(k).name)){
                    checkerNames.add(dispatchDetails.get(i).listCheckers.get(k).name);
                    supervision.append(dispatchDetails.get(i).listCheckers.get(k).name+ " ");
                    supervisionId.append(dispatchDetails.get(i).listCheckers.get(k).id+ " ");
                }
            }
        }
        tv_project_manager.setText(projectManager.toString());
        tv_project_manager.setTag(projectManagerIds);
        tv_project_manager.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        tv_supervision.setText(supervision.toString());
        tv_supervision.setTag(supervisionId);
        tv_supervision.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
    }

    /**
     * Splits the supervision tag on spaces. String.split drops trailing empty strings, so tag "3 7
     * " yields [3, 7]. A null or empty tag gives an empty list, and any part that is not a plain
     * long makes Long.parseLong throw NumberFormatException.
     */
    public ArrayList<Long> getCheckerIds(){
        ArrayList<Long> supervisionIds = new ArrayList<>();
        if (tv_supervision.getTag()!=null&&!TextUtils.isEmpty(tv_supervision.getTag().toString())){
            String ids[] = tv_supervision.getTag().toString().split(" ");
            for (int i=0;i<ids.length;i++){
                supervisionIds.add(Long.parseLong(ids[i]));
            }
        }
        return supervisionIds;
    }

    /**
     * Same parsing as getCheckerIds, applied to the project manager tag.
     */
    public ArrayList<Long> getManagerIds(){
        ArrayList<Long> managerIds = new ArrayList<>();
        if (tv_project_manager.getTag()!=null&&!TextUtils.isEmpty(tv_project_manager.getTag().toString())){
            String ids[] = tv_project_manager.getTag().toString().split(" ");
            for (int i=0;i<ids.length;i++){
                managerIds.add(Long.parseLong(ids[i]));
            }
        }
        return managerIds;
    }

    /**
     * Reads the tag set by refreshProductDispatch. Before that call the tag is null and toString
     * throws NullPointerException, and a non-numeric id throws NumberFormatException.
     */
    public long getTemplateId(){
        return Long.parseLong(tv_product_type.getTag().toString());
    }

    public ArrayList<DispatchDetail> getDispatchDetails() {
        return dispatchDetails;
    }

    public ProductDispatch getProductDispatch() {
        return productDispatch;
    }

    /**
     * xUtils binds this private method as the click handler of all four ids during injection.
     * rl_manager and rl_checker need no fields because only their ids are matched.
     */
    @Event({R.id.rl_select,R.id.rl_detail_pai,R.id.rl_manager,R.id.rl_checker})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rl_select:
                if (icallBack!=null) icallBack.onSelectClick();
                break;
            case R.id.rl_detail_pai:
                if (icallBack!=null) icallBack.onDetailPaiClick();
                break;
            case R.id.rl_manager:
                if (icallBack!=null) icallBack.onManager();
                break;
            case R.id.rl_checker:
                if (icallBack!=null) icallBack.onChecker();
                break;
        }
    }

    /**
     * Pairs each name with the id at the same index. The loop runs over the names, so there must
     * be at least as many ids as names, and names must contain no spaces or they split into extra
     * entries. The placeholder text set by setChecker comes with a null tag, so it yields an empty
     * list.
     */
    public ArrayList<PortraitInfo> getCheckers() {
        ArrayList<PortraitInfo> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(tv_supervision.getText().toString())&&tv_supervision.getTag()!=null){
            // names in the text and ids in the tag are parallel, space-separated lists
            String names[] = tv_supervision.getText().toString().split(" ");
            String ids[] = tv_supervision.getTag().toString().split(" ");
            for (int i=0;i<names.length;i++){
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.id=Long.parseLong(ids[i]);
                portraitInfo.name=names[i];
                arrayList.add(portraitInfo);
            }
        }
        return arrayList;
    }

    /**
     * Same pairing as getCheckers, on the project manager text and tag.
     */
    public ArrayList<PortraitInfo> getManagers() {
        ArrayList<PortraitInfo> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(tv_project_manager.getText().toString())&&tv_project_manager.getTag()!=null){
            String names[] = tv_project_manager.getText().toString().split(" ");
            String ids[] = tv_project_manager.getTag().toString().split(" ");
            for (int i=0;i<names.length;i++){
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.id=Long.parseLong(ids[i]);
                portraitInfo.name=names[i];
                arrayList.add(portraitInfo);
            }
        }
        return arrayList;
    }

    /**
     * Joins names and ids with single spaces and no trailing space: [A(3), B(7)] gives text "A B"
     * and tag "3 7". A null or empty list shows the grey placeholder and clears the tag to null,
     * which makes getCheckerIds and getCheckers return empty lists.
     */
    public void setChecker(ArrayList<PortraitInfo> Checkers){
        this.lstPortraitInfoChecker =Checkers;
        if (lstPortraitInfoChecker !=null&& lstPortraitInfoChecker.size()>0){
            StringBuilder supervisions = new StringBuilder();
            StringBuilder supervisionIds = new StringBuilder();
            for (int i = 0; i< lstPortraitInfoChecker.size(); i++){
                if (i==0){
                    supervisions.append(lstPortraitInfoChecker.get(i).name);
                    supervisionIds.append(lstPortraitInfoChecker.get(i).id);
                }else {
                    supervisions.append(" "+lstPortraitInfoChecker.get(i).name);
                    supervisionIds.append(" "+lstPortraitInfoChecker.get(i).id);
                }
            }
            tv_supervision.setText(supervisions.toString());
            tv_supervision.setTag(supervisionIds);
            tv_supervision.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        }else {
            tv_supervision.setText("添加项目监理");
            tv_supervision.setTag(null);
            tv_supervision.setTextColor(getResources().getColor(R.color.black4_all));
        }
    }

    /**
     * Same as setChecker for project managers, except that the tag is stored as a String instead
     * of a StringBuilder. The getters only use its toString, so both forms parse the same way.
     */
    public void setManager(ArrayList<PortraitInfo> Managers){
        this.lstPortraitInfoManager =Managers;
        if (lstPortraitInfoManager !=null&& lstPortraitInfoManager.size()>0){
            StringBuilder projectManagers = new StringBuilder();
            StringBuilder projectManagerIds = new StringBuilder();
            for (int i = 0; i< lstPortraitInfoManager.size(); i++){
                if (i==0){
                    projectManagers.append(lstPortraitInfoManager.get(i).name);
                    projectManagerIds.append(lstPortraitInfoManager.get(i).id);
                }else {
                    projectManagers.append(" "+lstPortraitInfoManager.get(i).name);
                    projectManagerIds.append(" "+lstPortraitInfoManager.get(i).id);
                }
            }
            tv_project_manager.setText(projectManagers.toString());
            tv_project_manager.setTag(projectManagerIds.toString());
            tv_project_manager.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        }else {
            tv_project_manager.setText("添加项目经理");
            tv_project_manager.setTag(null);
            tv_project_manager.setTextColor(getResources().getColor(R.color.black4_all));
        }
    }

    /**
     * Replaces any earlier callback; null turns tap forwarding off.
     */
    public void setOnClickCallBack(IButtonCallback icallBack){
        this.icallBack = icallBack;
    }

    /**
     * One method for each tappable row handled by onClick: rl_select, rl_detail_pai, rl_manager
     * and rl_checker.
     */
    public interface IButtonCallback{
        void onSelectClick();
        void onDetailPaiClick();
        void onManager();
        void onChecker();
    }
}
