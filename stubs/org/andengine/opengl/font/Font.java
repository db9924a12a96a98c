package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for the engine's font: measures text with its typeface and size; loading it loads its
 * texture. It draws nothing.
 */
public class Font {

	private final ITexture mTexture;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(ITexture pTexture, Typeface pTypeface, float pSize, int pColor) {
		mTexture = pTexture;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setColor(pColor);
	}

	public void load() {
		mTexture.load();
	}

	public float measureText(CharSequence pText) {
		return mPaint.measureText(pText.toString());
	}

	public float getLineHeight() {
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}
}
