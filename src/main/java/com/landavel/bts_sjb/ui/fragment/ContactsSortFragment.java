/*
 * Flattens a department and personnel tree into a flat list of people, gives each one an initial
 * letter from the pinyin of its name, and sorts it by that letter, with "#" last and then by name.
 * The sorted list feeds a CustomerSortAdapter on the ListView, and the distinct letters feed the
 * QuickLocationBar. setChildren may run before or after the view exists, so both it and initData
 * bind the adapter to whichever state is ready. Touching a letter on the bar scrolls the list to
 * the first person with that initial.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.DeptPersonnelTree;
import com.landavel.bts_sjb.business.util.HanziToPinyin;
import com.landavel.bts_sjb.ui.adapter.CustomerSortAdapter;
import com.landavel.bts_sjb.ui.widget.QuickLocationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 人员选择 可排序
 */
@ContentView(R.layout.fragment_contacts_sort)
public class ContactsSortFragment extends DDZFragment {

    @ViewInject(R.id.lv_contact)
    private ListView lv_contact;
    @ViewInject(R.id.qlb_word)
    private QuickLocationBar qlb_word;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_word)
    private TextView tv_word;
    private View mView;
    private ArrayList<DeptPersonnelTree.Children> children;
    /**
     * People from the tree, flattened and sorted; list positions in the ListView index into this
     * list.
     */
    private ArrayList<DeptPersonnelTree.Children> customer;
    private ArrayList<DeptPersonnelTree.Children> returnData;
    /**
     * Distinct initials in sorted order, shown on the letter bar.
     */
    private ArrayList<String> words = new ArrayList<>();
    public CustomerSortAdapter sortAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and injected only once, then reused when the fragment's view
        // is created again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, so the adapter and letter bar are rebound if setChildren
        // ran before the view existed.
        initData();
        return mView;
    }

    public void initData(){
        //设置适配器
        if (customer != null) {
            // customer is null until setChildren has run, so no adapter is bound before data
            // arrives.
            sortAdapter = new CustomerSortAdapter(getActivity(), customer, returnData);
            lv_contact.setAdapter(sortAdapter);
        }
        qlb_word.setTextDialog(tv_word);
        // 设置字母导航触摸监听
        qlb_word.setOnTouchLitterChangedListener(new QuickLocationBar.OnTouchLetterChangedListener() {

            @Override
            public void touchLetterChanged(String s) {
                if (customer == null) {
                    return;
                }
                // 该字母首次出现的位置
                for (int i = 0; i < customer.size(); i++) {
                    // customer is sorted by initial, so the first match is the top of that
                    // letter's group. If no person has the letter, the selection stays where it
                    // was.
                    if (s.equals(customer.get(i).initial )) {
                        lv_contact.setSelection(i);
                        return;
                    }
                }
                return;
            }
        });
        if (words.size() > 0) {
            qlb_word.setCharacters(words);
        }
    }

    /***
     * 数据转换
     * @param children
     * @param returnData
     */
    public void setChildren(ArrayList<DeptPersonnelTree.Children> children,ArrayList<DeptPersonnelTree.Children> returnData) {
        this.children = children;
        this.returnData=returnData;
        customer = getCustomer(children);
        // Sort example: initials "B", "#", "A" come out as A, B, #. Two people with the same
        // initial are ordered by name.
        Collections.sort(customer, new Comparator<DeptPersonnelTree.Children>() {
            @Override
            public int compare(DeptPersonnelTree.Children lhs, DeptPersonnelTree.Children rhs) {
                if (lhs.initial.equals(rhs.initial)) {
                    return lhs.name.compareTo(rhs.name);
                } else {
                    if ("#".equals(lhs.initial)) {
                        return 1;
                    } else if ("#".equals(rhs.initial)) {
                        return -1;
                    }
                    return lhs.initial.compareTo(rhs.initial);
                }
            }
        });
        // Because the list is already sorted, checking only the last added letter is enough to
        // skip repeats. For example, initials A, A, B, # give [A, B, #].
        for (DeptPersonnelTree.Children customer : customer) {
            if (customer.initial != null) {
                if (words.size() > 0) {
                    if (!words.get(words.size() - 1).equals(customer.initial)) {
                        words.add(customer.initial);
                    }
                } else {
                    words.add(customer.initial);
                }
            }
        }
        // The views are null if this runs before onCreateView has injected them; initData then
        // binds the data later.
        if (qlb_word != null) {
            qlb_word.setCharacters(words);
        }
        //设置适配器
        if (lv_contact != null) {
            sortAdapter = new CustomerSortAdapter(getActivity(), customer, returnData);
            lv_contact.setAdapter(sortAdapter);
        }
    }

    /**
     * 汉字转换成拼音，并添加首字母到customer
     *
     * @param customers
     */
    private ArrayList<DeptPersonnelTree.Children> getCustomer(ArrayList<DeptPersonnelTree.Children> customers) {
        if (customers != null) {
            ArrayList<DeptPersonnelTree.Children> data = new ArrayList<>();
            for (int i = 0; i < customers.size(); i++) {
                // itemType 1 marks a person, who gets an initial and is kept. Any other item is
                // treated as a group, and the method recurses into its children.
                if (customers.get(i).itemType == 1) {
                    customers.get(i).initial = HanziToPinyin.getLetter(customers.get(i).name);
                    data.add(customers.get(i));
                } else {
                    ArrayList<DeptPersonnelTree.Children>  temp=getCustomer(customers.get(i).children);
                    // A group whose children list is null yields null and adds nothing.
                    if (temp != null) {
                        data.addAll(temp);
                    }
                }
            }
            return data;
        }
        return null;
    }

    public void refreshView(){
        // Only redraws the rows; the sorted list and the letter bar are not rebuilt.
        if(sortAdapter != null){
            sortAdapter.notifyDataSetChanged();
        }
    }
}
