/*
 * Measures the keyboard (deferred) insets against the system-bar (persistent) insets and reports
 * the keyboard state, height and vertical translation to CustomMainActivity. It also pads the root
 * view for the system bars. onApplyWindowInsets stores the view and the latest insets, which onEnd
 * and the layout listener reuse. While an animation of the deferred types runs, onPrepare sets
 * deferredInsets so onApplyWindowInsets stops setting the translation. onProgress sets it every
 * frame, and onEnd clears the flag and re-dispatches the stored insets. This hand-off relies on
 * one instance receiving both the insets and the animation callbacks.
 */
package org.qtproject.example.navamessenger;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;

import java.util.List;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

public class RootViewDefCallback extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {

    /**
     * Set by each onApplyWindowInsets call and null before the first one, which is why onEnd and
     * the layout listener check for null.
     */
    private View view;
    private WindowInsetsCompat lastWindowInsets;

    /**
     * True from onPrepare to onEnd of an animation whose type mask includes deferredInsetTypes.
     */
    private boolean deferredInsets = false;
    /**
     * Keeps the layout-change listener from being added more than once, even though insets are
     * applied many times.
     */
    private boolean layoutListenerAdded = false;
    /**
     * Both masks are bitwise ORs of WindowInsetsCompat.Type values.
     */
    private final int persistentInsetTypes;
    private final int deferredInsetTypes;

    public RootViewDefCallback(
            int persistentInsetTypes,
            int deferredInsetTypes) {
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views also receive these animation
        // callbacks.
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);

        // Rejects any pair of masks that share a type bit.
        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException(
                    "persistentInsetTypes && deferredInsetTypes cannot contain any"
                            + " of the same WindowInsetsCompat.Type values");
        }

        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;
    }

    /**
     * Pads the view by the system-bar insets, and adds up to 7 extra bottom pixels so that the
     * height left for content maps to a whole number of dp.
     */
    private static void applySystemBarsPadding(View view, Insets insets) {
        // 计算目标 padding bottom
        int paddingBottom = insets.bottom;
        int targetHeight = view.getHeight() - insets.top - insets.bottom;

        if (targetHeight > 0) {
            // 对齐到整数 dp
            // 获取设备屏幕密度
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            float deviceDensity = metrics.density;

            // 检查是否需要缩小高度以对齐到物理像素边界
            int newHeight = targetHeight;
            int i;
            // Shrinks the candidate height one pixel at a time until rounding it to whole dp and
            // back gives at least that height. For example, at density 2.75 a height of 1002 gives
            // 364 dp, which is 1001 px, so it is too short. At 1001 the result is 364 dp, which is
            // 1001 px, so the loop stops with i = 1.
            for (i = 0; i < 8; i++) {
                float density = newHeight / deviceDensity;
                // 四舍五入
                int roundedDensity = Math.round(density);
                float adjustedDensity = roundedDensity * deviceDensity;
                // 四舍五入
                int adjustedHeight = Math.round(adjustedDensity);

                if (adjustedHeight >= newHeight) {
                    break;
                }
                newHeight--;
            }

            // 更新 padding bottom
            if (i < 8) {
                // i is the number of pixels trimmed, so the content height becomes the aligned
                // newHeight. If all 8 tries fail, the bottom padding stays at insets.bottom.
                paddingBottom += i;
            }
        }

        // 仅在 padding 变化时设置
        if ((view.getPaddingLeft() != insets.left)
                || (view.getPaddingTop() != insets.top)
                || (view.getPaddingRight() != insets.right)
                || (view.getPaddingBottom() != paddingBottom))
            view.setPadding(insets.left, insets.top, insets.right, paddingBottom);
    }

    @Override
    @SuppressLint("RestrictedApi")
    @NonNull
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        WindowInsetsCompat windowInsets = insets;

        this.view = view;
        lastWindowInsets = insets;

        Log.d("onApplyWindowInsets_before", windowInsets.toString());

        // The keyboard inset minus the system-bar inset, clamped at zero. For example, an ime
        // bottom of 900 over a navigation bar of 126 leaves 774.
        Insets combinedInsets = Insets.max(Insets.subtract(
                windowInsets.getInsets(deferredInsetTypes),
                windowInsets.getInsets(persistentInsetTypes)),
                Insets.NONE);
        int bottomPadding = combinedInsets.bottom - combinedInsets.top;
        if (bottomPadding > 0) {
            CustomMainActivity.setKeyboardActive(true);
            CustomMainActivity.setKeyboardHeight(bottomPadding);
        } else {
            CustomMainActivity.setKeyboardActive(false);
        }

        // During a deferred animation, onProgress owns the translation, so it is set here only
        // when no deferral is active.
        if (!deferredInsets)
            CustomMainActivity.setKeyboardYTranslation(
                    (bottomPadding > 0) ? bottomPadding : 0);

        Insets systemInsetsDistribute = windowInsets.getInsets(persistentInsetTypes);

        // Layout 尺寸变化时也更新 padding
        if (!layoutListenerAdded) {
            layoutListenerAdded = true;

            // A height change, such as a window resize, reapplies the bar padding from the latest
            // stored insets, because the alignment in applySystemBarsPadding depends on
            // view.getHeight().
            view.addOnLayoutChangeListener(
                    (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        int newHeight = bottom - top;
                        int oldHeight = oldBottom - oldTop;
                        if (newHeight != oldHeight) {
                            WindowInsetsCompat w = lastWindowInsets;
                            if (w != null) {
                                Insets s = w.getInsets(persistentInsetTypes);
                                if (s.top > 0)
                                    applySystemBarsPadding(v, s);
                            }
                        }
                    });
        }

        // Padding is applied only when there is a top system-bar inset.
        if (systemInsetsDistribute.top > 0)
            applySystemBarsPadding(view, systemInsetsDistribute);

        Log.d("onApplyWindowInsets_after", systemInsetsDistribute.toString());

        // Returning CONSUMED keeps these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
        // Ignores the end of animations that were not deferred, or that do not involve the
        // deferred types.
        if (!deferredInsets
                || (animation.getTypeMask() & (deferredInsetTypes)) == 0)
            return;

        deferredInsets = false;

        // dispatch the most recent WindowInsets that were deferred, after the
        // animation finishes.
        WindowInsetsCompat w = lastWindowInsets;
        View v = view;
        // Re-dispatching runs onApplyWindowInsets again with deferredInsets now false, so the
        // final keyboard translation is set.
        if (w != null && v != null)
            ViewCompat.dispatchApplyWindowInsets(v, w);
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        if ((animation.getTypeMask() & (deferredInsetTypes)) == 0)
            return;

        deferredInsets = true;
    }

    @Override
    @NonNull
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
        Insets combinedInsets = Insets.max(Insets.subtract(
                insets.getInsets(deferredInsetTypes),
                insets.getInsets(persistentInsetTypes)),
                Insets.NONE);
        // Uses the same deferred-minus-persistent difference as onApplyWindowInsets, but for each
        // animation frame.
        CustomMainActivity.setKeyboardYTranslation(combinedInsets.bottom - combinedInsets.top);
        Log.d("RootViewDefCallback", combinedInsets.toString());
        return insets;
    }

}
