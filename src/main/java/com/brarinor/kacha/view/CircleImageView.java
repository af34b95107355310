/*
 * Draws the view's drawable as a circle. onDraw renders the drawable once into a square bitmap
 * through squareBitmap, wraps that bitmap in a BitmapShader on the paint, and fills a circle with
 * it. The shader is cached and rebuilt only when the drawable object or the square size changes,
 * so repeated draws reuse one bitmap.
 */
package com.brarinor.kacha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image cropped to a circle: the image is scaled to cover the largest
 * square inside the padding (centre crop) and only the inscribed circle is drawn.
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * These two fields record what the current shader was built from. They start as null and 0, so
	 * the first draw that has room always builds a shader.
	 */
	private Drawable shaderDrawable;
	private int shaderSize;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int size = Math.min(width, height);
		// Nothing is drawn when there is no drawable or when the padding leaves no room.
		if (drawable == null || size <= 0) {
			return;
		}
		// The drawable is compared by identity. If its content changes in place without a new
		// drawable being set, the old shader stays in use.
		if (drawable != shaderDrawable || size != shaderSize) {
			paint.setShader(new BitmapShader(squareBitmap(drawable, size), Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			shaderDrawable = drawable;
			shaderSize = size;
		}
		// Centres the square along the longer side: a 200x100 content area gives size 100 and a
		// left offset of 50.
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		canvas.save();
		canvas.translate(left, top);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		canvas.restore();
	}

	/** Draws the drawable centre-cropped into a size x size bitmap. */
	private static Bitmap squareBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawables with no intrinsic size, which report a value of 0 or less, are treated as size
		// x size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		// The larger ratio makes the image cover the whole square. A 400x200 image into size 100
		// gets scale 0.5, becomes 200x100 and is shifted 50 to the left, so its middle shows.
		float scale = Math.max(size / (float) w, size / (float) h);
		int scaledW = Math.round(w * scale);
		int scaledH = Math.round(h * scale);
		int left = (size - scaledW) / 2;
		int top = (size - scaledH) / 2;
		// The bounds are saved and restored because the drawable is the one the ImageView holds,
		// and it lays that drawable out with its own bounds.
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(left, top, left + scaledW, top + scaledH);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
