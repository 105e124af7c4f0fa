package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.embeded.advModule.EmbededAdvModuleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskChoiceTest {
	private final ConcurrentHashMap<String, List<ResourceAdv>> resources = new ConcurrentHashMap<>();

	private TaskAdv task(String tid, int showType, int priority, int width, int height) {
		TaskAdv task = new TaskAdv();
		task.setTid(tid);
		task.setShowType(showType);
		task.setPriValue(priority);
		task.setViewCount(100);
		ResourceAdv resource = new ResourceAdv();
		resource.setTaskId(tid);
		resource.setWidth(width);
		resource.setHeight(height);
		resource.setImagePath("/data/data/szu.fr.android/res/" + tid);
		resources.put(tid, new ArrayList<>(List.of(resource)));
		return task;
	}

	@Test
	public void highestPriorityOfTheShowTypeAndSizeWinsAndTheSwitchRateBringsTheSwitchAd() {
		MainModuleInstance main = MainModuleInstance.getInstance();
		main.setContext(RuntimeEnvironment.getApplication());
		DBModuleInstance.getInstance().checkDatabase();
		HashMap<Integer, String> sizes = new HashMap<>();
		sizes.put(2101, "320,50");
		main.setSizeNoHashMap(sizes);
		TaskAdv fitting = task("fitting", 8, 5, 320, 50);
		TaskAdv tooBig = task("tooBig", 8, 9, 468, 60);
		TaskAdv otherType = task("otherType", 2, 9, 320, 50);
		TaskAdv lower = task("lower", 8, 3, 320, 50);
		TaskAdv switchAd = task("switchAd", 8, 1, 320, 50);
		main.setResourceMap(resources);
		EmbededAdvModuleInstance choice = EmbededAdvModuleInstance.getInstance();

		assertEquals("fitting", choice.getTaskAdvByList(List.of(tooBig, otherType, lower, fitting), 8, 2101).getTid());

		main.setTaskAdvList(new ArrayList<>(List.of(fitting)));
		main.setSelfAdvList(new ArrayList<>(List.of(switchAd)));
		main.setsdkconfigswitchadrate(0);
		assertEquals("fitting", choice.getTaskByApp(8, 2101).get("tid"));
		SdkConfig config = new SdkConfig();
		config.setSwitchadrate(100);
		DBModuleInstance.getInstance().saveSdkConfig(config);
		main.setsdkconfigswitchadrate(-1);
		assertEquals("switchAd", choice.getTaskByApp(8, 2101).get("tid"));
		assertEquals(100, main.getsdkconfigswitchadrate());
	}
}
