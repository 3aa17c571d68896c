package com.elvorio.mikesc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import org.selrivo.MyGlobal;
import org.selrivo.MyUtil;

public abstract class MyActivity extends Activity {
	protected MyGlobal myglobal;
    protected Context mContext;
    
    private boolean thread_flag = false;
	private final Object lock_thread_flag = new Object();
	
	protected void setThread_flag(boolean value){
		synchronized(lock_thread_flag){
			thread_flag = value;
		}
	}
	
	protected boolean getThread_flag() {
		synchronized(lock_thread_flag){
			return thread_flag;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        myglobal = (MyGlobal) getApplicationContext();
        mContext = this;
        
        if(myglobal.SCR_WIDTH==0){
    		MyUtil.setCachePath(mContext);
    		MyUtil.setupUnits(mContext);
    	}
        if(myglobal.user==null 
        		|| myglobal.user.getUserPhone()==null
        		|| myglobal.user.getUserPhone().length()<1){
        	MyUtil.loadUserInfo(mContext);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(myglobal==null){
    		myglobal = (MyGlobal) getApplicationContext();
    	}
    	if(myglobal.SCR_WIDTH==0){
    		MyUtil.setCachePath(mContext);
    		MyUtil.setupUnits(mContext);
    	}
    	if(myglobal.user==null 
        		|| myglobal.user.getUserPhone()==null
        		|| myglobal.user.getUserPhone().length()<1){
        	MyUtil.loadUserInfo(mContext);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    protected void savePrefer(String key,String value){
		if(key==null||key.trim().equals("")||value==null)return;
		SharedPreferences mySharedPreferences = getSharedPreferences("wsyPreferences", Activity.MODE_PRIVATE);
		if(mySharedPreferences!=null){
			SharedPreferences.Editor edit = mySharedPreferences.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}
	
	protected  String readPrefer(String key) {
		String ret = "";
		SharedPreferences mySharedPreferences = getSharedPreferences("wsyPreferences", Activity.MODE_PRIVATE);
		if(mySharedPreferences!=null){
			ret = mySharedPreferences.getString(key, "");
		}
		return ret;
	}
}
