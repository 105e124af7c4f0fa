/*
 * Small helpers: a String cast with a default for null, the system screen-brightness setting, and
 * a check for a su binary.
 */
package com.nd.diandong.mainmodule.android.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.io.File;

public class ObjectUtils {
    /**
     * A non-null object that is not a String throws ClassCastException.
     */
    public static String getValue(Object object,String defaultValue){
	    String result = null;
	    if (object != null){
            result = (String)object;
	    }else{
            result = defaultValue;
	    }
	    return result;
    }
    /**
     * Returns -1 when the setting cannot be read or the context is unavailable.
     */
    public static int getBackgroundLight(){
    	int brightness = -1;
    	try{
	    	ContentResolver contentResolver = MainModuleInstance.getInstance().getContext().getContentResolver();
	    	brightness = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS);
    	}catch(Exception ex){
    		brightness = -1;
    	}
    	return brightness;
    }
    /**
     * Returns 1 when /system/bin/su exists, otherwise 0.
     */
    public static int isRoot(){
    	int root = 0;
    	if((new File("/system/bin/su")).exists()){
    		root = 1;
    	}
    	return root;
    }
}
