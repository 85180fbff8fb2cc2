/*
 * Holds one medication reminder: a delete marker, an id, a day cycle, a start time and a list of
 * reminder times, reached only through getters and setters.
 */
package com.eldeza.report.model;

import java.util.ArrayList;

/*
 * 服药管理提醒
 */
public class medicalModel {
	int delete;
	int medicalID;
	int day_circle;
	String begintime; //提醒时间
	ArrayList<String> ftime;
	
	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}
	

	public int getMedicalID() {
		return medicalID;
	}

	public void setMedicalID(int medicalID) {
		this.medicalID = medicalID;
	}

	public int getDay_circle() {
		return day_circle;
	}

	public void setDay_circle(int day_circle) {
		this.day_circle = day_circle;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public ArrayList<String> getFtime() {
		return ftime;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up through getFtime.
	 */
	public void setFtime(ArrayList<String> ftime) {
		this.ftime = ftime;
	}
	
}
