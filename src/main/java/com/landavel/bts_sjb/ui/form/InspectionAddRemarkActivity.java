/*
 * Screen that collects a text remark and photos for an inspection item and, unless the
 * PRODUCT_TYPE extra is true, a deadline date and a list of people to notify; on submit it uploads
 * the new photos and returns everything to the caller. onCreate injects the views and then runs
 * loadIntent, loadView and loadEvent in that order: the intent extras fill fields that the grids
 * and date row need. Both grids are backed by lists that always keep one extra tile at the end: an
 * add-button ImageIcon for photos and the portraitInfoAdd entry for contacts. Every method that
 * rebuilds a list strips that tile first and appends it again afterwards. Submitting runs
 * checkValidation, then uploadFiles, whose callback writes the result extras into the launching
 * intent and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.InspectionNotifyUser;
import com.landavel.bts_sjb.business.jasondata.InspectionNotifyUserSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionAddRemarkActivity extends DDZTitleActivity {
    /**
     * Request codes that onActivityResult uses to tell the photo picker result from the contact
     * picker result.
     */
    private final int    REQUEST_PHOTO = 1002;
    private static final int REQUEST_NOTIFLY = 1001;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lirt_addpic)
    LineImageIconRegionTitleATAView lirt_addpic;
    @ViewInject(R.id.gv_photo)
    GridViewNoScroll   gv_photo;

    @ViewInject(R.id.ll_remind)
    LinearLayout ll_remind;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    /**
     * Renders lstPortraitInfo, showing the add icon for the sentinel entry and a circular photo
     * with a name for each contact.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;

    private SendPicturesManager manager = SendPicturesManager.getInstance();


    /**
     * Photo tiles shown in gv_photo; the last element is always the add-button tile, so size 1
     * means no photos.
     */
    ArrayList<ImageIcon> lstNewSelect;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;



    private ArrayList<String> lstPhotoPath = new ArrayList<String>();
    /**
     * Contacts to notify plus the portraitInfoAdd sentinel kept at the end; size 1 means nobody is
     * selected.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();
    @ViewInject(R.id.et_character)
    EditText et_character;
    private File mediaFile;


    /**
     * Single sentinel instance; RemovePortraitAdd and AddPortraitAdd find it with contains, so the
     * same object must be reused.
     */
    PortraitInfo portraitInfoAdd;

    Long customId;
    String remark;
    long time;
    ArrayList<String> urls;
    int prjType;
    CommonUploadmultifile commonUploadmultifile;
    /**
     * When true the date row and notify section are hidden, and checkValidation skips their
     * checks.
     */
    boolean isOk;

    public InspectionAddRemarkActivity() {
    }

    private String cameraPath;
    private String address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_add_remark);
        // Injection has to come before loadIntent, which already writes to lscav_time and the
        // other injected views.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Missing customer id and project type default to 0; both are only forwarded in the
        // getLstPortrait request.
        customId=intent.getLongExtra("CUSTOM_ID",0);
        prjType=intent.getIntExtra("PRJTYPE",0);
        urls = new ArrayList<>();
        urls = intent.getStringArrayListExtra("INSPECTION_URLS");
        commonUploadmultifile=intent.getParcelableExtra("PARCELABLE_CHECKERS");
        remark=intent.getStringExtra("INSPECTION_REMARK");
        // Defaults to -1, so the date row is filled only when the caller sent a positive
        // timestamp, e.g. a value for 2020-03-05 shows as "2020-03-05".
        time=intent.getLongExtra("SEND_TIME",-1);
        if(time>0) {
            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
        }
        // May be null when the caller sent no contacts; loadView replaces null with an empty list
        // before building the adapter.
        lstPortraitInfo=intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        isOk =intent.getBooleanExtra("PRODUCT_TYPE",false);
        if(isOk){
            lscav_time.setVisibility(View.GONE);
            ll_remind.setVisibility(View.GONE);
            gv_portrait.setVisibility(View.GONE);
        }else{
            lscav_time.setVisibility(View.VISIBLE);
            ll_remind.setVisibility(View.VISIBLE);
            gv_portrait.setVisibility(View.VISIBLE);
        }
    }

    private void loadView() {
        setTitleBarText("备注信息");
        // The submit button does nothing past the toast from checkValidation unless every required
        // field is filled.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkValidation()) {
                    DDZGetJason.showShowProgress(InspectionAddRemarkActivity.this);
                    uploadFiles();
                }
            }
        });
        et_character.setText(remark);
        // Rebuilds the photo tiles from files already uploaded earlier: each keeps its server id
        // and url, which is how uploadFiles later tells them from new local images.
        lstNewSelect=new ArrayList<>();
        if(commonUploadmultifile!=null) {
            if (commonUploadmultifile.files.size() > 0) {
                for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.id = commonUploadmultifile.files.get(i).id;
                    imageIcon.url = commonUploadmultifile.files.get(i).url;
                    lstNewSelect.add(imageIcon);
                }
            }
        }
        // The add-button tile is appended last so it always shows after the photos.
        ImageIcon space = new ImageIcon();
        space.isAddBtn=true;
        lstNewSelect.add(space);
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(this,lstNewSelect,R.layout.view_image_icon,gv_photo,false,130);
        gv_photo.setAdapter(imageIconGridViewDynAdapter);
        imageIconGridViewDynAdapter.notifyDataSetChanged();

        // 通知人GridView
        if(lstPortraitInfo == null ){
            lstPortraitInfo = new ArrayList<>();
        }
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(InspectionAddRemarkActivity.this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
                if (item.isAdd) {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    iv_portrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    // Contacts whose photo url fails to load fall back to the default portrait
                    // drawable.
                    x.image().bind(iv_portrait,item.url,new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name, item.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);

        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        // After the sentinel is appended, a size of 1 means the caller passed no contacts, so the
        // default notify list is fetched from the server.
        AddPortraitAdd();
        if(lstPortraitInfo.size()==1){
            getLstPortrait();
        }
    }

    /**
     * Removes the add sentinel so the list holds real contacts only, e.g. before sending it to the
     * contact picker.
     */
    private void RemovePortraitAdd(){
        if(lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }
    /**
     * Appends the sentinel only if it is absent, so calling this twice still leaves exactly one
     * add tile at the end.
     */
    private void AddPortraitAdd(){
        if(!lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    @Event(R.id.lscav_time)
    private void onClick(View view){
        if(view.getId()==R.id.lscav_time){
            long m_currentDate;
            // With no date shown the picker is opened with 0; otherwise the shown yyyy-MM-dd text
            // is parsed back to milliseconds as its starting date.
            if(TextUtils.isEmpty(lscav_time.getTv_ContentForStr())){
                m_currentDate = 0;
                new DatePicUtil(InspectionAddRemarkActivity.this, m_currentDate, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        setTime(date);
                    }
                });
            }else{
                m_currentDate = ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd");
                new DatePicUtil(InspectionAddRemarkActivity.this, m_currentDate, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        setTime(date);
                    }
                });
            }
        }
    }


    private void setTime(Date date) {
        // A null date clears the row, which makes checkValidation reject the form again when the
        // date is required.
        if(date!=null)
            lscav_time.setTv_content(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
        else
            lscav_time.setTv_content("");
    }


    private void loadEvent() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-button tile opens the file type picker; tapping a photo does
                // nothing here.
                if (lstNewSelect.get(position).isAddBtn) {
                    Intent intent = new Intent(InspectionAddRemarkActivity.this , FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", 2);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        });
        lirt_addpic.setICallback(new LineImageIconRegionTitleATAView.ICallback() {
            @Override
            public void onClickHandle(boolean showChecks) {
                // The delete markers are switched on or off for every tile, the add-button tile
                // included, then the grid is redrawn.
                if (showChecks) {
                    for (ImageIcon icon : lstNewSelect) {
                        icon.showDelete = true;
                    }
                }else{
                    for (ImageIcon icon : lstNewSelect) {
                        icon.showDelete = false;
                    }
                }
                imageIconGridViewDynAdapter.notifyDataSetChanged();
            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sentinel is taken out while the list is put into the picker intent, so the
                // picker receives only real contacts, and it is put back right after so the grid
                // still shows it.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(InspectionAddRemarkActivity.this, SelectContactsActivity.class);
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                } else {
                    // Tapping a real contact asks for confirmation and then removes it by the
                    // tapped position; the sentinel cannot reach this branch because its isAdd is
                    // true.
                    new DeleteLogUtil(InspectionAddRemarkActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure with a toast: photos, then contacts and
     * date when isOk is false, then the remark text. Text made only of spaces has nonzero length
     * and passes.
     */
    private boolean checkValidation() {
        if (lstNewSelect.size()<=1) {
            Toast.makeText(this, "未上传图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!isOk){
            if(lstPortraitInfo.size()<=1){
                Toast.makeText(this, "未选择通知人", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                Toast.makeText(this, "请选择整改限期时间", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (et_character.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入文字备注信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Every add-button tile is removed, the picked icons are appended and one new add tile goes
     * last, e.g. [A, add] plus [B, C] gives [A, B, C, add].
     */
    private void addNewImageTag(ArrayList<ImageIcon> arrayList) {
        Iterator<ImageIcon> iterator = lstNewSelect.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }
        lstNewSelect.addAll(arrayList);
        ImageIcon space = new ImageIcon();
        space.isAddBtn = true;
        lstNewSelect.add(space);
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave both lists unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode==REQUEST_NOTIFLY) {
                // The picker's selection replaces the whole contact list; contains drops repeated
                // entries, and the sentinel is appended again at the end.
                ArrayList<PortraitInfo> lstTmpPortraitInfo = data.getParcelableArrayListExtra("PARCELABLE");
                if(lstPortraitInfo!=null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for(PortraitInfo item : lstTmpPortraitInfo){
                        if(!lstPortraitInfo.contains(item)){
                            lstPortraitInfo.add(item);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            }else if (requestCode == REQUEST_PHOTO) {
                ArrayList<ImageIcon> arrayList = data.getParcelableArrayListExtra("PARCELABLE");
                addNewImageTag(arrayList);
            }
        }
    }


    /**
     * Only images that still need uploading are sent: tiles that are not the add button, are
     * marked as images, have a non-empty url and an id of 0. Tiles with a nonzero id were uploaded
     * before and are not sent again.
     */
    public void uploadFiles() {
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < lstNewSelect.size(); i++) {
            ImageIcon icon = lstNewSelect.get(i);
            if (!icon.isAddBtn) {
                if (icon.isImg) {
                    if (!ATAStringUtils.isNullOrEmpty(icon.url)) {
                        if (icon.id==0) {
                            filePaths.add(icon.url);
                        }
                    }
                }
            }
        }
        // The callback merges the response with the tiles that already had server ids. Example:
        // tiles [id 5, new local, add] send one path, and the result lists whatever files the
        // response returns followed by the id 5 file.
        DDZGetJason.uploadFiles(InspectionAddRemarkActivity.this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile commonUploadmultifile;
                Gson gson = new Gson();
                commonUploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                // The launching intent is reused as the result, so the caller's original extras
                // come back too, with the keys below overwritten.
                Intent intent = getIntent();
                // With nothing to upload the parsed response is replaced: the result is built from
                // every non-button tile with its current id and url.
                if (filePaths.size() <= 0) {
                    commonUploadmultifile = new CommonUploadmultifile();
                    for (ImageIcon imageIcon : lstNewSelect) {
                        if (!imageIcon.isAddBtn) {
                            CommonUploadmultifile.File file = new CommonUploadmultifile.File();
                            file.id = imageIcon.id;
                            file.url = imageIcon.url;
                            commonUploadmultifile.files.add(file);
                        }
                    }
                } else {
                    for (ImageIcon imageIcon : lstNewSelect) {
                        if (!imageIcon.isAddBtn && imageIcon.id !=0) {
                            CommonUploadmultifile.File file = new CommonUploadmultifile.File();
                            file.id = imageIcon.id;
                            file.url = imageIcon.url;
                            commonUploadmultifile.files.add(file);
                        }
                    }
                }
                intent.putExtra("PARCELABLE", commonUploadmultifile);
                intent.putExtra("ITEM_NAME", et_character.getText().toString());
                // The date is read back from the shown yyyy-MM-dd text, so only the day reaches
                // the caller, not the time of day.
                intent.putExtra("SEND_TIME",ATADateUtils.str2long(lscav_time.getTv_ContentForStr(),"yyyy-MM-dd"));
                // The contact list is returned as it stands, with the add sentinel still as its
                // last element.
                intent.putExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * Asks the server for the default people to notify for this user, customer and project type,
     * using the encrypted account id from ddzCache.
     */
    private void getLstPortrait() {
        InspectionNotifyUserSend inspectionNotifyUserSend = new InspectionNotifyUserSend();
        inspectionNotifyUserSend.userId = ddzCache.getAccountEncryId();
        inspectionNotifyUserSend.custId= customId;
        inspectionNotifyUserSend.prjType= prjType;
        String jsonStr = inspectionNotifyUserSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(InspectionAddRemarkActivity.this, ddzCache.getEnterpriseUrl(), "/inspection/getnotifyuser", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                InspectionNotifyUser inspectionNotifyUser;
                Gson gson = new Gson();
                inspectionNotifyUser = gson.fromJson(result, InspectionNotifyUser.class);
                // An rc of 0 replaces the contact list with the returned users, skipping entries
                // contains already finds, and appends the sentinel again; any other rc shows the
                // message DDZResponseUtils builds from the response.
                if(inspectionNotifyUser.rc==0){
                    if(lstPortraitInfo!=null) {
                        RemovePortraitAdd();
                        lstPortraitInfo.clear();
                        for (InspectionNotifyUser.User user : inspectionNotifyUser.users) {
                            PortraitInfo item = new PortraitInfo();
                            item.id = user.id;
                            item.name = user.name;
                            item.url = user.photoUrl;
                            if (!lstPortraitInfo.contains(item)) {
                                lstPortraitInfo.add(item);
                            }
                        }
                        AddPortraitAdd();
                        portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(InspectionAddRemarkActivity.this, DDZResponseUtils.GetReCode(inspectionNotifyUser),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
