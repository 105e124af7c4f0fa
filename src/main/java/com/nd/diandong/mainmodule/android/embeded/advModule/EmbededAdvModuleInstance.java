/*
 * Singleton that picks one embedded ad task for a requested show type and, for show type 8, a size
 * number. getTaskByApp tries the self, timer, task and third-party lists from MainModuleInstance
 * in that order, passing each to getTaskAdvByList. getTaskAdvByList filters by show type, keeps
 * the tasks that share the first sorted task's priority and picks one at random. Along the way
 * joinToList caches per-tid view counts in the shared task statistics map and may raise
 * reportFlag, and matchSizeNo stores matched resources in resourceInfoMap for getTaskByApp to
 * read. A raised reportFlag triggers one report run at the end of getTaskByApp.
 */
package com.nd.diandong.mainmodule.android.embeded.advModule;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.getConfig.GetConfigInstance;
import com.nd.diandong.mainmodule.android.reportInfoModule.ReportInfoInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EmbededAdvModuleInstance {
	private static EmbededAdvModuleInstance instance=new EmbededAdvModuleInstance();
	/**
	 * Both generators are seeded from the clock at class load; random picks among equal-priority
	 * tasks and switchRandom draws the self-ad switch roll.
	 */
	private static final Random random= new Random(System.currentTimeMillis());
	private static final Random switchRandom= new Random(System.currentTimeMillis());
	/**
	 * Maps a task id to a map with imagePath, width and height of its matched resource;
	 * matchSizeNo creates it lazily and getTaskByApp sets it to null after building a showtype 8
	 * answer.
	 */
	private HashMap resourceInfoMap;
	
	private String appid;
	private String tid;
	private String title;
	private String content;
	private int showtype;
	/**
	 * Raised by joinToList when a task's counted views reach its limit, then read and cleared at
	 * the end of getTaskByApp.
	 */
	private boolean reportFlag=false;
	private EmbededAdvModuleInstance(){
	}
	
	
	public String getAppid() {
		return appid;
	}




	public String getContent() {
		return content;
	}




	public int getShowtype() {
		return showtype;
	}
	/**
	 * Returns a new empty TaskAdv, never null, when nothing qualifies, so callers test its tid.
	 * Only showtype 1, 2 and 8 can select anything; any other value yields the empty task.
	 */
	public TaskAdv getTaskAdvByList(List taskAdvList,int showtype,int sizeNo){
		TaskAdv taskAdvItem=new TaskAdv();
		List<TaskAdv> joinList=new ArrayList();
		List<TaskAdv> topPriorityList=new ArrayList();
		MainModuleInstance mainInstance=MainModuleInstance.getInstance();
		for(TaskAdv taskAdv:(List<TaskAdv>)taskAdvList){
			if(showtype==1){
				if(taskAdv.getShowType()==1){
					if(joinToList(taskAdv.getTid(),taskAdv.getViewCount())){
						joinList.add(taskAdv);
					}
				}
			}else if(showtype==2){
				if(taskAdv.getShowType()==2){
					if(joinToList(taskAdv.getTid(),taskAdv.getViewCount())){
						joinList.add(taskAdv);
					}
				}
			}else if(showtype==8){
				if(taskAdv.getShowType()==8){
					if(joinToList(taskAdv.getTid(),taskAdv.getViewCount())){
						// Only the first size entry whose key equals sizeNo is used; if no key
						// matches, the task is not added.
						for(Map.Entry entry:(Set<Map.Entry>)mainInstance.getSizeNoHashMap().entrySet()){
							if(((Integer)entry.getKey()).intValue()==sizeNo){
								String sizeArg=(String)entry.getValue();
								// The value must be "width,height"; for example, "320,50" gives
								// width 320 and height 50.
								String[] sizeArgs=sizeArg.split(",");
								if(matchSizeNo(Integer.parseInt(sizeArgs[0]),Integer.parseInt(sizeArgs[1]),taskAdv.getTid())){
									joinList.add(taskAdv);
								}
								break;
							}
						}
					}
				}
			}
		}
		Collections.sort(joinList);
		// -100 marks that no task has been taken yet.
		int priValue=-100;
		// Example: sorted priorities 5, 5, 3 keep both 5s and stop at 3; a later value above 5
		// would be skipped rather than added.
		for(TaskAdv taskItem:joinList){
			if(priValue==-100){
				topPriorityList.add(taskItem);
				priValue=taskItem.getPriValue();
			}else{
				if(priValue==taskItem.getPriValue()){
					topPriorityList.add(taskItem);
				}else if(priValue>taskItem.getPriValue()){
					break;
				}
			}
		}
		if(topPriorityList.size()>0){
				taskAdvItem=topPriorityList.get(random.nextInt(topPriorityList.size()));

		}
		return taskAdvItem;
	}
	/**
	 * Synchronized on the instance, the same lock joinToList takes, so resourceInfoMap and
	 * reportFlag are not touched by two callers at once. Only showtype 8 fills the returned map;
	 * for other types the map stays empty, and a chosen task only has its show count raised.
	 */
	public synchronized HashMap getTaskByApp(int showtype,int sizeNo) {
		TaskAdv taskAdvItem=null;
		MainModuleInstance mainModuleInstance=MainModuleInstance.getInstance();
		HashMap returnHashMap=new HashMap();
		List taskAdvTimer=mainModuleInstance.getTaskAdvTimer();
		List selfAdvList=mainModuleInstance.getSelfAdvList();
		List taskAdvList=mainModuleInstance.getTaskAdvList();
		List thirdAdvList=mainModuleInstance.getThirdAdvList();
		GetConfigInstance configInstance=GetConfigInstance.getInstance();
		try{
			
			int switchRate=mainModuleInstance.getSdkConfigSwitchAdRate();
			// -1 means the switch rate is not loaded yet, so the config is loaded once and the
			// rate is read again.
			if(switchRate==-1){
				configInstance.loadSdkConfigSwitchRate();
				switchRate=mainModuleInstance.getSdkConfigSwitchAdRate();
			}
			// With all four lists null or empty, nothing is picked and the report check is
			// skipped.
			if((taskAdvList==null||taskAdvList.size()<=0)&&(taskAdvTimer==null||taskAdvTimer.size()<=0)&&(selfAdvList==null||selfAdvList.size()<=0)&&(thirdAdvList==null||thirdAdvList.size()<=0)){
				return returnHashMap;
			}
			boolean noTaskByApp=true;
			//need to get advs in app         
			if(switchRate>0&&(selfAdvList!=null&&selfAdvList.size()>0)){
				// nextInt(100) gives 0..99, so a rate of 30 passes 30 times in 100, and any rate
				// of 100 or more always passes.
				if(switchRandom.nextInt(100) <switchRate){
					// need to get task in app
					taskAdvItem=getTaskAdvByList(selfAdvList,showtype,sizeNo);
					if(taskAdvItem!=null && taskAdvItem.getTid()!=null && !"".equals(taskAdvItem.getTid())){
						//have got a task in app
						noTaskByApp=false;
					}
				}
			}
			if(noTaskByApp&&(taskAdvTimer!=null&&taskAdvTimer.size()>0)){
					// Timer tasks pass the showtype and size filters too, which record the
					// resource that a showtype 8 answer reads.
					taskAdvItem=getTaskAdvByList(taskAdvTimer,showtype,sizeNo);
					// taskAdvItem can be dereferenced directly because getTaskAdvByList never
					// returns null.
					noTaskByApp=taskAdvItem.getTid()==null||"".equals(taskAdvItem.getTid());
			}
			if(noTaskByApp&&(taskAdvList!=null&&taskAdvList.size()>0)){

					taskAdvItem=getTaskAdvByList(taskAdvList,showtype,sizeNo);
					if(taskAdvItem==null || taskAdvItem.getTid()==null || "".equals(taskAdvItem.getTid())){
						noTaskByApp=true;
					}else{
						noTaskByApp=false;
					}

			}
			if(noTaskByApp&&(thirdAdvList!=null&&thirdAdvList.size()>0)){
				 //这里获取第三方广告                     
					taskAdvItem=getTaskAdvByList(thirdAdvList,showtype,sizeNo);

			}
			// A chosen task's show counter in the task statistics map is incremented, with a new
			// counter starting from zero for an unseen tid.
			if(taskAdvItem!=null&&taskAdvItem.getTid()!=null){
				if(showtype==8){
					// Every chosen task passed through matchSizeNo, which recorded its resource.
					HashMap resourceInfo=(HashMap)resourceInfoMap.get(taskAdvItem.getTid());
					returnHashMap.put("resPath", (String)resourceInfo.get("imagePath"));
					// showtime is multiplied by 1000L in long arithmetic, so 5 becomes 5000.
					returnHashMap.put("time",taskAdvItem.getShowtime()*1000L);
					returnHashMap.put("width", (Integer)resourceInfo.get("width"));
					returnHashMap.put("height", (Integer)resourceInfo.get("height"));
					returnHashMap.put("tid", taskAdvItem.getTid());
					returnHashMap.put("showtype", taskAdvItem.getShowType());
					// This drops the entries of every candidate, so the next showtype 8 lookup
					// starts from a fresh map.
					resourceInfoMap=null;
				}
				AtomicInteger taskShowCount=new AtomicInteger();
				ConcurrentHashMap taskShowCounts=mainModuleInstance.getTaskStatMap();
				if(taskShowCounts.get(taskAdvItem.getTid())!=null){
					taskShowCount=(AtomicInteger)taskShowCounts.get(taskAdvItem.getTid());
				}else{
					taskShowCounts.put(taskAdvItem.getTid(), taskShowCount);
				}
				taskShowCount.incrementAndGet();
			}
			
			// The report runs once per raised flag and the flag is then cleared, so several tasks
			// reaching their limit in one call lead to a single report.
			if(isReportFlag()){
				ReportInfoInstance reportInfoInstance=ReportInfoInstance.getInstance();
				reportInfoInstance.startReportInfo();
				setReportFlag(false);
				LogUtil.d("embededAdvModule","reportFlag set false===");
			}
		}catch(Exception e){
			// On any exception the map built so far is returned, which may be empty or partly
			// filled.
			LogUtil.e("embededAdvModule", "getTaskByApp Exception:",e);
		}
		return returnHashMap;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public boolean isReportFlag() {
		return reportFlag;
	}
	/**
	 * Always returns true, so it never filters a task out. Its effect is to cache the tid's view
	 * count and raise reportFlag. On a cache miss the count is the number of statdata rows for the
	 * tid with click_count 0.
	 */
	public boolean joinToList(String tid,int viewCount){
		AtomicInteger viewEventCount=new AtomicInteger();
		ConcurrentHashMap taskStatistics=MainModuleInstance.getInstance().getTaskStatMap();
		synchronized(this){
			if(taskStatistics.get(tid)!=null){
				viewEventCount=(AtomicInteger)taskStatistics.get(tid);
			}else{
				// quotes are doubled so the tid stays a single SQL literal
				String safeTid=tid==null?null:tid.replace("'","''");
				String sql="select count(*) from statdata where tid='"+safeTid+"' and click_count=0";
				int count=DBModuleInstance.getInstance().countData(sql);
				viewEventCount=new AtomicInteger(count);
				// A zero count is not cached, so the query repeats on later calls until a row
				// exists.
				if(viewEventCount.get()!=0){
					taskStatistics.put(tid, viewEventCount);
				}
			}
			LogUtil.d("embededAdvModule","tid==="+tid+"===count==="+viewEventCount.get()+"===="+"totalCount===="+viewCount);
			// For example, 10 counted rows against a limit of 10 raise the flag; a viewCount of 0
			// raises it on every check.
			if(viewEventCount.get()>=viewCount){
				setReportFlag(true);
			}
		}
		return true;
	}
	/**
	 * Returns the eagerly created instance shared by every caller.
	 */
	public static EmbededAdvModuleInstance getInstance(){
		return instance;
	}
	/**
	 * Returns true if any resource stored for the tid has exactly the given width and height. Each
	 * match is recorded under the resource's task id, and a later match overwrites an earlier one.
	 * Any exception is logged and treated as no match.
	 */
	public boolean matchSizeNo(int width,int height,String tid){
		boolean matched=false;
        // Recreated here because getTaskByApp sets it to null after each showtype 8 answer.
        if(resourceInfoMap==null){
        	resourceInfoMap=new HashMap();
        }
		try{
			ConcurrentHashMap resourceMap=MainModuleInstance.getInstance().getResourceMap();
			if(resourceMap!=null&&resourceMap.size()>0){
				List resourceList=(List)resourceMap.get(tid);
				if(resourceList!=null){
					for(ResourceAdv item:(List<ResourceAdv>)resourceList){
						if(width==item.getWidth() && height==item.getHeight()){
							matched=true;
							HashMap resourceInfoHashMap=new HashMap();
							resourceInfoHashMap.put("imagePath", item.getImagePath());
							resourceInfoHashMap.put("width", item.getWidth());
							resourceInfoHashMap.put("height", item.getHeight());
							resourceInfoMap.put(item.getTaskId(), resourceInfoHashMap);
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.e("embededAdvModule","error", e);
		}
		return matched;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setReportFlag(boolean reportFlag) {
		this.reportFlag = reportFlag;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
