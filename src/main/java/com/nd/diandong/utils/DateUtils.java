/*
 * Static date helpers: formatting a Date by numeric date and time type codes, day differences
 * between Dates or strings, parsing with a fallback to the current time, formatting the current
 * time or epoch milliseconds, and splitting the span between two timestamps into days, hours,
 * minutes and seconds. GetDateDifferenceHasNegative parses its strings and hands the Dates to
 * GetDateDifferenceBySeq, and DateToString pads each field through addZero. Each method builds its
 * own SimpleDateFormat per call, so no formatter is shared between threads. The only shared state
 * is the log tag.
 */
package com.nd.diandong.utils;

import com.nd.diandong.android.LogUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期时间工具类.
 */
public class DateUtils
{
    /**
     * Log tag passed to LogUtil.e by formateStringToDate, getDistanceDays and getDistanceTime.
     */
    private static String sourceFileName = "DateUtils.java";

    /**
     * 将日期按指定类型格式化为字符串.
     * 
     * @param ddt
     *            日期
     * @param dateMark
     *            日期分隔符
     * @param dateType
     *            日期类型, 0:无; 1:yyyy-MM-dd; 2:MM-dd-yyyy; 3:MM-dd; 其他同1
     * @param timeType
     *            时间类型, 1: HH:mm:ss; 2: HH:mm; 3:_HHmmss; 其他:无
     * @return String
     */
    public static String DateToString(Date ddt, String dateMark, int dateType, int timeType)
    {
        // Starts empty so dateType 0 leaves only the time part, which then begins with its
        // separator, e.g. " 09:05" for timeType 2.
        String strDate = "";

        // Uses the default time zone; ddt must not be null.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ddt);
        int year = gc.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int month = gc.get(Calendar.MONTH) + 1;
        int date = gc.get(Calendar.DATE);

        // HOUR_OF_DAY runs 0 to 23, so all time formats are 24-hour.
        int hour = gc.get(Calendar.HOUR_OF_DAY);
        int min = gc.get(Calendar.MINUTE);
        int sec = gc.get(Calendar.SECOND);

        String strYear = year + "";
        switch (dateType)
        {
            case 0:
                break;
            case 1:
                strDate = strYear + dateMark + addZero(month) + dateMark + addZero(date);
                break;
            case 2:
                strDate = addZero(month) + dateMark + addZero(date) + dateMark + strYear;
                break;
            case 3:
                strDate = addZero(month) + dateMark + addZero(date);
                break;
            // Any other dateType, including negative values, formats the same as type 1.
            default:
                strDate = strYear + dateMark + addZero(month) + dateMark + addZero(date);
                break;
        }

        switch (timeType)
        {
            // With hour 9, minute 5 and second 0, type 1 appends " 09:05:00", type 2 " 09:05" and
            // type 3 "_090500".
            case 1:
                strDate += " " + addZero(hour) + ":" + addZero(min) + ":" + addZero(sec);
                break;
            case 2:
                strDate += " " + addZero(hour) + ":" + addZero(min);
                break;
            case 3:
                // _HHmmss
                strDate += "_" + addZero(hour) + addZero(min) + addZero(sec);
                break;
            // Any other timeType appends nothing, leaving the date part alone.
            default:
                break;
        }

        return strDate;
    }

    /**
     * 计算两个日期相差的天数, begin早于或等于end时结果为负数.
     * 
     * @param begin
     *            Date
     * @param end
     *            Date
     * @return int
     */
    public static int GetDateDifferenceBySeq(Date begin, Date end)
    {
        long bdate = begin.getTime();
        long edate = end.getTime();

        BigDecimal b1 = null;
        BigDecimal b2 = null;

        boolean ds = false;
        // Orders the pair so the subtraction below is never negative; the sign is restored
        // afterwards from ds.
        if (bdate > edate)
        {
            ds = false;
            b1 = new BigDecimal(bdate);
            b2 = new BigDecimal(edate);
        }
        else
        {
            // ds is true when begin is earlier or equal, so the day count is negated; equal times
            // give 0.
            ds = true;
            b1 = new BigDecimal(edate);
            b2 = new BigDecimal(bdate);
        }

        BigDecimal b3 = new BigDecimal(86400000);
        BigDecimal b4 = b1.subtract(b2);
        // Rounding mode 5 is ROUND_HALF_DOWN at the scale of b4, which is 0, so the span rounds to
        // the nearest whole day with ties going down: 36 hours (1.5 days) gives 1, while 38.4
        // hours (1.6 days) gives 2.
        BigDecimal b5 = b4.divide(b3, 5);

        int dayCount = b5.intValue();

        if (ds)
        {
            dayCount = -dayCount;
        }

        return dayCount;
    }

    /**
     * Parses two yyyyMMdd strings at midnight in the default time zone and returns
     * GetDateDifferenceBySeq of them, so a day with a daylight saving change still counts as one:
     * 23 or 25 hours divided by 24 rounds to 1.
     */
    public static int GetDateDifferenceHasNegative(String begin, String end)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        Date bdate = null;
        Date edate = null;
        // A parse failure is swallowed and leaves that Date null, so the setTime calls below then
        // throw a NullPointerException.
        try
        {
            bdate = format.parse(begin);
            edate = format.parse(end);
        }
        catch (Exception e)
        {
        }

        Calendar cc1 = Calendar.getInstance();
        cc1.setTime(bdate);
        Calendar cc2 = Calendar.getInstance();
        cc2.setTime(edate);

        return GetDateDifferenceBySeq(bdate, edate);
    }

    /**
     * 小于10的数字前补0.
     * 
     * @param month
     *            数字
     * @return String
     */
    public static String addZero(int month)
    {
        // Pads values below 10 to two characters: 7 gives "07", while 12 stays "12".
        return month < 10 ? "0" + month : "" + month;
    }

    /**
     * 按指定格式将字符串转换为Date, 失败时返回当前时间.
     * 
     * @param format
     *            日期格式
     * @param timeStr
     *            日期字符串
     * @return Date
     */
    public static Date formateStringToDate(String format, String timeStr)
    {
        Date datetime = null;
        try
        {
            // A bad pattern and unparsable text both land in the catch; parse reads from the start
            // of timeStr and need not consume all of it.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            datetime = sdf.parse(timeStr);
        }
        catch (Exception e)
        {
            LogUtil.e(sourceFileName, "formateStringToDateException:", e);
            // Falls back to the current time, so callers cannot tell a failure from text that
            // names this moment.
            datetime = new Date();
        }

        return datetime;

    }

    /**
     * 获取当前时间.
     * 
     * @return String
     */
    public static String getDateNow()
    {

        // Formatted in the default time zone with 24-hour hours.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long cc = System.currentTimeMillis();
        Date date = new Date(cc);
        return formatter.format(date);

    }

    public static String getDatebyLong(long mills)
    {
        // mills are milliseconds since the epoch, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
                mills));
    }

    /**
     * 计算两个日期相差的天数.
     * 
     * @param oneDay
     * @param twoDay
     * @return long
     */
    public static long getDistanceDays(String oneDay, String twoDay)
    {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Parsed as UTC, where every day has 24 hours, so a daylight saving change in between
        // does not cut a day short.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Stays 0 when either string fails to parse, the same result as two equal dates.
        long days = 0;
        try
        {
            Date date1 = df.parse(oneDay);
            Date date2 = df.parse(twoDay);
            long distance = 0;
            long temp1 = date1.getTime();
            long temp2 = date2.getTime();
            // Absolute difference, so argument order does not matter.
            if (temp1 < temp2)
            {
                distance = temp2 - temp1;

            }
            else
            {
                distance = temp1 - temp2;

            }
            // Both dates are UTC midnights, so the difference is an exact multiple of 86400000 ms;
            // dates three days apart give 259200000 / 86400000 = 3.
            days = distance / (1000 * 60 * 60 * 24);

        }
        catch (ParseException e)
        {
            LogUtil.e(sourceFileName, "getDistanceDays:", e);

        }

        return days;
    }

    /**
     * 计算两个时间相差的天、小时、分、秒.
     * 
     * @param startTime
     *            开始时间
     * @param finishTime
     *            结束时间
     * @return x天x小时x分x秒
     */
    public static String getDistanceTime(String startTime, String finishTime)
    {
        // Parsed in the default time zone, so a daylight saving change in between shifts the
        // result by an hour.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try
        {
            Date beginDate = df.parse(startTime);
            Date endDate = df.parse(finishTime);
            long diff = 0;
            long temp1 = beginDate.getTime();
            long temp2 = endDate.getTime();
            if (temp1 < temp2)
            {
                diff = temp2 - temp1;
            }
            else
            {
                diff = temp1 - temp2;
            }
            // Each unit subtracts the larger units already counted: diff 90061000 ms gives day 1,
            // hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1 and sec 90061 - 86400 - 3600 - 60 = 1,
            // i.e. "1天1小时1分1秒".
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        }
        catch (ParseException e)
        {
            // On a parse failure every field stays 0 and the result reads "0天0小时0分0秒".
            LogUtil.e(sourceFileName, "getDistanceTime:", e);

        }
        return day + "天" + hour + "小时" + min + "分" + sec + "秒";
    }

    /**
     * Same split as getDistanceTime, returned as {day, hour, min, sec} instead of text.
     */
    public static long[] getDistanceTimes(String str1, String str2)
    {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date one;
        Date two;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try
        {
            one = df.parse(str1);
            two = df.parse(str2);

            long diff = 0;
            long temp1 = one.getTime();
            long temp2 = two.getTime();
            if (temp1 < temp2)
            {
                diff = temp2 - temp1;
            }
            else
            {
                diff = temp1 - temp2;
            }

            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        }
        catch (ParseException e)
        {
            // A parse failure is only printed, and the returned array then holds four zeros.
            e.printStackTrace();
        }
        long[] times = { day, hour, min, sec };
        return times;
    }

}
