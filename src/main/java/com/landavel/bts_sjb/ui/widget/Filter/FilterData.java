/*
 * Holds the items of a filter popup as plain data. FilterData keeps an ordered list of Filter
 * entries. Each entry is built by the constructor that matches its type and carries that type's
 * current value, its initial default and its submit callback. Static helpers build the date-choice
 * options as ListData lists, with one entry pre-selected by name. All fields are public and
 * mutable, so code that shows the filter reads and writes them directly and then calls the
 * callback stored for the type.
 */
package com.landavel.bts_sjb.ui.widget.Filter;

import java.util.ArrayList;

/**
 * 筛选弹窗（PopFilterView）的数据：一组筛选项，每项按type显示并在确定时回调
 */
public class FilterData {

    /**
     * Filters are kept in insertion order, and the list starts empty. Nothing here checks that an
     * entry's type matches the callback it was built with.
     */
    public ArrayList<Filter> lstFilter = new ArrayList<>();

    /**
     * 时间类型选项，name为默认选中项；编码与LineTimehorizonATAView一致，自定义为6
     */
    public static ArrayList<Filter.ListData> getDateChoceFilter(String select) {
        ArrayList<Filter.ListData> lstData = new ArrayList<>();
        // 全部 always comes first with code 0. equals is called on the literal, so a null select
        // just leaves it unselected. Example: select "本月" gives 全部, 今天, 本周, 本月…, and only 本月 (code
        // 3) is selected.
        lstData.add(new Filter.ListData("全部", 0, "全部".equals(select)));
        lstData.addAll(getDateChoceFilter2(select));
        return lstData;
    }

    /**
     * 同getDateChoceFilter，但没有“全部”
     */
    public static ArrayList<Filter.ListData> getDateChoceFilter2(String select) {
        // names and codes are parallel arrays read with the same index, so they must keep equal
        // length and matching order. The codes are not ascending: 上月 is -1 and 去年 is -2, placed
        // between the others.
        String[] names = {"今天", "本周", "本月", "上月", "本季", "本年", "去年", "自定义"};
        int[] codes = {1, 2, 3, -1, 4, 5, -2, 6};
        ArrayList<Filter.ListData> lstData = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // names[i].equals(select) is false for a null or unmatched select, so then no option
            // is selected. The names are all different, so at most one option is selected.
            lstData.add(new Filter.ListData(names[i], codes[i], names[i].equals(select)));
        }
        return lstData;
    }

    /**
     * 一个筛选项。type：1列表 2区间时间 3单选 4时间类型和自定义时间 5关键字 6排序组合 7拖拽 21区间时间+排序
     */
    public static class Filter {
        public String name;
        /**
         * The caller passes the type to every constructor. The constructor only decides which
         * fields and which callback are filled.
         */
        public int type;

        /**
         * Starts as an empty list, but the list constructors replace it with the caller's own list
         * object. Later changes to that list therefore show up here.
         */
        public ArrayList<ListData> lstData = new ArrayList<>();
        public boolean single;          //列表是否单选

        public long startTime;
        public long endTime;

        public boolean select;          //单选
        /**
         * Initial value kept beside select. The radio constructor sets both the same, so a
         * difference between them means the value was changed afterwards.
         */
        public boolean defaultSelect;

        public int order;               //排序 0降序 -1升序
        public int defaultOrder;

        public String key;              //关键字

        /**
         * The drag constructor starts the current count at defaultDrag.
         */
        public int numDrag;             //拖拽
        public int defaultDrag;
        public int minDrag;
        public int maxDrag;
        public int showMaxDragName;     //超过maxDrag后显示maxDragName的格数
        public String maxDragName;

        public ListSingleSubmitCallback listSingleSubmitCallback;
        public ListNoSingleSubmitCallback listNoSingleSubmitCallback;
        public TimeSubmitCallback timeSubmitCallback;
        public RadioSubmitCallback radioSubmitCallback;
        public DateTypeSubmitCallback dateTypeSubmitCallback;
        public KeySearchSubmitCallback keySearchSubmitCallback;
        public SortSubmitCallback sortSubmitCallback;
        public TimeSortSubmitCallback timeSortSubmitCallback;
        public DragSubmitCallback dragSubmitCallback;

        //列表单选
        public Filter(String name, int type, ArrayList<ListData> lstData, ListSingleSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.single = true;
            this.listSingleSubmitCallback = callback;
        }

        //区间时间
        public Filter(String name, int type, TimeSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.timeSubmitCallback = callback;
        }

        //单选
        public Filter(String name, int type, boolean select, RadioSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.select = select;
            this.defaultSelect = select;
            this.radioSubmitCallback = callback;
        }

        //时间类型和自定义时间
        public Filter(String name, int type, ArrayList<ListData> lstData, DateTypeSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.single = true;
            this.dateTypeSubmitCallback = callback;
        }

        //关键字
        public Filter(String name, int type, KeySearchSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.keySearchSubmitCallback = callback;
        }

        //排序组合
        public Filter(String name, int type, ArrayList<ListData> lstData, int order, SortSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.single = true;
            this.order = order;
            this.defaultOrder = order;
            this.sortSubmitCallback = callback;
        }

        //区间时间+排序
        public Filter(String name, int type, int order, TimeSortSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.order = order;
            this.defaultOrder = order;
            this.timeSortSubmitCallback = callback;
        }

        //拖拽
        public Filter(String name, int type, int minDrag, int maxDrag, int defaultDrag,
                      String maxDragName, int showMaxDragName, DragSubmitCallback callback) {
            this.name = name;
            this.type = type;
            this.minDrag = minDrag;
            this.maxDrag = maxDrag;
            this.defaultDrag = defaultDrag;
            this.numDrag = defaultDrag;
            this.maxDragName = maxDragName;
            this.showMaxDragName = showMaxDragName;
            this.dragSubmitCallback = callback;
        }

        /**
         * 列表中的一项：整型编码code或字符串编码stCode
         */
        public static class ListData {
            public String name;
            /**
             * Each constructor sets only one of code and stCode. The other stays at 0 or null.
             */
            public int code;
            public String stCode;
            public boolean select;
            public boolean defaultSelect;

            public ListData(String name, int code) {
                // Delegates with select false, so both select and defaultSelect start false.
                this(name, code, false);
            }

            public ListData(String name, int code, boolean select) {
                this.name = name;
                this.code = code;
                this.select = select;
                this.defaultSelect = select;
            }

            public ListData(String name, String stCode) {
                this(name, stCode, false);
            }

            public ListData(String name, String stCode, boolean select) {
                this.name = name;
                this.stCode = stCode;
                this.select = select;
                this.defaultSelect = select;
            }
        }

        public interface ListSingleSubmitCallback {
            void onSubmit(ListData data);
        }

        public interface ListNoSingleSubmitCallback {
            void onSubmit(ArrayList<ListData> lstData);
        }

        public interface TimeSubmitCallback {
            void onSubmit(long startTime, long endTime);
        }

        public interface RadioSubmitCallback {
            void onSubmit(boolean select);
        }

        public interface DateTypeSubmitCallback {
            /**
             * Receives the chosen date-type option together with a start and end time.
             */
            void onSubmit(ListData data, long startTime, long endTime);
        }

        public interface KeySearchSubmitCallback {
            void onSubmit(String key);
        }

        public interface SortSubmitCallback {
            /**
             * order uses the same 0 / -1 meaning as the Filter order field.
             */
            void onSubmit(ListData data, int order);
        }

        public interface TimeSortSubmitCallback {
            void onSubmit(long startTime, long endTime, int order);
        }

        public interface DragSubmitCallback {
            void onSubmit(int num);
        }
    }
}
