/*
 * Holds the SQLite schema for the local database as string constants: its name and version, a
 * CREATE TABLE statement for each table, and a few positional INSERT statements marked as test
 * data. Nothing in this class runs SQL. The strings are plain text, so a mistake in one shows up
 * only when the statement is executed.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

/**
 * Column types follow SQLite affinity rules: bigint and INTEGER get integer affinity, VARCHAR and
 * TEXT get text affinity, and date_time gets numeric affinity. The tab characters inside some
 * definitions are ordinary whitespace. Each id declared INTEGER PRIMARY KEY autoincrement aliases
 * the rowid and is not reused after a delete. Column names must be queried exactly as spelled
 * here.
 */
public class DBInfo {
	/**
	 * Name of the database, with no extension; the version paired with it is DATABASE_VERSION,
	 * declared last and currently 1.
	 */
	public static final String DATABASE_NAME = "DianDong";
	
    //日志信息实体表
	public static final String STATDATA_TABLE = "CREATE TABLE statdata" +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    		   	"tid VARCHAR," +
    		   	"show_type\tINTEGER," +
    		   	"shwo_time\tbigint," +
    		   	"show_endtime bigint," +
    		   	"show_count INTEGER," +
    		   	"click_count INTEGER," +
    		   	"click_time bigint" +
    		   	")";
    
    //注册信息实体表
    public static final String REGISTER_TABLE = "CREATE TABLE register" +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    		   	"android_id VARCHAR," +
    		   	"drives_id VARCHAR," +
    		   	"distributorid VARCHAR," +
    		   	"sec VARCHAR," +
    		   	"register_time bigint" +
    		   	")";
    
    //资源信息实体表
    public static final String RESOURCE_TABLE = "CREATE TABLE resourceadv" +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    	   	"tid VARCHAR," +
    		"image_path VARCHAR," +
    		"click_url VARCHAR," +
    		"res_type INTEGER," +
    		"width INTEGER," +
    		"height INTEGER," +
    		"animation INTEGER," +
    		"size INTEGER," +
    		"position INTEGER," +
    		" adtext VARCHAR" +
    		")";
    
    //任务信息实体表
    public static final String TASKADV_TABLE = "CREATE TABLE taskadv" +
    		"(id INTEGER\tPRIMARY KEY autoincrement," +
    	   	"app_id VARCHAR," +
    	   	"tid VARCHAR," +
    	   	"applimit INTEGER," +
    	   	"pri_value INTEGER," +
    	   	"pstime bigint," +
    	   	"petime bigint," +
    	   	"stime\tbigint," +
    	   	"etime\tbigint," +
    	   	"viewCount\tINTEGER," +
    	   	"title\tVARCHAR," +
    	   	"shwo_type\tINTEGER," +
    	   	"feetype\tINTEGER," +
    		"showtime bigint," +
    		"uid VARCHAR"+
    		")";
    
    //App信息实体表
    public static final String APPINFO = "CREATE TABLE appinfo " +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    		   	"eventtype INTEGER," +
    		   	"stime bigint," +
    		   	"lasttime bigint," +
    		   	"count INTEGER" +
    		   	")";
    
    
    //platform信息实体表
    public static final String DESCAPP_TABLE = "CREATE TABLE descapp" +
    		"(id INTEGER\tPRIMARY KEY autoincrement," +
    	       "class_Name VARCHAR," +
    	       "package_name VARCHAR," +
    	       "app_id VARCHAR," +
    	       "app_name VARCHAR," +
    	       "app_type INTEGER," +
    	       "applimit\tINTEGER," +
    	       "selfadtype INTEGER," +
    	       "selfadrate INTEGER," +
    	       "uid VARCHAR" +
    		")";
    
  //ERRORLOG信息实体表
    public static final String ERRORLOG_TABLE = "CREATE TABLE errorlog" +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    	       "method_info TEXT," +
    	       "exception_info TEXT," +
    	       "create_time date_time" +
    	      ")";
    
    /**
     * Links a size number to a width and height; nothing in the definition makes sizeno unique, so
     * duplicate numbers are accepted.
     */
    public static final String SIZENO = "CREATE TABLE sizeno" +
    		"(id INTEGER PRIMARY KEY autoincrement," +
    	       "sizeno INTEGER," +
    	       "width INTEGER," +
    	       "height INTEGER" +
    	      ")";
    
  //sdkconfig信息实体表
    public static final String SDKCONFIG = "CREATE TABLE sdkconfig" +
	"(id INTEGER PRIMARY KEY autoincrement," +
       "sdkfeature INTEGER," +
       "switchadrate INTEGER," +
       "enteradinterval INTEGER," +
       "reportinterval INTEGER," +
       "acquireinterval INTEGER," +
       "op INTEGER," +
       "name VARCHAR," +
       "fileId INTEGER," +
       "insertDate VARCHAR" +
      ")";
    
  //statdatabak信息实体表
    public static final String STATDATA_TABLE_BAK = "CREATE TABLE statdatabak" +
	"(id INTEGER PRIMARY KEY autoincrement," +
   	"tid VARCHAR," +
	"show_type\tINTEGER," +
	"shwo_time\tbigint," +
	"show_endtime bigint," +
	"show_count INTEGER," +
	"click_count INTEGER," +
	"click_time bigint" +
	")";
  //checkapptime表
    public static final String CHECKAPPTIME = "CREATE TABLE checkapptime" +
	"(id INTEGER PRIMARY KEY autoincrement," +
	"time bigint" +
	")";
    
  /*upgradeinfo 表*/
    public static final String UPGRADEINFO = "CREATE TABLE upgradeinfo" +
    "(id INTEGER PRIMARY KEY autoincrement," +
	"size BIGINT," +
	"version INTEGER,time BIGINT" +
	")";
    
  /*xmlpath 表*/
    public static final String XMLPATH_TABLE = "CREATE TABLE xmlpath" +
    "(id INTEGER PRIMARY KEY autoincrement," +
	"xml_path VARCHAR" +
	")";
    
  /*-------------------------------------- 测试数据  开始*/
    public static final String DESCAPPDATA = "insert into descApp values(null,'Pandareader','com.nd.android.pandareader','test','Pandareader',1,1)";
    
    /**
     * Values bind to columns by position, six here for the six register columns, with null for id
     * so SQLite assigns the next value.
     */
    public static final String REGISTERDATA = "insert into register values(null,'fdsfdsfsd','fsdfwere','fdsfsdfew','fdfdsfsd',1283330991278)";
    
    /**
     * Also positional, so its meaning depends on the column order in RESOURCE_TABLE; reordering
     * columns there changes which column each value lands in.
     */
    public static final String TASKRESOURCEDATA = "insert into resourceadv values(null,1,'data/data/com.energysource.szjframework.android/ad1.png','http://www.163.com/',1,320,60,2,30,'ccc')";
    
    /**
     * taskAdv here and descApp above name the taskadv and descapp tables, since SQLite table names
     * are case-insensitive.
     */
    public static final String TASKADVDATA = "insert into taskAdv values(null,'test','1',1,3,42000,67200,1283330991278,1285923267441,8,'aaa',2,3000)";
    
    /*--------------------------------------测试数据  结束*/
    
    
    //数据库版本
    public static final int DATABASE_VERSION = 1;
    
}
