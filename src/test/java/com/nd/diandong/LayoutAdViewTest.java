package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutAdViewTest extends Sdk.Case {
	@Test
	public void adViewFromALayoutReadsItsSizeStartsTheSdkAndGetsAnAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "320px")
				.addAttribute(android.R.attr.layout_height, "50px").build();
		AdView view = new AdView(activity, attrs);
		activity.setContentView(view);

		assertEquals(320, view.getResWidth());
		assertEquals(50, view.getResHeight());
		assertTrue(SZJServiceInstance.getInstance().isStartLoadFlag());
		Sdk.runUntil("registered", MainModuleInstance.getInstance()::isRegisterFlag);
		Sdk.runUntil("the view holds an ad page", () -> view.getChildCount() > 0);
	}
}
