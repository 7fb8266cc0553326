/*
 * Draws two bars over the thermometer image, each filling its slot from the bottom in proportion
 * to a percentage. Slot rectangles are computed from the view size on the first draw and reused
 * afterwards.
 */
package com.example.hthermometer.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirodex.app.R;

public class ThermometerImageView extends ImageView {
	private int leftPerc;
	private int rightPerc;
	
	Rect leftRect;
	Rect rightRect;
	
	public Drawable leftDraw;
	public Drawable rightDraw;
	boolean boundsCalc;
	
	public ThermometerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ThermometerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThermometerImageView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// setBoundsCalc(false) forces the slots to be recomputed, for example after the view is
		// resized.
		if(!boundsCalc) {
			//This part is just to make it responsive for different devices
			leftRect.set((int)(getWidth() * 0.43f), (int)(getHeight() * 0.075f), (int)(getWidth() * 0.50f), (int)(getHeight() * 0.7699f));
			rightRect.set((int)(getWidth() * 0.50f), (int)(getHeight() * 0.075f), (int)(getWidth() * 0.58f), (int)(getHeight() * 0.7699f));
			boundsCalc = true;
		}

		//Place the top edge of each bar in its slot according to its percentage
		leftDraw.setBounds(leftRect.left, (int)(leftRect.bottom - leftRect.height() * leftPerc/100.0f), leftRect.right, leftRect.bottom);
		rightDraw.setBounds(rightRect.left, (int)(rightRect.bottom - rightRect.height() * rightPerc/100.0f), rightRect.right, rightRect.bottom);

		leftDraw.draw(canvas);
		rightDraw.draw(canvas);
	}
	
	/**
	 * The value is only stored and shows at the next onDraw.
	 */
	public void setLeftPerc(int lPerc) {
		leftPerc = lPerc;
	}
	
	public void setRightPerc(int rPerc) {
		rightPerc = rPerc;
	}
	
	/**
	 * Each constructor calls this, so onDraw always finds the drawables and rects set.
	 */
	public void init() {
		leftDraw = getContext().getResources().getDrawable(R.drawable.green_bar_full);
		rightDraw = getContext().getResources().getDrawable(R.drawable.red_bar_full);
		leftRect = new Rect();
		rightRect = new Rect();
		boundsCalc = false;
	}
	
	public boolean isBoundsCalc() {
		return boundsCalc;
	}

	public void setBoundsCalc(boolean boundsCalc) {
		this.boundsCalc = boundsCalc;
	}
}
