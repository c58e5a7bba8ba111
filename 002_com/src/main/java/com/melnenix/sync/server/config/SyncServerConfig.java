/*
 * Holds the purge settings in volatile fields, so a change made through JMX is seen by the threads
 * that read the getters. Each field starts from the system property named by its
 * SyncServerConfigMBean constant when the object is built. As a DynamicMBean, the class serves
 * those same constant names, plus Name, through getAttribute and setAttribute, and describes them
 * in getMBeanInfo. setAttribute checks and converts incoming values, turning parse failures into
 * InvalidAttributeValueException. It has no operations.
 */
package com.melnenix.sync.server.config;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

/**
 * The sync server settings: how long finished sync records are kept. Each setting starts from the
 * system property of its name and can be changed through JMX.
 */
public class SyncServerConfig implements SyncServerConfigMBean {

	private final String name;
	/**
	 * Integer.getInteger falls back to 30 when the property is absent or not a decimal integer.
	 */
	private volatile int purgeAge = Integer.getInteger(PURGE_AGE, 30).intValue();
	/**
	 * The unit name is matched case-insensitively, so "week" works. An unknown name makes
	 * Enum.valueOf throw, and the object cannot be built.
	 */
	private volatile AuditTablePurgeTimeUnit purgeAgeUnits = AuditTablePurgeTimeUnit.valueOf(System.getProperty(PURGE_AGE_UNITS, "DAY").toUpperCase());
	/**
	 * Only "true", in any case, enables purging. Any other text disables it.
	 */
	private volatile boolean purgeEnabled = Boolean.parseBoolean(System.getProperty(PURGE_ENABLED, "true"));

	public SyncServerConfig(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getPurgeAge() {
		return purgeAge;
	}

	@Override
	public AuditTablePurgeTimeUnit getPurgeAgeUnits() {
		return purgeAgeUnits;
	}

	@Override
	public boolean isPurgeEnabled() {
		return purgeEnabled;
	}

	/** The age in milliseconds after which finished records are purged. */
	public long getPurgeAgeMillis() {
		// For example, the defaults 30 DAY give 30 × 86,400,000 = 2,592,000,000 ms.
		return purgeAgeUnits.toMillis(purgeAge);
	}

	@Override
	public Object getAttribute(String attribute) throws AttributeNotFoundException {
		if ("Name".equals(attribute)) {
			return name;
		} else if (PURGE_AGE.equals(attribute)) {
			return Integer.valueOf(purgeAge);
		} else if (PURGE_AGE_UNITS.equals(attribute)) {
			return purgeAgeUnits;
		} else if (PURGE_ENABLED.equals(attribute)) {
			return Boolean.valueOf(purgeEnabled);
		}
		throw new AttributeNotFoundException(attribute);
	}

	@Override
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException {
		String n = attribute.getName();
		Object v = attribute.getValue();
		try {
			if (PURGE_AGE.equals(n)) {
				// A Number is truncated and anything else is parsed as text. For example, "45"
				// gives 45, 2.9 gives 2, and 0.5 gives 0, which is then rejected as not positive.
				int age = (v instanceof Number) ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
				if (age < 1) {
					throw new InvalidAttributeValueException(n + " must be positive: " + v);
				}
				purgeAge = age;
			} else if (PURGE_AGE_UNITS.equals(n)) {
				// An enum value is taken as is. Anything else is read as its upper-cased name, so
				// a null value becomes "NULL" and fails.
				purgeAgeUnits = (v instanceof AuditTablePurgeTimeUnit) ? (AuditTablePurgeTimeUnit) v
					: AuditTablePurgeTimeUnit.valueOf(String.valueOf(v).toUpperCase());
			} else if (PURGE_ENABLED.equals(n)) {
				// A Boolean is taken as is. Any other value, null included, is true only if its
				// text is "true".
				purgeEnabled = (v instanceof Boolean) ? ((Boolean) v).booleanValue() : Boolean.parseBoolean(String.valueOf(v));
			} else {
				throw new AttributeNotFoundException(n);
			}
		} catch (IllegalArgumentException e) {
			// This catches NumberFormatException from parseInt and the failure of an unknown unit
			// name. The positivity check's own exception is not an IllegalArgumentException and
			// passes through unchanged.
			throw new InvalidAttributeValueException(n + ": " + v);
		}
	}

	@Override
	public AttributeList getAttributes(String[] attributes) {
		AttributeList list = new AttributeList();
		// Attributes are read one by one, so the returned list may be shorter than the request and
		// is not aligned with it by index.
		for (String a : attributes) {
			try {
				list.add(new Attribute(a, getAttribute(a)));
			} catch (AttributeNotFoundException e) {
				// left out, as the JMX contract asks
			}
		}
		return list;
	}

	@Override
	public AttributeList setAttributes(AttributeList attributes) {
		AttributeList set = new AttributeList();
		for (Attribute a : attributes.asList()) {
			try {
				// Each attribute is set on its own. A failing one is skipped, and the ones set
				// before it stay set.
				setAttribute(a);
				set.add(a);
			} catch (Exception e) {
				// left out, as the JMX contract asks
			}
		}
		return set;
	}

	@Override
	public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
		// No operation is declared, so every invoke fails.
		throw new ReflectionException(new NoSuchMethodException(actionName));
	}

	@Override
	public MBeanInfo getMBeanInfo() {
		MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[] {
			new MBeanAttributeInfo("Name", String.class.getName(), "Name", true, false, false),
			new MBeanAttributeInfo(PURGE_AGE, Integer.class.getName(), "Age of the sync records to purge", true, true, false),
			new MBeanAttributeInfo(PURGE_AGE_UNITS, AuditTablePurgeTimeUnit.class.getName(), "Unit of the purge age", true, true, false),
			new MBeanAttributeInfo(PURGE_ENABLED, Boolean.class.getName(), "Whether sync records are purged", true, true, true)};
		// Only the enabled attribute is marked as a boolean "is" attribute. Name is the only
		// read-only one.
		return new MBeanInfo(SyncServerConfig.class.getName(), null, attrs, null, new MBeanOperationInfo[0], null);
	}
}
