/*
 * Carries a remaining time and a processed percentage; the two-argument constructor routes both
 * through setters that turn any leftTime of 0 or less into 0.
 */
package com.calbedor.mam.service;

public class ProgressInfo {
	
	private long leftTime;
	private double processedPercent;//转码百分比, 取-1.0表示未取到转码进度
	
	public ProgressInfo(){}
	
	public ProgressInfo(long leftTime, double processedPercent){
		setLeftTime(leftTime);
		setProcessedPercent(processedPercent);
	}
	
	public long getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(long leftTime) {
		if(leftTime > 0){
			this.leftTime = leftTime;
		}else{
			this.leftTime = 0;	
		}
	}
	
	public double getProcessedPercent() {
		return processedPercent;
	}

	public void setProcessedPercent(double processedPercent) {
		// Zero and negatives other than -1.0, e.g. -5.0, are ignored, leaving the prior value (0.0
		// on a new object).
		if(processedPercent > 0){
			this.processedPercent = processedPercent;
		}else if(processedPercent == -1.0){
			this.processedPercent = processedPercent;
		}
	}	

}
