/*
 * Shows a grid of progress images passed in through the launching Intent and lets the reviewer
 * approve them or send them back. initIntent reads the header labels, record id, isStart flag and
 * image list, and copies each image into an ImageIcon in the same order. initView depends on those
 * fields being set. Tapping a cell opens the full-screen viewer on the ImageIcon list. Approve
 * first opens SelectShowImageActivity, and its result supplies the ids that doAgree posts to
 * /audit/imagespass. Reject hands the id and isStart to ImageRejectActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.audit.GetProgressImgList;
import com.landavel.bts_sjb.business.jasondata.audit.ImagesPassSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageAuditActivity extends DDZTitleActivity {

   @ViewInject(R.id.gl_pic)
   GridView gl_pic;
   @ViewInject(R.id.tv_master)
   TextView tv_master;
   @ViewInject(R.id.tv_type)
   TextView tv_type;
   @ViewInject(R.id.tv_step)
   TextView tv_step;
   CommonATAAdapter<GetProgressImgList.Record.Image> adapter;

   /**
    * Header labels copied from the launch extras; a missing extra leaves them null.
    */
   String handleUserName, groupName, stepName;
   /**
    * Record id from DEPART_ID, -1 when the extra is absent; it is sent as the record id on
    * approval and forwarded on rejection.
    */
   long id;
   ArrayList<GetProgressImgList.Record.Image> images;
   /**
    * Kept index-aligned with images, so grid position i and imageIcons index i describe the same
    * picture.
    */
   ArrayList<ImageIcon> imageIcons = new ArrayList<>();
   /**
    * From IS_START, default 0, and passed through unchanged to the server and to
    * ImageRejectActivity.
    */
   int isStart;

   /**
    * Request code that onActivityResult matches to recognise the image-selection result.
    */
   public static final int SELECT_IMAGES = 1001;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_image_audit);
      x.view().inject(this);
      // initIntent must run before initView, because the adapter and header texts read the fields
      // it fills.
      initIntent();
      initView();
   }

   private void initView() {
      setTitleBarText("图片明细");
      tv_type.setText(groupName);
      tv_master.setText("项目经理：" + handleUserName);
      tv_step.setText(stepName);
      adapter = new CommonATAAdapter<GetProgressImgList.Record.Image>(ImageAuditActivity.this,
              images, R.layout.item_image_audit) {
         @Override
         public void convert(ViewATAHolder holder, GetProgressImgList.Record.Image image, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_show);
            // Each cell loads the full-size url rather than smallurl.
            Glide.with(ImageAuditActivity.this).load(image.url).into(imageView);
            // Labels are 1-based: position 0 shows "(1)", position 4 shows "(5)".
            holder.setText(R.id.tv_num, "(" + (position + 1) + ")");
         }
      };
      gl_pic.setAdapter(adapter);
      gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes imageIcons directly because initIntent built that list in
            // the same order as images.
            ImageIcon icon = imageIcons.get(position);
            Intent intent = new Intent(ImageAuditActivity.this, ImageIconDetailActivity.class);
            intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
            intent.putExtra("PARCELABLE", icon);
            startActivity(intent);
         }
      });
   }

   private void initIntent() {
      Intent intent = getIntent();
      handleUserName = intent.getStringExtra("AFTER_MASTER_NAME");
      groupName = intent.getStringExtra("CUSTOM_TYPE");
      stepName = intent.getStringExtra("WORKPLAN_PLANGET_PLANSTEP");
      id = intent.getLongExtra("DEPART_ID", -1);
      isStart = intent.getIntExtra("IS_START", 0);
      images = intent.getParcelableArrayListExtra("PARCELABLE");
      //设置数据使其可以点击查看详情
      if (images != null && images.size() > 0) {
         // Clearing first keeps entries from being duplicated if this runs again on the same
         // instance.
         if (imageIcons.size() > 0)
            imageIcons.clear();
         for (int i = 0; i < images.size(); i++) {
            ImageIcon icon = new ImageIcon();
            icon.id = images.get(i).id;
            icon.url = images.get(i).url;
            icon.smallUrl = images.get(i).smallurl;
            // isImg is set to true because ImageIconDetailActivity drops every entry whose isImg
            // is false.
            icon.isImg = true;
            imageIcons.add(icon);
         }
      }
   }

   @Event({R.id.btn_agree, R.id.btn_reject})
   private void onClick(View view) {
      switch (view.getId()) {
         case R.id.btn_agree:
            Intent intent = new Intent(this, SelectShowImageActivity.class);
            // The list travels as Gson JSON under the key "IMAHES", and the selection result is
            // read back under the same key.
            intent.putExtra("IMAHES", new Gson().toJson(images));
            startActivityForResult(intent, SELECT_IMAGES);
            break;
         case R.id.btn_reject:
            Intent intent1 = new Intent(this, ImageRejectActivity.class);
            intent1.putExtra("DEPART_ID", id);
            intent1.putExtra("IS_START", isStart);
            startActivity(intent1);
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled or unrelated result does nothing, so no request is sent.
      if (requestCode == SELECT_IMAGES && resultCode == RESULT_OK) {
         ArrayList<GetProgressImgList.Record.Image> images = data.getParcelableArrayListExtra("IMAHES");
         ArrayList<Integer> imageIds = new ArrayList<>();
         if (images != null) {
            for (int i = 0; i < images.size(); i++) {
               // The long id is narrowed to int, so only ids within int range keep their value;
               // for example, 2147483648 becomes -2147483648.
               imageIds.add((int) images.get(i).id);
            }
         }
         // Runs even when the result carried no list, in which case an empty id list is posted.
         doAgree(imageIds);
      }
   }

   private void doAgree(ArrayList<Integer> imageIds) {
      ImagesPassSend sendData = new ImagesPassSend();
      sendData.id = id;
      sendData.userId = ddzCache.getAccountEncryId();
      // The pair type 1 / stepStatus -1 matches what ImageRejectActivity sends when it gets no
      // step status.
      sendData.type = 1;
      sendData.isStart = isStart;
      sendData.stepStatus = -1;
      sendData.imageIds = imageIds;
      String json = sendData.getJsonString();
      DDZGetJason.getEnterpriseJasonData(this,
              ddzCache.getEnterpriseUrl(), "/audit/imagespass", json, new IGetJason() {
         @Override
         public void onSuccess(String json) {
            OnlyRc onlyRc = new Gson().fromJson(json, OnlyRc.class);
            // rc 0 means success: a toast is shown and the screen closes. Any other code shows the
            // text DDZResponseUtils derives from the response and keeps the screen open.
            if (onlyRc.rc == 0) {
               Toast.makeText(ImageAuditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
               finish();
            } else
               Toast.makeText(ImageAuditActivity.this,
                       DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
         }
      });
   }
}
