/*
 * Shows a list of daily, weekly or monthly reports using two row layouts: the user's own reports
 * (isMy) use view_dailylist_right as view type 0, and others use view_dailylist_left as type 1.
 * getView reuses rows per type through holder objects kept in the view tag. It then fills in the
 * avatar through Glide with a circle transform, the send time, the type label from getType, the
 * work texts, the comment count, an optional remark and an image grid fed by
 * ImageIconGridViewDynAdapter. Tapping a row's comment area opens DailyReviewActivity with that
 * report's id, type label, author name, avatar URL and send time.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.DailyGetList;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.ui.form.DailyReviewActivity;
import com.landavel.bts_sjb.ui.widget.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class DailyShowAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<DailyGetList.Daily> list;


    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    private int widthSpace;
    /**
     * Replaced each time a row with images is bound, so these two fields only refer to the most
     * recently built grid's adapter and icon list.
     */
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    ArrayList<ImageIcon> lstPhoto =new ArrayList<>();

    public DailyShowAdapter(Context context, ArrayList<DailyGetList.Daily> lstdaily) {
        this.context = context;
        this.list = lstdaily;
        layoutInflater = LayoutInflater.from(context);
        // The application object must be a DDZApplication, or this cast throws when the adapter is
        // built.
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        widthSpace = ddzHardwareInfo.getScreenWidth() / 3;
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    //如果有三种布局的话，可以采用switch语句
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderLeft holderLeft = null;
        ViewHolderRight holderRight = null;
        View view = null;
        new ImageOptions.Builder().setSize(DensityUtil.dip2px(37), DensityUtil.dip2px(37))
                .setRadius(DensityUtil.dip2px( 37))//圆角大小

                .setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.

                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片

                .build();

        DailyGetList.Daily daily = list.get(position);
        // getViewTypeCount returns 2, so ListView only passes back a convertView that was built
        // for the same type, which keeps the holder casts in the reuse branch valid.
        int currentType = getItemViewType(position);

        if (convertView == null) {
            if (currentType == 0) {
                holderRight = new ViewHolderRight();
                view = layoutInflater.inflate(R.layout.view_dailylist_right, null);
                holderRight.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holderRight.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
                holderRight.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holderRight.tv_type_time = (TextView) view.findViewById(R.id.tv_type_time);
                holderRight.tv_finish_other = (TextView) view.findViewById(R.id.tv_finish_other);
                holderRight.tv_next_workplan = (TextView) view.findViewById(R.id.tv_next_workplan);
                holderRight.tv_remark_sign = (TextView) view.findViewById(R.id.tv_remark_sign);
                holderRight.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                holderRight.gv_img_show = (GridViewNoScroll) view.findViewById(R.id.gv_img_show);
                holderRight.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                holderRight.rl_comment = (RelativeLayout) view.findViewById(R.id.rl_commont);
                view.setTag(holderRight);
            } else if (currentType == 1) {
                holderLeft = new ViewHolderLeft();
                view = layoutInflater.inflate(R.layout.view_dailylist_left, null);

                holderLeft.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holderLeft.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
                holderLeft.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holderLeft.tv_type_time = (TextView) view.findViewById(R.id.tv_type_time);
                holderLeft.tv_finish_other = (TextView) view.findViewById(R.id.tv_finish_other);
                holderLeft.tv_next_workplan = (TextView) view.findViewById(R.id.tv_next_workplan);
                holderLeft.tv_remark_sign = (TextView) view.findViewById(R.id.tv_remark_sign);
                holderLeft.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                holderLeft.gv_img_show = (GridViewNoScroll) view.findViewById(R.id.gv_img_show);
                holderLeft.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                holderLeft.rl_comment = (RelativeLayout) view.findViewById(R.id.rl_commont);


                view.setTag(holderLeft);
            }
        } else {
            if (currentType == 0) {
                holderRight = ((ViewHolderRight) convertView.getTag());
                view = convertView;
            } else if (currentType == 1) {
                holderLeft = (ViewHolderLeft) convertView.getTag();
                view = convertView;
            }
        }
        //填充数据
        if (holderLeft != null) {


            // Exactly one holder is non-null here, because getItemViewType returns only 0 or 1;
            // this branch fills rows for other people's reports.
            Glide.with(context) .load(list.get(position).user.url)
                    .transform(new GlideCircleTransform(context) )  .error(R.drawable.ic_common_employee)                        .into( holderLeft.iv_head);

            //Load the initiator.
            holderLeft.tv_userName.setText(list.get(position).user.name);
            //Load the initiation time.
            long sendTime = list.get(position).addTime;
            // addTime is read as epoch milliseconds and formatted in the device's default time
            // zone; for example, 0 in a UTC zone gives "1970-01-01 00:00:00".
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sendTime));
            holderLeft.tv_time.setText(date);
            //Load reportType and reportTimeStr.
            holderLeft.tv_type_time.setText(getType(list.get(position).type) + "-" +list.get(position).reportTimeStr );
            //Load the finishWork .
            holderLeft.tv_finish_other.setText(list.get(position).finishWork);
            //Load the nextWork.
            holderLeft.tv_next_workplan.setText(list.get(position).nextWork);
            //Load the commentNum.
            holderLeft.tv_comment.setText("评论"+"("+list.get(position).commentNum+")");

            //Load remark
            if (list.get(position).remark != null && list.get(position).remark.length() != 0) {
                // The remark label and text are shown only for a non-null, non-empty remark, and
                // both are hidden otherwise, so a recycled row does not keep showing the previous
                // report's remark.
                holderLeft.tv_remark_sign.setVisibility(View.VISIBLE);
                holderLeft.tv_remark.setVisibility(View.VISIBLE);
                holderLeft.tv_remark.setText(list.get(position).remark);
            } else {
                holderLeft.tv_remark_sign.setVisibility(View.GONE);
                holderLeft.tv_remark.setVisibility(View.GONE);
                }


                    //动态图片放到这里
                    //加载地址

                    if(list.get(position).images.size()>0){

                        holderLeft.gv_img_show.setVisibility(View.VISIBLE);
                        // A fresh list is built for each bind, so this grid's icons are not shared
                        // with another row; each image's id, url, smallurl, ext and name are
                        // copied across, and tag is left null.
                        lstPhoto =new ArrayList<>();
                        for(int i=0;i<list.get(position).images.size();i++){
                            ImageIcon imageIcon=new ImageIcon();
                            imageIcon.id=list.get(position).images.get(i).id;
                            imageIcon.url=list.get(position).images.get(i).url;
                            imageIcon.smallUrl=list.get(position).images.get(i).smallurl;
                            imageIcon.tag=null;
                            imageIcon.ext=list.get(position).images.get(i).ext;
                            imageIcon.name=list.get(position).images.get(i).name;
                            lstPhoto.add(imageIcon);
                        }

                        // This class never sets the grid's adapter itself; the grid view is handed
                        // to the ImageIconGridViewDynAdapter constructor together with the icons.
                        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(context, lstPhoto,
                                R.layout.view_image_icon, holderLeft.gv_img_show, false, 260);
                    }else {
                        // The grid is hidden when a report has no images, so a reused row does not
                        // show images from the report it held before.
                        holderLeft.gv_img_show.setVisibility(View.GONE);
                    }

                    // A new listener is set on every bind, replacing the one from the row's
                    // earlier position; position is captured, so the report is read from the list
                    // when the click happens.
                    holderLeft.rl_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DAILY_TYPE carries the text label from getType rather than the
                            // numeric type, and CUST_ID carries the report's id.
                            Intent intent = new Intent(context, DailyReviewActivity.class);
                            intent.putExtra("CUST_ID", list.get(position).id);
                            intent.putExtra("DAILY_TYPE",getType(list.get(position).type));
                            intent.putExtra("CUSTOM_NAME",list.get(position).user.name);
                            intent.putExtra("CUSTOMER_IMGURL",list.get(position).user.url);
                            intent.putExtra("SEND_TIME",list.get(position).addTime);
                            context.startActivity(intent);
                        }
                    });


                }
        // Fills the user's own reports in the same way and with the same extras as the left
        // branch, using the right-hand holder.
        if (holderRight != null) {
            Glide.with(context) .load(list.get(position).user.url)
                    .transform(new GlideCircleTransform(context) )  .error(R.drawable.ic_common_employee)                        .into( holderRight.iv_head);
            holderRight.tv_userName.setText(list.get(position).user.name);
            //Load the initiation time.
            long sendTime = list.get(position).addTime;
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sendTime));
            holderRight.tv_time.setText(date);
            //Load reportType and reportTimeStr.
            holderRight.tv_type_time.setText(getType(list.get(position).type) + "-" +list.get(position).reportTimeStr );
            //Load the finishWork .
            holderRight.tv_finish_other.setText(list.get(position).finishWork);
            //Load the nextWork.
            holderRight.tv_next_workplan.setText(list.get(position).nextWork);
            //Load the commentNum.
            holderRight.tv_comment.setText("评论"+"("+list.get(position).commentNum+")");

            //Load remark
            if (list.get(position).remark != null && list.get(position).remark.length() != 0) {
                holderRight.tv_remark_sign.setVisibility(View.VISIBLE);
                holderRight.tv_remark.setVisibility(View.VISIBLE);
                holderRight.tv_remark.setText(list.get(position).remark);
            } else {
                holderRight.tv_remark_sign.setVisibility(View.GONE);
                holderRight.tv_remark.setVisibility(View.GONE);
            }
            //动态图片放到这里
            //加载地址

            if(list.get(position).images.size()>0){

                holderRight.gv_img_show.setVisibility(View.VISIBLE);
                lstPhoto =new ArrayList<>();
                for(int i=0;i<list.get(position).images.size();i++){
                    ImageIcon imageIcon=new ImageIcon();
                    imageIcon.id=list.get(position).images.get(i).id;
                    imageIcon.url=list.get(position).images.get(i).url;
                    imageIcon.smallUrl=list.get(position).images.get(i).smallurl;
                    imageIcon.ext=list.get(position).images.get(i).ext;
                    imageIcon.tag=null;
                    imageIcon.name=list.get(position).images.get(i).name;
                    lstPhoto.add(imageIcon);
                }

                imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(context, lstPhoto,
                        R.layout.view_image_icon, holderRight.gv_img_show, false, 260);
            }else {
                holderRight.gv_img_show.setVisibility(View.GONE);
            }

            holderRight.rl_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DailyReviewActivity.class);
                    intent.putExtra("CUST_ID", list.get(position).id);
                    intent.putExtra("DAILY_TYPE",getType(list.get(position).type));
                    intent.putExtra("CUSTOM_NAME",list.get(position).user.name);
                    intent.putExtra("CUSTOMER_IMGURL",list.get(position).user.url);
                    intent.putExtra("SEND_TIME",list.get(position).addTime);
                    context.startActivity(intent);

                }
            });

        }
        // view is always assigned, because getItemViewType returns only 0 or 1 and each value has
        // a build branch and a reuse branch above.
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a report with isMy true gets type 0 and the right-hand layout, and one with
        // isMy false gets type 1 and the left-hand layout.
        if(list.get(position).isMy){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or ListView could
        // recycle a row of one layout into the other and the holder casts would fail.
        return 2;
    }

    /**
     * The two holders have identical fields; using separate classes keeps each layout's tag a
     * distinct type.
     */
    class ViewHolderLeft {

        ImageView iv_head;
        TextView tv_userName, tv_time, tv_type_time, tv_finish_other, tv_next_workplan, tv_remark_sign,tv_remark,tv_comment;
        GridViewNoScroll gv_img_show;
        RelativeLayout  rl_comment;


    }

    class ViewHolderRight {
        ImageView iv_head;
        TextView tv_userName, tv_time, tv_type_time, tv_finish_other, tv_next_workplan, tv_remark_sign,tv_remark,tv_comment;
        GridViewNoScroll gv_img_show;
        RelativeLayout rl_comment;

    }

    //Convert reportType value.
    public String getType(int type) {
        // Maps 1 to 日报 and 2 to 周报, and every other value, including 0, to 月报; for example, type 2
        // with reportTimeStr "W3" shows as "周报-W3" in a row.
        if (type == 1) {
            return "日报";
        } else if (type == 2) {
            return "周报";
        }
        return "月报";
    }
}
