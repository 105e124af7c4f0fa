/*
 * Counts and logs network traffic between start and stop. Callers report each transfer through the
 * static addRow, which stores a TrafficRecord and updates the counters for its direction, but only
 * while running. start resets the counters and the list and must come before addRow for anything
 * to be kept; stop ends recording. toString builds a summary of the counters and elapsed time, and
 * echoInfo logs that summary, every record and their sum. All state is static, so the singleton
 * and the static calls share one set of counters.
 */
package com.nd.diandong.mainmodule.android.trafficmonitor;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.utils.DateUtils;

import java.util.ArrayList;

public class NetTrafficMointor {

    /**
     * Single shared instance; the private constructor below stops other code from building more.
     */
    public static NetTrafficMointor instance = new NetTrafficMointor();

    private NetTrafficMointor(){
    }

    /**
     * Direction codes passed to addRow as type; any other value is stored in the record but added
     * to neither total.
     */
    public static final int OPERA_UP = 1;
    public static final int OPERA_DOWN = 2;

    /**
     * Node codes passed to addRow as useNode; addRow rejects only 0, so any other value is stored
     * as well.
     */
    public static final int NODE_DEVICEREGISTER = 3001;
    public static final int NODE_REQUESTADV = 3002;
    public static final int NODE_REPORTADV  = 3003;
    public static final int NODE_DOWNLOAD = 3004;
    public static final int NODE_REQUESTCONFIG = 3005;

    public static final int NODE_DOWNLOADCONFIG = 3006;
    public static final int NODE_STARTAPP = 3007;
    public static final int NODE_REPORTAPPTIME = 3008;

    public static NetTrafficMointor getInstance(){
        return instance;
    }

    private static int uploadCount = 0;
    private static long uploadTotal = 0;

    private static int downloadCount = 0;
    private static long downloadTotal = 0;

    private static long startTime = 0;
    private static long endTime = 0;

    private static boolean running = false;


    /**
     * Raw list of TrafficRecord, replaced by each start and null before the first one, which is
     * why addRow and echoInfo test running before touching it.
     */
    private static ArrayList records ;

    public static void addRow(int type,int useNode , long len){
        try{
            // A zero node or zero length is dropped, so addRow(OPERA_UP, NODE_DOWNLOAD, 0) changes
            // nothing.
            if(!running ||useNode == 0 ||  len == 0){
                return;
            }
            records.add(new TrafficRecord(type, System.currentTimeMillis() , useNode , len ));
            LogUtil.d("NetTrafficMointor", "addrow:"+ type +" ,  useNode:" +useNode + ",len: " + len );
            switch (type) {
                case OPERA_DOWN:
                    downloadCount ++;
                    downloadTotal += len;
                    break;
                case OPERA_UP:
                    uploadCount ++;
                    uploadTotal += len;
            }
        }catch (Exception e) {
            LogUtil.e("NetTrafficMointor","",e);
        }

    }

    /**
     * Calling start again throws away the previous records and totals.
     */
    public void start(){
        startTime = System.currentTimeMillis();
        uploadCount = 0;
        uploadTotal = 0;
        downloadCount = 0;
        downloadTotal = 0;

        records = new ArrayList();
        // running is set last, after the list exists, so addRow never sees running true with a
        // null list.
        running = true;
    }

    /**
     * Records and counters survive stop, but echoInfo logs nothing once running is false.
     */
    public void stop(){
        endTime = System.currentTimeMillis();
        running = false;
    }

    /**
     * Prints the gap between two fixed timestamp strings as computed by DateUtils.getDistanceTime.
     */
    public static void main(String[] args){
        System.out.println(DateUtils.getDistanceTime("2011-04-11 14:49:52", "2011-04-11 14:48:50"));
    }

	public final String toString(){
        // Overwrites endTime with the current time, so the elapsed figure always runs to now and
        // replaces the value stop saved.
        endTime = System.currentTimeMillis();
		return new StringBuffer().append("------------ADTOUCH  Net Traffic Monitor------------\n")
        .append("debuglogid:"+null+"\n")
        .append("appsec:"+null+"\n")
        .append("批次:"+null+"\n")
        .append("上行数据请求次数:"+uploadCount+"\n")
        .append("上行数据请求流量总计:"+uploadTotal+" kb\n")
        .append("下行数据接受次数:"+downloadCount+"\n")
        .append("下行数据接收流量总计:"+downloadTotal+" kb\n")
        .append("开始测试时间:"+DateUtils.getDatebyLong(startTime)+"\n")
        .append("已经测试时长:"+DateUtils.getDistanceTime(DateUtils.getDatebyLong(endTime),DateUtils.getDatebyLong(startTime))+"\n")
        .append("------------END------------\n")
        .toString();
	}

    public void echoInfo(){
        if(!running){
            return;
        }
        StringBuffer sb = new StringBuffer("_____详细业务操作，流量消耗_____");
        // sum adds every record's length whatever its type, so it equals uploadTotal plus
        // downloadTotal only when every record is OPERA_UP or OPERA_DOWN.
        long sum = 0;
        for(int i=0;i<records.size();i++){
            TrafficRecord r = (TrafficRecord)records.get(i);
            sb.append("    time:"  + DateUtils.getDatebyLong(r.getTime()) + "\n");
            sb.append("    type:" + r.getType() + "\n");
            sb.append("    usenode:" + r.getNode() + "\n");
            sb.append("    len:" + r.getLength() + "  kb\n");
            sb.append("_____________________");
            sum += r.getLength();
        }
        LogUtil.d("NetTrafficMointor",NetTrafficMointor.getInstance().toString());
        LogUtil.d("NetTrafficMointor", sb.toString());
        LogUtil.d("NetTrafficMointor", "总流量：" + sum + " kb");
    }
}
