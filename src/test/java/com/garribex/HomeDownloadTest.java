/*
 * Drives the index screen's hot list to check its two per-row download buttons. While the music
 * server's paid flag is off, both buttons cancel, leaving no record and starting no service. Once
 * the flag is on, a full-song click adds a record and starts the download service, which the test
 * runs against a loopback server, so the bytes land in the download directory and the new status
 * reaches download.xml. The second test gives the loopback no files, so the fetch fails and the
 * record keeps status 0. Records are watched through the list that openList takes from the
 * DownXMLUtil singleton.
 */
package com.garribex;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.util.CommonBusiness;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeDownloadTest extends AppTest {
	private static final String SONG = "http://203.0.113.10/music/song/600900000001.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same list object the DownXMLUtil singleton holds, so the assertions see the app's
	 * additions and status changes without reading the XML again.
	 */
	private List<MyMusicInfo> records;

	@Test
	public void rowButtonsCancelUnpaidAndDownloadWhenPaid() throws Exception {
		ListView list = openList();
		row(list, 0).findViewById(R.id.ring_item_ringdown).performClick();
		waitForToast("取消铃声下载");
		row(list, 0).findViewById(R.id.ring_item_fulldown).performClick();
		waitForToast("取消全曲下载");
		assertTrue(records.isEmpty());
		// No started service shows that both cancels happened before any download was queued.
		assertNull(shadowOf(app).getNextStartedService());

		CMMusicServer.paid = true;
		byte[] song = "song bytes".getBytes(StandardCharsets.UTF_8);
		// The server must stay open until runDownload returns, because the service fetches the
		// song inside this block; the map key is the full URL because requests reach the loopback
		// as a proxy, with absolute URIs.
		try (Loopback server = new Loopback(Map.of(SONG, song))) {
			row(list, 0).findViewById(R.id.ring_item_fulldown).performClick();
			waitFor(() -> records.size() == 1);
			assertEquals("全曲", records.get(0).music_type);
			// Status 0 is a queued record; it only turns 1 after the service has fetched the file.
			assertEquals(0, records.get(0).down_status);
			runDownload(shadowOf(app).getNextStartedService());
		}
		assertEquals(1, records.get(0).down_status);
		assertArrayEquals(song, Files.readAllBytes(downloaded().toPath()));
		String xml = new String(Files.readAllBytes(new File(CommonBusiness.GetDownloadDir(app), "download.xml").toPath()), StandardCharsets.UTF_8);
		// Checks that the status also reached the file on disk, not only the in-memory record.
		assertTrue(xml.contains("<down__status>1</down__status>"));

		row(list, 0).findViewById(R.id.ring_item_ringdown).performClick();
		waitFor(() -> records.size() == 2);
		assertEquals("振铃", records.get(1).music_type);
		// The ring click is only checked up to the service start: this second service is never
		// run.
		Intent ring = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), ring.getComponent().getClassName());
		assertEquals("http://203.0.113.10/music/ring/600900000001.mp3", ring.getStringExtra("downloadUrl"));
	}

	@Test
	public void failedFetchLeavesTheRecordUndownloaded() throws Exception {
		ListView list = openList();
		CMMusicServer.paid = true;
		// An empty map makes the loopback answer 404 to every request.
		try (Loopback server = new Loopback(Map.of())) {
			row(list, 0).findViewById(R.id.ring_item_fulldown).performClick();
			waitFor(() -> records.size() == 1);
			runDownload(shadowOf(app).getNextStartedService());
		}
		assertEquals(0, records.get(0).down_status);
		assertFalse(downloaded().exists());
	}

	private ListView openList() throws Exception {
		ListView list = Robolectric.buildActivity(IndexTopAct.class).setup().get().findViewById(R.id.lv_hot);
		// The first page of 25 rows arrives asynchronously; clicking earlier would find no rows
		// and possibly no records list.
		waitFor(() -> list.getAdapter().getCount() == 25);
		records = DownXMLUtil.getInstance(app).mList;
		return list;
	}

	/** Runs the started service as the host would and waits until its task stops it. */
	private static void runDownload(Intent started) throws Exception {
		// Start id 1 with no flags; the wait ends only when the service stops itself, which the
		// failing-fetch test shows happens after a 404 too.
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	private File downloaded() {
		// The file name is the last segment of the song URL the first test serves.
		return new File(CommonBusiness.GetDownloadDir(app), "600900000001.mp3");
	}
}
