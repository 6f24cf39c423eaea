/*
 * Loads one contact record, whose id comes from the "ID" intent extra, and lets the user add or
 * edit a review of it or reply to a review. getDetail posts to /contact/getdetail and fills the
 * text views, the photo grid and the review list, then sets status from contact.isremark.
 * comment() and doSubmitReply() read text from their popups and post to /contact/remarkedit or
 * /contact/reply. When rc is 0 they set RESULT_OK and call getDetail again, so the screen reloads.
 * The contact and status fields are set only in the getDetail callback, so both submit paths need
 * a successful load first.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContactDetailGet;
import com.landavel.bts_sjb.business.jasondata.ContactDetailSend;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkedit;
import com.landavel.bts_sjb.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts_sjb.business.jasondata.ContactReplySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.PopupEditView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FollowUpDetailActivity extends DDZTitleActivity {

	@ViewInject(R.id.tv_customer)
	TextView tv_name;
	@ViewInject(R.id.tv_addr)
	TextView tv_addr;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(R.id.lv_remark)
	ListView lv_remark;
	@ViewInject(R.id.tv_stageName)
	TextView tv_stageName;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.rl_remark)
	RelativeLayout rl_remark;
	
	/**
	 * Read from the "ID" extra, defaulting to 0 when absent, and sent as the id of every getdetail
	 * request.
	 */
	private long id;
	@ViewInject(R.id.tv_edit)
	TextView tv_edit;
	@ViewInject(R.id.tv_comment)
	TextView tv_comment;

	private PopupEditView popupEditView;
	PopupWindow popupWindow_float;
	private PopupEditView popupReplyEditView; // 回复
	PopupWindow popupReplyWindow_float;
	/**
	 * Starts at 0, so a reply sent before any review row is bound carries reviewId 0.
	 */
	private long commentId = 0;
	/**
	 * Holds 0, COMMENT or EDIT, chosen from contact.isremark on each load; comment() reads it to
	 * pick the reviewId.
	 */
	private int status;

	/**
	 * Backing list shared with solutionAdapter; each load changes it in place and then notifies
	 * the adapter, rather than building a new list.
	 */
	ArrayList<ImageIcon> lstSolution = new ArrayList<ImageIcon>();
	ImageIconGridViewDynAdapter solutionAdapter;
	@ViewInject(R.id.gv_file)
	GridViewNoScroll gv_file;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_detail);
		// Must follow setContentView so the @ViewInject fields bind to the inflated layout before
		// initView uses them.
		x.view().inject(this);
		// Runs before initView because getDetail, called from initView, sends this id.
		initIntent();
		initView();
	}

	private void initIntent() {
		id = getIntent().getLongExtra("ID", 0);
	}

	private void initView() {
		this.setTitleBarText("跟进详情");
		solutionAdapter = new ImageIconGridViewDynAdapter(this, lstSolution, R.layout.view_image_icon, gv_file, false,
				130);
		gv_file.setAdapter(solutionAdapter);

		getDetail();
		popupEditView = new PopupEditView(this);
		popupWindow_float = new PopupWindow(popupEditView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the edit view inside the popup take keyboard input, and ADJUST_RESIZE
		// shrinks the popup while the soft keyboard is open.
		popupWindow_float.setFocusable(true); // 获取焦点
		popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupEditView.setTitle("评论").setCancleClick(new PopupEditView.CancleClick() {
			@Override
			public void Click() {
				popupWindow_float.dismiss();
			}
		}).setComfirmClick(new PopupEditView.ComfirmClick() {
			@Override
			public void Click() {
				// comment() reads the popup's text before the window is dismissed.
				comment();
				popupWindow_float.dismiss();
			}
		});
		
		// Second popup, kept apart from the review popup, whose confirm button sends the reply for
		// the review held in commentId.
		popupReplyEditView = new PopupEditView(this);
		popupReplyWindow_float = new PopupWindow(popupReplyEditView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupReplyWindow_float.setFocusable(true);
		popupReplyWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupReplyEditView.setTitle("回复").setCancleClick(new PopupEditView.CancleClick() {
			@Override
			public void Click() {
				popupReplyWindow_float.dismiss();
			}
		}).setComfirmClick(new PopupEditView.ComfirmClick() {
			@Override
			public void Click() {
				doSubmitReply();
				popupReplyWindow_float.dismiss();
			}
		});
	}

	/**
	 * Public so it can be called both from initView and, after each successful submit, to refresh
	 * the whole screen.
	 */
	public void getDetail() {
		ContactDetailSend send = new ContactDetailSend();
		send.userId = ddzCache.getAccountEncryId();
		send.id = id;

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getdetail", send.getJsonString(), new IGetJason() {
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				ContactDetailGet get = gson.fromJson(data, ContactDetailGet.class);
				// rc 0 means success; any other code is turned into a message by
				// DDZResponseUtils.GetReCode and shown as a toast.
				if (get.rc == 0) {
					contact = get.contact;
					tv_name.setText(contact.custName + "  " + contact.phoneNo);
					tv_content.setText(contact.content);
					tv_remark.setText("评论（" + contact.reviewlist.size() + "）");
					tv_address.setText(contact.addr);
					tv_stageName.setText(contact.stageName);
					// Clearing first keeps a reload after a submit from adding the same photos
					// twice.
					lstSolution.clear();
					for (ContactGetlist.Contact.Photo photo : contact.photos) {
						ImageIcon icon = new ImageIcon();
						icon.url = photo.url;
						icon.ext = photo.ext;
						icon.id = photo.id;
						icon.smallUrl = photo.smallurl;
						icon.name = photo.name;
						lstSolution.add(icon);
					}
					solutionAdapter.notifyDataSetChanged();

					ArrayList<ContactGetlist.Contact.Record> reviewlist = contact.reviewlist;
					// A new adapter is built on every load, so the list always shows the latest
					// reviewlist from the server.
					recordAdapter = new CommonATAAdapter<ContactGetlist.Contact.Record>(FollowUpDetailActivity.this, reviewlist, R.layout.item_followup_remark) {
						public void convert(ViewATAHolder holder, final ContactGetlist.Contact.Record item, int position) {
							// commentId is a shared field: binding any row overwrites it with that
							// row's id, and tapping a reply link sets it again. doSubmitReply()
							// sends whatever value it holds at that moment.
							commentId = item.id;
							holder.setText(R.id.tv_content, item.content);
							holder.setText(R.id.tv_time, item.username + "  创建于 " + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd  HH:mm"));
							LinearLayout view = (LinearLayout) holder.getView(R.id.ll_reply_detail);
							final LinearLayout ll_reply;
							// A review that already has a reply shows it, with Html.fromHtml
							// colouring the word between the two names. Only reviews without a
							// reply can offer the reply link, and only when canReplay is 1.
							if (item.reply != null) {
								view.setVisibility(View.VISIBLE);
								holder.setText(R.id.tv_reply_content, item.reply.content);
								holder.setText(R.id.tv_reply_time,
										Html.fromHtml(item.reply.username + "  <font color=\"#ff6900\">回复</font>  " + item.username + "  " + ATADateUtils
												.getStrTime(new Date(item.reply.time), "yyyy-MM-dd  HH:mm")));
							} else {
								view.setVisibility(View.GONE);
								ll_reply = (LinearLayout) holder.getView(R.id.ll_reply);
								if (item.canReplay == 1) {
									ll_reply.setVisibility(View.VISIBLE);
									ll_reply.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// reply goes to the tapped review, not the last one bound
											commentId = item.id;
											popupReplyWindow_float.showAtLocation(ll_reply, Gravity.CENTER, 7, 112);
										}
									});
								} else {
									ll_reply.setVisibility(View.GONE);
								}
							}
						}
					};

					lv_remark.setAdapter(recordAdapter);

					// isremark 0 hides the remark bar. 1 shows tv_comment for a new review. 2
					// shows tv_edit only if some review has canchange 1, and prefills the popup
					// with that review's text; otherwise status stays 0 and the bar stays hidden.
					// Any other value leaves status and visibility as the previous load set them.
					if (contact.isremark == 0) {
						status = 0;
						rl_remark.setVisibility(View.GONE);
					} else if (contact.isremark == 1) {
						status = COMMENT;//添加
						rl_remark.setVisibility(View.VISIBLE);
						tv_edit.setVisibility(View.GONE);
						tv_comment.setVisibility(View.VISIBLE);
					} else if (contact.isremark == 2) {
						status = 0;
						rl_remark.setVisibility(View.GONE);
						for (ContactGetlist.Contact.Record item : contact.reviewlist) {
							if (item.canchange == 1) {
								status = EDIT;//编辑
								rl_remark.setVisibility(View.VISIBLE);
								tv_edit.setVisibility(View.VISIBLE);
								tv_comment.setVisibility(View.GONE);
								popupEditView.setEt_content(item.content);
								break;
							}
						}
					}
					// Shown only for a non-empty addrStr. Otherwise tv_addr keeps whatever
					// visibility it had.
					if (get.contact.addrStr != null && get.contact.addrStr.length() > 0) {
						tv_addr.setText("定位地址：" + get.contact.addrStr);
						tv_addr.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(get));
				}
			}
		});
	}

	/**
	 * btn_detail does nothing until the first load sets contact. tv_comment and tv_edit open the
	 * same popup, and status then decides in comment() whether it adds or edits.
	 */
	@Event(value = { R.id.btn_detail, R.id.tv_edit, R.id.tv_comment })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_detail:
				if (contact == null) {
					break;
				}
				Intent intent = new Intent(this, CustomerDetailSlideActivity.class);
				intent.putExtra("CUSTOM_ID", contact.custId);
				startActivity(intent);
				break;
			case R.id.tv_comment:
			case R.id.tv_edit:
				popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
				break;
		}
	}

	/**
	 * The values equal the isremark codes that select them: isremark 1 gives COMMENT and 2 gives
	 * EDIT.
	 */
	private final int COMMENT = 1;// 添加
	private final int EDIT = 2;// 编辑
	ContactGetlist.Contact contact;
	CommonATAAdapter<ContactGetlist.Contact.Record> recordAdapter;

	/**
	 * Needs contact to be loaded, since recordId is read from it. The text comes from
	 * popupEditView, which holds the old review text when status is EDIT.
	 */
	private void comment() {
		ContactRemarkeditSend send = new ContactRemarkeditSend();
		send.content = popupEditView.getContent();
		send.userId = ddzCache.getAccountEncryId();
		send.recordId = contact.id;

		// COMMENT sends reviewId 0. EDIT sends the id of the first review with canchange == 1. For any other status,
		// reviewId keeps the default of ContactRemarkeditSend.
		if (status == COMMENT) {
			send.reviewId = 0;
		} else if (status == EDIT) {
			for (ContactGetlist.Contact.Record item : contact.reviewlist) {
				if (item.canchange == 1) {
					send.reviewId = item.id;
					break;
				}
			}
		}
		String jsonString = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/remarkedit", jsonString, new IGetJason() {
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				ContactRemarkedit remark = gson.fromJson(data, ContactRemarkedit.class);
				if (remark.rc == 0) {
					Toast.makeText(FollowUpDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the calling activity that the record changed, even if the
					// user then leaves without further action.
					setResult(RESULT_OK);
					getDetail();
				} else {
					ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(remark));
				}
			}
		});
	}

	/**
	 * Sends the popup text as a reply to the review whose id commentId holds at this moment, under
	 * the current contact's record id.
	 */
	private void doSubmitReply() {
		ContactReplySend replySend = new ContactReplySend();
		replySend.content = popupReplyEditView.getContent();
		replySend.userId = ddzCache.getAccountEncryId();
		replySend.recordId = contact.id;
		replySend.reviewId = commentId;
		String jsonString = replySend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/reply", jsonString, new IGetJason() {
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				ContactRemarkedit remark = gson.fromJson(data, ContactRemarkedit.class);
				// Parsed into the same response type as a remark edit and handled the same way:
				// toast, RESULT_OK and a full reload on success.
				if (remark.rc == 0) {
					Toast.makeText(FollowUpDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					getDetail();

				} else {
					ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(remark));
				}
			}
		});
	}

}
