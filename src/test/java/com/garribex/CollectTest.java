/*
 * Checks the collect button. The first press on a row stores the song and shows the success toast,
 * a second press on the same song is refused, and a song from another chart is added. collect.xml
 * on disk then holds both ids, so a fresh CollectXMLUtil reads both records back in the order they
 * were added.
 */
package com.garribex;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.garribex.activitiy.CategoryTypeAct;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.util.CommonBusiness;
import com.garribex.xmlutil.CollectXMLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectTest extends AppTest {

	@Test
	public void collectButtonStoresTheSongOnceAndTheRecordSurvivesARestart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		IndexTopAct top = Robolectric.buildActivity(IndexTopAct.class).setup().get();
		final ListView list = (ListView) top.findViewById(R.id.lv_hot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 25;
			}
		});
		// Row 1 of the top chart is song 600900000002, 夜空的星.
		row(list, 1).findViewById(R.id.ring_item_collect).performClick();
		assertEquals("成功添加到我的铃声中", ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.ring_item_collect).performClick();
		// showedToast searches every toast shown since the reset, not only the latest one.
		assertTrue(ShadowToast.showedToast("该数据已存在"));
		// The duplicate was refused, so only one record exists.
		assertEquals(1, CollectXMLUtil.getInstance(app).mList.size());

		Intent type = new Intent(app, CategoryTypeAct.class).putExtra("TYPE", 1);
		final ListView other = (ListView) Robolectric.buildActivity(CategoryTypeAct.class, type).setup().get().findViewById(R.id.lv_hot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return other.getCount() == 6;
			}
		});
		row(other, 0).findViewById(R.id.ring_item_collect).performClick();
		assertEquals("成功添加到我的铃声中", ShadowToast.getTextOfLatestToast());

		File file = new File(CommonBusiness.GetDownloadDir(app), "collect.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("600900000002") && xml.contains("600900000031"));
		// Clearing the singleton makes getInstance parse the file again, as after an app restart.
		ReflectionHelpers.setStaticField(CollectXMLUtil.class, "mInstance", null);
		CollectXMLUtil restarted = CollectXMLUtil.getInstance(app);
		assertEquals(2, restarted.mList.size());
		// Records come back in the order they were added: the top-chart song first, then the TYPE
		// 1 song.
		assertEquals("夜空的星", restarted.mList.get(0).getSongName());
		assertEquals("陈默", restarted.mList.get(0).getSingerName());
		assertEquals("新的一天", restarted.mList.get(1).getSongName());
	}
}
