/*
 * Builds a quick quote, either new or from an existing quote, and submits it. In add mode the
 * floors, rooms and product types come from the launching intent; in edit mode the quote is loaded
 * from "/quote/detailnew" and turned into the same view models. One floor summary view per floor
 * goes into ll_floor, and one QuoteTypeFloorItemView per type goes into ll_content; an area edit
 * in a floor view is pushed to every type view. Product and outdoor-unit picking happens in other
 * activities: the ids of the target are stored in fields first, and onActivityResult uses them to
 * route the returned list back to matching type views. Submitting uploads new attachments first,
 * then doSubmit reads every type view into a QuoteGenerateSend2 and posts it to "/quote/generate".
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.OutMachineInfo;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.QuoteDetail2;
import com.landavel.bts_sjb.business.jasondata.QuoteDetailSend;
import com.landavel.bts_sjb.business.jasondata.QuoteGenerate;
import com.landavel.bts_sjb.business.jasondata.QuoteGenerateSend2;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts_sjb.ui.widget.QuoteFloorItemView;
import com.landavel.bts_sjb.ui.widget.QuoteTypeFloorItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：报价单生成界面 type楼栋
 */
public class QuoteGenerateEditActivity extends DDZTitleActivity {

    /**
     * Comes from the "DEPART_ID" extra and defaults to 0; zero selects add mode, and any other
     * value is the id of the quote that is fetched and edited.
     */
    private long quoteId;

    @ViewInject(R.id.scroll_linear_layout)
    LinearLayout scroll_linear_layout;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_floor)
    LinearLayout ll_floor;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    /**
     * In add mode this is replaced by the "QUOTE_MESSAGE" extra and handed to the floor views and
     * to every type view; in edit mode it stays the empty list, because each house builds its own
     * floor list.
     */
    private ArrayList<FloorAndRooms> selectFloorAndRooms = new ArrayList<>();//新增的入参
    /**
     * Product types from the "PARCELABLE_ARRAYLIST" extra; both modes iterate it, and in edit mode
     * its entries receive the loaded products or outdoor units.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;//新增的入参

    /**
     * The three request codes tell onActivityResult which picker returned: room products,
     * converted products, or shared outdoor units.
     */
    public static final int REQUEST_CODE = 110;
    public static final int REQUEST_CODE_OTHER = 120;
    public static final int REQUEST_CODE_OUTMACHINE = 130;

    /**
     * Attachment grid; its current result list sets the file picker's remaining count and is the
     * input to uploadFile.
     */
    private LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;//图片选择
    /**
     * Server ids of attachments sent as the quote's file list; uploadFile clears it on every
     * submit and then fills it with existing ids first and uploaded ids after.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    public static final int REQUEST_SELECT_PHOTO = 100;//选择图片
    public static final int REQUEST_SELECT_FILE = 10;//选择文件

    //给添加过来的数据赋值
    private long typeId;//选择的楼层type类型
    /**
     * Together with typeId, these are set by the select callbacks just before a picker starts,
     * because the result only carries a request code; onActivityResult uses them to find the view
     * and room to update.
     */
    private long floorId;//选择的楼层楼栋id
    private long roomId;//选择的房间id
    /**
     * Passed to the product picker as ITEM_NAME and ITEM_CODE and overwritten from each returned
     * result, so a launch receives the values of the last result; before any result they are null.
     */
    private String productTypeName;
    private String productTypeCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout when the keyboard opens instead of panning it, and keeps the keyboard
        // closed when the screen first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_quote_generate_edit);
        x.view().inject(this);
        initIntent();
        initView();//报价单、客户、项目信息，楼层、房间等
        initEvent();
    }

    /**
     * Reads the type list in both modes, but reads the floor selection only when quoteId is 0.
     */
    private void initIntent() {
        selectList = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        quoteId = getIntent().getLongExtra("DEPART_ID", 0);
        if (quoteId == 0) {//New报价单，否则是改版后报价单
            selectFloorAndRooms = getIntent().getParcelableArrayListExtra("QUOTE_MESSAGE");
        }
    }

    /**
     * Sets up the attachment grid, then fills the floor and type sections in add or edit mode.
     */
    private void initView() {
        setTitleBarText("快速报价");
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(QuoteGenerateEditActivity.this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long tag) {
                // A two-item menu: index 0 opens the multi-image picker, and any other index opens
                // the document picker.
                AlertDialog.Builder builder = new AlertDialog.Builder(QuoteGenerateEditActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                String[] items = new String[]{
                        "图片选择", "文件选择"
                };
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            pickImage();
                        } else {
                            // The file picker limit is 9 minus the number of grid entries; with 4
                            // entries, up to 5 files can be chosen.
                            new LFilePicker()
                                    .withMaxNum(9 - lineTextTitleAndImageIconGridView.getImageIconResult().size())//最多选择
                                    .withTitle("文件选择")
                                    .withFileFilter(new String[]{"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"})//过滤文件
                                    .withActivity(QuoteGenerateEditActivity.this)
                                    .withRequestCode(REQUEST_SELECT_FILE)
                                    .start();
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onLongClick(long tag) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

        // Giving the scroll container focus stops an EditText from taking focus on entry, so the
        // hidden keyboard stays closed.
        scroll_linear_layout.setFocusable(true);
        scroll_linear_layout.setFocusableInTouchMode(true);
        scroll_linear_layout.requestFocus();

        //数据赋值
        if (quoteId == 0) {//报价单-类型-楼栋-
            // In add mode the views are built at once; in edit mode they are built later, inside
            // the network callback.
            addQuoteGenerate();
        } else {//报价单-楼栋-房间-产品  /公共折装换/公共室外机
            editQuoteGenerate();
        }
    }

    //新增的
    public void addQuoteGenerate() {
        //有总金额部分
        setQuoteFloorItemView(selectFloorAndRooms);
        //各类产品信息部分
        for (QuoteGetTypeList.Type type : selectList) {
            // Every type view receives the same selection list and a null fee map, so it is filled
            // through refreshDataAdd.
            setQuoteTypeFloorItemView(type, selectFloorAndRooms, null);
        }
    }

    /**
     * Adds one QuoteFloorItemView per floor to ll_floor; the area listener sends each room area
     * edit to roomAreaChange, which updates the same room in every type view.
     */
    private void setQuoteFloorItemView(ArrayList<FloorAndRooms> selectFloorAndRooms) {
        for (FloorAndRooms floorAndRooms : selectFloorAndRooms) {
            QuoteFloorItemView quoteFloorItemView = new QuoteFloorItemView(QuoteGenerateEditActivity.this);
            quoteFloorItemView.refreshData(floorAndRooms);
            quoteFloorItemView.setAreaChangeLisListener(new QuoteFloorItemView.AreaChangeLisListener() {
                @Override
                public void areaChange(long floorId, long roomId, float area) {
                    roomAreaChange(floorId, roomId, area);//刷新数据
                }
            });
            ll_floor.addView(quoteFloorItemView);
        }
    }

    /**
     * A null fee map selects refreshDataAdd, and a non-null one selects refreshDataEdit with the
     * saved fees. The view is appended to ll_content; result routing, area changes and doSubmit
     * all cast each child of ll_content to QuoteTypeFloorItemView.
     */
    private void setQuoteTypeFloorItemView(QuoteGetTypeList.Type type, ArrayList<FloorAndRooms> selectFloorAndRooms, HashMap<String, Float> otherFeeEdit) {
        QuoteTypeFloorItemView quoteTypeFloorItemView = new QuoteTypeFloorItemView(QuoteGenerateEditActivity.this);
        if (otherFeeEdit == null) {
            quoteTypeFloorItemView.refreshDataAdd(type, selectFloorAndRooms);
        } else {
            quoteTypeFloorItemView.refreshDataEdit(type, selectFloorAndRooms, otherFeeEdit);
        }
        quoteTypeFloorItemView.setSelectListener(new QuoteTypeFloorItemView.SelectListener() {
            @Override
            public void select(long typeId, long floorId, long roomId, ArrayList<Product> products) {
                // The ids are stored before the picker starts so the REQUEST_CODE result can be
                // applied to this type, floor and room.
                QuoteGenerateEditActivity.this.typeId = typeId;
                QuoteGenerateEditActivity.this.floorId = floorId;
                QuoteGenerateEditActivity.this.roomId = roomId;
                Intent intent = new Intent(QuoteGenerateEditActivity.this, ProductAddListActivity.class);
                intent.putExtra("PRODUCES", products);
                intent.putExtra("ITEM_NAME", productTypeName);
                intent.putExtra("ITEM_CODE", productTypeCode);
                startActivityForResult(intent, REQUEST_CODE);//选择产品
            }

            @Override
            public void select(long typeId, ArrayList<Product> products) { //折算产品
                QuoteGenerateEditActivity.this.typeId = typeId;
                Intent intent = new Intent(QuoteGenerateEditActivity.this, ProductAddListActivity.class);
                intent.putExtra("PRODUCES", products);
                intent.putExtra("ITEM_NAME", productTypeName);
                intent.putExtra("ITEM_CODE", productTypeCode);
                startActivityForResult(intent, REQUEST_CODE_OTHER);//选择产品
            }

            @Override
            public void select(ArrayList<FloorAndRooms> message, ArrayList<OutMachineInfo> arrayList) {// 公共室外机
                // Passes the floors to the outdoor-unit screen. The existing units are added only
                // when the list is non-empty, so an empty list sends no "PARCELABLE_ARRAYLIST"
                // extra.
                Intent intent = new Intent(QuoteGenerateEditActivity.this, DeployOutMachineActivity.class);
                intent.putParcelableArrayListExtra("QUOTE_MESSAGE", message);
                if (arrayList.size() > 0) {
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", arrayList);
                }
                startActivityForResult(intent, REQUEST_CODE_OUTMACHINE);//跳转添加室外机
            }
        });
        ll_content.addView(quoteTypeFloorItemView);
    }


    //修改的
    public void editQuoteGenerate() {
        // Requests the stored quote by quoteId and account id; the callback rebuilds the floor,
        // type, attachment and remark sections from the response.
        QuoteDetailSend quoteDetailSend = new QuoteDetailSend();
        quoteDetailSend.quoteId = quoteId;
        quoteDetailSend.userId = ddzCache.getAccountEncryId();
        String jasonData = quoteDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/detailnew", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                QuoteDetail2 obj = new Gson().fromJson(jasonData, QuoteDetail2.class);
                // Makes sure floor summary views are added only for the first house whose type
                // matches an entry in selectList; later houses add only type views.
                boolean isF = false;
                for (QuoteDetail2.Quote.House house : obj.quote.house) {
                    for (QuoteGetTypeList.Type type : selectList) {
                        // A house is matched to selectList entries by type id; a house with no
                        // matching entry adds no views.
                        if (type.id == house.type) {// 区分产品
                            //楼栋-带总费用-记录楼栋数据供产品调用
                            ArrayList<FloorAndRooms> selectFloorAndRooms = new ArrayList<>();
                            // Each matched house gets its own floor and room list, so each type
                            // view receives that house's floors.
                            for (QuoteDetail2.Quote.House.Floor floor11 : house.floors) {
                                FloorAndRooms floorAndRooms = new FloorAndRooms();
                                floorAndRooms.id = floor11.id;
                                floorAndRooms.name = floor11.name;
                                for (QuoteDetail2.Quote.House.Floor.Room room : floor11.rooms) {
                                    FloorAndRooms.Room room1 = new FloorAndRooms.Room();
                                    room1.id = room.id;
                                    room1.name = room.name;
                                    room1.area = room.area;
                                    // The response has one standard per room, so that value fills
                                    // the cool, warm and wind standards.
                                    room1.coolStandard = room.standard;
                                    room1.warmStandard = room.standard;
                                    room1.windStandard = room.standard;
                                    for (QuoteDetail2.Quote.House.Floor.Room.Product product : room.products) {
                                        Product product1 = new Product();
                                        product1.code = product.code;
                                        product1.price = product.price;
                                        product1.num = product.num;
                                        product1.installFee = product.installFee;
                                        product1.model = product.model;
                                        // The response has one kw figure per product, so it fills
                                        // all five capacity fields of the local Product.
                                        product1.coolKw = product.kw;
                                        product1.warmKw = product.kw;
                                        product1.windNum = product.kw;
                                        product1.volume = product.kw;
                                        product1.waterVolume = product.kw;
                                        room1.products.add(product1);
                                    }
                                    floorAndRooms.rooms.add(room1);
                                }
                                selectFloorAndRooms.add(floorAndRooms);
                            }

                            //产品
                            if (type.id == 1) {//主机
                                for (QuoteDetail2.Quote.House.Product product : house.products) {
                                    OutMachineInfo outMachineInfo = new OutMachineInfo();
                                    StringBuilder machineinfo = new StringBuilder();
                                    // Builds the label from the linked rooms as "room/floor"
                                    // joined by "+"; rooms A on F1 and B on F2 give "A/F1+B/F2".
                                    for (int i = 0; i < product.refRooms.size(); i++) {
                                        OutMachineInfo.Room room1 = new OutMachineInfo.Room();
                                        room1.floorId = product.refRooms.get(i).floorId;
                                        // The room id is narrowed to int to fit
                                        // OutMachineInfo.Room.
                                        room1.id = (int) product.refRooms.get(i).id;
                                        room1.name = product.refRooms.get(i).name;
                                        outMachineInfo.roomIds.add(room1);
                                        if (i == 0) {
                                            machineinfo.append(product.refRooms.get(i).name + "/" + product.refRooms.get(i).floorName);
                                        } else {
                                            machineinfo.append("+" + product.refRooms.get(i).name + "/" + product.refRooms.get(i).floorName);
                                        }
                                    }
                                    outMachineInfo.machineInfo = machineinfo.toString();
                                    outMachineInfo.installFee = product.installFee;
                                    outMachineInfo.model = product.model;
                                    // Price is kept as a string here; doSubmit turns it back into
                                    // a float with Float.parseFloat.
                                    outMachineInfo.price = String.valueOf(product.price);
                                    outMachineInfo.productCode = product.code;
                                    outMachineInfo.rongliang = product.rate;
                                    // Loaded units are appended to the selectList entry, which is
                                    // then passed to the type view created below.
                                    type.outMachines.add(outMachineInfo);
                                }
                            } else {
                                for (QuoteDetail2.Quote.House.Product product : house.products) {
                                    Product product1 = new Product();
                                    product1.code = product.code;
                                    product1.price = product.price;
                                    product1.num = product.num;
                                    product1.installFee = product.installFee;
                                    product1.model = product.model;
                                    product1.coolKw = product.kw;
                                    product1.warmKw = product.kw;
                                    product1.windNum = product.kw;
                                    product1.volume = product.kw;
                                    product1.waterVolume = product.kw;
                                    type.products.add(product1);
                                }
                            }

                            //统一添加一次各个type部分的总费用
                            if (!isF) {//每个type是一个循环，所以需要
                                setQuoteFloorItemView(selectFloorAndRooms);
                                isF = true;
                            }


                            //各类费用值
                            HashMap<String, Float> otherFeeEdit = new HashMap<>();
                            otherFeeEdit.put("installFee", house.installFee);
                            otherFeeEdit.put("materialFee", house.materialFee);
                            otherFeeEdit.put("transFee", house.transFee);
                            otherFeeEdit.put("taxFee", house.taxFee);
                            otherFeeEdit.put("discount", house.discount);
                            setQuoteTypeFloorItemView(type, selectFloorAndRooms, otherFeeEdit);
                        }
                    }
                }


                //附件
                ArrayList<ImageIcon> imageIcon1 = new ArrayList<>();
                // Server attachments carry an id, so uploadFile sends them as existing ids and
                // does not upload them again.
                if (obj.quote.files != null) {
                    for (int i = 0; i < obj.quote.files.size(); i++) {
                        ImageIcon img = new ImageIcon();
                        img.ext = obj.quote.files.get(i).ext;
                        img.id = obj.quote.files.get(i).id;
                        img.url = obj.quote.files.get(i).url;
                        imageIcon1.add(img);
                    }
                }
                // Shows the loaded attachments in the grid, with the same flags used at setup and
                // after picking.
                lineTextTitleAndImageIconGridView.showDatums(imageIcon1, true, true);
                //备注
                et_remark.setText(obj.quote.remark);
            }
        });
    }

    /**
     * Multi-select with a camera option; the chosen paths come back under REQUEST_SELECT_PHOTO in
     * the "select_result" extra.
     */
    private void pickImage() {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    /**
     * Sends the area change to every type view in ll_content, so all product types share the
     * room's new area.
     */
    private void roomAreaChange(long floorId, long roomId, float area) {//改变所有type中楼栋的房间area
        for (int i = 0; i < ll_content.getChildCount(); i++) {
            QuoteTypeFloorItemView quoteTypeFloorItemView = (QuoteTypeFloorItemView) ll_content.getChildAt(i);
            quoteTypeFloorItemView.changeRoomArea(floorId, roomId, area);
        }
    }

    /**
     * Submit only starts checkForm; the upload and the post follow from there.
     */
    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForm();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {//回填产品
                if (data != null) {
                    productTypeName = data.getStringExtra("ITEM_NAME");
                    productTypeCode = data.getStringExtra("ITEM_CODE");
                    // Every type view whose type id equals the stored typeId gets the list for the
                    // stored floor and room; in edit mode several views can share a type id, and
                    // all of them are updated.
                    ArrayList<Product> products = data.getParcelableArrayListExtra("PRODUCES");
                    for (int i = 0; i < ll_content.getChildCount(); i++) {
                        QuoteTypeFloorItemView quoteTypeFloorItemView = (QuoteTypeFloorItemView) ll_content.getChildAt(i);
                        if (typeId == quoteTypeFloorItemView.getType().id) {//选择产品是对应的项目
                            quoteTypeFloorItemView.changeRoomProductList(floorId, roomId, products);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_OTHER) {//折算产品
                if (data != null) {
                    productTypeName = data.getStringExtra("ITEM_NAME");
                    productTypeCode = data.getStringExtra("ITEM_CODE");
                    // Converted products are not tied to a room, so matching views replace their
                    // type-level list through changeOtherProductList.
                    ArrayList<Product> products = data.getParcelableArrayListExtra("PRODUCES");
                    for (int i = 0; i < ll_content.getChildCount(); i++) {
                        QuoteTypeFloorItemView quoteTypeFloorItemView = (QuoteTypeFloorItemView) ll_content.getChildAt(i);
                        if (typeId == quoteTypeFloorItemView.getType().id) {//选择产品是对应的项目
                            quoteTypeFloorItemView.changeOtherProductList(products);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_OUTMACHINE) { //公共室外机
                if (data != null) {
                    productTypeName = data.getStringExtra("ITEM_NAME");
                    productTypeCode = data.getStringExtra("ITEM_CODE");
                    // The outdoor units come back under "PRODUCES" and go to every view of type id
                    // 1, whatever typeId holds.
                    ArrayList<OutMachineInfo> outMachineInfo = data.getParcelableArrayListExtra("PRODUCES");
                    for (int i = 0; i < ll_content.getChildCount(); i++) {
                        QuoteTypeFloorItemView quoteTypeFloorItemView = (QuoteTypeFloorItemView) ll_content.getChildAt(i);
                        if (1 == quoteTypeFloorItemView.getType().id) {//选择产品是对应的项目-主机type是1
                            quoteTypeFloorItemView.changeOutMachineList(outMachineInfo);
                        }
                    }
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) {     //选择图片
                // Each picked path becomes an entry with only a url and an empty tag; uploadFile
                // treats an entry with a url and id 0 as a new file.
                ArrayList<String> mSelectPath = new ArrayList<>();
                mSelectPath = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> list = new ArrayList<>();
                for (String selectPath : mSelectPath) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = selectPath;
                    imageIcon.tag = "";
                    list.add(imageIcon);
                }
                lineTextTitleAndImageIconGridView.showDatums(list, true, true);
            } else if (requestCode == REQUEST_SELECT_FILE) {
                List<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null) {
                    ArrayList<ImageIcon> arrayList = new ArrayList<>();
                    for (String path : paths) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = path;
                        // The extension is the text after the last dot, so "/docs/plan.pdf" gives
                        // "pdf"; a path with no dot gives index 0 and the whole path.
                        String type = path.substring(path.lastIndexOf(".") + 1);
                        imageIcon.ext = type;
                        imageIcon.icRes = DDZTypes.getExtIc(type);
                        arrayList.add(imageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(arrayList, true, true);
                }
            }
        }
    }

    /**
     * The progress dialog shown here is hidden on upload failure or by the post in doSubmit.
     */
    private void checkForm() {
        DDZGetJason.showShowProgress(this);
        uploadFile();
    }

    /**
     * Sorts grid entries other than the add button into those with a server id, whose ids are
     * kept, and those with a url and id 0, which are uploaded. With nothing new to upload,
     * doSubmit runs at once.
     */
    private void uploadFile() {
        fileIds.clear();
        ArrayList<ImageIcon> grilList = lineTextTitleAndImageIconGridView.getImageIconResult();//得到所有图片

        ArrayList<String> selectPath = new ArrayList<>();
        for (int i = 0; i < grilList.size(); i++) {
            final ImageIcon imageIcon = grilList.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                selectPath.add(imageIcon.url);
            }
        }
        if (selectPath.size() > 0) {
            //附件上传
            DDZGetJason.uploadFiles(QuoteGenerateEditActivity.this, selectPath, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jasonData) {
                    CommonUploadmultifile obj = new Gson().fromJson(jasonData, CommonUploadmultifile.class);
                    // On rc 0 the new ids are added after the existing ones and the quote is
                    // posted; any other result hides the progress dialog and shows the error text,
                    // and nothing is submitted.
                    if (obj != null && obj.rc == 0) {
                        for (int i = 0; i < obj.files.size(); i++) {
                            Integer itemId = (int) obj.files.get(i).id;
                            fileIds.add(itemId);
                        }
                        doSubmit();
                    } else {
                        DDZGetJason.hideShowProgress();
                        Toast.makeText(QuoteGenerateEditActivity.this, DDZResponseUtils.GetReCode(obj), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Reads each type view in ll_content into one House, in child order, and posts the full
     * request.
     */
    private void doSubmit() {
        QuoteGenerateSend2 quoteGenerateSend = new QuoteGenerateSend2();
        quoteGenerateSend.userId = ddzCache.getAccountEncryId();
        quoteGenerateSend.file = fileIds;
        for (int i = 0; i < ll_content.getChildCount(); i++) {
            QuoteTypeFloorItemView quoteTypeFloorItemView = (QuoteTypeFloorItemView) ll_content.getChildAt(i);
            QuoteGetTypeList.Type type = quoteTypeFloorItemView.getType();
            //楼栋-带总费用
            ArrayList<FloorAndRooms> selectFloorAndRooms = quoteTypeFloorItemView.getFloorAndRooms();
            QuoteGenerateSend2.House house = new QuoteGenerateSend2.House();//一个type
            house.type = type.id;
            // Each floor becomes a request Floor with its rooms and each room's products.
            for (FloorAndRooms floorAndRooms : selectFloorAndRooms) {//多个楼栋
                QuoteGenerateSend2.House.Floor floor11 = new QuoteGenerateSend2.House.Floor();
                floor11.id = floorAndRooms.id;
                floor11.name = floorAndRooms.name;
                for (FloorAndRooms.Room r : floorAndRooms.rooms) {//多个房间,多个产品
                    QuoteGenerateSend2.House.Floor.Room room1 = new QuoteGenerateSend2.House.Floor.Room();
                    room1.id = r.id;
                    room1.name = r.name;
                    room1.area = r.area;
                    //Product
                    for (Product product : r.products) {
                        QuoteGenerateSend2.House.Floor.Room.Product product1 = new QuoteGenerateSend2.House.Floor.Room.Product();
                        product1.code = product.code;
                        product1.price = product.price;
                        // The product count is narrowed to int for the request.
                        product1.num = (int) product.num;
                        room1.products.add(product1);
                    }
                    floor11.rooms.add(room1);
                }
                house.floors.add(floor11);

                //各类费用部分
                HashMap<String, Float> otherFeeEdit = quoteTypeFloorItemView.getOtherFee();
                house.installFee = otherFeeEdit.get("installFee");
                house.materialFee = otherFeeEdit.get("materialFee");
                house.transFee = otherFeeEdit.get("transFee");
                house.taxFee = otherFeeEdit.get("taxFee");
                house.discount = otherFeeEdit.get("discount");
            }
            // Types other than 1 send their type-level products; type 1 sends each outdoor unit as
            // a product with num 1 and its linked floor and room ids.
            if (type.id != 1) {//主机翻译有所不同
                //Product
                for (Product product : type.products) {
                    QuoteGenerateSend2.House.Product product1 = new QuoteGenerateSend2.House.Product();
                    product1.code = product.code;
                    product1.price = product.price;
                    product1.num = (int) product.num;
                    house.products.add(product1);
                }
            } else {
                Log.d("打印测试", "主机长度： " + type.outMachines.size());
                //Product
                for (OutMachineInfo outMachineInfo : type.outMachines) {
                    QuoteGenerateSend2.House.Product product1 = new QuoteGenerateSend2.House.Product();

                    product1.code = outMachineInfo.productCode;
                    // Turns the price string stored on the unit back into a float.
                    product1.price = Float.parseFloat(outMachineInfo.price);
                    product1.num = 1;

                    for (OutMachineInfo.Room r : outMachineInfo.roomIds) {
                        QuoteGenerateSend2.House.Product.RefRoom refRoom = new QuoteGenerateSend2.House.Product.RefRoom();
                        refRoom.floorId = r.floorId;
                        refRoom.id = r.id;
                        product1.refRooms.add(refRoom);
                    }

                    house.products.add(product1);
                }
            }
            quoteGenerateSend.house.add(house);
            // The remark is set on every pass with the same text from et_remark.
            quoteGenerateSend.remark = et_remark.getText().toString();
        }//一个type
        // On rc 0 the success screen gets the new quote's id and url, and finish takes this screen
        // out of the back stack; any other rc shows the error text.
        String json = quoteGenerateSend.getJsonString();
        //申请-提交产品json
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/quote/generate", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                QuoteGenerate rs = new Gson().fromJson(jasonData, QuoteGenerate.class);
                if (rs.rc == 0) {
                    Intent intent = new Intent(QuoteGenerateEditActivity.this, QuoteGenerateSuccessActivity.class);
                    intent.putExtra("SEND_QUOTEID", rs.id);
                    intent.putExtra("SEND_QUOTEURL", rs.url);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(QuoteGenerateEditActivity.this, DDZResponseUtils.GetReCode(rs), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
