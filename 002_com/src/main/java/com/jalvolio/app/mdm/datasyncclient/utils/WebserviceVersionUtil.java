/*
 * Works out which installed webservice package to use and creates that package's classes by name
 * through reflection. The constructor runs once and sets two things: a flag saying whether a
 * version at or above minimumVersion was found, and a package prefix built from that version. In
 * unit-test mode the version comes from a system property instead. The get methods add a fixed
 * class suffix to the prefix and create an instance. setWebserviceObjectValue then fills those
 * instances through public setters, which are found by name and cached per class in a static map.
 */
package com.jalvolio.app.mdm.datasyncclient.utils;

import com.jalvolio.app.mdm.datasyncclient.utils.interfaces.SupplierProcessorInterface;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.Mode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.Modifier;

public class WebserviceVersionUtil {
	private static final Logger s_log = Logger.getLogger(WebserviceVersionUtil.class);

	private String _classNameUpToVersion = "";
	private boolean _validWebserviceInstalled = false;

	//The minimum version of the webservice required for this utility.
	public static final String minimumVersion = "v10.1.0.0";
	
	private static Map<String, Map<String, Method>> setterMapsByClassName = new HashMap<String, Map<String, Method>>();

	/**
	 * Checks if any webservice package is installed. If more than one webservice package is installed
	 * the highest version is used.
	 * 
	 */
	public WebserviceVersionUtil() {
		if (Mode.isUnitTest()) {
			String wsVersion = System.getProperty("unittest.webservice.version");
			if (wsVersion != null && !isHigherVersion(wsVersion, minimumVersion)) {
				_classNameUpToVersion = "com.ibm.melnenix.ssm.service." + wsVersion.replace('.', '_')+".";
				_validWebserviceInstalled = true;
			}
			return;
		}

		List<WSDLUtil> installedWebservices = WSDLUtil.getInstalledWebservices();
		// With no packages installed, the flag stays false and the prefix stays empty, so every
		// instantiateWebserviceObject call returns null.
		if (installedWebservices.size() == 0) {
			//If no webservice package installed leave _validWebserviceInstalled as false;
			return;
		}
		WSDLUtil highestVersion = installedWebservices.get(0);
		for (WSDLUtil wsdlUtil : installedWebservices) {
			if (isHigherVersion(highestVersion.getVersion(), wsdlUtil.getVersion())) {
				highestVersion = wsdlUtil;
			}
		}
		// A true result means minimumVersion is above the highest installed version. Only a
		// warning is logged, and the flag stays false.
		if (isHigherVersion(highestVersion.getVersion(), minimumVersion)) {
			s_log.warn("Supplier synchronization utility invoked but the installed version of webservices is not supported. Please install webservices "+minimumVersion+" or later");
		} else {
			_validWebserviceInstalled = true;
			_classNameUpToVersion = "com.ibm.melnenix.ssm.service." + highestVersion.getVersion().replace('.', '_')+".";
		}
	}

	/**
	 * Returns true if the webservice required for this utility was found to be installed 
	 * @return true (webservice required for this utility is installed), false (otherwise)
	 */
	public boolean isValidWebserviceVersionInstalled() {
		return _validWebserviceInstalled;
	}

	/**
	 * Returns the top level package name that includes the version.
	 * @return the top level package name.
	 */
	public String getPackageName() {
		return _classNameUpToVersion;
	}
	/**
	 * Returns true if version2 is a higher version than version1
	 * @param version1 a String representing a version e.g. v7.0.1.0
	 * @param version2 a String representing a version e.g. v10.0.0.0
	 * @return true (if version2 is greater than version1) false otherwise
	 */
	private boolean isHigherVersion(String version1, String version2) {
		// Drops the first character, which is expected to be the leading "v", before splitting the
		// rest on dots.
		version1 = version1.substring(1);
		version2 = version2.substring(1);
		String[] versionNumList1 = version1.split("\\.");
		String[] versionNumList2 = version2.split("\\.");
		for (int i = 0; i < versionNumList1.length; i++) {
			Integer num1 = Integer.valueOf(versionNumList1[i]);
			Integer num2 = Integer.valueOf(versionNumList2[i]);
			if (num1 < num2) {
				return true;
			} else if (num1 > num2) {
				return false;
			}
		}
		// Identical versions give false, so a version is never "higher" than itself.
		return false;
	}

	/**
	 * Returns null instead of throwing when no valid package was found, so callers of the get
	 * methods must handle null.
	 */
	private Object instantiateWebserviceObject(String restOfClassName) throws RMException {
		Object webserviceObject = null;
		if (_validWebserviceInstalled ) { 
			webserviceObject = ClassUtil.newInstance(_classNameUpToVersion + restOfClassName);
		}
		return webserviceObject;
	}

	/**
	 * Does not check the valid flag. The argument must be an instance of the versioned SupplierKey
	 * class, because the processor is built through its constructor that takes a SupplierKey.
	 */
	public SupplierProcessorInterface getSupplierProcessor( Object sup ) throws ClassNotFoundException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Class supplierKeyClass = Class.forName(_classNameUpToVersion + "v10.type.key.SupplierKey");
		Class supplierProcessorClass = Class.forName(_classNameUpToVersion + "supplier.SupplierProcessor");
		return (SupplierProcessorInterface) supplierProcessorClass.getConstructor(supplierKeyClass).newInstance(sup);

	}

	public Object getSupplierKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.SupplierKey");

	}
	
	public Object getSupplier() throws RMException {
		return instantiateWebserviceObject("v10.type.Supplier");
	}
	
	public Object getInternalUser() throws RMException {
		return instantiateWebserviceObject("v10.type.InternalUser");
	}
	
	public Object getIndustryCodeKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.IndustryCodeKey");
	}
	
	public Object getDataSourceKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.DataSourceKey");
	}
	
	/**
	 * Unlike most types, the key types for country, state and currency and the Contact type sit
	 * directly under the version package, with no "v10" segment.
	 */
	public Object getCountryKey() throws RMException {
		return instantiateWebserviceObject("type.key.CountryKey");
	}
	public Object getPOBoxAddress() throws RMException {
		return instantiateWebserviceObject("v10.type.POBoxAddress");
	}
	public Object getStreetAddress() throws RMException {
		return instantiateWebserviceObject("v10.type.StreetAddress");
	}
	
	public Object getStateKey() throws RMException {
		return instantiateWebserviceObject("type.key.StateKey");
	}
	
	public Object getPhoneNumber() throws RMException {
		return instantiateWebserviceObject("v10.type.PhoneNumber");
	}
	
	public Object getExternalUser() throws RMException {
		return instantiateWebserviceObject("v10.type.ExternalUser");
	}
	
	public Object getCurrencyKey() throws RMException {
		return instantiateWebserviceObject("type.key.CurrencyKey");
	}
	
	public Object getInternalContact() throws RMException {
		return instantiateWebserviceObject("v10.type.InternalContact");
	}
	
	public Object getExternalContact() throws RMException {
		return instantiateWebserviceObject("v10.type.ExternalContact");
	}
	
	public Object getContact() throws RMException {
		return instantiateWebserviceObject("type.Contact");
	}
	
	/**
	 * A null value returns at once, so a null can never be written to a field through this method.
	 */
	public void setWebserviceObjectValue( Object wsPojo, String attributeName, Object value) throws RMException {
		if (value == null) {
			return;
		}
		// The setter map is built the first time a class is seen and reused afterwards, keyed by
		// the fully qualified class name.
		Map<String, Method> settersByAttributeName = setterMapsByClassName.get(wsPojo.getClass().getName());
		if (settersByAttributeName == null) {
			settersByAttributeName = new HashMap<String, Method>();
			for (Method method : wsPojo.getClass().getMethods()) {
				if ( method.getName().startsWith( "set" ) && Modifier.isPublic(method.getModifiers()) ) {

					// The key is the method name after "set", so "setFirstName" is stored as
					// "FirstName", and attributeName must match that exact case.
					settersByAttributeName.put( method.getName().substring( 3 ), method );
				}
			}
			setterMapsByClassName.put(wsPojo.getClass().getName(), settersByAttributeName);
		}
		Method setter = settersByAttributeName.get(attributeName);
		try {
			// If attributeName has no setter, the null lookup fails inside this try and is
			// re-thrown as an RMException, like any invocation failure.
			setter.invoke( wsPojo, value );
		} catch (Exception e) {
			s_log.error("Error while invoking setter for " + wsPojo.getClass().getName() + "." + attributeName);
			throw new RMException(e);
		}
	}
}
