package com.nd.diandong.mainmodule.android.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.io.File;

public class ObjectUtils {
    public static String getValue(Object object,String defaultObject){
	    String resultObject = null;
	    if (object != null){
            resultObject = (String)object;
	    }else{
            resultObject = defaultObject;
	    }
	    return resultObject;
    }
    public static int getBackgroundLight(){
    	int modelInt = -1;
    	try{
	    	ContentResolver contentResolver = MainModuleInstance.getInstance().getContext().getContentResolver();
	    	modelInt = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS);
    	}catch(Exception ex){
    		modelInt = -1;
    	}
    	return modelInt;
    }
    public static int isRoot(){
    	int root = 0;
    	if((new File("/system/bin/su")).exists()){
    		root = 1;
    	}
    	return root;
    }
}
