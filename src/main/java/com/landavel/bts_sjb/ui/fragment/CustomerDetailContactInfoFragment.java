/*
 * Lists a customer's follow-up records with their photos and reviews, and lets the user add or
 * edit a review on a record. The adapter is built once, on the first onCreateView, over
 * lstContact. Every onResume posts to /contact/getlist, and on rc 0 the callback replaces
 * lstContact's contents and notifies the adapter. A row's operate button opens showEidtDialog,
 * which sends the typed text to /contact/remarkedit and reloads the whole list on success.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;
import com.landavel.bts_sjb.business.jasondata.ContactGetlistSend;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkedit;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.ContactRemarkView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 客户联系人
 */
@ContentView(R.layout.fragment_customerdetail_contactinfo)
public class CustomerDetailContactInfoFragment extends DDZFragment {

    @ViewInject(R.id.lvns_contact)
    ListView lvns_contact;

    ArrayList<ContactGetlist.Contact> lstContact;
    CommonATAAdapter<ContactGetlist.Contact> contactCommonATAAdapter;

    private View mView;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    long customId;
    ArrayList<ImageIcon> lstPhoto;
    private int widthSpace;
    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    /**
     * check holds 0 for collapsed and 1 for expanded, one value for the whole fragment rather than
     * one per row.
     */
    public int check=0;
    ArrayList<ContactGetlist.Contact.Record> lstRemark=new ArrayList<>();
    CommonATAAdapter<ContactGetlist.Contact.Record> contactRemarkAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // loadView runs only when the view is first inflated, so lstContact and its adapter are
        // created once and reused whenever the view is shown again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();

        }
        // A reused view may still be attached to the container it was in; it is removed so the
        // framework can attach it again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong gives 0 when CUSTOM_ID is absent, and getArguments must not be null.
        loadIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume reloads the list whenever the user comes back to this screen,
        // not only on first display.
        loadInfo();
    }

    private void loadIntent() {
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadView() {
        lstContact = new ArrayList<>();
        contactCommonATAAdapter = new CommonATAAdapter<ContactGetlist.Contact>(getActivity(), lstContact, R.layout.view_customerdetail_contactinfo) {
            @Override
            public void convert(ViewATAHolder holder,
                                final ContactGetlist.Contact item, int position) {
                // The address row is shown only for a non-null, non-empty addrStr.
                if (item.addrStr!=null&&item.addrStr.length()>0){
                    holder.setViewVisible(R.id.ll_addr, View.VISIBLE);
                    holder.setText(R.id.tv_addr,item.addrStr);
                }else{
                    holder.setViewVisible(R.id.ll_addr,View.GONE);
                }
                holder.setText(R.id.tv_people, "跟进人: " + item.user);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                EditText tv_content = holder.getView(R.id.tv_content);
                tv_content.setText("跟进内容: " + item.content);
                holder.setText(R.id.tv_stageName, item.stageName);
                GridViewNoScroll gridView = holder.getView(R.id.gv_img_show);
                // photos must be non-null. Each photo is copied into an ImageIcon, and a new grid
                // adapter is made for this row's grid view; lstPhoto and
                // imageIconGridViewDynAdapter are fields overwritten on every bound row with
                // photos, so afterwards they refer to the last such row.
                if (item.photos.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++){
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = item.photos.get(i).id;
                        imageIcon.url = item.photos.get(i).url;
                        imageIcon.smallUrl = item.photos.get(i).smallurl;
                        imageIcon.tag = null;
                        imageIcon.ext=item.photos.get(i).ext;
                        imageIcon.name=item.photos.get(i).name;
                        lstPhoto.add(imageIcon);
                    }

                    imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gridView, false, 160);
                } else {
                    gridView.setVisibility(View.GONE);
                }
                final RelativeLayout rl_contact=holder.getView(R.id.rl_operate);
                // isremark 0 hides the operate button. 1 shows it as a red write-review action
                // that opens an empty dialog with review id 0, and 2 shows a grey edit-review
                // action. Any other value shows the button without setting its text, icon or click
                // handler here.
                if(item.isremark==0){
                    rl_contact.setVisibility(View.GONE);
                }else{
                    rl_contact.setVisibility(View.VISIBLE);
                }
                if(item.isremark==1){
                    TextView tv_new=holder.getView(R.id.tv_operate);
                    tv_new.setText("我要评价");
                    tv_new.setTextColor(getResources().getColor(R.color.base_red));
                    ImageView iv_edit=holder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_remark));
                    rl_contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEidtDialog(item.id,"",0);
                        }
                    });
                }else if(item.isremark==2){
                    TextView tv_new=holder.getView(R.id.tv_operate);
                    tv_new.setText("编辑评价");
                    tv_new.setTextColor(getResources().getColor(R.color.color_999999));
                    ImageView iv_edit=holder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contactedit));
                    rl_contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content="";
                            long reviewid=0;
                            // Scans every review and keeps the last one with canchange 1, e.g. if
                            // reviews 0 and 2 both have it, review 2's text and id are used; with
                            // no match the dialog opens empty with review id 0.
                            for (int i=0;i<item.reviewlist.size();i++){
                                if(item.reviewlist.get(i).canchange==1){
                                    content=item.reviewlist.get(i).content;
                                    reviewid=item.reviewlist.get(i).id;
                                }
                            }
                            showEidtDialog(item.id,content,reviewid);
                        }
                    });
                }
                final LinearLayout ll_asses=holder.getView(R.id.ll_asses);
                final LinearLayout ll_container=holder.getView(R.id.ll_container);
                final LinearLayout ll_only=holder.getView(R.id.ll_only);
                // reviewlist must be non-null. The first review fills the summary fields, and
                // ll_container is emptied and then given one ContactRemarkView per review, because
                // rows are recycled and would otherwise keep views from an earlier record.
                if(item.reviewlist.size()>0){
                    ll_asses.setVisibility(View.VISIBLE);
                    if(lstRemark.size()>0){
                        lstRemark.clear();
                    }
                    holder.setText(R.id.tv_remark_man,item.reviewlist.get(0).username);
                    holder.setText(R.id.tv_remark_time, ATADateUtils.getStrTime(new Date(item.reviewlist.get(0).time), "yyyy-MM-dd"));
                    holder.setText(R.id.tv_remark_content,item.reviewlist.get(0).content);
                    if (ll_container.getChildCount() > 0) {
                        ll_container.removeAllViews();
                    }
                    for (int j = 0; j < item.reviewlist.size(); j++) {
                        ContactRemarkView contactRemarkView = new ContactRemarkView(getActivity());
                        contactRemarkView.refresh(item.reviewlist.get(j));
                        ll_container.addView(contactRemarkView);
                    }
                    FrameLayout fl_more=holder.getView(R.id.fl_more);
                    final ImageView checkImage=holder.getView(R.id.cb_contact);
                    fl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lstRemark.clear();
                            // Because check is shared, the branch depends on the last toggle in
                            // any row, not on this row's state; e.g. after expanding one row,
                            // tapping another row takes the collapse branch and sets check back to
                            // 0.
                            if(check==0){
                                check=1;
                                checkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_up));
                                ll_container.setVisibility(View.VISIBLE);
                                ll_only.setVisibility(View.GONE);
                                // The row changes height, so the list is laid out again and the
                                // adapter rebinds its rows.
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }else{
                                check=0;
                                checkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_down));
                                ll_container.setVisibility(View.GONE);
                                ll_only.setVisibility(View.VISIBLE);
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else{
                    ll_asses.setVisibility(View.GONE);
                }
            }
        };
        lvns_contact.setAdapter(contactCommonATAAdapter);
    }

    private void loadInfo() {
        getContactGetlist();
    }

    private void getContactGetlist() {
        ContactGetlistSend contactGetlistSend = new ContactGetlistSend();
        contactGetlistSend.userId = ddzCache.getAccountEncryId();
        contactGetlistSend.custId = customId;
        String jsonString = contactGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/contact/getlist", jsonString, new IGetJason() {

                    @Override
                    public void onSuccess(String jsonResult) {
                        ContactGetlist contactGetlist;

                        Gson gsonInfo = new Gson();
                        contactGetlist = gsonInfo.fromJson(jsonResult, ContactGetlist.class);
                        // On rc 0 the contents are replaced, not appended, so each reload shows
                        // only the server's current records; otherwise the old rows stay and the
                        // server's message is shown.
                        if (contactGetlist.rc == 0) {
                            lstContact.clear();
                            lstContact.addAll(contactGetlist.contacts);
                            contactCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(),
                                    DDZResponseUtils.GetReCode(contactGetlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * id is the follow-up record id and is sent as recordId; content prefills the editor; reviewId
     * is 0 for a new review or the id of the review being edited.
     */
    private void showEidtDialog(final long id, String content, final long reviewId) {
        final EditText et_content = new EditText(getActivity());
        et_content.setText(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(),AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请输入内容").setView(et_content).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Read when the confirm button is pressed and kept final so the response callback
                // can pass the same text back in.
                final String content = et_content.getText().toString();
                ContactRemarkeditSend contactRemarkeditSend = new ContactRemarkeditSend();
                contactRemarkeditSend.content = content;
                contactRemarkeditSend.custId = customId;
                contactRemarkeditSend.userId = ddzCache.getAccountEncryId();
                contactRemarkeditSend.recordId = id;
                contactRemarkeditSend.reviewId= reviewId;
                String jsonString = contactRemarkeditSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                        "/contact/remarkedit", jsonString, new IGetJason() {

                            @Override
                            public void onSuccess(String jsonResult) {
                                ContactRemarkedit response;

                                Gson gsonInfo = new Gson();
                                response = gsonInfo.fromJson(jsonResult, ContactRemarkedit.class);
                                // A failed submission shows the server's message and reopens the
                                // dialog with the typed text; on success the whole contact list is
                                // fetched again so the remark state is updated.
                                if (response.rc == 0) {
                                    Toast.makeText(getActivity(),
                                            "提交成功", Toast.LENGTH_SHORT).show();
                                    loadInfo();
                                } else {
                                    Toast.makeText(getActivity(),
                                            DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                                    showEidtDialog(id, content, reviewId);
                                }
                            }
                        });
            }
        });
        // Each call builds a new EditText and dialog, so a reopen after failure starts from the
        // text passed in, not from the old dialog.
        builder.show();
    }
}
