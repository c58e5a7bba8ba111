/*
 * Provides a named, iconed discovery service with a read-only supplier form. The form is built
 * from the Supplier definition's default layout, put in edit mode, and then has each mapped
 * control made non-editable. On serialization the provider writes only its class name. On
 * deserialization that name is looked up in the factory's provider list, so the registered
 * instance comes back in place of a new copy.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class AbstractDiscoveryServiceProvider
	implements DiscoveryServiceProvider {
	
	private String _name;
	private String _iconName;
	
	protected AbstractDiscoveryServiceProvider(String name, String iconName) {
		_name = name;
		_iconName = iconName;
	}
	
	public String getName() {
		return _name;
	}
	
	public String getIconName() {
		return _iconName;
	}
	
	/**
	 * Edit mode is set before the controls are locked. The loop then covers each attribute in the
	 * control map, so the user sees edit-style controls but cannot change values.
	 */
	public BaseForm createForm(Persistent supplier) {
		BaseForm form = Supplier.DEFINITION.createDefaultForm();
		form.setObject(supplier);
		form.setMode(FormMode.EDIT);
		
		for(Attribute attribute : form.getControlMap().keySet()) {
			form.setEditable(attribute, false);
		}
		
		return form;
	}

    /**
     * Serialization hook: the stream holds a small proxy instead of this object's fields.
     */
    private Object writeReplace()
    throws ObjectStreamException {
        return new DiscoverServiceProviderProxy(getClass().getName());
    }
    
    private static class DiscoverServiceProviderProxy
    	implements Serializable {
    	
    	private String _className;
    	
    	private DiscoverServiceProviderProxy(String className) {
    		_className = className;
    	}
    	
        /**
         * Matches on exact class name. It returns null if no registered provider has that class,
         * so the deserialized reference can be null.
         */
        private Object readResolve()
        throws ObjectStreamException {
        	for(DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
        		if(dsp.getClass().getName().equals(_className)) {
        			return dsp;
        		}
        	}
        	
        	return null;
        }
    }
}
