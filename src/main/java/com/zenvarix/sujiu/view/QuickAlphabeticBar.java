/*
 * Draws 27 labels, # and then A to Z, in equal vertical slots, and maps each touch to a slot. init
 * must run before the first touch, because onTouchEvent uses the overlay TextView without a null
 * check. setListView and setAlphaIndexer are optional; without them a touch only moves the
 * highlight and the overlay. A positive value from setHight drives both drawing and touch mapping,
 * so the two stay aligned.
 */
package com.zenvarix.sujiu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的字母条: 按下某个字母时列表跳到该字母的第一个联系人,
 * 并在中间的浮层上显示这个字母.
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView mDialogText;	// 显示当前字母的浮层
	private ListView mList;
	private HashMap<String, Integer> alphaIndexer;	// 字母 -> 列表中第一个位置
	private float mHight;
	/**
	 * -1 means no letter is pressed; any other value is an index into LETTERS.
	 */
	private int choose = -1;	// 正在按着的字母
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 找到界面上显示字母的浮层
	 */
	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(R.id.contacts_detailsfast_position);
		mDialogText.setVisibility(View.GONE);
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setHight(float mHight) {
		this.mHight = mHight;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	// 布局完成前传入的高度是 0, 此时用当前高度
	private float getBarHeight() {
		return mHight > 0 ? mHight : getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a bar height of 540 px gives 20 px per letter; with a 30 px width the text size
		// is min(16, 21) = 16.
		float singleHeight = getBarHeight() / LETTERS.length;
		if (singleHeight <= 0) {
			return;
		}
		paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.7f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			// ascent is negative, so (slot - ascent - descent) / 2 puts the baseline where the
			// glyph sits vertically centred in slot i.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float height = getBarHeight();
		// Example: with height 540, a touch at y = 100 gives 100 / 540 * 27 = 5, which is letter
		// E. Touches above or below the bar clamp to # or Z.
		int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : 0;
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of letter updates the overlay, scrolls the list and redraws, so moving
			// within one slot does no work.
			if (index != choose) {
				choose = index;
				String letter = LETTERS[index];
				mDialogText.setText(letter);
				mDialogText.setVisibility(View.VISIBLE);
				// A letter missing from the indexer still shows in the overlay but leaves the list
				// where it is.
				if (alphaIndexer != null && mList != null
						&& alphaIndexer.containsKey(letter)) {
					mList.setSelection(alphaIndexer.get(letter));
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			mDialogText.setVisibility(View.GONE);
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the later MOVE and UP events coming to this view
		// after DOWN.
		return true;
	}
}
