package com.nd.diandong;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import host.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import szu.fr.android.FrActivity;

/** What the SDK tests repeat: the app launched as the launcher does, time for the SDK to work, and a look at its database. */
final class Sdk {
	/** FrActivity's banner id. */
	static final int BANNER = 99;

	private Sdk() {
	}

	static FrActivity launch() {
		return Device.tapLauncherIcon(FrActivity.class);
	}

	/** Lets the app run, a host second at a time, until done holds (at most ten host minutes). */
	static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
		// At most 600 one-second steps; done is checked before each step and once more after the
		// loop, so the assert reports what when time runs out.
		for (int second = 0; second < 600 && !done.getAsBoolean(); second++) {
			Device.run(1000);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** The header of every SDK test class: the SDK keeps its state in statics, so each class runs one SDK start in a JVM of its own. */
	abstract static class Case extends Device.Installed {
	}

	/** The title of each ad of the stand-in, by tid. */
	static final java.util.Map<String, String> TITLES = java.util.Map.of("9001", "限时特卖", "9002", "今日新闻", "9003", "新游戏上线");

	static SQLiteDatabase database() {
		// Mode 0 is private; this opens the "DianDong" database the SDK uses, creating it if
		// absent.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("DianDong", 0, null);
	}

	/**
	 * Gives 0 when there is no row or the query throws, such as on a table not yet made, so waits
	 * can poll before the SDK makes its tables.
	 */
	static int count(String sql, String... args) {
		try (Cursor cursor = database().rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static AdView banner(int id) {
		return (AdView) DianDongPlatform.AD_MANAGER.mAdViewList.get(id);
	}

	/** The ad pages in the banner. */
	static List<AdvWebView> pages(int id) {
		// Every child of the banner is cast to AdvWebView; a child of another type throws
		// ClassCastException.
		List<AdvWebView> pages = new ArrayList<>();
		AdView banner = banner(id);
		for (int i = 0; banner != null && i < banner.getChildCount(); i++) {
			pages.add((AdvWebView) banner.getChildAt(i));
		}
		return pages;
	}

	/** A listener that keeps what it is told. */
	static final class Recorder implements AdListener {
		/**
		 * Thread-safe lists, since the listener may be called on a thread other than the test's.
		 */
		final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
		final List<Long> failedAt = new java.util.concurrent.CopyOnWriteArrayList<>();

		/** A recorder set as the SDK's ad listener. */
		static Recorder listening() {
			Recorder recorder = new Recorder();
			DianDongPlatform.setAdListener(recorder);
			return recorder;
		}

		@Override
		public void receiveFailed(AdView adView) {
			calls.add("failed");
			// uptimeMillis lets AdLoadTest check the gap between two failures.
			failedAt.add(android.os.SystemClock.uptimeMillis());
		}

		@Override
		public void receiveSucceed(AdView adView) {
			calls.add("succeed");
		}
	}
}
