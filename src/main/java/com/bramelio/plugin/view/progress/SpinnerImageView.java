/*
 * A spinner image that turns in 30-degree steps. The constructor loads a PNG asset, scales it to
 * 30dp square and sets the default frame delay. Attaching the view posts a SpinnerTicker, which
 * advances spinRotation and reposts itself while the attached flag is set. onDraw rotates the
 * canvas by that angle around the view's centre. The static accessors let the ticker read and
 * write this view's private state.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.plugin.base.utils.AssetsUtils;
import com.plugin.base.utils.DimensionsUtils;

final class SpinnerImageView extends ImageView implements SpeedListener {

    private boolean attached;
    private int frameDelay;
    private float spinRotation;
    private Runnable spinRunnable;

    public SpinnerImageView(Context context) {
        super(context);

        Bitmap spinnerBitmap = AssetsUtils.loadPngFile(context, "kprogresshud_spinner.png");
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(spinnerBitmap,
                DimensionsUtils.dp2px(context, 30), DimensionsUtils.dp2px(context, 30), true);

        setImageBitmap(scaledBitmap);

        // Integer division gives 83 ms, about 12 ticks per second. At 30 degrees per tick that is
        // roughly one full turn per second.
        frameDelay = 1000 / 12;

        spinRunnable = new SpinnerTicker(this);
    }

    public static float getSpinRotation(SpinnerImageView view) {
        return view.spinRotation;
    }

    public static void setSpinRotation(SpinnerImageView view, float spinRotation) {
        view.spinRotation = spinRotation;
    }

    public static boolean isAttached(SpinnerImageView view) {
        return view.attached;
    }

    public static int getFrameDelay(SpinnerImageView view) {
        return view.frameDelay;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
        // Sets the flag before posting, so the first tick sees the view as attached and keeps
        // rescheduling.
        post(spinRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the flag lets a tick already queued run once more without posting another.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The rotation must be applied before super.onDraw so that the bitmap is drawn rotated.
        canvas.rotate(spinRotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    public final void setSpeed(float speed) {
        // 1000 / 12 is integer division and gives 83 before the float divide. With speed 2 the
        // result is 41.5, truncated to 41 ms.
        frameDelay = (int) (1000 / 12 / speed);
    }
}
