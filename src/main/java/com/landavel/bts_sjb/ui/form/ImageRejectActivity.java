/*
 * Collects a reviewer's note and posts a rejection for one record to /audit/imagesreject.
 * initIntent reads the record id, the isStart flag and an optional step status; the step status
 * decides which request shape is sent. Tapping confirm runs doConfirm, which requires a non-empty
 * note. On success the screen returns to AuditPicActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.audit.ImagesRejectSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageRejectActivity extends DDZTitleActivity {

   @ViewInject(R.id.et_task)
   EditText et_task;
   long id;
   int isStart, stepStatus;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_image_reject);
      x.view().inject(this);
      initIntent();
      initView();
   }

   private void initIntent() {
      Intent intent = getIntent();
      // -1 when DEPART_ID is absent.
      id = intent.getLongExtra("DEPART_ID", -1);
      // 100 is the default meaning no step status was supplied; ImageAuditActivity starts this
      // screen without that extra.
      stepStatus = intent.getIntExtra("WORKPLAN_PLANGET_PLANSTEP", 100);
      isStart = intent.getIntExtra("IS_START", 0);
   }

   private void initView() {
      setTitleBarText("通知修改");
   }

   @Event({R.id.bt_confirm})
   private void onClick(View view) {
      switch (view.getId()) {
         case R.id.bt_confirm:
            doConfirm();
            break;
      }
   }

   private void doConfirm() {
      // An empty note stops the request with a prompt; whitespace-only text is not empty and
      // passes.
      if (TextUtils.isEmpty(et_task.getText().toString())) {
         Toast.makeText(this, "请先填写备注信息", Toast.LENGTH_SHORT).show();
         return;
      }
      ImagesRejectSend sendData = new ImagesRejectSend();
      sendData.id = id;
      sendData.userId = ddzCache.getAccountEncryId();
      // With the default 100 the request sends type 1 and stepStatus -1. A supplied value such as
      // 3 sends type 2 and stepStatus 3.
      if (stepStatus == 100) {
         sendData.type = 1;
         sendData.stepStatus = -1;
      } else {
         sendData.type = 2;
         sendData.stepStatus = stepStatus;
      }
      sendData.isStart = isStart;
      sendData.opinion = et_task.getText().toString();
      String json = sendData.getJsonString();
      DDZGetJason.getEnterpriseJasonData(this,
              ddzCache.getEnterpriseUrl(), "/audit/imagesreject", json, new IGetJason() {
         @Override
         public void onSuccess(String json) {
            OnlyRc onlyRc = new Gson().fromJson(json, OnlyRc.class);
            if (onlyRc.rc == 0) {
               // isClicked gates the navigation and is cleared after it, so a repeated success
               // callback does not start AuditPicActivity twice.
               if (isClicked) {
                  Toast.makeText(ImageRejectActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                  Intent intent = new Intent(ImageRejectActivity.this, AuditPicActivity.class);
                  // CLEAR_TOP finishes the activities above an existing AuditPicActivity in the
                  // task and brings it to the front, instead of stacking a new copy on top of this
                  // screen.
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  finish();
                  isClicked = false;
               }
            } else
               Toast.makeText(ImageRejectActivity.this,
                       DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
         }
      });
   }
}
