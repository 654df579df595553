/*
 * A character style whose text colour can be changed after it is attached; updateDrawState copies
 * the stored colour into the paint each time the text is drawn.
 */
package vn.lanvetra.speak.customer;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class MutableForegroundColorSpan extends CharacterStyle implements UpdateAppearance {
	public static final String TAG = "MutableForegroundColorSpan";
	/**
	 * Stays 0 until setColor is called, and as an ARGB int that draws fully transparent text.
	 */
	private int          mColor;

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(mColor);
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * Only stores the value; the new colour shows the next time the text is drawn.
	 */
	public void setColor(int color) {
		mColor = color;
	}
}
