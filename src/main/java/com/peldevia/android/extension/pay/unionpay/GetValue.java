/*
 * Keeps merchant id, order id and order time in static fields, so every instance reads and writes
 * one shared copy, and each value starts as the text "NULL".
 */
package com.peldevia.android.extension.pay.unionpay;

public class GetValue {
	static String themerchantId="NULL";
	static String themerchantOrderId="NULL";
	static String themerchantOrderTime="NULL";

/**
 * get merchantid 
 ***/
	public String getMerchantId(){
		return themerchantId;
	}
	
	public void setMerchantId(String merchantid){
		themerchantId=merchantid;
	}
    /**
     * get merchantorderid    
     ***/
	
	public String getMerchantOrderId(){
		return themerchantOrderId;
	}
	public void setMerchantOrderId(String merchantorderid){
		
		themerchantOrderId=merchantorderid;
	}
	/**
     * get merchantordertime    
     ***/
	public String getMerchantOrderTime(){
		return themerchantOrderTime;
	}
	public void setMerchantOrderTime(String merchantordertime){
		themerchantOrderTime=merchantordertime;
	}   

	@Override
	public String toString(){
		return themerchantId+":"+themerchantOrderId+":"+themerchantOrderTime; 
	}

}
