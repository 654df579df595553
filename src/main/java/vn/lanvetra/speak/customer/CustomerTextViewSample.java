package vn.lanvetra.speak.customer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

import vn.lanvetra.speak.bean.utils.Util;

/**
 * A TextView whose letters fade in or out one by one, each starting at a random moment.
 */
public class CustomerTextViewSample extends TextView {
    private int duration = 1000;
    private boolean isVisible;
    private ValueAnimator animator;

    public CustomerTextViewSample(Context context) {
        super(context);
    }

    public CustomerTextViewSample(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Fades the letters out when visible, in when hidden.
     */
    public void toggle() {
        animateLetters(!isVisible);
    }

    /**
     * Stops any fade and shows the text at once in full colour.
     */
    public void show() {
        if (animator != null) {
            animator.cancel();
        }
        isVisible = true;
        // Plain text drops the fade spans, so later setText calls show normally too.
        setText(getText().toString());
    }

    private void animateLetters(final boolean in) {
        if (animator != null) {
            animator.cancel();
        }
        isVisible = in;
        final int color = getCurrentTextColor();
        SpannableString text = new SpannableString(getText().toString());
        final MutableForegroundColorSpan[] spans = new MutableForegroundColorSpan[text.length()];
        final float[] delays = new float[text.length()];
        Random random = new Random();
        for (int i = 0; i < spans.length; i++) {
            spans[i] = new MutableForegroundColorSpan();
            spans[i].setColor(Util.getColorWithAlpha(color, in ? 0f : 1f));
            // each letter starts within the first half and takes the other half
            delays[i] = random.nextFloat() / 2;
            text.setSpan(spans[i], i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text, BufferType.SPANNABLE);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < spans.length; i++) {
                    float alpha = Math.min(1f, Math.max(0f, (fraction - delays[i]) * 2));
                    spans[i].setColor(Util.getColorWithAlpha(color, in ? alpha : 1f - alpha));
                }
                // The spans are read at draw time, so a redraw is enough.
                invalidate();
            }
        });
        animator.start();
    }
}
