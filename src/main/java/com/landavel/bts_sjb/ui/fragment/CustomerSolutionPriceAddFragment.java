/*
 * Lets the user pick solution and quote images for one customer, shows them tagged in a single
 * list and saves them. Each add button opens a multi-image picker with request code 514 or 516,
 * and the host activity passes the tagged result back through AddNewImageTag. AddNewImageTag files
 * the images under solutions or prices and rebuilds all, which the list shows. On Save,
 * onTitleRightClick sends one /solution/add request for each non-empty group and closes the screen
 * only after every request it sent has succeeded.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.SolutionAddSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传方案报价（CustomerSolutionPriceAddActivity）：选图（请求码 514 方案、516 报价，由宿主转到标签选择），
 * 收集加好标签的图片，标题栏“保存”时存入客户的方案和报价（/solution/add）
 */
@ContentView(R.layout.fragment_customer_solution_price_add)
public class CustomerSolutionPriceAddFragment extends DDZFragment {
    /**
     * Request codes for the picker, which also come back as basedataCode in AddNewImageTag; only
     * CODE_PRICE goes to prices, and any other code goes to solutions.
     */
    public static final int CODE_SOLUTION = 514;
    public static final int CODE_PRICE = 516;

    @ViewInject(R.id.lv_image)
    ListView lv_image;

    private long customId;
    private ArrayList<ImageIcon> solutions = new ArrayList<>();
    private ArrayList<ImageIcon> prices = new ArrayList<>();
    /**
     * Backing list of the adapter: always solutions followed by prices, rebuilt on each addition
     * so that order holds.
     */
    private ArrayList<ImageIcon> all = new ArrayList<>();
    private CommonATAAdapter<ImageIcon> adapter;
    /**
     * Number of /solution/add requests still waiting for a successful reply; reset to 0 on each
     * Save.
     */
    private int pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // A missing CUSTOM_ID argument gives 0, which is then sent as custId.
        customId = getArguments().getLong("CUSTOM_ID", 0);
        adapter = new CommonATAAdapter<ImageIcon>(getActivity(), all, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewATAHolder holder, ImageIcon item, int position) {
                // The prefix is chosen by whether the row's item is held in solutions; every other
                // row is labelled as a quote.
                holder.setText(android.R.id.text1, (solutions.contains(item) ? "方案：" : "报价：") + item.name);
                holder.setText(android.R.id.text2, item.tag);
            }
        };
        lv_image.setAdapter(adapter);
        return view;
    }

    @Event({R.id.tv_add_solution, R.id.tv_add_price})
    private void onClick(View v) {
        MultiImageSelector selector = MultiImageSelector.create(getActivity());
        selector.showCamera(true);
        selector.multi();
        // The picker is started on the activity, so the activity gets the result, picks the tags
        // and calls AddNewImageTag.
        selector.start(getActivity(), v.getId() == R.id.tv_add_solution ? CODE_SOLUTION : CODE_PRICE);
    }

    public void AddNewImageTag(ArrayList<ImageIcon> imageIcons, int basedataCode) {
        if (imageIcons == null) {
            return;
        }
        (basedataCode == CODE_PRICE ? prices : solutions).addAll(imageIcons);
        all.clear();
        all.addAll(solutions);
        all.addAll(prices);
        adapter.notifyDataSetChanged();
    }

    public void onTitleRightClick() {
        // With nothing added, no request is sent.
        if (all.size() == 0) {
            ToastUtils.makeText(getActivity(), "请先添加方案或报价");
            return;
        }
        pending = 0;
        if (solutions.size() > 0) {
            // Type 1 carries solutions and type 2 carries prices. For example, if both groups are
            // filled, pending goes to 2; the first success brings it to 1 and the second to 0,
            // which closes the screen.
            save(1, solutions);
        }
        if (prices.size() > 0) {
            save(2, prices);
        }
    }

    private void save(int type, ArrayList<ImageIcon> icons) {
        SolutionAddSend send = new SolutionAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.type = type;
        for (ImageIcon icon : icons) {
            SolutionAddSend.File file = new SolutionAddSend.File();
            file.id = icon.id;
            file.name = icon.name;
            file.tag = icon.tag;
            send.files.add(file);
        }
        // Counted before the request starts, so a reply can never find pending lower than the
        // number of requests in flight.
        pending++;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/add", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                // A non-zero rc shows the server message and leaves pending as it is, so the
                // screen stays open and Save can be pressed again.
                if (get.rc != 0) {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(get));
                } else if (--pending == 0) {
                    ToastUtils.makeText(getActivity(), "保存成功");
                    getActivity().finish();
                }
            }
        });
    }
}
