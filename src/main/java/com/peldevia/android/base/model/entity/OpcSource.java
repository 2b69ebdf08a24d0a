/*
 * A schedule slot used as a flat list entry, with the same fields as BisessionalOpc plus showTime
 * and num. scheduleId, opcFee and isstop are boxed, so missing values stay null. Every member is a
 * plain getter or setter except the two int constants, OPC_STOP (-1) and OPC_FULL (0), which no
 * method in this class reads.
 */
package com.peldevia.android.base.model.entity;

import com.google.gson.annotations.Expose;

public class OpcSource {

	// 排班id
	private Long scheduleId;

	public Long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Long scheduleId) {
		this.scheduleId = scheduleId;
	}

	// 总数
	private int totalNum;

	// 预约方式
	private int payMethod;

	// 剩余可预约数
	private int availNum;

	// 移动端显示时间段
	private String showTime;

	/**
	 * Same String type as the num field of BookingPayRequest, so the value can pass between them
	 * without conversion.
	 */
	private String num;

	// 归属地
	private String opcAddress;

	// 费用
	private Double opcFee;

	// 日期
	private String opcDate;

	// 预约类型
	private String opcType;

	// 标记
	private String opcSign;

	// 开始时间
	private String startTime;
	// 结束时间
	private String endTime;
	// 预约状态
	private String opcStatus;

	// 是否全天停诊
	private Boolean isstop;

	/**
	 * Gson leaves static fields out by default, so these constants are neither written to nor read
	 * from JSON, whatever Expose says.
	 */
	@Expose
	public static final int OPC_STOP = -1;
	@Expose
	public static final int OPC_FULL = 0;


	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public String getOpcType() {
		return opcType;
	}

	public void setOpcType(String opcType) {
		this.opcType = opcType;
	}

	public String getOpcSign() {
		return opcSign;
	}

	public void setOpcSign(String opcSign) {
		this.opcSign = opcSign;
	}

	public String getOpcAddress() {
		return opcAddress;
	}

	public void setOpcAddress(String opcAddress) {
		this.opcAddress = opcAddress;
	}

	public int getAvailNum() {
		return availNum;
	}

	public void setAvailNum(int availNum) {
		this.availNum = availNum;
	}

	public String getOpcDate() {
		return opcDate;
	}

	public void setOpcDate(String opcDate) {
		this.opcDate = opcDate;
	}

	/**
	 * Returns the boxed Double; assigning an unset value to a double throws NullPointerException.
	 */
	public Double getOpcFee() {
		return opcFee;
	}

	public void setOpcFee(Double opcFee) {
		this.opcFee = opcFee;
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

	public String getOpcStatus() {
		return opcStatus;
	}

	public void setOpcStatus(String opcStatus) {
		this.opcStatus = opcStatus;
	}

	/**
	 * Boxed Boolean: testing it directly in an if statement throws NullPointerException when the
	 * flag was never set.
	 */
	public Boolean getIsstop() {
		return isstop;
	}

	public void setIsstop(Boolean isstop) {
		this.isstop = isstop;
	}

	/**
	 * @return the showTime
	 */
	public String getShowTime() {
		return showTime;
	}

	/**
	 * @param showTime
	 *            the showTime to set
	 */
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * @return the num
	 */
	public String getNum() {
		return num;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}


}
