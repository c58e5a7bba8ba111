/*
 * Shows the savings related to a project, sorted by title.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Saving;

/**
 * Related tab of the savings of a project, by title.
 */
public class RelatedSavingsTab extends PMRelatedTableTab {

	public RelatedSavingsTab(Attribute attribute) {
		// The null third argument leaves the tab's title to the superclass.
		super(attribute, Saving.TITLE, null);
	}
}
