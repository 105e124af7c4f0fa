/*
 * Builds an AdView from layout attributes, as inflation would, and checks that it reads its 320 by
 * 50 pixel size and starts the SDK loading. It then waits for registration and for an ad page to
 * be added as a child. Measuring checks that the height scales with screen density. Swapping the
 * view out and back in checks that the ad manager maps its id to the same view again, and that a
 * new view never takes the id of one still in the window.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LayoutAdViewTest extends Sdk.Case {
	@Test
	@Config(qualifiers = "xhdpi")
	public void adViewFromALayoutReadsItsSizeStartsTheSdkAndGetsAnAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "320px")
				.addAttribute(android.R.attr.layout_height, "50px").build();
		AdView view = new AdView(activity, attrs);
		activity.setContentView(view);

		assertEquals(320, view.getResWidth());
		assertEquals(50, view.getResHeight());
		// The SDK must be marked as loading as soon as the view is constructed, before the loop
		// below runs the app.
		assertTrue(SZJServiceInstance.getInstance().isStartLoadFlag());
		Sdk.runUntil("registered", MainModuleInstance.getInstance()::isRegisterFlag);
		Sdk.runUntil("the view holds an ad page", () -> view.getChildCount() > 0);
		// its 50 high slot in pixels of a screen of density 2
		view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(100, view.getMeasuredHeight());

		// reused: detached, then attached again, it is the manager's view of its id again
		activity.setContentView(new View(activity));
		activity.setContentView(view);
		assertSame(view, DianDongPlatform.AD_MANAGER.mAdViewList.get(view.getId()));
		// a new view takes no id of a view still in the window
		AdView second = new AdView(activity, attrs);
		activity.setContentView(second);
		AdView third = new AdView(activity, attrs);
		// The second view is still in the window when the third is built, so the third must be
		// given a different id.
		assertNotEquals(second.getId(), third.getId());
	}
}
