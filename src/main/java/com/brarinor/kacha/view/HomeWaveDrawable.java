package com.brarinor.kacha.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * Background for a tag dot: a ripple in the given colour that repeatedly grows from the dot's edge
 * (circleSize across) outward by waveHeight pixels while fading out, centred on the bounds.
 * startAnimation() starts the repeating ripple; until then the wave rests at the dot's edge.
 */
public class HomeWaveDrawable extends Drawable {

	private static final long WAVE_DURATION = 1500;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int color;
	private final int waveHeight;
	private final int circleSize;
	private final ValueAnimator animator;
	/**
	 * Holds 0 to 255 as set by setAlpha(). The halo uses a quarter of it and the wave at most
	 * half.
	 */
	private int alpha = 255;
	private float progress = 0f;

	public HomeWaveDrawable(int color, int waveHeight, int circleSize) {
		this.color = color;
		this.waveHeight = waveHeight;
		this.circleSize = circleSize;
		paint.setStyle(Paint.Style.FILL);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(WAVE_DURATION);
		// Repeats without end once started. Each frame sets progress and redraws.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				// Redraws only while a Callback, normally the host view, is attached to this
				// drawable.
				invalidateSelf();
			}
		});
	}

	public void setWaveInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void startAnimation() {
		// The guard keeps repeated calls from restarting the cycle mid-wave.
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		float dotRadius = circleSize / 2f;
		float p = Math.max(0f, Math.min(1f, progress));

		// Faint halo right around the dot.
		paint.setColor(color);
		// At alpha 255 the halo draws at 63.
		paint.setAlpha(alpha / 4);
		canvas.drawCircle(cx, cy, dotRadius, paint);

		// The wave: grows from the dot outward and fades as it grows.
		paint.setAlpha((int) (alpha * (1f - p) / 2));
		// The outer ring reaches dotRadius + waveHeight from the centre. circleSize 20 and
		// waveHeight 30 give radius 40, so the bounds need 80 pixels across to show it whole.
		canvas.drawCircle(cx, cy, dotRadius + waveHeight * Math.max(0f, progress), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, because every circle is painted with partial alpha.
		return PixelFormat.TRANSLUCENT;
	}
}
