/*
 * Overrides the parent's upload callback so the uploaded images are first saved to the customer
 * through /solution/add. Only after rc 0 are they handed to the parent's version, which returns
 * them as the activity result and closes the screen. On failure the screen stays open and shows
 * the server's code text.
 */
package com.landavel.bts_sjb.ui.form;

import com.google.gson.Gson;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.SolutionAddSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

/**
 * 上传方案报价（CustomerSolutionPriceAdd2Activity）：选好标签并上传后，直接存入客户的方案（514）或报价（516）
 */
public class ImageTagUpLoad2Activity extends ImageTagUpLoadActivity {

    @Override
    public void onImageTagsUploaded(final ArrayList<ImageIcon> imageIcons, final int basedataCode) {
        SolutionAddSend send = new SolutionAddSend();
        send.userId = ddzCache.getAccountEncryId();
        // Reads the same BUNDLE extra the parent passes to its fragment, so that bundle must be
        // present here.
        send.custId = getIntent().getBundleExtra("BUNDLE").getLong("CUSTOM_ID");
        // 516 maps to type 2; any other code, 514 included, maps to 1.
        send.type = basedataCode == 516 ? 2 : 1;
        for (ImageIcon icon : imageIcons) {
            SolutionAddSend.File file = new SolutionAddSend.File();
            file.id = icon.id;
            file.name = icon.name;
            file.tag = icon.tag;
            send.files.add(file);
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/solution/add", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(ImageTagUpLoad2Activity.this, "上传成功");
                    // Qualified super call from inside the anonymous callback, which reaches the
                    // parent's result-and-close step instead of this override.
                    ImageTagUpLoad2Activity.super.onImageTagsUploaded(imageIcons, basedataCode);
                } else {
                    ToastUtils.makeText(ImageTagUpLoad2Activity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
