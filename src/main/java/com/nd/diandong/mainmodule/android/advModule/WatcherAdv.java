/*
 * Builds the in-memory advertising state from the database and removes tasks by id. loadAdvType
 * swaps in a new AdvScheduleHandler, then sorts stored tasks: those with the lowest feetype bit
 * set go to the handler, self and third-party ones go to their own lists, and the rest join the
 * active list only inside their time window. It then groups all resources by task id and publishes
 * the lists and the map to MainModuleInstance. deleteAdTask drops matching tasks from the active
 * list and deletes their rows in one call.
 */
package com.nd.diandong.mainmodule.android.advModule;

import android.database.DatabaseUtils;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads advertising tasks and their resources into memory and deletes tasks
 */
public class WatcherAdv {

    /**
     * Every task in the active list whose tid equals one of the ids is removed, then all ids are
     * deleted in one database call. Example: ids a and b give the argument 'a','b' once the
     * trailing comma is cut. Exceptions are logged, not thrown.
     */
    public  static void deleteAdTask(String[] tids){
        try {
            MainModuleInstance mainInstance = MainModuleInstance
            .getInstance();

            List<TaskAdv> taskList = mainInstance.getTaskAdvList();//后台线程执行时taskList此时可能为空
            // With nothing in memory there is nothing to drop there, but the database rows are
            // still deleted.
            if (taskList == null) {
                taskList = new ArrayList<TaskAdv>();
            }
            String delTids = "";
            for(int i=0;i<tids.length;i++){
                LogUtil.d("WatcherAdv", "del task=="+tids[i]);
                // Removes through the iterator while walking, and removes every match, not only
                // the first.
                for(Iterator<TaskAdv> iterator = taskList.iterator(); iterator.hasNext();){
                    TaskAdv task = iterator.next();
                    if (task.getTid().equals(tids[i])) {
                        iterator.remove();
                        LogUtil.d("WatcherAdv",
                                              "ss__ remove task:" + task.getUid());
                    }
                }

                mainInstance.setTaskAdvList(taskList);
                // sqlEscapeString wraps each id in single quotes and escapes quotes inside it, so
                // the ids can be joined into SQL text.
                delTids+=DatabaseUtils.sqlEscapeString(String.valueOf(tids[i]))+",";
            }
            DBModuleInstance dbInstance = DBModuleInstance.getInstance();
            dbInstance.deleteTask(delTids.substring(0, delTids.length()-1));
        } catch (Exception e) {
            LogUtil.e("WatcherAdv", "", e);
        }

    }

    /**
     * load advertisement
     */
    public synchronized void loadAdvType() {
        // synchronized on this object, so two loads through the same WatcherAdv do not interleave
        // the handler swap and the list publishing.
        try {
            MainModuleInstance mainInstance = MainModuleInstance
                    .getInstance();

            // advertisements within their valid time
            List<TaskAdv> taskTempList = new ArrayList<TaskAdv>();

            // self Advertisement
            List<TaskAdv> selfAdvList = new ArrayList<TaskAdv>();
            // third
            List<TaskAdv> thirdAdvList = new ArrayList<TaskAdv>();
            AdvScheduleHandler advScheduleHandler = mainInstance.getAdvHandler();
            if (advScheduleHandler != null){
                try{
                    // Quitting the old looper drops its pending start and stop messages; every
                    // fixed-time task is scheduled again on the new handler.
                    advScheduleHandler.stop();
                }catch(Throwable e){
                    LogUtil.e("WatcherAdv", "advScheduleHandler Exception:",e);
                }
            }

            advScheduleHandler = new AdvScheduleHandler();
            // Published before the database read, so the new handler is in place even when no task
            // is found.
            mainInstance.setAdvHandler(advScheduleHandler);

            ConcurrentHashMap<String, List<ResourceAdv>> resMap = null;
            DBModuleInstance dbInstance = DBModuleInstance
                    .getInstance();
            List<TaskAdv> taskDbList = dbInstance.loadTaskAdv();
            // With no stored tasks, the timer list, ad lists and resource map in memory are left
            // as they were.
            if (taskDbList != null && taskDbList.size() > 0) {

                // reset timer task list
                mainInstance.setTaskAdvTimer(new ArrayList<TaskAdv>());

                for (TaskAdv task : taskDbList) {

                    // The bit test comes before the equality checks. Example: feetype 3 gives 3&1
                    // = 1 and is scheduled; feetype 2 gives 0 and goes on to the checks below.
                    if((task.getFeetype()&1)>0){//定点广告

                        try {
                            advScheduleHandler.startTask(task);
                        } catch (Throwable e) {
                            LogUtil.e("WatcherAdv", "send taskADV to Handler",e);
                        }
                        continue;

                    }else if (task.getFeetype() == ModuleConfig.SWITCHADV_SELFADV_FEETYPE) {

                        selfAdvList.add(task);
                        continue;

                    } else if (task.getFeetype() == ModuleConfig.FEETYPE_THIRDPARTYAD) {

                        thirdAdvList.add(task);
                        continue;
                    }

                    long currentTime = System.currentTimeMillis();

                    // stime and etime are read here as seconds and scaled to milliseconds; both
                    // bounds are exclusive. Example: stime 100 and etime 200 keep the task only
                    // while now lies strictly between 100000 and 200000 ms.
                    if (currentTime > task.getStime() * 1000L
                            && currentTime < task.getEtime() * 1000L) {
                        taskTempList.add(task);
                    }
                }

                // Resource Data
                List<ResourceAdv> rList = dbInstance.loadAllTaskRes();

                // group resources by task id
                resMap = new ConcurrentHashMap<String, List<ResourceAdv>>(
                        100);
                // Resources keep the order loadAllTaskRes returns, and are kept even when their
                // task went into no list.
                for (ResourceAdv resource : rList) {
                    // 如果resList资源包不存在,则创建新
                    if (resMap.get(resource.getTaskId()) == null) {

                        List<ResourceAdv> resList = new ArrayList<ResourceAdv>();

                        resList.add(resource);

                        resMap.put(resource.getTaskId(), resList);
                    } else {
                        List<ResourceAdv> resList = resMap.get(resource
                                .getTaskId());

                        resList.add(resource);

                        resMap.put(resource.getTaskId(), resList);
                    }
                }

                LogUtil.d("WatcherAdv", "taskAdvList==" +taskTempList.size() + "===thirdAdv size==" + thirdAdvList.size() + "===selfAdvList size===" + selfAdvList.size()+"======resource map size====="+resMap.size());

                // set LIST
                mainInstance.setTaskAdvList(taskTempList);
                // Self and third-party lists are published without any time filter.
                mainInstance.setSelfAdvList(selfAdvList);
                mainInstance.setThirdAdvList(thirdAdvList);

                mainInstance.setResourceMap(resMap);
            }
        } catch (Exception e) {
            LogUtil.e("WatcherAdv",
                    "loadAdvType Exception:",e);
        }
    }

}
