/*
 * Builds attribute paths over ReportStats.DEFINITION, appending one looked-up attribute per call
 * to the current path. Its user() and ownerAccount() methods hand the chain on to the user and
 * account attributes classes.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ReportStats;

public class ReportStatsAttributes extends AttributePath { 
	public ReportStatsAttributes() { 
		super(); 
	}
	public ReportStatsAttributes(AttributePath left, Attribute attr) { 
		super(left, attr); 
	}
	/**
	 * Plain accessors end typed navigation; the string must match a ReportStats attribute name.
	 */
	public AttributePath id() { 
		return new AttributePath(this, ReportStats.DEFINITION.getAttribute("id")); 
	}
	public AttributePath ref() { 
		return new AttributePath(this, ReportStats.DEFINITION.getAttribute("ref")); 
	}
	/**
	 * Continues the path into ApplicationUserAttributes.
	 */
	public ApplicationUserAttributes user() { 
		return new ApplicationUserAttributes(this, ReportStats.DEFINITION.getAttribute("user")); 
	}
	public ApplicationAccountAttributes ownerAccount() { 
		return new ApplicationAccountAttributes(this, ReportStats.DEFINITION.getAttribute("ownerAccount")); 
	}
	public AttributePath executionDate() { 
		return new AttributePath(this, ReportStats.DEFINITION.getAttribute("executionDate")); 
	}
	public AttributePath executionTime() { 
		return new AttributePath(this, ReportStats.DEFINITION.getAttribute("executionTime")); 
	}
	public AttributePath recordsRetrieved() { 
		return new AttributePath(this, ReportStats.DEFINITION.getAttribute("recordsRetrieved")); 
	}
}
