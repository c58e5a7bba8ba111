/*
 * Sets up the region identifier prefix setting by passing the base class its key, a label and
 * description built from the Region definition name, and the default prefix "R".
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Region;

/*
 * Defines a region VSM identifier prefix configuration property
 */
public class VSMIdentifierRegionPrefixProperty extends VSMIdentifierPrefixProperty {
    public VSMIdentifierRegionPrefixProperty() {
        super("LOTS.mdm.VSM_ID_REGION_PREFIX", MessageVSM.VSM_ID_PREFIX.args(Region.DEFINITION.getName()),
                MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args(Region.DEFINITION.getName()), "R");
    }
}
