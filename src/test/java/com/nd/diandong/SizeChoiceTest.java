/*
 * Seeds four listed sizes before launch and checks which one a parent-filling banner takes. It
 * then adds one ad with a fixed size constant and one with a listed size number, and checks that
 * each keeps its own width, height and size number.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.ViewGroup;

import com.nd.diandong.mainmodule.android.databaseModule.DBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeChoiceTest extends Sdk.Case {
	@Test
	public void fillParentTakesTheWidestListedSizeThatFitsAndFixedAndListedSizesKeepTheirOwn() throws Exception {
		SQLiteDatabase db = Sdk.database();
		// The sizeno table and rows are written before launch, so they already exist when the SDK
		// picks the banner's size.
		db.execSQL(DBInfo.SIZENO);
		// The banner is expected to take 3001 (300 by 45); 3002 and 3003 are wider but passed
		// over, and 3004 at 240 is narrower.
		db.execSQL("insert into sizeno(sizeno, width, height) values(3001, 300, 45), (3002, 310, 250), (3003, 330, 50), (3004, 240, 38)");

		Sdk.launch();
		Sdk.runUntil("the banner's size chosen", () -> Sdk.banner(Sdk.BANNER).getSizeNo() != 0);
		assertEquals(3001, Sdk.banner(Sdk.BANNER).getSizeNo());

		DianDongPlatform.addAd(7, DianDongPlatform.AD_SIZE_468_60, Gravity.TOP, 0, 0);
		ViewGroup.LayoutParams params = Sdk.banner(7).getLayoutParams();
		assertEquals(468, params.width);
		assertEquals(60, params.height);
		// A fixed size keeps its own constant as its size number instead of a listed one.
		assertEquals(DianDongPlatform.AD_SIZE_468_60, Sdk.banner(7).getSizeNo());

		// 3002 is a listed size number, so the banner takes the 310 by 250 stored for it.
		DianDongPlatform.addAd(8, 3002, Gravity.TOP, 0, 0);
		params = Sdk.banner(8).getLayoutParams();
		assertEquals(310, params.width);
		assertEquals(250, params.height);
	}
}
