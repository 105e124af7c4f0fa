package com.nd.diandong;

import android.webkit.JavascriptInterface;

/**
 * The size of the ad being shown, handed to the ad page as its "es" object so that the page can
 * read it.
 */
public final class EsScreen {
	private static final EsScreen INSTANCE = new EsScreen();
	private int width;
	private int height;

	private EsScreen() {
	}

	public static EsScreen getInstance() {
		return INSTANCE;
	}

	/**
	 * Only the getters carry JavascriptInterface, so the page can read the size but never change
	 * it.
	 */
	@JavascriptInterface
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@JavascriptInterface
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
