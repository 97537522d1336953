/*
 * Callback for one server request whose default behaviour only gives feedback. Subclasses override
 * onResultInBackground for worker-thread work, onResult for main-thread results and onFault for
 * errors.
 */
package au.gov.pelvedex.scgt.controllers;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class ServiceHandler {
	Activity callerActivity;
	/**
	 * Starts empty, so onResult shows no toast unless a message is passed to the third
	 * constructor.
	 */
	String successToastMessage = "";
	
	public ServiceHandler(){
		
	}
	
	public ServiceHandler(Activity callerActivity){
		this.callerActivity = callerActivity;
	}
	
	public ServiceHandler(Activity callerActivity, String successToastMessage){
		this.callerActivity = callerActivity;
		this.successToastMessage = successToastMessage;
	}
	
	public void onResultInBackground(JSONObject jResult){
		
	}
	
	public void onResult(JSONObject jResult){
		if (callerActivity != null && !successToastMessage.equals("")){
			Toast.makeText(callerActivity, successToastMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	public void onFault(Object fault){
		if (callerActivity != null){
			Log.d(this.callerActivity.getClass().toString(), "ServiceHandler.onFault() "+fault.toString());
			Toast.makeText(callerActivity, fault.toString(), Toast.LENGTH_LONG).show();
		} else {
			Log.d("ServiceHandler", "onFault() "+fault.toString());
		}
	}
}
