// Stand-in for the Baidu map SDK's MapView: a plain view that draws the markers and location of its BaiduMap on a blank ground, and holds the info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub; the SDK's MapView uses onResume and onPause to resume and pause drawing
     * the map along with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only markers and the info window are cleared here; the SDK's onDestroy frees the map view's
     * own resources.
     */
    public void onDestroy() {
        map.clear();
    }

    /** The stand-in map has no zoom buttons to show. */
    public void showZoomControls(boolean show) {
    }

    void showInfoWindow(InfoWindow window) {
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Zoom level z shows 256 * 2^z dp for the 360 degrees around the earth. */
    private float pixelsPerDegree() {
        return (float) (256 * Math.pow(2, map.status.zoom) / 360) * getResources().getDisplayMetrics().density;
    }

    /** Screen position of point: a plain equirectangular view around the map's centre. */
    private PointF toScreen(LatLng point) {
        LatLng centre = map.status.target;
        return new PointF(getWidth() / 2f + (float) (point.longitude - centre.longitude) * pixelsPerDegree(),
                getHeight() / 2f - (float) (point.latitude - centre.latitude) * pixelsPerDegree());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.position != null) {
            // 气泡底边中点放在该点上方
            PointF p = toScreen(window.position);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            int x = (int) p.x - w / 2;
            int y = (int) p.y - h + window.yOffset;
            window.view.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE2));
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            Drawable icon = null;
            try {
                icon = marker.icon == null ? null : getResources().getDrawable(marker.icon.resId);
            } catch (RuntimeException e) {
                // 资源不存在时画圆点
            }
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 6 * density, paint);
            }
        }
        MyLocationData me = map.myLocation;
        if (map.myLocationEnabled && me != null) {
            PointF p = toScreen(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.argb(0x40, 0x20, 0x60, 0xE0));
            // 精度圈：米换算成纬度
            canvas.drawCircle(p.x, p.y, Math.max(12 * density, me.accuracy / 111320f * pixelsPerDegree()), paint);
            paint.setColor(Color.rgb(0x20, 0x60, 0xE0));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }
}
