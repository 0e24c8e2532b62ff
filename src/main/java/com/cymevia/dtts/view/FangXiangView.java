/*
 * Draws a filled arrow in the centre of the view, coloured by road type and turned by the change
 * between successive orientation sensor readings. The sensor listener is registered when the view
 * is built and again on attach, and removed on detach. Each reading stores the new azimuth,
 * triggers a redraw and passes the raw value to the optional OnFangXiangListen.
 */
package com.cymevia.dtts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FangXiangView extends View {

    private float jiaoduPinJun;
    /**
     * Difference between the latest and previous azimuth readings; onDraw turns it into degrees by
     * multiplying by 30.
     */
    private float xuanzhuangjiaodu;
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Previous azimuth; it starts at 0, so the first reading's difference equals the whole
     * reading.
     */
    private float lastPoint = 0;
    private int roadType = -1;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private boolean mAnimate;

    private List<Float> floats = new ArrayList<>();

    public FangXiangView(Context context) {
        super(context);
        inint(context);
    }

    public FangXiangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inint(context);
    }

    public FangXiangView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inint(context);
    }

    public void setRoadType(int type) {
        roadType = type;
        invalidate();
    }

    private void inint(Context context) {
        // Arrow outline around the origin: tip at (0, -50), back corners at (±40, 60) and a notch
        // at (0, 50); onDraw moves the origin to the view's centre before drawing it.
        mPath.moveTo(0, -50);
        mPath.lineTo(-40, 60);
        mPath.lineTo(0, 50);
        mPath.lineTo(40, 60);
        mPath.close();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Readings start arriving as soon as the view is constructed; they stop while it is
        // detached from its window.
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = mPaint;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        // 1 draws green, 2 yellow, 3 red; any other value, including the initial -1, draws green.
        switch (roadType) {
            case 1:
                paint.setColor(0xFF00FF00);
                break;
            case 2:
                paint.setColor(0xFFFFFF00);
                break;
            case 3:
                paint.setColor(0xFFFF0000);
                break;
            default:
                paint.setColor(0xFF00FF00);
                break;
        }
        paint.setStyle(Paint.Style.FILL);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int cx = w / 2;
        int cy = h / 2;
        // Rotation is about the translated origin, so the arrow turns around the view's centre
        // rather than its top-left corner.
        canvas.translate(cx, cy);
        canvas.rotate(xuanzhuangjiaodu * 30);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        mAnimate = true;
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        Log.d("a", "onAttachedToWindow. mAnimate=" + mAnimate);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimate = false;
        mSensorManager.unregisterListener(mListener);
        Log.d("a", "onDetachedFromWindow. mAnimate=" + mAnimate);
        super.onDetachedFromWindow();
    }

    private final SensorEventListener mListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // Example: readings of 100 then 103 give a difference of 3, which onDraw turns into a
            // 90 degree rotation.
            xuanzhuangjiaodu = event.values[0] - lastPoint;
            lastPoint = event.values[0];
            invalidate();
            if (onFangXiangListen != null) {
                onFangXiangListen.fangxiangvaule(event.values[0]);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface OnFangXiangListen {
        void fangxiangvaule(float value);
    }

    public void setOnFangXiangListen(OnFangXiangListen listen) {
        onFangXiangListen = listen;
    }

    private OnFangXiangListen onFangXiangListen;
}
