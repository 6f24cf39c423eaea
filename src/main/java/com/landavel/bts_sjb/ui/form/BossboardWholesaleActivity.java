/*
 * Shows a wholesale dashboard: a line chart of monthly wholesale amount and order count for one
 * year, fetched from the enterprise server and filtered by year, salesperson, brand, product type
 * and wholesaler. onCreate injects the views, sets up the chart and the default year, then calls
 * initData. Each filter change, whether from a picker activity through onActivityResult or from
 * the year dialog, updates a field and calls initData again, which rebuilds both data sets. The
 * two LineDataSet fields and the showNumLine/showMoneyLine flags are shared between initData and
 * the click handler, which hides or shows each line without requesting data again.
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
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BossboardWholesale;
import com.landavel.bts_sjb.business.jasondata.BossboardWholesaleSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 批发看板
 */
public class BossboardWholesaleActivity extends DDZTitleActivity {
    /**
     * Request codes tell onActivityResult which picker returned; REQUEST_CODE belongs to the
     * salesperson picker.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_BRAND = 2;
    private static final int REQUEST_TYPE = 3;
    private static final int REQUEST_WHOLESALER = 4;

    @ViewInject(R.id.ll_searchview_year)
    LinearLayout ll_searchview_year;
    @ViewInject(R.id.ll_searchview_person)
    LinearLayout ll_searchview_person;
    @ViewInject(R.id.ll_searchview_brand)
    LinearLayout ll_searchview_brand;
    @ViewInject(R.id.ll_searchview_type)
    LinearLayout ll_searchview_type;
    @ViewInject(R.id.ll_searchview_wholesaler)
    LinearLayout ll_searchview_wholesaler;

    @ViewInject(R.id.tv_searchview_year)
    TextView tv_searchview_year;
    @ViewInject(R.id.tv_searchview_person)
    TextView tv_searchview_person;
    @ViewInject(R.id.tv_searchview_brand)
    TextView tv_searchview_brand;
    @ViewInject(R.id.tv_searchview_type)
    TextView tv_searchview_type;
    @ViewInject(R.id.tv_searchview_wholesaler)
    TextView tv_searchview_wholesaler;

    @ViewInject(R.id.line_chart)
    LineChart line_chart;
    @ViewInject(R.id.tv_nodata)
    TextView tv_nodata;

    /**
     * Filter values sent with every request; they keep Java defaults (0 or null) until the
     * matching picker returns a result.
     */
    private int personId;
    private String brandCode;
    private String typeCode;
    private String wholesalerCode;

    /**
     * Starts as the current year (set in loadView) and is later replaced by whatever string the
     * date dialog returns.
     */
    private String selectYear;
    private LineDataSet dataSetNum;
    private LineDataSet dataSetMoney;
    /**
     * These flags record which lines are drawn now; initData sets both to true after it draws a
     * new chart.
     */
    private boolean showNumLine = true;
    private boolean showMoneyLine = true;
    /**
     * Index 0 colours the amount line and index 1 the count line.
     */
    private int[] lineColors = {Color.parseColor("#5259EE"), Color.parseColor("#16F72B")};
    /**
     * Month labels form the x axis; an entry's x index is month minus one, so month 1 lands on
     * "1月".
     */
    protected String[] mMonths = new String[]{
            "1月", "2月", "3月", "4月", "5月", "6月", "7月",
            "8月", "9月", "10月", "11月", "12月"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_wholesale);
        // Injection must run before loadView, because loadView uses the annotated fields such as
        // tv_searchview_year and line_chart.
        x.view().inject(this);
        loadView();
        // Runs after loadView so that selectYear already holds the current year when the first
        // request is built.
        initData();
    }

    private void loadView() {
        setTitleBarText("批发看板");
        // The "yyyy" pattern gives a four-digit year string, which is shown and also sent as the
        // year filter.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        selectYear = formatter.format(date);
        tv_searchview_year.setText(selectYear);


        // The right axis is turned off so only the left axis carries value labels.
        YAxis rightAxis = line_chart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = line_chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.black1_all));
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A transparent grid colour hides the vertical grid lines but keeps the month labels.
        xAxis.setGridColor(getResources().getColor(R.color.transparent));

        YAxis axisLeft = line_chart.getAxisLeft();
        axisLeft.setTextColor(getResources().getColor(R.color.black1_all));
        axisLeft.setTextSize(11f);
        axisLeft.setDrawAxisLine(false);//不绘制y轴轴线
        axisLeft.setAxisLineWidth(2f);//设置y轴宽度
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴显示的位置
        axisLeft.setGridColor(getResources().getColor(R.color.white));
        axisLeft.setAxisMinValue(0);//y轴显示的最小值
        axisLeft.setGranularity(2f);//y轴间的间距
        // Asks for about five labels; false lets the chart pick nearby values instead of forcing
        // exactly five.
        axisLeft.setLabelCount(5, false);

        line_chart.setDescription("");//去掉描述
        line_chart.setTouchEnabled(true);   //设置可点击
        line_chart.setDragEnabled(true);    //可拖动
        line_chart.setScaleEnabled(true);   //可缩放
        line_chart.setPinchZoom(true);
        // Starts the chart stretched to twice its width on x, so only about half of the twelve
        // months fit on screen at once; dragging shows the rest.
        line_chart.getViewPortHandler().getMatrixTouch().postScale(2f, 1f);//缩放x轴
        line_chart.getLegend().setEnabled(false);
    }

    //点击事件提取
    @Event({R.id.ll_searchview_wholesaler, R.id.ll_searchview_type, R.id.ll_searchview_brand, R.id.ll_searchview_person, R.id.ll_searchview_year, R.id.ll_num, R.id.ll_money})
    private void onClick(View v) {
        // The year row opens a dialog, the other filter rows open picker activities with their own
        // request codes, and ll_num/ll_money toggle lines on the current chart.
        switch (v.getId()) {
            case R.id.ll_searchview_year:
                inputTime();
                break;
            case R.id.ll_searchview_person:
                Intent intent = new Intent(BossboardWholesaleActivity.this, SalemanSelectActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_searchview_brand:
                Intent intent2 = new Intent(BossboardWholesaleActivity.this, BaseDataGetActivity.class);
                intent2.putExtra("BASEDATA_TYPE", "517");
                startActivityForResult(intent2, REQUEST_BRAND);
                break;
            case R.id.ll_searchview_type:
                Intent intent3 = new Intent(BossboardWholesaleActivity.this, SelectProductTypeTreeActivity.class);
                intent3.putExtra("TYPE", 1);
                startActivityForResult(intent3, REQUEST_TYPE);
                break;
            case R.id.ll_searchview_wholesaler:
                Intent intent4 = new Intent(BossboardWholesaleActivity.this, WholesalerListGetActivity.class);
                startActivityForResult(intent4, REQUEST_WHOLESALER);
                break;
            case R.id.ll_num:
                // Builds new LineData from the cached sets instead of removing one. If the count
                // line is shown it is left out and its flag cleared; otherwise it is added back.
                // The amount line is kept if its flag is set. Example: both shown, tap once to
                // leave only the amount line, tap again to show both.
                LineData lineDataNum = new LineData(mMonths);
                if (showNumLine){
                    showNumLine=false;
                }else {
                    lineDataNum.addDataSet(dataSetNum);
                    showNumLine=true;
                }
                if (showMoneyLine){
                    lineDataNum.addDataSet(dataSetMoney);
                }
                lineDataNum.setDrawValues(true);
                line_chart.setData(lineDataNum);
                line_chart.invalidate(); //刷新图表
                break;
            // Mirror of the count toggle, with the roles of the two lines swapped.
            case R.id.ll_money:
                LineData lineDataMoney = new LineData(mMonths);
                if (showMoneyLine){
                    showMoneyLine=false;
                }else {
                    lineDataMoney.addDataSet(dataSetMoney);
                    showMoneyLine=true;
                }
                if (showNumLine){
                    lineDataMoney.addDataSet(dataSetNum);
                }
                lineDataMoney.setDrawValues(true);
                line_chart.setData(lineDataMoney);
                line_chart.invalidate(); //刷新图表
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves filters and chart unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // An empty or null name shows "全部" on the label, but the id is still taken from
                // info.
                PortraitInfo info = data.getParcelableExtra("PARCELABLE");
                if (info.name != null && !info.name.equals("")) {
                    tv_searchview_person.setText(info.name);
                } else {
                    tv_searchview_person.setText("全部");
                }
                // The picker's id is narrowed to int before it goes into the request.
                personId = (int) info.id;
                initData();
            }
            if (requestCode == REQUEST_BRAND) {
                String brandName = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                if (brandName != null && !brandName.equals("")) {
                    tv_searchview_brand.setText(brandName);
                } else {
                    tv_searchview_brand.setText("品牌");
                }
                // The code is read even when the name was empty; it stays null if the extra is
                // absent.
                brandCode = data.getStringExtra("COMMUNITY_SELECTED_ID");
                initData();
            }
            if (requestCode == REQUEST_TYPE) {
                String bigTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                if (bigTypeName != null && !bigTypeName.equals("")) {
                    tv_searchview_type.setText(bigTypeName);
                } else {
                    tv_searchview_type.setText("类别");
                }
                // String.valueOf turns a missing extra into the text "null", so after a selection
                // typeCode is never null, unlike the other codes.
                typeCode = String.valueOf(data.getStringExtra("PRODUCT_BIG_TYPECODE"));
                initData();
            }
            if (requestCode == REQUEST_WHOLESALER) {
                String wholesalerName = data.getStringExtra("NAME");
                if (wholesalerName != null && !wholesalerName.equals("")) {
                    tv_searchview_wholesaler.setText(wholesalerName);
                } else {
                    tv_searchview_wholesaler.setText("批发商");
                }
                wholesalerCode = data.getStringExtra("CODE");
                initData();
            }
        }
    }

    /**
     * 选择年份方法
     * */
    private void inputTime() {
        // The dialog starts at the current time plus 60 seconds (1000 * 60 ms); cancelling does
        // nothing.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, -1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                // The whole selected string becomes the year filter and label; its format comes
                // from the dialog library.
                selectYear = selectedDate;
                tv_searchview_year.setText(selectYear);
                initData();
            }

            @Override
            public void onCancelSelectedDate() {
            }
        }).show();
    }

    /**
     * 拿到查询条件加载数据方法
     * */
    private void initData() {
        // Each request is built from the current filter fields, so every filter is sent together
        // on every reload.
        BossboardWholesaleSend send = new BossboardWholesaleSend();
        send.userId=ddzCache.getAccountEncryId();
        send.year=selectYear;
        send.id=personId;
        send.brandCode=brandCode;
        send.typeCode=typeCode;
        send.wholesalerCode=wholesalerCode;


        String jsonString = send.getJsonString();
        // Posts the JSON to "/report/wholesale" under the enterprise URL; only a success callback
        // is supplied here.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/wholesale", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                BossboardWholesale bossboardWholesale = gson.fromJson(content, BossboardWholesale.class);
                // rc 0 means success; any other code shows a toast whose text DDZResponseUtils
                // derives from the response.
                if (bossboardWholesale.rc == 0) {
                    // An empty list hides the chart and shows the no-data text; the data set
                    // fields keep their values from the previous load.
                    if (bossboardWholesale.wholesales.size() > 0) {
                        line_chart.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);

                        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
                        for (int i = 0; i < bossboardWholesale.wholesales.size(); i++) {
                            BossboardWholesale.Wholesale wholesale = bossboardWholesale.wholesales.get(i);
                            // Entry takes the value first and the x index second; month 1 to 12
                            // becomes index 0 to 11 to match mMonths, so a month missing from the
                            // list has no point.
                            Entry entry = new Entry(wholesale.money, wholesale.month - 1);
                            yVals1.add(entry);
                            Entry entry2 = new Entry(wholesale.num, wholesale.month - 1);
                            yVals2.add(entry2);
                        }

                        // Both sets are recreated on each load and replace the ones the toggle
                        // handler reuses.
                        dataSetMoney = new LineDataSet(yVals1, "批发金额（元）");
                        dataSetMoney.setColor(lineColors[0]);
                        dataSetMoney.setLineWidth(2f);
                        dataSetMoney.setCircleColor(lineColors[0]);
                        dataSetMoney.setCircleRadius(3f);
                        dataSetMoney.setCircleColorHole(lineColors[0]);
                        dataSetMoney.setValueTextSize(12f);
                        dataSetMoney.setValueTextColor(lineColors[0]);

                        dataSetNum = new LineDataSet(yVals2, "批发量（单）");
                        dataSetNum.setColor(lineColors[1]);
                        dataSetNum.setLineWidth(2f);
                        dataSetNum.setCircleColor(lineColors[1]);
                        dataSetNum.setCircleRadius(3f);
                        dataSetNum.setCircleColorHole(lineColors[1]); //设置点圆的空心圆的颜色
                        dataSetNum.setValueTextSize(12f);
                        dataSetNum.setValueTextColor(lineColors[1]);

                        LineData lineData = new LineData(mMonths);
                        lineData.addDataSet(dataSetMoney);
                        lineData.addDataSet(dataSetNum);
                        lineData.setDrawValues(true);
                        line_chart.setData(lineData);
                        line_chart.invalidate(); //刷新图表
                        // Both lines were just added, so both flags are reset to match the chart.
                        showNumLine=true;
                        showMoneyLine=true;
                    } else {
                        // With no monthly rows the chart is hidden instead of being drawn empty.
                        line_chart.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(BossboardWholesaleActivity.this, DDZResponseUtils.GetReCode(bossboardWholesale), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
