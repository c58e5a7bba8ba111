/*
 * Identifies a supplier attached to a request by adding a primary flag to the inherited supplier
 * key, with PersistentType linking it to a request-supplier definition and converter. The flag is
 * a primitive boolean, so it reads false until set and always appears in XML as a primary element.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.RequestSupplierConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.model.pm.RequestSupplier;

import javax.xml.bind.annotation.XmlElement;

@PersistentType(definitionClass = RequestSupplier.class, converterClass = RequestSupplierConverter.class)
public class RequestSupplierIdentifier extends SupplierKey {
    @PersistentField(isMapped = false)
    private boolean _isPrimary;
    
    @XmlElement
    public boolean isPrimary() {
        return _isPrimary;
    }

    public void setPrimary(boolean isPrimary) {
        _isPrimary = isPrimary;
    }
}
