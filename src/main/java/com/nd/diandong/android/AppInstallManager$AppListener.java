package com.nd.diandong.android;

public interface AppInstallManager$AppListener {

	/**
	 * packageName is the intent's data string, in "package:" URI form.
	 */
	public void installApp(String packageName);

	public void unInstallApp(String packageName);

}
