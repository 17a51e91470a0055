/*
 * Draws a circular progress ring: a grey full-circle track, then a gradient-shaded arc whose sweep
 * follows an animated value, with that value and an optional unit centred inside. XML attributes
 * read in the constructor set the maximum, initial progress, stroke width, start angle, text size,
 * unit and decimal display. onSizeChanged builds the sweep gradient, which onDraw requires, so a
 * size must be set before drawing. onFinishInflate and setProgress both go through animateTo,
 * whose frames write animatedProgress and invalidate so that onDraw repaints with it.
 */
package com.meldato.cleannow.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.meldato.cleannow.R;

import java.util.Locale;

public class ProgressView extends View {
    Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint unitPaint;
    Paint valuePaint;
    float targetProgress, strokeWidth;
    float animatedProgress;
    String unit;
    int maxProgress, startAngle;
    RectF arcBounds=new RectF();
    float textSize;
    ValueAnimator animator;
    SweepGradient sweepGradient;
    Matrix  gradientMatrix;
    boolean decimal;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.rgb(60, 82, 130));
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(Color.rgb(60, 82, 130));
        gradientMatrix = new Matrix();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, 0);
        maxProgress = a.getInt(R.styleable.ProgressView_pv_max, 100);
        targetProgress = a.getInt(R.styleable.ProgressView_pv_progress, 0);
        strokeWidth = a.getFloat(R.styleable.ProgressView_pv_strokeWidth, 10);
        startAngle = a.getInt(R.styleable.ProgressView_pv_startAngle, -90);
        textSize = a.getDimensionPixelSize(R.styleable.ProgressView_pv_textSize, 20);
        unit = a.getString(R.styleable.ProgressView_pv_unit);
        decimal=a.getBoolean(R.styleable.ProgressView_pv_decimal, false);
        a.recycle();
    }

    private void animateTo(float target) {
        // Clamps into 0..maxProgress, so with max 100 a target of 150 becomes 100 and -5 becomes
        // 0.
        target = Math.max(Math.min(target, maxProgress), 0);
        // Cancelling first stops an older animator's listener from still writing animatedProgress
        // alongside the new one.
        if (animator != null) animator.cancel();
        animatedProgress=0;
        // Starts from the previous target, not the value currently shown, so a call made
        // mid-animation jumps back to the old target before animating.
        animator = ValueAnimator.ofFloat(targetProgress, target);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            animatedProgress = ((float) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
        // Stored after starting so that the next setProgress comparison and the next animation
        // start both use this target.
        targetProgress = target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx=getWidth()/2f;
        float cy=getHeight()/2f;
        float padding = strokeWidth / 2;

        //绘制进度条
        arcBounds.set(padding,
                padding,
                getWidth() - padding,
                getHeight() - padding);


        //画不动的进度条背景
        progressPaint.setStyle(Paint.Style.STROKE);
        // The track uses a quarter of strokeWidth, while the progress arc below uses the full
        // strokeWidth; with the default 10 that is 2.5 px against 10 px.
        progressPaint.setStrokeWidth(padding/2f);
        progressPaint.setColor(Color.rgb(180, 180, 180));
        progressPaint.setShader(null);
        canvas.drawArc(arcBounds, 0, 360, false, progressPaint);

        //画动态进度条
        float sweepAngle = (animatedProgress/ maxProgress) * 360;
        // Rotating the gradient by startAngle around the centre lines its colour stops up with
        // where the arc begins, the top for the default -90.
        gradientMatrix.setRotate(startAngle,cx,cy);
        sweepGradient.setLocalMatrix(gradientMatrix);

        arcBounds.set(padding,
                padding,
                getWidth() - padding,
                getHeight() - padding);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(padding * 2);
        progressPaint.setShader(sweepGradient);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);


        valuePaint.setTextSize(textSize);
        unitPaint.setTextSize(textSize / 2f);

        String value;
        if (decimal) {
            // With decimal on, 42.56 shows as one place; otherwise the int cast truncates, so 42.9
            // shows as 42.
            value = String.format(Locale.getDefault(), "%.1f",animatedProgress);
        }else{
            value = String.format(Locale.getDefault(), "%d",(int)animatedProgress);
        }
        float x1 = valuePaint.measureText(value);

        // ascent is negative and descent positive, so half their summed magnitude moves the
        // baseline down enough to centre the glyphs vertically on cy.
        float toSubtract = Math.abs(valuePaint.ascent() + valuePaint.descent()) / 2;
        if (unit != null) {
            // Value and unit are centred as one run: startX is cx less half their combined width,
            // and the unit, at half the text size, follows the value on the same baseline.
            float startX = cx-(unitPaint.measureText(unit) + x1) / 2;
            float y=cy+toSubtract;
            canvas.drawText(value, startX,  y, valuePaint);
            canvas.drawText(unit, startX + x1,  y, unitPaint);
        } else {
            canvas.drawText(value, cx-x1 / 2, cy + toSubtract, valuePaint);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float target = targetProgress;
        // Zeroing first makes the inflated progress animate up from 0.
        targetProgress=0;
        animateTo(target);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centred on the new size; the colour stops mirror around 0.5, so both ends of the sweep
        // share the same blue.
        sweepGradient = new SweepGradient(w/ 2f,h / 2f, new int[]{
                Color.parseColor("#95c8f2"),
                Color.parseColor("#cb92de"),
                Color.parseColor("#fcd5f9"),
                Color.parseColor("#cb92de"),
                Color.parseColor("#95c8f2")
        }, new float[]{
                0.1f,0.2f,0.5f,0.8f,0.9f
        });
    }

    public void setProgress(float progress) {
        // An unchanged target is skipped, so repeated calls with the same value do not restart the
        // animation.
        if (targetProgress != progress) animateTo(progress);
    }

}
