/*
 * Shows one floor's name above a non-scrolling grid of its rooms, each with a numeric area field.
 * Every area edit is reported to a listener as floor id, room id and area. init builds one adapter
 * over a list this view owns. refreshData refills that list in place and notifies the adapter.
 * Each bound row attaches a text watcher that reads the field and the current floor when the text
 * changes.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteFloorItemView extends FrameLayout {
    Context mContext;

    /**
     * The same instance is passed to the adapter in init and refilled in place by refreshData,
     * never reassigned.
     */
    private ArrayList<FloorAndRooms.Room> rooms = new ArrayList<>();
    private CommonATAAdapter<FloorAndRooms.Room> adapter;

    @ViewInject(R.id.tv_floor_name)
    TextView tv_floor_name;
    @ViewInject(R.id.gv_data)
    GridViewNoScroll gv_data;

    private FloorAndRooms floorAndRooms;

    public QuoteFloorItemView(Context context) {
        super(context);
        init(context, null);
    }

    public QuoteFloorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuoteFloorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(final Context context, AttributeSet attrs) {
        this.mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_quote_floor_item, this, true);
        x.view().inject(v);

        adapter = new CommonATAAdapter<FloorAndRooms.Room>(mContext, rooms, R.layout.item_quote_floor_room) {
            @Override
            public void convert(final ViewATAHolder holder, final FloorAndRooms.Room room, int position) {
                holder.setText(R.id.tv_room, room.name);
                final EditText et_area = (EditText) holder.getView(R.id.et_area);
                // Accepts digits with a decimal point, with keyboard suggestions turned off.
                et_area.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                // The watcher from an earlier bind of a reused row view is removed before the new
                // one is added, so only the current room is reported.
                Object oldWatcher = et_area.getTag(R.id.et_area);
                if (oldWatcher instanceof TextWatcher) {
                    et_area.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // The watcher captures the room from this bind. It reads the floor id from the
                // field at edit time, so it follows the most recent refreshData call.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (areaChangeLisListener != null) {
                            // Text that DDZCheckUtils.strIsNumber accepts is parsed as a float, so
                            // "12.5" reports 12.5. Any text it rejects reports area 0 for that
                            // room.
                            if (DDZCheckUtils.strIsNumber(et_area.getText().toString())) {
                                areaChangeLisListener.areaChange(floorAndRooms.id, room.id, Float.parseFloat(et_area.getText().toString()));
                            } else {
                                areaChangeLisListener.areaChange(floorAndRooms.id, room.id, 0);
                            }
                        }
                    }
                };
                et_area.addTextChangedListener(watcher);
                // The watcher is stored in the view's tag under the et_area id, so the next bind
                // of this row view can find and remove it.
                et_area.setTag(R.id.et_area, watcher);
            }
        };
        gv_data.setAdapter(adapter);
    }

    /**
     * Uses the adapter built in init, which every constructor runs, so it is ready before any
     * call.
     */
    public void refreshData(FloorAndRooms floorAndRooms) {
        this.floorAndRooms = floorAndRooms;
        tv_floor_name.setText(this.floorAndRooms.name);
        // The adapter's list is replaced with this floor's rooms.
        rooms.clear();
        rooms.addAll(this.floorAndRooms.rooms);
        // The grid rebinds its rows, which attaches new watchers tied to the new rooms.
        adapter.notifyDataSetChanged();
    }

    /**
     * This listener is optional. With none set, area edits are ignored.
     */
    private AreaChangeLisListener areaChangeLisListener;

    public void setAreaChangeLisListener(AreaChangeLisListener areaChangeLisListener) {
        this.areaChangeLisListener = areaChangeLisListener;
    }

    public interface AreaChangeLisListener {
        void areaChange(long floorId, long roomId, float area);
    }
}
