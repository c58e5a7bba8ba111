/*
 * Adds to GroupKey a list of application strings, held by reference: setApplications replaces the
 * list, and getApplications returns the stored list, which is null until set.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class AdfGroup extends GroupKey {

	private List<String> _applications;
	
	 @XmlElement(name = "application")
     @XmlElementWrapper(name = "applications")
	public List<String> getApplications() {
		return _applications;
	}

	public void setApplications(List<String> applications) {
		this._applications = applications;
	}
	
}
