/*
 * Returns attr unless it is null, in which case newVal is returned.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

public class DBUtils {
	public static String getValue(String attr,String newVal)
	{
		if (null == attr)
			return newVal;
		
		return attr;
	}
}
