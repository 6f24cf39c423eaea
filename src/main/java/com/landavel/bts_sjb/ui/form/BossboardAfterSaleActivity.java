/*
 * Shows a yearly after-sale line chart with two series per month, profit (finalprofit) and order
 * count (num), loaded from the enterprise "/report/aftersale" endpoint. onCreate injects the
 * views, then loadView styles the chart and sets selectYear to the current year, and initData
 * sends the account id, year and personId and rebuilds both series. A person chosen in
 * AfterSelectMasterActivity comes back through onActivityResult, and a year comes from the date
 * dialog in inputTime; each updates its filter field and calls initData again. The ll_num and
 * ll_money clicks hide or show one line each. They rebuild the chart from the cached dataSetNum
 * and dataSetMoney and the showNumLine and showMoneyLine flags.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BossboardAfterSale;
import com.landavel.bts_sjb.business.jasondata.BossboardAfterSaleSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后看板
 *
 */
public class BossboardAfterSaleActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_searchview_person)
    TextView tv_searchview_person;
    @ViewInject(R.id.ll_searchview_person)
    LinearLayout ll_searchview_person;
    /**
     * Matches the person-picker result in onActivityResult to the request started from the
     * ll_searchview_person click.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Sent as send.id; it stays 0 until a person selection returns.
     */
    private int personId;
    /**
     * Four-digit year from loadView at first, later the string returned by the date dialog; sent
     * unchanged as send.year.
     */
    private String selectYear;
    @ViewInject(R.id.tv_searchview_year)
    TextView tv_searchview_year;
    @ViewInject(R.id.ll_searchview_year)
    LinearLayout ll_searchview_year;

    @ViewInject(R.id.line_chart)
    LineChart line_chart;

    @ViewInject(R.id.tv_nodata)
    TextView tv_nodata;

    /**
     * The two series are built in initData and reused by the toggle clicks; they stay null until a
     * successful response with data arrives.
     */
    private LineDataSet dataSetMoney;
    private LineDataSet dataSetNum;
    /**
     * Index 0 colours the profit line and its circles and values; index 1 colours the order-count
     * line.
     */
    private int[] lineColors = new int[]{Color.parseColor("#FF2C59"), Color.parseColor("#FFB31E")};
    /**
     * X-axis labels; each entry's x index is month-1, so month 1 lands on "1月" and month 12 on
     * "12月".
     */
    protected String[] mMonths = new String[]{
            "1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"
    };
    /**
     * Both flags are set back to true whenever initData rebuilds the chart with both lines.
     */
    private boolean showNumLine = true;
    private boolean showMoneyLine = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_after_sale);

        // Injection has to run before loadView and initData, because both use the @ViewInject
        // fields.
        x.view().inject(this);
        loadView();
        initData();
    }

    private void loadView(){
        setTitleBarText("售后看板");

        // The "yyyy" pattern keeps only the four-digit year of the current time.
        selectYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        tv_searchview_year.setText(selectYear);

        line_chart.getAxisRight().setEnabled(false);//隐藏右侧y轴

        //x轴的绘制样式
        XAxis xAxis = line_chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.black1_all));
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(getResources().getColor(R.color.transparent));
        xAxis.setLabelRotationAngle(0f);

        //y轴的绘制样式
        YAxis axisLeft = line_chart.getAxisLeft();
        axisLeft.setTextColor(getResources().getColor(R.color.black1_all));
        axisLeft.setTextSize(11f);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setAxisLineWidth(2f);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setGridColor(getResources().getColor(R.color.white));
        // The Y axis starts at zero. Granularity 2 keeps label steps at 2 or more, and the label
        // count of 5 is not forced.
        axisLeft.setAxisMinValue(0f);
        axisLeft.setGranularity(2f);
        axisLeft.setLabelCount(5,false);

        //不显示描述文字
        line_chart.setDescription("");
        //能否触摸
        line_chart.setTouchEnabled(true);
        //设置是否可以拖拽
        line_chart.setDragEnabled(true);
        // 设置是否可以缩放
        line_chart.setScaleEnabled(true);
        //是否可以X轴和Y轴同时缩放
        line_chart.setPinchZoom(true);

        // Doubles the horizontal scale on the touch matrix, so about half of the months fit on
        // screen at first and the rest are reached by dragging.
        line_chart.getViewPortHandler().getMatrixTouch().postScale(2f,1f);
        line_chart.getLegend().setEnabled(false);
    }

    /*折线图加载数据*/
    private void initData(){
        // The request combines the encrypted account id, the selected year and personId,
        // serialized by getJsonString.
        BossboardAfterSaleSend send = new BossboardAfterSaleSend();
        send.userId = ddzCache.getAccountEncryId();
        send.year = selectYear;
        send.id = personId;
        String s = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/report/aftersale", s, new IGetJason() {
            @Override
            public void onSuccess(String jason) {

                BossboardAfterSale afterSale = new Gson().fromJson(jason,BossboardAfterSale.class);
                // rc 0 is success; any other code is turned into toast text by
                // DDZResponseUtils.GetReCode.
                if (afterSale.rc == 0){
                    // An empty list hides the chart and shows the no-data text instead.
                    if (afterSale.aftersale.size()<=0){
                        line_chart.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }else {
                        line_chart.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);

                        ArrayList<Entry> entries = new ArrayList<Entry>();
                        ArrayList<Entry> entries_num = new ArrayList<Entry>();
                        // Each record adds one point to each series at x index month-1. For
                        // example, month 3 with finalprofit 500 and num 4 gives Entry(500, 2) and
                        // Entry(4, 2).
                        for (int i = 0; i < afterSale.aftersale.size(); i++) {
                            BossboardAfterSale.Aftersale value = afterSale.aftersale.get(i);
                            entries.add(new Entry(value.finalprofit,value.month-1));
                            entries_num.add(new Entry(value.num,value.month-1));
                        }

                        dataSetMoney = new LineDataSet(entries,"利润（元）");

                        dataSetMoney.setColor(lineColors[0]);//设置折线颜色
                        dataSetMoney.setLineWidth(2f);//设置线宽
                        dataSetMoney.setCircleColor(lineColors[0]);
                        dataSetMoney.setCircleRadius(3f);
                        dataSetMoney.setCircleColorHole(lineColors[0]);

                        dataSetMoney.setValueTextSize(12f);
                        dataSetMoney.setValueTextColor(lineColors[0]);

                        dataSetNum = new LineDataSet(entries_num, "单量（单）");
                        dataSetNum.setDrawStepped(false);
                        dataSetNum.setColor(lineColors[1]);
                        dataSetNum.setLineWidth(2f);
                        dataSetNum.setCircleColor(lineColors[1]);
                        dataSetNum.setCircleRadius(3f);
                        dataSetNum.setCircleColorHole(lineColors[1]);

                        dataSetNum.setValueTextSize(12f);
                        dataSetNum.setValueTextColor(lineColors[1]);
                        dataSetNum.setDrawStepped(false);
                        // The month labels supply the x values; the profit series is added before
                        // the count series.
                        LineData data = new LineData(mMonths);
                        data.addDataSet(dataSetMoney);
                        data.addDataSet(dataSetNum);
                        data.setDrawValues(true);

                        line_chart.setData(data);
                        line_chart.invalidate();

                        showNumLine = true;
                        showMoneyLine = true;
                    }
                }else {
                    Toast.makeText(BossboardAfterSaleActivity.this, DDZResponseUtils.GetReCode(afterSale), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for REQUEST_CODE is handled; the picked person arrives as a
        // PortraitInfo under "PARCELABLE".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            PortraitInfo info = data.getParcelableExtra("PARCELABLE");
            // A null or empty name shows "全部" instead of a name.
            if (info.name != null && !info.name.equals("")){
                tv_searchview_person.setText(info.name);
            }else {
                tv_searchview_person.setText("全部");
            }
            // The id is narrowed to int and becomes the next request's send.id.
            personId = (int) info.id;
            initData();
        }
    }

    /**
     * xUtils routes clicks on these four views to this method.
     */
    @Event(value = {R.id.ll_searchview_person, R.id.ll_searchview_year,R.id.ll_num,R.id.ll_money},
            type =View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.ll_searchview_person:
                Intent intent = new Intent(BossboardAfterSaleActivity.this, AfterSelectMasterActivity.class);
                intent.putExtra("TYPE",1);
                startActivityForResult(intent,REQUEST_CODE);
                break;
            case R.id.ll_searchview_year:
                inputTime();
                break;
            case R.id.ll_num:
                // A fresh LineData is built on each tap. showNumLine is flipped, and dataSetNum is
                // added only when it is turned back on; dataSetMoney is then added if its flag is
                // set. For example, with both lines showing, one tap leaves only the profit line.
                LineData lineData1 = new LineData(mMonths);

                if (showNumLine){
                    showNumLine = false;
                }else {
                    lineData1.addDataSet(dataSetNum);
                    showNumLine = true;
                }

                if (showMoneyLine){
                    lineData1.addDataSet(dataSetMoney);
                }

                lineData1.setDrawValues(true);
                line_chart.setData(lineData1);
                line_chart.invalidate();
                break;
            case R.id.ll_money:
                // Mirror of the count toggle: showMoneyLine is flipped, then dataSetNum is added
                // if showNumLine is set.
                LineData lineData2 = new LineData(mMonths);

                if (showMoneyLine){
                    showMoneyLine = false;
                }else {
                    lineData2.addDataSet(dataSetMoney);
                    showMoneyLine = true;
                }

                if (showNumLine){
                    lineData2.addDataSet(dataSetNum);
                }

                lineData2.setDrawValues(true);
                line_chart.setData(lineData2);
                line_chart.invalidate();
                break;
        }
    }

    private void inputTime(){
        // The dialog opens at one minute after the current time. The selected string is stored
        // as-is in selectYear and displayed before initData reloads.
        DialogUIUtils.showDatePick(BossboardAfterSaleActivity.this,Gravity.CENTER,"选择日期",System.currentTimeMillis()+1000*60,-1,0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedData) {
                selectYear = selectedData;
                tv_searchview_year.setText(selectYear);
                initData();
            }

            @Override
            public void onCancelSelectedDate() {

            }
        }).show();
    }

    /**
     * Formats a point's label as its entry value followed by "元".
     */
    private class ProfitLineValueFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
            return entry.getVal()+"元";
        }
    }

    /**
     * Formats a point's label as its entry value followed by "单".
     */
    private class NumLineValueFormatter implements ValueFormatter{

        @Override
        public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
            return entry.getVal()+"单";
        }
    }
}
