/*
 * Turns a raw payment result string of the form resultStatus={..};memo={..};result={..} into a
 * status message, a memo and a result text, or into a JSON object built from the result text. The
 * constructor stores the context and raw string and rebuilds the static code-to-message map;
 * parseResult and parseResultToJson then strip the braces and cut out each piece with
 * extractBetween, writing the package-visible fields. STATUS_MESSAGES is static, so each new
 * instance replaces the shared map with one built from its own context.
 */
package com.sun.ssma;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PayResultParser {
	String statusMessage = null;
	String memo = null;
	String resultData = null;
	/**
	 * Set to true only at the end of a parseResult run that threw nothing; parseResultToJson never
	 * sets it.
	 */
	boolean parsed = false;
	private String rawResult = null;
	private Context context;
	/**
	 * Shared by all instances and rebuilt on each construction, so it holds strings from the most
	 * recently passed context.
	 */
	private static Map<String, String> STATUS_MESSAGES;
	
	public PayResultParser(Context context, String rawResult){
		this.context = context;
		this.rawResult = rawResult;
		this.initStatusMessages();
	}
	
	private void initStatusMessages(){
		STATUS_MESSAGES = new HashMap<String, String>();
		STATUS_MESSAGES.put("9000", this.context.getString(R.string.paymsg_operation_success));
		STATUS_MESSAGES.put("4000", this.context.getString(R.string.paymsg_system_exception));
		STATUS_MESSAGES.put("4001", this.context.getString(R.string.paymsg_dataformat_error));
		STATUS_MESSAGES.put("4003", this.context.getString(R.string.paymsg_account_rejected));
		STATUS_MESSAGES.put("4004", this.context.getString(R.string.paymsg_account_unbinded));
		STATUS_MESSAGES.put("4005", this.context.getString(R.string.paymsg_account_bind_error));
		STATUS_MESSAGES.put("4006", this.context.getString(R.string.paymsg_pay_fail));
		STATUS_MESSAGES.put("4010", this.context.getString(R.string.paymsg_account_rebind));
		STATUS_MESSAGES.put("6000", this.context.getString(R.string.paymsg_service_updating));
		STATUS_MESSAGES.put("6001", this.context.getString(R.string.paymsg_operation_cancel));
		STATUS_MESSAGES.put("7001", this.context.getString(R.string.paymsg_wappay_fail));

	}
	
	/**
	 * Example: "resultStatus={9000};memo={};result={ok}" becomes
	 * "resultStatus=9000;memo=;result=ok" once braces are stripped, and the text between the two
	 * markers is "9000".
	 */
	public String getResultStatusCode(){
		if(this.rawResult != null){
			String result = this.rawResult.replace("{", "").replace("}", "");
			return this.extractBetween(result, "resultStatus=",";memo=");
		}else{
			return null;
		}
	}
	
	public void parseResult(){
		try{
			String result = this.rawResult.replace("{", "").replace("}", "");
			String status = this.extractBetween(result, "resultStatus=",";memo");
			
			if(STATUS_MESSAGES.containsKey(status)){
				this.statusMessage = STATUS_MESSAGES.get(status);
			}else{
				// Any status missing from the map, including an unparsed one, gets this fixed
				// fallback text.
				this.statusMessage = "其他错误";	
			}
			
			// The code is appended in brackets, e.g. the fallback text followed by "(1234)" for an
			// unknown status 1234.
			this.statusMessage = this.statusMessage + "(" + status + ")";
			// The end marker is the first ";result" in the string, so the memo runs up to it.
			this.memo = this.extractBetween(result, "memo=",";result");
			this.resultData = this.extractBetween(result, "result=", null);
			this.parsed = true;
		}catch(Exception e){
			// On any failure, including a null rawResult, parsed stays false; fields set so far are
			// kept and the rest keep their previous values.
			e.printStackTrace();
		}
	}
	/**
	 * parse the status, memo and result parts, then split the result part
	 * by the given delimiter into key=value pairs of a json object
	 * 
	 * @param delimiter
	 * @return
	 */
	public JsonObject parseResultToJson(String delimiter){
		// Unlike parseResult, a null rawResult here throws out of the method, because this part is
		// not inside the try.
		String result = this.rawResult.replace("{", "").replace("}", "");
		String status = this.extractBetween(result, "resultStatus=",";memo");
		
		if(STATUS_MESSAGES.containsKey(status)){
			this.statusMessage = STATUS_MESSAGES.get(status);
		}else{
			this.statusMessage = "其他错误";	
		}
		
		this.statusMessage = this.statusMessage + "(" + status + ")";
		this.memo = this.extractBetween(result, "memo=",";result");
		this.resultData = this.extractBetween(result, "result=", null);
		String[] results;
		JsonObject jsonResult = new JsonObject();
		try{
			results = this.resultData.split(delimiter);
			for(int i=0; i<results.length;i++){
				// The key is the text before the first "=", and the value is everything after it,
				// so "&" with "a=1&b=x=y" gives {"a":"1","b":"x=y"}. The delimiter is a regular
				// expression. A piece without "=" makes substring throw, which keeps the
				// properties added so far and skips the rest.
				String[] keyValue = results[i].split("=");
				jsonResult.addProperty(keyValue[0], results[i].substring(keyValue[0].length()+1));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonResult;
	}
	
	/**
	 * If firstFlag is absent, start is -1 and the cut begins at firstFlag.length()-1. If substring
	 * throws, for example because secondFlag is missing (end -1), the whole input is returned
	 * unchanged.
	 */
	private String extractBetween(String str, String firstFlag, String secondFlag){
		int start = str.indexOf(firstFlag);
		String result = str;
		try{
			if(secondFlag != null){
				int end = str.indexOf(secondFlag);
				result = str.substring(start + firstFlag.length(), end);
			}else{
				result = str.substring(start + firstFlag.length());
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
