/*
 * Downloads an ad zip from the service and checks that the returned folder holds both index.html
 * and msg.xml. A second download of the same URL must return the same folder while the service
 * still counts one zip download, so a folder that already holds its page is reused rather than
 * fetched again.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.downloadModule.DownloadManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Sdk.Case {
	@Test
	public void zipIsDownloadedAndUnzippedOnceAFolderHoldsItsPage() {
		MainModuleInstance.getInstance().setContext(RuntimeEnvironment.getApplication());
		String zip = service.baseUrl() + "/ads/banner_sale.zip";

		String folder = new DownloadManager().downloadZip(zip);
		assertTrue(new File(folder, "index.html").exists() && new File(folder, "msg.xml").exists());
		assertEquals(1, service.zipDownloads);
		assertEquals(folder, new DownloadManager().downloadZip(zip));
		assertEquals(1, service.zipDownloads);
	}
}
