/*
 * Lists one customer's follow-up contact records, fetched from the enterprise server's
 * /contact/getlist on every resume and bound into a ListView through an anonymous
 * CommonATAAdapter. Each row shows the address, contact person, time, content, stage, a photo
 * grid, and the record's reviews, which can be expanded or collapsed. Depending on the record's
 * isremark value, the row's operate area opens a text dialog to add or edit a review. Submitting
 * the dialog posts to /contact/remarkedit and, on rc 0, reloads the list. customId from the intent
 * feeds both requests, and lstContact is the list the adapter reads.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;
import com.landavel.bts_sjb.business.jasondata.ContactGetlistSend;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkedit;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.ContactRemarkView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Expects the customer id under the CUSTOM_ID extra. The add button, the list request and the
 * review request all pass that same id on.
 */
public class CustomerOperateFollowUpActivity extends DDZTitleActivity {

    @ViewInject(R.id.lvns_contact)
    ListView lvns_contact;
    /**
     * Backing list for contactCommonATAAdapter. getContactGetlist clears and refills it in place,
     * so the adapter keeps reading the same list object.
     */
    ArrayList<ContactGetlist.Contact> lstContact;

    private long customId;
    ArrayList<ContactGetlist.Contact.Record> lstRemark = new ArrayList<>();
    /**
     * Rebuilt for every row that has photos. The grid view handed to the adapter shows that row's
     * images, while these two fields only keep whichever row was bound last.
     */
    ArrayList<ImageIcon> lstPhoto;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    CommonATAAdapter<ContactGetlist.Contact.Record> contactRemarkAdapter;
    CommonATAAdapter<ContactGetlist.Contact> contactCommonATAAdapter;
    /**
     * State of the reviews toggle: 0 means collapsed and 1 means expanded. The toggle in every row
     * flips this one field.
     */
    public int check = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_operate_follow_up);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // If the extra is missing, customId becomes 0 and requests still go out with that value.
        this.customId = getIntent().getLongExtra("CUSTOM_ID", 0l);
    }

    private void initView() {
        setTitleBarText("跟进记录");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {

            @Override
            public void onRightClick() {
                // isClicked belongs to the base activity. The add screen opens only while it is
                // true, and it is set false right after, so further taps start nothing until it is
                // set true again outside this class.
                if (isClicked) {
                    Intent intent = new Intent(CustomerOperateFollowUpActivity.this, FollowUpAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        lstContact = new ArrayList<>();
        // Binds one contact record into a row. It is called again for every row on each
        // notifyDataSetChanged, which is why every section below sets its own visibility.
        contactCommonATAAdapter = new CommonATAAdapter<ContactGetlist.Contact>(this, lstContact, R.layout.view_customerdetail_contactinfo) {
            @Override
            public void convert(ViewATAHolder holder, final ContactGetlist.Contact item, int position) {
                // The address line is hidden when addrStr is null or empty.
                if (item.addrStr != null && item.addrStr.length() > 0) {
                    holder.setViewVisible(R.id.ll_addr, View.VISIBLE);
                    holder.setText(R.id.tv_addr, item.addrStr);
                } else {
                    holder.setViewVisible(R.id.ll_addr, View.GONE);
                }
                holder.setText(R.id.tv_people, "联系人: " + item.user);
                // item.time is treated as epoch milliseconds by Date and shown down to the minute.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                EditText tv_content = holder.getView(R.id.tv_content);
                tv_content.setText("联系内容: " + item.content);
                holder.setText(R.id.tv_stageName, item.stageName);
                GridViewNoScroll gridView = holder.getView(R.id.gv_img_show);
                if (item.photos.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    // Each photo is copied field by field into an ImageIcon with a null tag,
                    // because the grid adapter takes ImageIcon items.
                    lstPhoto = new ArrayList<>();
                    int q = 0;
                    while (q < item.photos.size()) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = item.photos.get(q).id;
                        imageIcon.url = item.photos.get(q).url;
                        imageIcon.smallUrl = item.photos.get(q).smallurl;
                        imageIcon.tag = null;
                        imageIcon.ext = item.photos.get(q).ext;
                        imageIcon.name = item.photos.get(q).name;
                        lstPhoto.add(imageIcon);
                        q++;
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(CustomerOperateFollowUpActivity.this, lstPhoto, R.layout.view_image_icon, gridView, false, 160);

                } else {
                    gridView.setVisibility(View.GONE);
                }
                RelativeLayout rl_operate = holder.getView(R.id.rl_operate);
                // isremark 0 hides the operate area. Value 1 offers a new review and value 2
                // offers to edit an existing one.
                if (item.isremark == 0) {
                    rl_operate.setVisibility(View.GONE);
                } else {
                    rl_operate.setVisibility(View.VISIBLE);
                }
                if (item.isremark == 1) {
                    TextView tv_operate = holder.getView(R.id.tv_operate);
                    tv_operate.setText("我要评价");
                    tv_operate.setTextColor(getResources().getColor(R.color.base_red));
                    ImageView iv_edit = holder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(CustomerOperateFollowUpActivity.this.getResources().getDrawable(R.drawable.ic_contact_remark));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new review opens the dialog empty with reviewId 0.
                            showEidtDialog(item.id, "", 0l);
                        }
                    });
                } else if (item.isremark == 2) {
                    TextView tv_operate = holder.getView(R.id.tv_operate);
                    tv_operate.setText("编辑评价");
                    tv_operate.setTextColor(getResources().getColor(R.color.color_999999));
                    ImageView iv_edit = holder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(CustomerOperateFollowUpActivity.this.getResources().getDrawable(R.drawable.ic_contactedit));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = "";
                            long reviewid = 0;
                            // Keeps the last review whose canchange is 1. For example, with
                            // canchange values [1, 0, 1] the third review's content and id are
                            // used. If none match, the dialog opens empty with reviewId 0, the
                            // same as for a new review.
                            for (int i = 0; i < item.reviewlist.size(); i++) {
                                if (item.reviewlist.get(i).canchange == 1) {
                                    content = item.reviewlist.get(i).content;
                                    reviewid = item.reviewlist.get(i).id;
                                }
                            }
                            showEidtDialog(item.id, content, reviewid);
                        }
                    });
                }
                final LinearLayout ll_asses = holder.getView(R.id.ll_asses);
                final LinearLayout ll_container = holder.getView(R.id.ll_container);
                final LinearLayout ll_only = holder.getView(R.id.ll_only);
                // Reviews section: the first review fills the single-line summary, and every
                // review, the first included, gets its own ContactRemarkView in ll_container. With
                // no reviews, the whole section is hidden.
                if (item.reviewlist.size() > 0) {
                    ll_asses.setVisibility(View.VISIBLE);
                    if (lstRemark.size() > 0) {
                        lstRemark.clear();
                    }
                    holder.setText(R.id.tv_remark_man, item.reviewlist.get(0).username);
                    holder.setText(R.id.tv_remark_time, ATADateUtils.getStrTime(new Date(item.reviewlist.get(0).time), "yyyy-MM-dd"));
                    holder.setText(R.id.tv_remark_content, item.reviewlist.get(0).content);
                    // Removes remark views left from an earlier bind, so binding again does not
                    // append a second copy of the reviews.
                    if (ll_container.getChildCount() > 0) {
                        ll_container.removeAllViews();
                    }
                    int q = 0;
                    while (q < item.reviewlist.size()) {
                        ContactRemarkView contactRemarkView = new ContactRemarkView(CustomerOperateFollowUpActivity.this);
                        contactRemarkView.refresh(item.reviewlist.get(q));
                        ll_container.addView(contactRemarkView);
                        q++;
                    }
                    FrameLayout fl_more = holder.getView(R.id.fl_more);
                    final ImageView arrowImage = holder.getView(R.id.cb_contact);
                    fl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding shows the full review container and hides the one-line
                            // summary. Collapsing does the reverse and swaps the arrow icon.
                            lstRemark.clear();
                            if (check == 0) {
                                check = 1;
                                arrowImage.setImageDrawable(CustomerOperateFollowUpActivity.this.getResources().getDrawable(R.drawable.ic_contact_up));
                                ll_container.setVisibility(View.VISIBLE);
                                ll_only.setVisibility(View.GONE);
                                // requestLayout and notifyDataSetChanged make the list measure and
                                // bind its rows again after a row's height changes.
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            } else {
                                check = 0;
                                arrowImage.setImageDrawable(CustomerOperateFollowUpActivity.this.getResources().getDrawable(R.drawable.ic_contact_down));
                                ll_container.setVisibility(View.GONE);
                                ll_only.setVisibility(View.VISIBLE);
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                } else {
                    ll_asses.setVisibility(View.GONE);
                }
            }
        };
        lvns_contact.setAdapter(contactCommonATAAdapter);



    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added in FollowUpAddActivity show up on return.
        loadInfo();
    }


    private void loadInfo() {
        getContactGetlist();
    }

    private void getContactGetlist() {
        final ContactGetlistSend contactGetlistSend = new ContactGetlistSend();
        // The request carries the account id taken from the base class's cache and this screen's
        // customer id.
        contactGetlistSend.userId = ddzCache.getAccountEncryId();
        contactGetlistSend.custId = customId;
        String jsonPara = contactGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getlist", jsonPara, new IGetJason() {

            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                ContactGetlist contactGetlist = gson.fromJson(jasonData, ContactGetlist.class);
                // On rc 0 the list is replaced with the server's contacts. Otherwise the current
                // rows stay and a toast shows the message from DDZResponseUtils.GetReCode.
                if (contactGetlist.rc == 0) {
                    lstContact.clear();
                    lstContact.addAll(contactGetlist.contacts);
                    contactCommonATAAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CustomerOperateFollowUpActivity.this, DDZResponseUtils.GetReCode(contactGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //联系记录评价
    private void showEidtDialog(final long id, String content, final long reviewId) {
        // The dialog is pre-filled with content. reviewId 0 submits a new review for record id,
        // and a non-zero reviewId submits a change to that review.
        final EditText et_content = new EditText(this);
        et_content.setText(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请输入内容").setView(et_content).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent exactly as typed, with no check for empty input.
                        String content = et_content.getText().toString();
                        ContactRemarkeditSend contactRemarkeditSend = new ContactRemarkeditSend();
                        contactRemarkeditSend.content = content;
                        contactRemarkeditSend.custId = customId;
                        contactRemarkeditSend.userId = ddzCache.getAccountEncryId();
                        contactRemarkeditSend.recordId = id;
                        contactRemarkeditSend.reviewId = reviewId;
                        String jasonString = contactRemarkeditSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(CustomerOperateFollowUpActivity.this, ddzCache.getEnterpriseUrl(), "/contact/remarkedit", jasonString, new IGetJason() {
                            @Override
                            public void onSuccess(String jasonData) {
                                Gson gson = new Gson();
                                ContactRemarkedit contactRemarkedit = gson.fromJson(jasonData, ContactRemarkedit.class);
                                // A non-zero rc shows a failure message; only success
                                // reloads the list.
                                if (contactRemarkedit.rc == 0) {
                                    Toast.makeText(CustomerOperateFollowUpActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // Reloading after a successful submit makes the new or edited
                                    // review appear in the row.
                                    loadInfo();
                                } else {
                                    Toast.makeText(CustomerOperateFollowUpActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
        builder.show();
    }


}
