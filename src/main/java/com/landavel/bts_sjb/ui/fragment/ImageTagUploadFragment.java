/*
 * Takes the image paths chosen in the picker, lets the user pick a tag for each one from basedata
 * of type BASEDATA_CODE, and uploads them on confirm. The tag options come from /basedata/get when
 * the view is created. Tapping an image's tag opens a dialog built from whatever options have
 * arrived by then. After the upload, each image gets the id and url from the server, in order, and
 * the whole list is handed to whichever host activity is showing the fragment.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAddActivity;
import com.landavel.bts_sjb.ui.form.ImageTagUpLoadActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 给选中的图片（IMAGE_PATHS）逐张选标签（基础数据 BASEDATA_CODE：514 方案、516 报价），确定后上传，
 * 把带标签的图片交回宿主界面
 */
@ContentView(R.layout.fragment_image_tag_upload)
public class ImageTagUploadFragment extends DDZFragment {
    @ViewInject(R.id.lv_image)
    ListView lv_image;

    private ArrayList<ImageIcon> icons = new ArrayList<>();
    private ArrayList<BasedataGet.Data> tags = new ArrayList<>();
    private CommonATAAdapter<ImageIcon> adapter;
    /**
     * The basedata type used for tags, also passed back to the host so it can tell solutions from
     * quotes.
     */
    private int basedataCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        Bundle bundle = getArguments();
        basedataCode = bundle.getInt("BASEDATA_CODE", 0);
        ArrayList<String> paths = bundle.getStringArrayList("IMAGE_PATHS");
        if (paths != null) {
            for (String path : paths) {
                ImageIcon icon = new ImageIcon();
                icon.url = path;
                // The display name is the text after the last '/'; for example "/sdcard/a/b.jpg"
                // gives "b.jpg", and a path with no '/' is kept whole.
                icon.name = path.substring(path.lastIndexOf("/") + 1);
                icon.isImg = true;
                icons.add(icon);
            }
        }
        adapter = new CommonATAAdapter<ImageIcon>(getActivity(), icons, R.layout.item_image_tag) {
            @Override
            public void convert(ViewATAHolder holder, final ImageIcon item, int position) {
                Glide.with(getActivity()).load(item.url).into((ImageView) holder.getView(R.id.iv_image));
                // An untagged image shows the prompt text, and onTitleRightClick treats it as
                // unfinished.
                holder.setText(R.id.tv_tag, item.tag == null ? "选择标签" : item.tag);
                // The listener is set again on every bind, so a recycled row always acts on its
                // current item.
                holder.getView(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTag(item);
                    }
                });
            }
        };
        lv_image.setAdapter(adapter);
        getTags();
        return view;
    }

    private void getTags() {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = basedataCode;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/get", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                if (get.rc == 0) {
                    // The option list is replaced only on rc 0; otherwise the earlier, possibly
                    // empty, list stays.
                    tags = get.datas;
                }
            }
        });
    }

    private void selectTag(final ImageIcon icon) {
        // The options are copied into an array when the tap happens, so the dialog shows whatever
        // /basedata/get has returned up to that point.
        final String[] names = new String[tags.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tags.get(i).name;
        }
        new AlertDialog.Builder(getActivity()).setTitle("标签").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen option name is stored as the tag on the image itself, which is also
                // the adapter's item.
                icon.tag = names[which];
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * 标题栏“确定”：每张图都选了标签才上传
     */
    public void onTitleRightClick() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageIcon icon : icons) {
            // Any untagged image stops the whole upload; nothing is sent until every image has a
            // tag.
            if (icon.tag == null) {
                ToastUtils.makeText(getActivity(), "请为每张图片选择标签");
                return;
            }
            paths.add(icon.url);
        }
        // Local paths are uploaded in the same order as icons, and the index mapping below depends
        // on that order.
        DDZGetJason.uploadFiles(getActivity(), paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upload = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (upload.rc != 0) {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(upload));
                    return;
                }
                // 上传结果与所传文件同序
                for (int i = 0; i < upload.files.size() && i < icons.size(); i++) {
                    icons.get(i).id = upload.files.get(i).id;
                    icons.get(i).url = upload.files.get(i).url;
                }
                // The host type decides which callback gets the tagged images.
                if (getActivity() instanceof CustomerSolutionPriceAddActivity) {
                    ((CustomerSolutionPriceAddActivity) getActivity()).doTagSubmitResult(icons, basedataCode);
                } else {
                    ((ImageTagUpLoadActivity) getActivity()).onImageTagsUploaded(icons, basedataCode);
                }
            }
        });
    }
}
