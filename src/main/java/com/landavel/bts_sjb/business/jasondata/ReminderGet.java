/*
 * Holds a list of reminders. Each reminder's status code picks its label text, text color and icon
 * through the same switch, where 1 and 3 are explicit and every other value, including 2, takes
 * the default branch. getAimIntent leaves the choice of screen to DDZConsts, passing it functionId
 * and custId as a string. Reminder is Parcelable, so it can ride in an Intent, and its constructor
 * mirrors writeToParcel field for field.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.util.DDZConsts;

import java.util.ArrayList;

/**
 * 提醒事项列表；status：1已超期 2未处理 3已处理（与筛选项一致）
 */
public class ReminderGet extends BaseGet {
    public ArrayList<Reminder> reminders = new ArrayList<>();

    public static class Reminder implements Parcelable {
        public long id;
        public int functionId;
        public String functionName;
        public Long custId;
        public String custName;
        public String custAddr;
        public long remindTime;
        public String content;
        public int status;

        public Reminder() {
        }

        /**
         * Any status other than 1 or 3, such as 0 or 2, gets the default label, so unknown codes
         * look the same as status 2.
         */
        public String getStatusText() {
            switch (status) {
                case 1:
                    return "已超期";
                case 3:
                    return "已处理";
                default:
                    return "未处理";
            }
        }

        // 文字颜色（ARGB值，不是资源id）
        public int getStatusColor() {
            // Uses the same split as getStatusText: 1 gives 0xFFE53935, 3 gives 0xFF999999, and
            // anything else gives 0xFF1E88E5. The top byte 0xFF makes each color fully opaque.
            switch (status) {
                case 1:
                    return 0xFFE53935;
                case 3:
                    return 0xFF999999;
                default:
                    return 0xFF1E88E5;
            }
        }

        /**
         * Returns a drawable resource id, not a color, following the same three-way split as the
         * other status getters.
         */
        public int getStatusDrawable() {
            switch (status) {
                case 1:
                    return R.drawable.ic_common_redcircle;
                case 3:
                    return R.drawable.ic_common_graycircle;
                default:
                    return R.drawable.ic_common_point_light;
            }
        }

        // 事项对应的处理界面；没有对应界面或没有客户时为null
        public Intent getAimIntent(Context context) {
            // Checking custId first matters because String.valueOf would turn a null custId into
            // the text "null".
            if (custId == null) {
                return null;
            }
            // The last argument is passed as null; for example, a custId of 42 is passed as the
            // string "42".
            return DDZConsts.getAimIntent(context, functionId, String.valueOf(custId), null);
        }

        protected Reminder(Parcel in) {
            id = in.readLong();
            // functionId is read as an int to match writeInt; ReminderDetail holds it as a long,
            // so copying a value across needs a cast.
            functionId = in.readInt();
            functionName = in.readString();
            // readValue pairs with writeValue, which records a type tag before the value, so a
            // null custId comes back as null instead of 0.
            custId = (Long) in.readValue(Long.class.getClassLoader());
            custName = in.readString();
            custAddr = in.readString();
            remindTime = in.readLong();
            content = in.readString();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(functionId);
            dest.writeString(functionName);
            dest.writeValue(custId);
            dest.writeString(custName);
            dest.writeString(custAddr);
            dest.writeLong(remindTime);
            dest.writeString(content);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this CREATOR through its field name when rebuilding a Reminder from a
         * parcel.
         */
        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };
    }
}
