/*
 * Draws a ring, an optional centred percentage and a progress arc, using attributes read once in
 * the constructor, with density-based defaults where the layout gives none. setProgress clamps its
 * value into 0..max and invalidates. onDraw works out the percentage and the sweep from progress
 * and max on each pass. In STROKE style the arc follows the ring and the text is drawn; in FILL
 * style a filled wedge is drawn and the text is never shown.
 */
package com.zenvarix.sujiu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvarix.sujiu.R;

/**
 * 圆环进度条: 底色圆环, 上面画进度弧, 中间显示百分比.
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute. Any other value draws the arc as STROKE does but hides the
	 * percentage text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private int roundColor;			// 圆环颜色
	private int roundProgressColor;	// 进度颜色
	private float roundWidth;		// 圆环宽度
	private int textColor;			// 百分比文字颜色
	private float textSize;			// 百分比文字大小
	private int max;				// 最大进度
	private int progress;			// 当前进度
	private boolean textIsDisplayable;	// 是否显示百分比
	private int style;				// 空心或实心

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * scaledDensity);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// recycle hands the TypedArray back to the system, so it must come after the last read.
		a.recycle();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Subtracting half the stroke width keeps the ring inside the view; a 200×200 view with a
		// 10 px stroke gives radius 95.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		// 底色圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 百分比
		int percent = max > 0 ? (int) (progress * 100f / max) : 0;
		if (textIsDisplayable && style == STROKE) {
			// The text needs width 0 and FILL, which is why the stroke width and style are set
			// again before the arc is drawn.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(percent + "%", centreX,
					centreY - (paint.ascent() + paint.descent()) / 2, paint);
		}

		// 进度弧, 从正上方顺时针
		if (max <= 0 || progress <= 0) {
			return;
		}
		RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// Example: progress 25 of 100 sweeps 90 degrees, from -90 (twelve o'clock) clockwise to
		// three o'clock.
		float sweep = 360f * progress / max;
		paint.setColor(roundProgressColor);
		paint.setStrokeWidth(roundWidth);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true closes the arc through the centre, giving a filled wedge.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	/**
	 * 设置进度 (0 到 max) 并重画
	 */
	public void setProgress(int progress) {
		// Example: with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		invalidate();
	}
}
