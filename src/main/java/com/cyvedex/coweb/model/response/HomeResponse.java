/*
 * Bundles four separately filled lists into one response object: activities, contacts, information
 * as Bootmap rows, and single contents. Each list stays null until its setter is called, and each
 * serializes as one array.
 */
package com.cyvedex.coweb.model.response;

import com.simple.mybatis.Bootmap;
import com.cyvedex.activity.domain.Activity;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.coweb.domain.Contacts;

import java.util.List;

import lombok.Data;

@Data
public class HomeResponse {
    private List<Activity> activities;
    private List<Contacts> contacts;
    private List<Bootmap> information;
    private List<SingleContent> singleContents;

	public List<Activity> getActivities() {
		return activities;
	}
	public List<Contacts> getContacts() {
		return contacts;
	}
	public List<Bootmap> getInformation() {
		return information;
	}
	public List<SingleContent> getSingleContents() {
		return singleContents;
	}
	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}
	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}
	public void setInformation(List<Bootmap> information) {
		this.information = information;
	}
	public void setSingleContents(List<SingleContent> singleContents) {
		this.singleContents = singleContents;
	}
}
