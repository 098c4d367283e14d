/*
 * Draws a floating call banner: a translucent rounded box with a cropped avatar, a title and one
 * line of text. Every size comes from one font-derived em unit, so the banner scales with the
 * user's text size. The constructor reads the screen size, photo, title and text from
 * FloatingWidgetService and anchors the box to the right edge of the screen. A touch brings
 * CustomMainActivity to the front and, once it has finished loading, opens its streaming or call
 * dialog.
 */
package org.qtproject.example.navamessenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

class WidgetViewCall extends ViewGroup {
    private Context mContext;
    /**
     * The pixel height of one line of default text at the current font scale. Every size and
     * position below is a multiple of it.
     */
    public float em;
    public int gWidth, gHeight;
    public int gX, gY;
    public int gRadius;
    public int gPadding;
    public int gAvatarSize;
    public Bitmap gPhoto;
    public String gTitle;
    public String gText;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            Intent it = new Intent(mContext, CustomMainActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context.
            // RESET_TASK_IF_NEEDED brings the existing task forward.
            it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);

            // The dialog is opened only after the activity reports that loading has finished.
            // Otherwise the touch only brings the activity forward.
            if (CustomMainActivity.mLoadFinished) {
                if (CustomMainActivity.isStreamingActive())
                    CustomMainActivity.openStreamingDialog();
                else
                    CustomMainActivity.openCallDialog();
            }

            // Consuming ACTION_DOWN claims the gesture, so the launch fires on the first touch.
            return true;
        }

        return super.onTouchEvent(event);
    }

    public WidgetViewCall(Context context) {
        super(context);

        mContext = context;

        // 获取 fontMetrics : 不同尺寸字体，对应不同间距
        // 实际占用空间 : scaledDensity * (bottom - top)
        Paint.FontMetrics fontMetrics = new Paint().getFontMetrics();
        float scaledDensity = mContext.getResources().getDisplayMetrics()
            .scaledDensity;
        em = scaledDensity * (fontMetrics.bottom - fontMetrics.top);

        // 获取窗口屏幕尺寸
        Point outSize = FloatingWidgetService.getMeasureSize(this.mContext);

        // 随文字变化，所以不使用固定值
        final float widthFactor = 10.0f;
        final double heightFactor = 3.3;
        // For example, with em = 40 the box is 400 by 132 px, the padding is 16 px and the avatar
        // is 100 px.
        gWidth = (int) (widthFactor * em);
        gHeight = (int) (heightFactor * em);
        // Places the box flush against the right edge of the measured screen, 3 em from the top.
        gX = outSize.x - gWidth;
        gY = (int) (3.0f * em);

        // The cast truncates scaledDensity before the multiplication, so 2.75 with a service
        // radius of 10 gives 20.
        gRadius = (int) scaledDensity * FloatingWidgetService.gRadius;

        // photo & 圆角
        final double paddingFactor = 0.4;
        gPadding = (int) (paddingFactor * em);
        // The avatar is square and fills the height minus one padding above and one below.
        gAvatarSize = gHeight - 2 * gPadding;
        gPhoto = FloatingWidgetService
            .getRoundedCroppedBitmap(FloatingWidgetService.gPhoto,
            gAvatarSize, gRadius);

        gTitle = FloatingWidgetService.gTitle;
        gText = FloatingWidgetService.gText;

        setWillNotDraw(false); // 不调用 onDraw，不会绘制
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();

        // 描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((int) (em * 1.0f));
        paint.setAntiAlias(true);
        // The rectangle runs gRadius past gWidth, so its right-hand corners lie beyond gWidth.
        RectF boundary = new RectF(0, 0, gWidth + gRadius, gHeight);

        // background color
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL); // FILL对应背景色
        // An alpha of 200 out of 255 makes the black background slightly see-through.
        paint.setAlpha(200); // 背景色透明度
        canvas.drawRoundRect(boundary, gRadius, gRadius, paint);

        paint.setAlpha(0xFF); // 后续绘制图形不透明，不影响文字

        // photo
        canvas.drawBitmap(gPhoto, 0 + 2 * gPadding, 0 + gPadding, paint);

        // 标题文字
        paint.setColor(Color.WHITE);
        double smallFactor = 0.9;
        int titleSize = (int) (em * smallFactor);
        paint.setTextSize(titleSize);
        // Both lines of text start 2 paddings to the right of the avatar, which is itself inset by
        // 2 paddings. The title baseline sits 1.5 paddings below the title's height.
        canvas.drawText(gTitle,
            0 + gAvatarSize + 4 * gPadding,
            0 + titleSize + (int) (1.5 * gPadding),
            paint);

        // 文字
        smallFactor = 0.65;
        paint.setTextSize((int) (em * smallFactor));
        // The baseline of the smaller second line sits 1.5 paddings above the bottom of the box.
        canvas.drawText(gText,
            0 + gAvatarSize + 4 * gPadding,
            0 + gHeight - (int) (1.5 * gPadding),
            paint);
    }

    /**
     * Replaces the text shown by later onDraw passes.
     */
    public void setText(String text) {
        gText = text;
    }
}
