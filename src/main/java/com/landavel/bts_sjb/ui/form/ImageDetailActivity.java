/*
 * Shows one image, either loaded from a URL or decoded from a base64 data string, depending on the
 * launch extras. loadIntent chooses the mode and sets either imageUrl or base64. loadView runs
 * after it and renders whichever field was set. The back frame closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.R;

import cz.msebera.android.httpclient.extras.Base64;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageDetailActivity extends DDZTitleActivity {

   @ViewInject(R.id.title_daily)
   LinearLayout title_daily;
   @ViewInject(R.id.iv_image)
   ImageView iv_image;
   String imageUrl, base64;
   @ViewInject(R.id.fl_back)
   FrameLayout fl_back;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_image_detail);
      x.view().inject(this);
      loadIntent();
      loadView();
      initEvent();
   }

   private void initEvent() {
      fl_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }

   private void loadIntent() {
      Intent intent = getIntent();
      String name = intent.getStringExtra("ITEM_NAME");
      // An empty or missing ITEM_NAME selects base64 mode and shows the title bar. Otherwise
      // ITEM_NAME is treated as the image URL and the title bar is hidden.
      if (TextUtils.isEmpty(name)) {
         title_daily.setVisibility(View.VISIBLE);
         base64 = intent.getStringExtra("BASE64");
      } else {
         title_daily.setVisibility(View.GONE);
         imageUrl = intent.getStringExtra("ITEM_NAME");
      }
   }

   private void loadView() {
      if (!ATAStringUtils.isNullOrEmpty(imageUrl)) {
         Glide.with(this).load(imageUrl).into(iv_image);
      }
      if (!ATAStringUtils.isNullOrEmpty(base64)) {
         //过滤Base64开头部分 "data:jpg/jpeg;base64," 解析完毕后取得真正的base64字节数组
         if (base64.contains(",")) {
            // Only the segment after the first comma is kept, so "data:image/jpeg;base64,QUJD"
            // yields "QUJD"; any text after a second comma is dropped.
            String[] arr = base64.split(",");
            base64 = arr[1];
            base64ToBitmap(base64);
         } else {
            // A string without a comma is treated as lacking its header and is not decoded.
            Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * 将Base64编码的字符串转换成Bitmap图片
    *
    * @param string base64编码的字符串
    * @return bitmap
    */
   public Bitmap base64ToBitmap(String string) {
      byte[] bitmapArray;
      //将Base64编码的字符串转换成字节数组
      bitmapArray = Base64.decode(string, Base64.DEFAULT);
      //将字节数组转换成Bitmap类型
      Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
      // BitmapFactory returns null for bytes it cannot decode, in which case the view is cleared
      // rather than showing an error.
      iv_image.setImageBitmap(bitmap);
      return bitmap;
   }
}
