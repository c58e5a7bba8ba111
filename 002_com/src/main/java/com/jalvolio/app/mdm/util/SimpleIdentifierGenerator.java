/*
 * Builds string identifiers from the named sequence. The result is a prefix, chosen by whether the
 * sequence name is the simple name of Category, Region or Supplier, then optional zero padding,
 * then the next sequence number.
 */
package com.jalvolio.app.mdm.util;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.jdbc.SequenceTableSequenceGenerator;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;

public class SimpleIdentifierGenerator extends SequenceTableSequenceGenerator implements IdentifierGenerator {

	public SimpleIdentifierGenerator(String name) {
		super(name);
	}

	@Override
	public String getName() {
		return getSequenceName();
	}

	@Override
	public String generate() throws RMException {
		String name = this.getName();
		String prefix;
		// Any other sequence name gets an empty prefix.
		if (Category.DEFINITION.getSimpleName().equals(name)) {
			prefix = GatewayProperties.getVSMIdCategoryPrefix();
		} else if (Region.DEFINITION.getSimpleName().equals(name)) {
			prefix = GatewayProperties.getVSMIdRegionPrefix();
		} else if (Supplier.DEFINITION.getSimpleName().equals(name)) {
			prefix = GatewayProperties.getVSMIdSupplierPrefix();
		} else {
			prefix = "";
		}
		
		String genId = Long.toString(getNextSequence());
		int size = GatewayProperties.getVSMIdLength();
		// Padding counts digits only, not the prefix. With a length of 6 and a next value of 42,
		// four zeros are added, giving prefix plus "000042". A number longer than the length makes
		// paddingSize negative, so no zeros are added.
		int paddingSize = size - genId.length();
		
		StringBuffer formattedId = new StringBuffer();
		formattedId.append(prefix);
		if (GatewayProperties.getVSMIdEnablePadding()) {
			for (int ii = 0; ii < paddingSize; ii++) {
				formattedId.append("0");
			}
		}
		formattedId.append(genId);
		return formattedId.toString();
	}
}
