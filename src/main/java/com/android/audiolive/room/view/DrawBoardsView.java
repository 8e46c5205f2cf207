/*
 * A freehand drawing surface that paints strokes into an offscreen bitmap the size of the screen
 * and copies that bitmap onto the view in onDraw. Touches are handled only after setEnable(true).
 * Down, move and up events build a smoothed Path and redraw it into the bitmap with either the pen
 * or the eraser paint, chosen by paintType. clearCanvas wipes the bitmap and the current path.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

/**
 * 涂鸦白板
 */
public class DrawBoardsView extends View {

    /**
     * Sized to the display rather than the view and drawn at (0, 0), so it holds every finished
     * stroke between redraws.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    public Path path;
    public Paint penPaint;
    public Paint eraserPaint;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    public float lastX;
    public float lastY;
    /**
     * False by default, so touches go to the base View until setEnable(true) is called.
     */
    public boolean drawEnabled;

    public static final int PAINT_PEN = 0;
    public static final int PAINT_ERASER = 1;
    /**
     * Only PAINT_PEN and PAINT_ERASER draw; any other value makes strokes draw nothing.
     */
    public int paintType = PAINT_PEN;

    public int strokeColor;
    public int penWidth;
    public int eraserWidth;

    public DrawBoardsView(Context context) {
        this(context, null);
    }

    public DrawBoardsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoardsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawBoardsView);
            // Styleable entries are read by index. The fallback widths here are raw pixels (5 and
            // 10), while without attributes the widths are 2 dp and 5 dp.
            strokeColor = typedArray.getColor(1, getResources().getColor(R.color.colorAccent));
            penWidth = typedArray.getDimensionPixelSize(2, 5);
            eraserWidth = typedArray.getDimensionPixelSize(0, 10);
            typedArray.recycle();
        } else {
            strokeColor = getResources().getColor(R.color.colorAccent);
            penWidth = ScreenUtils.getInstance().dpToPx(2);
            eraserWidth = ScreenUtils.getInstance().dpToPx(5);
        }
        // Must run before initPaints, which builds the bitmap from screenWidth and screenHeight;
        // with zero sizes Bitmap.createBitmap throws IllegalArgumentException.
        initScreenSize();
        setFocusable(true);
        initPaints();
    }

    /**
     * 初始化
     **/
    private void initPaints() {

        //可以用来控制画笔的各种属性
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND); // 笔触转弯处的风格
        penPaint.setColor(strokeColor); //画笔的颜色
        penPaint.setStrokeWidth(penWidth);//画笔的宽度


        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);                      // 消除锯齿
        eraserPaint.setStyle(Paint.Style.STROKE);            // 绘图样式，对于设置文字和几何图形都有效
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);           // 设置笔触端点的样式
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);    //设置笔触Join风格。
        eraserPaint.setStrokeWidth(eraserWidth);          // 设置橡皮擦宽度

        // With DST_IN the result is the destination times the source alpha, and that alpha is 0,
        // so pixels under the eraser stroke become transparent.
        eraserPaint.setAlpha(0);                        //设置画笔透明度
        eraserPaint.setDither(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        path = new Path();
        // At ARGB_8888 each pixel takes 4 bytes, so a 1080 x 1920 display needs 8,294,400 bytes.
        bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public int screenWidth;
    public int screenHeight;

    /**
     * 获取屏幕宽高
     **/
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // The measured size is taken only once, from the constructor, so it does not follow later
        // display changes.
        dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        this.screenWidth = w_screen;
        this.screenHeight = h_screen;
    }

    /**
     * 将上次保存的bitmap绘制出来
     **/
    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The pen paint has no transfer mode, so the stored bitmap is copied over the view as
            // it is.
            canvas.drawBitmap(bitmap, 0, 0, penPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * 绘制
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
            default: {

                break;
            }
        }
        // Every event is consumed while drawing is enabled, so the move and up events of the
        // gesture keep arriving.
        return true;
    }

    private void startStroke(float x, float y) {
        // Finished strokes already live in the bitmap, so the path only needs to hold the current
        // stroke.
        path.reset();
        path.moveTo(x, y); // 设置path起点
        lastX = x;
        lastY = y;
        if (paintType == PAINT_PEN) {
            canvas.drawPath(path, penPaint);
        } else if (paintType == PAINT_ERASER) {
            canvas.drawPath(path, eraserPaint);
        }
    }

    private void continueStroke(float x, float y) {
        // For example, with the last point (10, 10) and the new point (20, 30), the curve bends
        // toward (10, 10) and ends at (15, 20).
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2); // 以上一点为控制点，以两点的中点为终点
        lastX = x;
        lastY = y;
        if (paintType == PAINT_PEN) {
            canvas.drawPath(path, penPaint);
        } else if (paintType == PAINT_ERASER) {
            canvas.drawPath(path, eraserPaint);
        }
    }

    private void endStroke() {
        // Draws the last half segment, from the final midpoint to the last touch point, which the
        // quadratic steps leave out.
        path.lineTo(lastX, lastY);
        if (paintType == PAINT_PEN) {
            canvas.drawPath(path, penPaint);
        } else if (paintType == PAINT_ERASER) {
            canvas.drawPath(path, eraserPaint);
        }
    }


    public void clearCanvas() {
        if (path != null) {
            path.reset();
        }
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            // A CLEAR-mode paint sets every pixel of the bitmap to transparent, whatever was drawn
            // before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
        }
        invalidate();
    }

    public void setEnable(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    /**
     * Takes effect from the next stroke; a stroke already in progress switches paints at its next
     * event.
     */
    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }
}
