// Stand-in for the SpinKit library (not served here): a "wave" of five bars as a Drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Five vertical bars whose heights rise and fall one after the other. While running it redraws
 * itself about every 16 ms through scheduleSelf.
 */
public class Wave extends Drawable implements Animatable {

    private static final int BARS = 5;
    private static final long PERIOD_MS = 1200;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public Wave() {
        paint.setColor(0xFF9E9E9E);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float gap = bounds.width() / (BARS * 3f - 1);
        float barWidth = gap * 2;
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        for (int i = 0; i < BARS; i++) {
            // Each bar is 0.1 period behind the one on its left; it grows during the first
            // fifth of its cycle, shrinks in the second, and rests at 40% height otherwise.
            float phase = ((elapsed / (float) PERIOD_MS) - i * 0.1f) % 1f;
            if (phase < 0) {
                phase += 1f;
            }
            float rise = phase < 0.2f ? phase / 0.2f : phase < 0.4f ? (0.4f - phase) / 0.2f : 0f;
            float height = bounds.height() * (0.4f + 0.6f * rise);
            float left = bounds.left + i * (barWidth + gap);
            float top = bounds.exactCenterY() - height / 2;
            canvas.drawRect(left, top, left + barWidth, top + height, paint);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(frame, startTime + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
