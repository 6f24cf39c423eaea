/*
 * Shows one notice in full: title, optional category label, time, attached files and HTML body.
 * onCreate runs loadView, loadIntent and loadInfo in that order, so noticeId is read from the
 * ITEM_NAME extra before getNoticeDetail posts the request. Every view is filled in that request's
 * callback.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.NoticeDetail;
import com.landavel.bts_sjb.business.jasondata.NoticeDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDetailActivity extends DDZTitleActivity {

    /**
     * Notice id from the launching Intent; 0 when the extra is missing.
     */
    long noticeId;

    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    ArrayList<ImageIcon> lstPhoto;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;

    @ViewInject(R.id.wv_info)
    WebView wv_info;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_ntitle)
    TextView tv_ntitle;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.ll_files)
    LinearLayout ll_files;

    public static final double DOUBLE = 17.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        x.view().inject(this);
        loadView();
        loadIntent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("公告");
    }

    private void loadIntent() {
        noticeId = getIntent().getLongExtra("ITEM_NAME", 0);
    }

    private void loadInfo() {
        getNoticeDetail();
    }

    /**
     * The request carries the value of ddzCache.getAccountEncryId() and the notice id read in
     * loadIntent.
     */
    private void getNoticeDetail() {
        NoticeDetailSend send = new NoticeDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.noticeId = noticeId;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(NoticeDetailActivity.this, ddzCache.getEnterpriseUrl(),
                "/notice/detail", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        NoticeDetail info;
                        info = new Gson().fromJson(result, NoticeDetail.class);
                        // A non-zero rc shows the message from GetReCode; an rc of 0 with a null
                        // notice leaves every view unfilled.
                        if (info.rc == 0) {
                            if (info.notice != null) {
                                tv_ntitle.setText(info.notice.title);
                                // The category line reads "类别：" followed by typeName and is shown
                                // only when typeName is present, otherwise it is hidden.
                                if (info.notice.typeName != null) {
                                    tv_type_name.setVisibility(View.VISIBLE);
                                    tv_type_name.setText("类别：" + info.notice.typeName);
                                } else {
                                    tv_type_name.setVisibility(View.GONE);
                                }
                                // time is read as epoch milliseconds and formatted as yyyy-MM-dd
                                // HH:mm, matching the notice list.
                                tv_date.setText(ATADateUtils.getStrTime(new Date(info.notice.time), "yyyy-MM-dd HH:mm"));

                                // When files exist, each becomes an ImageIcon carrying its id,
                                // url, small url and ext, with tag and name left null, and the
                                // list goes to a new grid adapter built with gv_img_show; with no
                                // files the whole attachment block is hidden.
                                if (info.notice.files.size() > 0) {
                                    ll_files.setVisibility(View.VISIBLE);
                                    lstPhoto = new ArrayList<>();
                                    for (NoticeDetail.File file : info.notice.files) {
                                        ImageIcon imageIcon = new ImageIcon();
                                        imageIcon.id = file.id;
                                        imageIcon.url = file.url;
                                        imageIcon.smallUrl = file.smallurl;
                                        imageIcon.tag = null;
                                        imageIcon.ext = file.ext;
                                        imageIcon.name = null;
                                        lstPhoto.add(imageIcon);
                                    }

                                    imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(NoticeDetailActivity.this, lstPhoto,
                                            R.layout.view_image_icon, gv_img_show, false, 160);
                                } else {
                                    ll_files.setVisibility(View.GONE);
                                }

                                // The body is rendered from the content string as HTML in UTF-8
                                // with a null base URL, and JavaScript and a WebChromeClient are
                                // then set on the same WebView.
                                wv_info.loadDataWithBaseURL(null, info.notice.content, "text/html", "utf-8", null);
                                wv_info.getSettings().setJavaScriptEnabled(true);
                                wv_info.setWebChromeClient(new WebChromeClient());
                            }
                        } else Toast.makeText(NoticeDetailActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
