/*
 * Turns stored ad statistics into the XML report body sent to the ad server. statDataXml wraps the
 * registration's device id and secret around the item list that statXmlByList builds.
 * statXmlByList groups records by task id and keeps only tasks that have reached their required
 * view count and are not already in the main module's report map. It also deletes records whose
 * task no longer loads, and stores the comma-joined record ids and quoted task ids in
 * ReportInfoInstance, where ReportInfo reads them after a successful upload. When no task
 * qualifies, statDataXml returns an empty string.
 */
package com.nd.diandong.mainmodule.android.reportInfoModule;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
  * ProjectName: mainmodule
  * FileName: CountAdvStat.java
  * PackageName: com.nd.diandong.mainmodule.android.reportInfoModule
  *
  */
public class CountAdvStat {
	/**
	 * 生成要上传给ad server的xml格式数据
	 * @param statList
	 * @return String
	 *
	 */
	public String statDataXml(List<StatData> statList){
		// The envelope is started first, but if statXmlByList returns an empty string the partly
		// built envelope is dropped and "" is returned, which ReportInfo treats as nothing to
		// send.
		StringBuilder sb = new StringBuilder();
		Register register = MainModuleInstance.getInstance().getRegister();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<request>");
    	sb.append("<device>");
    	sb.append("<did>").append(register.getDrivesId()).append("</did>");
    	sb.append("<sec>").append(register.getSec()).append("</sec>");
    	sb.append("</device>");
    	sb.append("<report>");
    	//获取统计数据的xml格式文件 
    	String statXml = statXmlByList(statList);
    	if("".equals(statXml)) return "";
    	sb.append(statXml);
    	sb.append("</report>");
    	sb.append("</request>");
    	LogUtil.d("reportInfoModule", "report data xml===" + sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取要上传至ad server的统计数据内容
	 * @param statList
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String statXmlByList(List<StatData> statList) {
		// View records (click count 0) and click records are grouped separately by task id;
		// records whose task id is already in the report map are skipped in both groups.
		StringBuilder sb = new StringBuilder();
		// 每一条广告的统计数据
		ConcurrentHashMap<String, List<StatData>> taskStat = new ConcurrentHashMap<String, List<StatData>>(100);
		String statIdString = "";
		String tidString = "";
		MainModuleInstance instance = MainModuleInstance.getInstance();
		try {
			List<StatData> deleteList = new LinkedList<StatData>();
			HashMap<String, List<StatData>> viewTaskStat = new HashMap<String, List<StatData>>();
			HashMap<String, List<StatData>> clickTaskStat = new HashMap<String, List<StatData>>();
			ConcurrentHashMap<String, String> reportMap = instance.getReportMap();
			for (StatData statData : statList) {
				if (statData.getClickCount() == 0) {// 浏览数据
					if (viewTaskStat.get(statData.getTid()) == null) {
						if (!reportMap.containsKey(statData.getTid())) {
							List<StatData> dataList = new ArrayList<StatData>();
							dataList.add(statData);
							viewTaskStat.put(statData.getTid(), dataList);
						}
					} else {
						if (!reportMap.containsKey(statData.getTid())) {
							List<StatData> dataList = viewTaskStat.get(statData.getTid());
							dataList.add(statData);
							viewTaskStat.put(statData.getTid(), dataList);
						}
					}
				} else {// 点击数据
					if (clickTaskStat.get(statData.getTid()) == null) {
						if (!reportMap.containsKey(statData.getTid())) {
							List<StatData> dataList = new ArrayList<StatData>();
							dataList.add(statData);
							clickTaskStat.put(statData.getTid(), dataList);
						}
					} else {
						if (!reportMap.containsKey(statData.getTid())) {
							List<StatData> dataList = clickTaskStat.get(statData.getTid());
							dataList.add(statData);
							clickTaskStat.put(statData.getTid(), dataList);
						}
					}
				}
			}

			// Only view groups are checked against the task table, so a task with click records
			// but no view records is neither reported nor deleted here.
			DBModuleInstance instanceDB = DBModuleInstance.getInstance();

			for (Map.Entry<String, List<StatData>> ent : viewTaskStat.entrySet()) {
				String key = ent.getKey();
				List<StatData> value = ent.getValue();
				// 根据key取出该条广告的相关信息
				TaskAdv task = instanceDB.loadTaskAdvByTid(key);
				if (task == null) {
					deleteList.addAll(value);
				} else {
					// Example: a task whose view count is 3 is reported once three view records
					// exist for it; with only two it waits for a later pass and its records stay
					// stored.
					if (value.size() >= task.getViewCount()) {// 展示统计数达到预设展示数，将广告加入到上传数据中
						if (clickTaskStat.get(key) != null) {// 如果同ID的广告有点击统计，则将点击统计也算入到此条广告的统计中
							value.addAll(clickTaskStat.get(key));
						}
						// Builds a quoted list such as "'a','b'," for tids a and b; the trailing
						// comma is cut off near the end of the method.
						tidString = tidString + "'" + key + "',";
						taskStat.put(key, value);
					}
				}
			}
			/*
			 * 对应广告数据已不存在的统计，按统计id删除
			 */
			if(deleteList.size() > 0){
				String deleteIds = "";
				for (StatData stat : deleteList) {
					deleteIds = deleteIds + stat.getId() + ",";
				}
				// Cuts the trailing comma, so ids 4 and 7 become "4,7".
				deleteIds = deleteIds.substring(0, deleteIds.length() - 1);

				instanceDB.deleteStat(deleteIds);
			}
			
			for (Map.Entry<String, List<StatData>> ent : taskStat.entrySet()) {
				List<StatData> statDataList = ent.getValue();
				sb.append("<item>");
				boolean flag = true;
				// count adds the show count of every record in the group, click records included,
				// while the vitem and citem lists are built apart.
				int count = 0;
				int clickCount = 0;
				StringBuilder countSb = new StringBuilder();// 展示时间列表
				StringBuilder clickSb = new StringBuilder();// 点击数据列表

				for (StatData statData : statDataList) {
					// 需要删除统计的id列表
					statIdString = statIdString + statData.getId() + ",";

					// Writes the tid and opens the view element once, on the first record of the
					// group.
					if (flag) {
						sb.append("<tid>").append(statData.getTid()).append("</tid>");
						sb.append("<view>");
						flag = false;
					}
					count = count + statData.getShowCount();
					if (statData.getClickCount() != 0) {// 点击
						clickSb.append("<citem>").append("<time>").append(statData.getClickTime()).append("</time>")
								.append("<showtype>").append(statData.getShowType()).append("</showtype>")
								.append("</citem>");
						clickCount += statData.getClickCount();
					} else {
						// 展示
						countSb.append("<vitem>").append("<showtype>").append(statData.getShowType())
								.append("</showtype>").append("<time>").append(statData.getShowTime()).append("</time>")
								.append("</vitem>");
					}
				}
				sb.append("<count>").append(count).append("</count>");
				sb.append(countSb.toString()).append("</view>");
				// 如果存在点击数据
				if (!"".equals(clickSb.toString())) {
					sb.append("<click>");
					sb.append("<ccount>").append(clickCount).append("</ccount>");
					sb.append(clickSb.toString());
					sb.append("</click>");
				}
				sb.append("</item>");
			}

			ReportInfoInstance reportInstance = ReportInfoInstance.getInstance();
			// Each string is handed over only when non-empty; otherwise the earlier value in
			// ReportInfoInstance stays as it was.
			if (!"".equals(statIdString)) {
				statIdString = statIdString.substring(0, statIdString.length() - 1);
				reportInstance.setStatIdString(statIdString);
			}
			if (!"".equals(tidString)) {
				tidString = tidString.substring(0, tidString.length() - 1);
				reportInstance.setTidString(tidString);
			}

		} catch (Exception e) {
			// On an exception the XML built so far is still returned, and the id strings are not
			// updated if the failure came before this point.
			LogUtil.d("reportInfoModule", "report xml Error:", e);
		}
		return sb.toString();
	}

}
