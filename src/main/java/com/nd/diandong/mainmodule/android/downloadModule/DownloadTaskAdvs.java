/*
 * Converts a list of parsed ad task maps, each holding a nested list of resource maps under "res",
 * into TaskAdv and ResourceAdv entities. It then passes both lists to the database module in a
 * single saveTaskAndResource call. Every field is read through ObjectUtils.getValue with a default
 * of "" or "0", and numeric fields are parsed from that text. Each resource is tied to its task by
 * copying the task's tid.
 */
package com.nd.diandong.mainmodule.android.downloadModule;

import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskAdvs {
	
	
	
	
	@SuppressWarnings("unchecked")
	public void saveTaskAdv(List taskDatas){
		DBModuleInstance dbInstance=DBModuleInstance.getInstance();
		List<ResourceAdv> items=new ArrayList<ResourceAdv>();
		List<TaskAdv> tasks=new ArrayList<TaskAdv>();
		// Each element must be a ConcurrentHashMap, or the cast fails here; since the database
		// write comes after the loop, any exception in the loop means nothing from the batch is
		// stored.
		for(ConcurrentHashMap adv:(List<ConcurrentHashMap>)taskDatas){
			TaskAdv taskAdv=new TaskAdv();
			taskAdv.setApp_id(ObjectUtils.getValue(adv.get("appid"), ""));
			taskAdv.setTid(ObjectUtils.getValue(adv.get("tid"), ""));
			// Numeric values arrive as text and are parsed, so a non-numeric value throws
			// NumberFormatException and aborts the whole batch.
			taskAdv.setAppLimit(Integer.valueOf(ObjectUtils.getValue(adv.get("applimit"), "0")));
			taskAdv.setPriValue(Integer.parseInt(ObjectUtils.getValue(adv.get("pri"), "0")));
			taskAdv.setPstime(Long.parseLong(ObjectUtils.getValue(adv.get("pstime"), "0")));
			taskAdv.setPetime(Long.parseLong(ObjectUtils.getValue(adv.get("petime"), "0")));
			taskAdv.setStime(Long.parseLong(ObjectUtils.getValue(adv.get("stime"), "0")));
			taskAdv.setEtime(Long.parseLong(ObjectUtils.getValue(adv.get("etime"), "0")));
			taskAdv.setViewCount(Integer.valueOf(ObjectUtils.getValue(adv.get("count"), "0")));
			taskAdv.setTitle(ObjectUtils.getValue(adv.get("title"), ""));
			taskAdv.setShowtime(Long.parseLong(ObjectUtils.getValue(adv.get("showtime"), "0")));
			taskAdv.setShowType(Integer.valueOf(ObjectUtils.getValue(adv.get("showtype"),"0")));
			taskAdv.setFeetype(Integer.valueOf(ObjectUtils.getValue(adv.get("feetype"),"0")));
			taskAdv.setUid(ObjectUtils.getValue(adv.get("uid"),""));
			
            tasks.add(taskAdv);
			
			// adv.get("res") must hold a list; a task map without that key gives null here and the
			// for-each throws NullPointerException.
			for(ConcurrentHashMap res:(List<ConcurrentHashMap>)adv.get("res")){
				ResourceAdv item=new ResourceAdv();
				item.setAdtext(ObjectUtils.getValue(res.get("adtext"), ""));
				item.setAnimation(Integer.parseInt(ObjectUtils.getValue(res.get("animation"), "0")));
				item.setResType(Integer.valueOf(ObjectUtils.getValue(res.get("restype"), "0")));
				item.setImagePath(ObjectUtils.getValue(res.get("path"), ""));
				item.setClickUrl(ObjectUtils.getValue(res.get("clickurl"), ""));
				item.setSize(Integer.valueOf(ObjectUtils.getValue(res.get("size"), "0")));
				item.setWidth(Integer.valueOf(ObjectUtils.getValue(res.get("width"), "0")));
				item.setHeight(Integer.valueOf(ObjectUtils.getValue(res.get("height"), "0")));
				// Position is read from the task map, not the resource map, so all resources of
				// one task get the same position.
				item.setPosition(Integer.valueOf(ObjectUtils.getValue(adv.get("position"),"0")));
				// matchSizeNo later finds resources through this task id.
				item.setTaskId(taskAdv.getTid());
				items.add(item);
			}
			
			
		}
		// The batch needs at least one task and one resource overall; a task with no resources is
		// still saved if another task in the batch supplied one.
		if(tasks.size()>0 && items.size()>0){
			dbInstance.saveTaskAndResource(tasks, items);
		}
		
	}
	
	

}
