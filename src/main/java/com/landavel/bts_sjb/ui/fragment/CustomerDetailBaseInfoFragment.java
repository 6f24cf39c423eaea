/*
 * Shows one customer's base information. The customer id comes from the fragment arguments; the
 * fragment then fetches the customer detail and the salesman assignment history from the
 * enterprise server and fills fixed rows plus rows whose set and order the server configures. The
 * detail response is kept both as a parsed CustomerDetail and as raw JSON in dataResult. Only
 * after the detail request succeeds does getColumns ask which extra columns to show, and it reads
 * each column's value either from the raw JSON by key or from a reflection snapshot of the parsed
 * customer. Click handlers dial numbers, start map navigation, or open product and image screens.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Callcontent;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AssignedListGet;
import com.landavel.bts_sjb.business.jasondata.CustomerDetail;
import com.landavel.bts_sjb.business.jasondata.CustomerDetailSend;
import com.landavel.bts_sjb.business.jasondata.CustomerGetColInfo;
import com.landavel.bts_sjb.business.jasondata.CustomerGetColInfoSend;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.NavigationUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ImageDetailActivity;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;
import com.landavel.bts_sjb.ui.form.IntentionalProductActivity;
import com.landavel.bts_sjb.ui.widget.HaveCallImageView;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_baseinfo)
public class CustomerDetailBaseInfoFragment extends DDZFragment {

    /**
     * The three call views are filled from the detail response: salesman, project managers and
     * supervisors. A role whose list is null in the response keeps its layout state.
     */
    @ViewInject(R.id.havecall_view_sales)
    HaveCallImageView havecall_view_sales;

    @ViewInject(R.id.havecall_view_manager)
    HaveCallImageView havecall_view_manager;

    @ViewInject(R.id.havecall_view_checkers)
    HaveCallImageView havecall_view_checkers;

    @ViewInject(R.id.avltc_customername)
    LineTitleContentATAView avltc_customername;

    @ViewInject(R.id.ll_customerphone)
    LinearLayout ll_customerphone;

    @ViewInject(R.id.tv_customerphone)
    TextView tv_customerphone;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.avltc_customersource)
    LineTitleContentATAView avltc_customersource;

    @ViewInject(R.id.avltc_customeraddress)
    LineTitleContentATAView avltc_customeraddress;

    @ViewInject(R.id.avltc_customercode)
    LineTitleContentATAView avltc_customercode;

    /**
     * Boxed id read in onCreate. Bundle.getLong returns 0 when the key is absent, so after
     * loadIntent this is never null, and 0 stands for "no customer".
     */
    Long customId;

    /**
     * Set by the detail callback and read later by getColumns and by click listeners, so those see
     * the latest response.
     */
    CustomerDetail customerDetail;

    @ViewInject(R.id.lvilv_records)
    ListviewInListview lvilv_records;
    @ViewInject(R.id.ll_container_content)
    LinearLayout ll_container_content;
    @ViewInject(R.id.lscav_intentProduct)
    LineShowCommonATAView lscav_intentProduct;
    /**
     * Raw JSON of the last detail response; getStringValue parses it again on every lookup.
     */
    public String dataResult;
    /**
     * These view fields are reassigned for each dynamic row in getColumns, so after the loop they
     * point only at the last row of their kind.
     */
    LineTitleContentATAView avltc_content;
    TextView tv_title;
    ImageView iv_photoarrow;
    ImageView iv_photo;
    /**
     * Filled by printAllFileds and never cleared. values maps a Customer field name to that
     * field's value and is read by the "images" column branch.
     */
    ArrayList<String> names = new ArrayList<>();
    HashMap<String, Object> values = new HashMap<>();
    /**
     * Cached root view, so a new onCreateView on the same instance reuses it instead of inflating
     * and requesting again.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadEvent();
            // Both requests run only when the view is first inflated, so the dynamic rows from
            // getColumns are added to ll_container_content once.
            loadInfo();
            getAssignedList();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    /**
     * Both listeners read fragment state at click time, not at registration, so they use whatever
     * the requests have filled in by then.
     */
    private void loadEvent() {
        ll_customerphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number shown is the one the detail callback wrote into tv_customerphone;
                // empty text does nothing. ACTION_DIAL only opens the dialer with the number and
                // places no call.
                String phoneNum = tv_customerphone.getText().toString();
                if (phoneNum != null && phoneNum.length() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
            }
        });
        lscav_intentProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the intentional product screen for this customer with STATUS 1.
                Intent intent = new Intent(getActivity(), IntentionalProductActivity.class);
                intent.putExtra("STATUS", 1);
                intent.putExtra("CUSTOM_ID", customId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onCreate");
        // customId must be read before onCreateView, because loadInfo and getAssignedList both use
        // it there; onCreate always runs before onCreateView.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onPause");
        super.onPause();
    }

    private void loadIntent() {

        // getArguments() must be non-null here; a missing CUSTOM_ID yields 0.
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // With id 0 no detail request is sent, so getColumns never runs and no dynamic rows
        // appear, while getAssignedList is still sent.
        if (customId != null && !customId.equals(0L)) {
            getCustomerDetail(ddzCache.getAccountEncryId(), customId);
        }
    }

    /**
     * Posts the user id and customer id to /customer/detailnew. The success callback stores both
     * the raw string and the parsed object before anything reads them. A non-zero rc shows a toast
     * with the text DDZResponseUtils derives from the response.
     */
    private void getCustomerDetail(String userid, long customerid) {
        CustomerDetailSend customerDetailSend = new CustomerDetailSend();
        customerDetailSend.userId = userid;
        customerDetailSend.custId = customerid;
        String params = customerDetailSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/detailnew", params, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                dataResult = s;
                Gson gson = new Gson();
                customerDetail = gson.fromJson(s, CustomerDetail.class);
                if (customerDetail.rc == 0) {
                    // Called first, but its result arrives through a later callback; by then
                    // customerDetail and dataResult already hold this response, which the column
                    // rows need.
                    getColumns();
                    final CustomerDetail.Customer c = customerDetail.customer;
                    avltc_customeraddress.setEt_content(c.addr);
                    // The code row is shown only for a non-empty code; otherwise its visibility
                    // stays as the layout sets it.
                    if (c.custCode != null && c.custCode.length() > 0) {
                        avltc_customercode.setVisibility(View.VISIBLE);
                        avltc_customercode.setEt_content(c.custCode
                        );
                    }
                    avltc_customeraddress.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Navigation needs both coordinates non-zero; for example latitude 0
                            // with any longitude shows the coordinate error toast instead.
                            if (customerDetail.customer.latitude != 0 && customerDetail.customer.longitude != 0) {
                                new NavigationUtil(getActivity()).selectNavigationMap(customerDetail.customer.latitude, customerDetail.customer.longitude, customerDetail.customer.addr);
                            } else {
                                Toast.makeText(getActivity(), "位置坐标错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    avltc_customername.setEt_content(c.custName);
                    tv_customerphone.setText(c.phoneNo
                    );
                    // custFrom may be absent, in which case the source row keeps its previous
                    // content.
                    if (c.custFrom != null) {
                        avltc_customersource.setEt_content(c.custFrom.name);
                    }

                    // A salesman counts only with a non-empty name. Without one, the call image is
                    // hidden and no title is set.
                    if (c.salesmans != null && c.salesmans.name != null && c.salesmans.name.length() > 0) {
                        Callcontent callcontent = new Callcontent();
                        callcontent.phone = c.salesmans.phone;
                        callcontent.title = "业务员";
                        callcontent.name = c.salesmans.name;
                        havecall_view_sales.refreshHaveCall(callcontent);
                    } else {
                        havecall_view_sales.hidenImage_Call();
                    }

                    // Names and phones are joined in list order with commas. For example managers
                    // (A, 138…) and (B, 139…) give name "A,B" and phone "138…,139…". An empty list
                    // sets the title and hides the call image.
                    if (c.managers != null) {
                        if (c.managers.size() > 0) {
                            Callcontent callcontent = new Callcontent();
                            StringBuilder stringBuilderName = new StringBuilder();
                            StringBuilder stringBuilderPhone = new StringBuilder();
                            for (int i = 0; i < c.managers.size(); i++) {
                                if (i > 0) {
                                    stringBuilderName.append("," + c.managers.get(i).name);
                                    stringBuilderPhone.append("," + c.managers.get(i).phone);
                                } else {
                                    stringBuilderName.append(c.managers.get(i).name);
                                    stringBuilderPhone.append(c.managers.get(i).phone);
                                }
                            }
                            callcontent.title = "项目经理";
                            callcontent.name = stringBuilderName.toString();
                            callcontent.phone = stringBuilderPhone.toString();
                            havecall_view_manager.refreshHaveCall(callcontent);
                        } else {
                            havecall_view_manager.setTv_title("项目经理");
                            havecall_view_manager.hidenImage_Call();

                        }
                    }

                    // Same joining as for managers. A null list leaves this view untouched.
                    if (c.checkers != null) {

                        Callcontent callcontent = new Callcontent();
                        StringBuilder stringBuilderName = new StringBuilder();
                        StringBuilder stringBuilderPhone = new StringBuilder();
                        if (c.checkers.size() > 0) {
                            for (int i = 0; i < c.checkers.size(); i++) {
                                if (i > 0) {
                                    stringBuilderName.append("," + c.checkers.get(i).name);
                                    stringBuilderPhone.append("," + c.checkers.get(i).phone);
                                } else {
                                    stringBuilderName.append(c.checkers.get(i).name);
                                    stringBuilderPhone.append(c.checkers.get(i).phone);
                                }
                            }

                            callcontent.title = "监理";
                            callcontent.name = stringBuilderName.toString();
                            callcontent.phone = stringBuilderPhone.toString();
                            havecall_view_checkers.refreshHaveCall(callcontent);
                        } else {
                            havecall_view_checkers.setTv_title("监理");
                            havecall_view_checkers.hidenImage_Call();
                        }
                    }
                    // remark is shown as sent, including null.
                    tv_remark.setText(c.remark

                    );
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies every declared field of Customer into names and values by reflection.
     * getDeclaredFields includes private fields, and Field.get on one that is not accessible
     * throws IllegalAccessException, which is swallowed. The name is added before get runs, so
     * such a field appears in names but not in values. A null entity makes get throw for instance
     * fields, which leaves values without them.
     */
    public void printAllFileds(Class<CustomerDetail.Customer> cls, CustomerDetail.Customer entity) {
        Field[] fields = cls.getDeclaredFields();
        for (Field filed : fields) {
            try {
                names.add(filed.getName());
                values.put(filed.getName(), filed.get(entity));

            } catch (Exception e) {
            }
        }
    }

    /**
     * Independent of the detail request, so it is sent even when customId is 0. Each returned
     * assignment becomes one timeline row in lvilv_records.
     */
    private void getAssignedList() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend=new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.custId=customId;
        onlyUserIdCustIdSend.userId=  ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/Customer/GetSalesManAssignedList",
                onlyUserIdCustIdSend.getJsonString(),
                new IGetJason() {
            @Override
            public void onSuccess(String s) {
                AssignedListGet assignedListGet = new Gson().fromJson(s, AssignedListGet.class);
                if (assignedListGet.rc == 0) {
                    CommonATAAdapter<AssignedListGet.Assigned> commonATAAdapter = new CommonATAAdapter<AssignedListGet.Assigned>(getActivity(), assignedListGet.retList, R.layout.view_approval_process_item) {
                        @Override
                        public void convert(ViewATAHolder helper, AssignedListGet.Assigned item, int position) {
                            // The row shows the operator, the time, and a "from salesman to
                            // salesman" text. createTime is treated as epoch milliseconds by new
                            // Date(long).
                            helper.setText(R.id.tv_name, item.createName+" 操作");
                            helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.createTime), "yyyy-MM-dd HH:mm")
                            );
                            helper.setText(R.id.tv_remark, item.saleManName + "的客户指派给" + item.assignedSaleManName
                            );
                            // Only the first row hides line1. Both branches set visibility, so the
                            // result never depends on the row view's earlier state.
                            if(position==0){
                                helper.getView(R.id.line1).setVisibility(View.INVISIBLE);
                            }else{
                                helper.getView(R.id.line1).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    lvilv_records.setAdapter(commonATAAdapter);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(assignedListGet));
                }
            }
        });
    }


    /**
     * Returns customer[key] from the raw detail JSON, or null when there is no response or when
     * the customer object or the key is missing. getString also turns a number into its text, so a
     * numeric timestamp comes back as a digit string the date branch can parse.
     */
    private String getStringValue(String key) {
        if (dataResult != null && dataResult.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(dataResult);
                JSONObject jsonobject = jsonObject.getJSONObject("customer");
                return jsonobject.getString(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * 获取客户要展示的字段
     */

    private void getColumns() {
        // kind 1 selects the column set for customers. A non-zero rc or an empty column list adds
        // no rows and shows nothing.
        CustomerGetColInfoSend customerGetColInfoSend = new CustomerGetColInfoSend();
        customerGetColInfoSend.userId = ddzCache.getAccountEncryId();
        customerGetColInfoSend.kind = 1;
        String params = customerGetColInfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getcolinfo", params, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                CustomerGetColInfo customerGetColInfo = new Gson().fromJson(s, CustomerGetColInfo.class);
                if (customerGetColInfo.rc == 0) {
                    if (customerGetColInfo.columns.size() > 0) {
                        try {
                            // Builds the values snapshot used by the "images" branch. Other
                            // branches read the raw JSON instead, so they can show keys that are
                            // not fields of Customer.
                            Class<CustomerDetail.Customer> cls = CustomerDetail.Customer.class;
                            printAllFileds(cls, customerDetail.customer);
                        } catch (Exception e) {

                        }

                        // Each column becomes one inflated row appended to ll_container_content in
                        // server order. A type matching no branch adds no row.
                        for (final int[] i = {0}; i[0] < customerGetColInfo.columns.size(); i[0]++) {
                            final CustomerGetColInfo.Column column = customerGetColInfo.columns.get(i[0]);
                            // For an image column the URL is read from key + "_name". The click
                            // always passes customerDetail.customer.photoId_name as ITEM_NAME,
                            // whatever the column key.
                            if (column.type.equals("image")) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_contenthead, null);
                                tv_title = (TextView) view.findViewById(R.id.tv_title);
                                iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                                // With no raw response the row is added with its title only and no
                                // image loaded.
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    String imgUrl = getStringValue(column.key + "_name");
                                    Glide.with(getActivity()).load(imgUrl).into(iv_photo);
                                }
                                tv_title.setText(column.lable);
                                iv_photo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intentMemberDetails = new Intent(getActivity(), ImageDetailActivity.class);
                                        intentMemberDetails.putExtra("ITEM_NAME", customerDetail.customer.photoId_name);
                                        startActivity(intentMemberDetails);
                                    }
                                });

                                ll_container_content.addView(view);


                            } else if (column.type.equals("images")) {
                                // Up to five thumbnails are shown. The value comes from the
                                // reflection snapshot, so key + "_name" must be a String field of
                                // Customer, or the cast fails.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_contentthree, null);
                                tv_title = (TextView) view.findViewById(R.id.tv_title);
                                tv_title.setTextColor(getResources().getColor(R.color.black4_all));
                                ImageView iv_1, iv_2, iv_3, iv_4, iv_5;

                                iv_1 = (ImageView) view.findViewById(R.id.iv_photo1);
                                iv_2 = (ImageView) view.findViewById(R.id.iv_photo2);
                                iv_3 = (ImageView) view.findViewById(R.id.iv_photo3);
                                iv_4 = (ImageView) view.findViewById(R.id.iv_photo4);
                                iv_5 = (ImageView) view.findViewById(R.id.iv_photo5);
                                ImageView[] iv = {iv_1, iv_2, iv_3, iv_4, iv_5};
                                tv_title.setText(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    String imgUrl = (String) values.get(column.key + "_name");
                                    if (imgUrl != null) {
                                        // Comma-separated URLs. For example "a.jpg,b.jpg" gives
                                        // two ImageIcons with icRes 0 that fill slots one and two,
                                        // and the remaining slots stay empty.
                                        String[] imgUrles = imgUrl.split(",");
                                        final ArrayList<String> imgUrlList = new ArrayList<>();
                                        final ArrayList<ImageIcon> imgIcons = new ArrayList<>();
                                        for (int ii = 0; ii < imgUrles.length; ii++) {
                                            imgUrlList.add(imgUrles[ii]);
                                            ImageIcon imageIcon = new ImageIcon();
                                            imageIcon.url = imgUrles[ii];
                                            imageIcon.icRes = 0;
                                            imgIcons.add(imageIcon);
                                        }
                                        addImgToView(iv, imgUrlList, imgIcons);
                                    }
                                }

                                ll_container_content.addView(view);
                            } else if (column.type.equals("date")) {
                                // Date columns hold epoch milliseconds as text, shown as
                                // yyyy年MM月dd日.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                                avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                                avltc_content.setTv_title(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {

                                } else {
                                    String date = getStringValue(column.key);
                                    // "-1" marks an unset date. Any other value that is not epoch
                                    // milliseconds leaves the field empty.
                                    if (date != null && !date.equals("-1")) {
                                        try {
                                            // A non-numeric value throws NumberFormatException
                                            // here, which is caught, so the row keeps an empty
                                            // value.
                                            avltc_content.setEt_content(ATADateUtils.getStrTime(new Date(Long.parseLong(date)), "yyyy年MM月dd日"));
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }


                                ll_container_content.addView(view);
                            } else if (column.type.equals("text")) {
                                // Text columns show the raw value for the key.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                                avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                                avltc_content.setTv_title(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    final String value = getStringValue(column.key);
                                    avltc_content.setEt_content(value
                                    );
                                    // Phone numbers get a dial icon next to them
                                    if (("telNo".equals(column.key)||ATAStringUtils.checkPhone(value)) && value != null && value.length() > 0) {
                                        Bitmap phonebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bossboard_phone);
                                        avltc_content.getContainerForTelNo(phonebitmap).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + value));
                                                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(phoneIntent);
                                            }
                                        });
                                    }
                                }

                                ll_container_content.addView(view);
                            }else if (column.type.equals("customOption")){
                                // Option-style columns show the display text stored under key +
                                // "_name", not the raw key value.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                                avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                                avltc_content.setTv_title(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    String value = getStringValue(column.key+"_name");
                                    avltc_content.setEt_content(value
                                    );

                                }
                                ll_container_content.addView(view);

                            }else if (column.type.equals("option")){
                                // Same lookup as customOption: the row shows key + "_name".
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                                avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                                avltc_content.setTv_title(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    String value = getStringValue(column.key+"_name");
                                    avltc_content.setEt_content(value
                                    );

                                }
                                ll_container_content.addView(view);

                            } else if (column.type.equals("customMultiOption")){
                                // Same lookup again for multi-select options. The server sends
                                // their display text as one string.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                                avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                                avltc_content.setTv_title(column.lable);
                                if (dataResult == null || dataResult.length() <= 0) {
                                } else {
                                    String value = getStringValue(column.key+"_name");
                                    avltc_content.setEt_content(value
                                    );

                                }
                                ll_container_content.addView(view);
                            }
                        }
                    }

                }
            }
        });

    }

    /**
     * Fills at most the five slots. For example with seven URLs, slots one to five load the first
     * five, yet the viewer still gets all seven icons plus the tapped one.
     */
    private void addImgToView(ImageView[] iv, final ArrayList<String> imgUrlList, final ArrayList<ImageIcon> imgIcons) {
        for (int ii = 0; ii < imgUrlList.size(); ii++) {
            if (ii < 5) {
                Glide.with(getActivity()).load(imgUrlList.get(ii)).into(iv[ii]);
                // Copies the loop index into a final local so each listener opens its own image.
                final  int finalIi = ii;
                iv[ii].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentImageDetail = new Intent(getActivity(), ImageIconDetailActivity.class);
                        intentImageDetail.putExtra("PARCELABLE_ARRAYLIST", imgIcons);
                        intentImageDetail.putExtra("PARCELABLE", imgIcons.get(finalIi));
                        getActivity().startActivity(intentImageDetail);
                    }
                });
            }
        }
    }


}
