// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), whose renderer
// lives in Google Play services, a host these machines lack; written from the app's calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A flat light background with each marker as a red circle, placed from the camera at a plain
 * (not Mercator) scale of 256 * 2^zoom dp per 360 degrees. No tiles, no network, no touches.
 * An open info window is a child laid out above its marker.
 */
public class MapView extends FrameLayout {

    private static final float MARKER_RADIUS_DP = 10;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Marker infoMarker;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setColor(Color.RED);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        setWillNotDraw(false);
    }

    /** Nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume: the map draws whenever the view does. */
    public void onResume() {
    }

    /** Hands the map over on the main thread once the view is attached, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showInfoWindow(Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoMarker = marker;
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Screen point of a position, the camera target being the centre of the view. */
    private PointF toScreen(LatLng position) {
        LatLng target = map.camera.target;
        float pixelsPerDegree = (float) (256 * density * Math.pow(2, map.camera.zoom) / 360);
        return new PointF(getWidth() / 2f + (float) (position.longitude - target.longitude) * pixelsPerDegree,
                getHeight() / 2f - (float) (position.latitude - target.latitude) * pixelsPerDegree);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            PointF point = toScreen(marker.getPosition());
            canvas.drawCircle(point.x, point.y, MARKER_RADIUS_DP * density, markerPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            // Centred over the marker, its bottom just above the circle.
            PointF point = toScreen(infoMarker.getPosition());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = Math.round(point.x) - width / 2;
            int y = Math.round(point.y - MARKER_RADIUS_DP * density) - height;
            infoWindow.layout(x, y, x + width, y + height);
        }
    }
}
