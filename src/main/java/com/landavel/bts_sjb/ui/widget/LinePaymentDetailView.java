/*
 * Shows one payment record as a card with bill number, amount, date, remark, status text, a
 * non-scrolling grid of voucher photos, and edit and delete buttons. init inflates the layout and
 * injects the fields, and then loadView wires the two buttons to an optional IPaymentCallback.
 * Callers fill the card with setProceedsInfo, which shows the buttons only for editable statuses,
 * or with setProceedsInfoOnShow, which always hides them. Both fill methods rebuild the photo
 * adapter from the given images. The delete button reports the id saved by the most recent fill
 * call.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentDetailView extends FrameLayout {
    @ViewInject(R.id.tv_paymenttype)
    TextView tv_paymenttype;
    @ViewInject(R.id.tudav_issue)
    TextUpDownATAView tudav_issue;
    @ViewInject(R.id.tv_paymentstatus)
    TextView tv_paymentstatus;
    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;
    @ViewInject(R.id.tudav_date)
    TextUpDownATAView tudav_date;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_paymentedit)
    LinearLayout ll_paymentedit;
    @ViewInject(R.id.ll_paymentdelete)
    LinearLayout ll_paymentdelete;
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    /**
     * Backing list of the photo grid. It is cleared and refilled by each fill call and handed to a
     * new adapter each time.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Id passed to onDeleteClick. It stays 0 until a fill method is called.
     */
    private long paymentId;
    /**
     * Receives button taps. onDeleteClick gets the stored payment id, but onEditClick gets no
     * argument, so the caller must know which card it belongs to.
     */
    public interface IPaymentCallback{
        void onDeleteClick(long proceedsId);
        void onEditClick();
    }
    /**
     * Null until setOnClickCallBack is called, so taps before that are ignored.
     */
    IPaymentCallback icallBack=null;
    public LinePaymentDetailView(Context context) {
        super(context);
        init(context,null);
    }

    public LinePaymentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public LinePaymentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private Context mContext;
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // attachToRoot is true, so the inflated layout becomes this view's child and the returned
        // view is this FrameLayout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_detail, this,true);
        // Fills the @ViewInject fields from the inflated hierarchy. It must run before loadView,
        // which dereferences ll_paymentedit and ll_paymentdelete.
        x.view().inject(view);
        loadView();
    }
    private void loadView(){
        //编辑
        ll_paymentedit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(icallBack!=null)
                    icallBack.onEditClick();
            }
        });
        //删除
        ll_paymentdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // paymentId is read at tap time, so the callback gets whatever the last fill call
                // stored, not the value present when the listener was created.
                if(icallBack!=null)
                    icallBack.onDeleteClick(paymentId);
            }
        });
    }
    /**
     * Each call replaces the photos of an earlier call.
     */
    public void setProceedsInfo(int paymentType, String billNo, String money, String time, String remark, int status, long paymentId, String rejectReason, ArrayList<PaymentGetlist.Payment.Image> lstImg) {
        this.paymentId=paymentId;
        //编号
        tudav_issue.setTv_content(billNo);
        tudav_money.setTv_content(money);
        //记录日期
        tudav_date.setTv_content(time);
        //备注信息
        tv_remark.setText(remark);
        // Visibility is set in both branches, so refilling a reused card with status 20 and then 5
        // hides the buttons again.
        if(status==-1||status==0||status==20){
            //被驳回及状态0、20时可修改和删除该收款信息
            ll_paymentdelete.setVisibility(VISIBLE);
            ll_paymentedit.setVisibility(VISIBLE);
        }else{
            ll_paymentdelete.setVisibility(GONE);
            ll_paymentedit.setVisibility(GONE);
        }
        //凭证图片
        lstPhoto.clear();
        // A null or empty list leaves lstPhoto empty, so the grid gets an adapter with no items
        // instead of keeping the old photos.
        if(lstImg!=null&&lstImg.size()>0){
            //有图片才创建
            for(PaymentGetlist.Payment.Image img:lstImg){
                ImageIcon item = new ImageIcon();
                item.id=img.id;
                item.url=img.url;
                // Photos on this card are read-only, so no item shows a delete mark.
                item.showDelete=false;
                lstPhoto.add(item);
            }

        }
        // A fresh adapter is built on every call instead of notifying the old one, and it wraps
        // the same lstPhoto instance.
        bitmapTagCommonATAAdapter=new ImageIconGridViewDynAdapter(mContext,lstPhoto,R.layout.view_image_icon,
                gv_photos,false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        //验收状态
        if(status==-1){
            // Status -1 shows the reject reason after the prefix. A null reason is concatenated as
            // the text "null".
            tv_paymentstatus.setText("被驳回:"+rejectReason);
        }else{
            tv_paymentstatus.setText(DDZTypes.getAcceptanceStatus(status));
        }
        //根据不同的收款类型 设置一些标题
        if(paymentType==0){
            // Type 0 selects advance-receipt titles for the amount and date rows, and every other
            // type selects collection titles. The type label is hidden in both branches.
            tv_paymenttype.setVisibility(View.GONE);
            tudav_money.setTv_title("预收款金额(元)");
            tudav_date.setTv_title("预收款日期");
        }else{
            tv_paymenttype.setVisibility(View.GONE);
            tudav_money.setTv_title("回款金额(元)");
            tudav_date.setTv_title("回款日期");
        }
    }

    /**
     * 在查看的时候，不显示编辑和删除
     */
    public void setProceedsInfoOnShow(int paymentType, String billNo, String money, String time, String remark, int status, long paymentId, String rejectReason, ArrayList<PaymentGetlist.Payment.Image> lstImg) {
        // Runs the same steps as setProceedsInfo, except that both buttons are hidden whatever the
        // status. The status text still shows the reject reason for -1.
        this.paymentId=paymentId;
        //编号
        tudav_issue.setTv_content(billNo);
        tudav_money.setTv_content(money);
        //记录日期
        tudav_date.setTv_content(time);
        //备注信息
        tv_remark.setText(remark);
        ll_paymentdelete.setVisibility(GONE);
        ll_paymentedit.setVisibility(GONE);
        //凭证图片
        lstPhoto.clear();
        if(lstImg!=null&&lstImg.size()>0){
            //有图片才创建
            for(PaymentGetlist.Payment.Image img:lstImg){
                ImageIcon item = new ImageIcon();
                item.id=img.id;
                item.url=img.url;
                item.showDelete=false;
                lstPhoto.add(item);
            }

        }
        bitmapTagCommonATAAdapter=new ImageIconGridViewDynAdapter(mContext,lstPhoto,R.layout.view_image_icon,
                gv_photos,false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        //验收状态
        if(status==-1){
            tv_paymentstatus.setText("被驳回:"+rejectReason);
        }else{
            tv_paymentstatus.setText(DDZTypes.getAcceptanceStatus(status));
        }
        //根据不同的收款类型 设置一些标题
        if(paymentType==0){
            tv_paymenttype.setVisibility(View.GONE);
            tudav_money.setTv_title("预收款金额(元)");
            tudav_date.setTv_title("预收款日期");
        }else{
            tv_paymenttype.setVisibility(View.GONE);
            tudav_money.setTv_title("回款金额(元)");
            tudav_date.setTv_title("回款日期");
        }
    }

    /**
     * Only hides the photo grid. Nothing in this class makes it visible again, and later fill
     * calls still rebuild its adapter.
     */
    public void hiddenImage(){
        gv_photos.setVisibility(GONE);
    }


    /**
     * Replaces any earlier callback. Passing null stops both button reports.
     */
    public void setOnClickCallBack(IPaymentCallback icallBack){
        this.icallBack=icallBack;
    }

}
