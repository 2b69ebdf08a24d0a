/*
 * Plain data holder for one schedule slot within a day: date, type, sign, counts, fee, time range,
 * status, stop flag, address, pay method and schedule id. Every member is a getter or setter that
 * stores or returns the value unchecked. DayOpcValue groups these slots into am and pm arrays, and
 * DetailOpcSource pairs a key with one DayOpcValue. The fields match OpcSource, but scheduleId,
 * opcFee and isstop are primitives here, so an unset value reads as 0, 0.0 or false rather than
 * null.
 */
package com.peldevia.android.base.model.entity;

/**
 * 双频道的挂号单位-天元数据
 */
public class BisessionalOpc {
	private String opcDate;
	private String opcType;
	private String opcSign;
	private int totalNum;
	private int availNum;
	private double opcFee;
	private String startTime;
	private String endTime;
	private String opcStatus;
	/**
	 * The accessor for this field is isIsstop, which is the boolean getter form applied to a field
	 * literally named isstop.
	 */
	private boolean isstop;
	private String opcAddress;
	private int payMethod;
	private long scheduleId;
	
	
	
	
	
	public long getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getOpcSign() {
		return opcSign;
	}
	public void setOpcSign(String opcSign) {
		this.opcSign = opcSign;
	}
	public double getOpcFee() {
		return opcFee;
	}
	public void setOpcFee(double opcFee) {
		this.opcFee = opcFee;
	}
	public String getOpcType() {
		return opcType;
	}
	public void setOpcType(String opcType) {
		this.opcType = opcType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOpcDate() {
		return opcDate;
	}
	public void setOpcDate(String opcDate) {
		this.opcDate = opcDate;
	}

	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public String getOpcStatus() {
		return opcStatus;
	}
	public void setOpcStatus(String opcStatus) {
		this.opcStatus = opcStatus;
	}
	
	public boolean isIsstop() {
		return isstop;
	}
	public void setIsstop(boolean isstop) {
		this.isstop = isstop;
	}
	public int getAvailNum() {
		return availNum;
	}
	public void setAvailNum(int availNum) {
		this.availNum = availNum;
	}
	public String getOpcAddress() {
		return opcAddress;
	}
	public void setOpcAddress(String opcAddress) {
		this.opcAddress = opcAddress;
	}
	public int getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}
	
	

}
