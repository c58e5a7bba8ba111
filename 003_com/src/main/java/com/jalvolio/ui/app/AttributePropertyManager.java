package com.jalvolio.ui.app;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A class used to associate {@link ConfigurableProperty} objects with
 * attribute definitions. 
 */
public class AttributePropertyManager {

	/**
	 * Static registry with one manager per business object definition. Registration is
	 * synchronized, but lookups here are not.
	 */
	private static HashMap<BusinessObjectDefinition<? extends Persistent>, AttributePropertyManager>
		s_attributePropertyManagers = new HashMap<BusinessObjectDefinition<? extends Persistent>, AttributePropertyManager>();
	
	private BusinessObjectDefinition<? extends Persistent> _bod;
	
	private ArrayList<ConfigurableProperty> _configurableProperties = new ArrayList<ConfigurableProperty>();
	
	/*
	 * Maps an attribute to its default RLS. The RLS specifies the subset of
	 * records from which the user may choose.
	 */
	private static HashMap<Attribute, DefaultRLSEntry> attributeDefaultRLSMap
		= new HashMap<Attribute, DefaultRLSEntry>();
	
	public AttributePropertyManager(BusinessObjectDefinition<? extends Persistent> bod) {
		_bod = bod;
	}
	
	/**
	 * Returns null if nothing was registered for the definition.
	 */
	public static AttributePropertyManager getAttributePropertyManager(BusinessObjectDefinition<? extends Persistent> bod) {
		return s_attributePropertyManagers.get(bod);
	}
	
	/**
	 * Creates the definition's manager on first use, then adds a new instance of the given
	 * property class. The class needs an accessible no-argument constructor; reflection failures
	 * are rethrown as RMRuntimeException.
	 */
	public static synchronized void  registerAttributeProperty(
			BusinessObjectDefinition<? extends Persistent> bod, 
			Class<? extends ConfigurableProperty> configurablePropertyClass) {
		try {
			AttributePropertyManager attributePropertyManager = s_attributePropertyManagers.get(bod);
			if (attributePropertyManager == null) {
				attributePropertyManager = new AttributePropertyManager(bod);
				s_attributePropertyManagers.put(bod, attributePropertyManager);
			}
			// Registering the same class twice adds two instances.
			attributePropertyManager._configurableProperties.add(configurablePropertyClass.newInstance());
		} catch (IllegalAccessException e) {
			throw new RMRuntimeException(e);
		} catch (InstantiationException e) {
			throw new RMRuntimeException(e);
		}
	}

	public List<ConfigurableProperty> getAttributeProperties() {
		// Returns a copy, so callers cannot change the registered list.
		return new ArrayList<ConfigurableProperty>(_configurableProperties);
	}
	
	@Override
	public String toString() {
		return "AttributePropertyManager for " + _bod;
	}
	
	/**
	 * Adds the RLS (Results Limiting) criteria for the given attribute to the
	 * attribute-to-default-RLS map. This RLS specifies the subset of records
	 * which may be associated with the given attribute.
	 * 
	 * @param attribute Attribute for which to add the default RLS.
	 * @param defaultRLS Applicable RLS for the given attribute.
	 * @param isOverridden True if the default RLS should override any custom
	 * 		RLS for the given attribute.
	 */
	public static void registerAttributeDefaultRLS(Attribute attribute, ObjectQuery<? extends Persistent> defaultRLS,
			boolean isOverridden) {
		DefaultRLSEntry entry = new DefaultRLSEntry(defaultRLS, isOverridden);
		// A later registration for the same attribute replaces the earlier one. This method is not
		// synchronized.
		attributeDefaultRLSMap.put(attribute, entry);
	}
	
	/**
	 * Returns the default RLS for the supplied attribute.
	 * 
	 * @param attribute Attribute for which to find the default RLS.
	 * @return The ObjectQuery representing the default RLS for the supplied
	 * 		attribute, or null if no default RLS could be found.
	 */
	public static ObjectQuery<? extends Persistent> getAttributeDefaultRLS(Attribute attribute) {
		DefaultRLSEntry entry = attributeDefaultRLSMap.get(attribute);
		// Returns null when the attribute has no registered entry.
		return entry == null ? null : entry.getDefaultRLS();
	}

	/**
	 * Returns true if the provided Attribute has a default RLS which supersedes any custom RLS critera.
	 * 
	 * @param attribute
	 * @return overriding boolean
	 */
	public static boolean isOverridden(Attribute attribute) {
		DefaultRLSEntry entry = attributeDefaultRLSMap.get(attribute);
		// Attributes with no entry count as not overridden.
		return entry == null ? false : entry.isOverridden();
	}

	/**
	 * Hash map entry used to store the default RLS for an attribute.
	 */
	private static class DefaultRLSEntry {

		ObjectQuery<? extends Persistent> _defaultRLS;
		boolean _isOverridden;
		
		DefaultRLSEntry(ObjectQuery<? extends Persistent> defaultRLS, boolean isOverridden) {
			_defaultRLS = defaultRLS;
			_isOverridden = isOverridden;
		}
		
		ObjectQuery<? extends Persistent> getDefaultRLS() {
			return _defaultRLS;
		}
		
		boolean isOverridden() {
			return _isOverridden;
		}
		
	}
}
