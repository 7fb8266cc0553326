package com.example.hthermometer.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoResizeTextViewTest {

	@Test
	public void shrinksTextThatDoesNotFitAndKeepsTheLayoutSizeForTextThatDoes() {
		AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "40sp").build());
		view.setLayoutParams(new ViewGroup.LayoutParams(200, 60));
		float layoutSize = view.getTextSize();
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 60);

		view.setText("Saint-Martin-\nd'Arrey-\nla-Montagne");
		assertTrue(view.getTextSize() < layoutSize);

		view.setText("12.5");
		assertEquals(layoutSize, view.getTextSize(), 0.01);
	}
}
