package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton; the converted-pojo cache it holds is never cleared here, so entries
 * persist across calls and are shared by every caller.
 */
public class ConverterFactory {

	private static final ConverterFactory s_instance = new ConverterFactory();
	private final Map<Persistent, Object> _convertedPojos = Collections.synchronizedMap(new HashMap<Persistent, Object>());
	private Converter _basicConverter;

	private ConverterFactory() {
	}

	public static ConverterFactory getInstance() {
		return s_instance;
	}

	public Map<Persistent, Object> getConvertedPojos() {
		return _convertedPojos;
	}

	/**
	 * Converts a Business OBject within the context of persistence management to a web service domain object.
	 * @param isLinked if true then we create &quot;linked&quot; versions of the WSOs (i.e. supress circular references) 
	 * @param clazz The mapping to be used for converting
	 */
	public <T> T convert(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		T wsObject = null;
		if (rmObject != null) {
			Converter converter = null;
			try {
				// Tries the converter registered for the object's definition first; any failure in
				// that lookup is swallowed and falls back to the converter declared on clazz.
				converter = s_instance.getConverter(BODFactory.getInstance().getType(rmObject.getDefinition()));
			}
			catch (Exception e) {
			}
			if (converter == null)
				converter = s_instance.getConverter(clazz);
			
			// A fresh instance is always created, even when a cached one is returned, because its
			// runtime class is what the cache hit is compared against.
			wsObject = converter.newPojoInstance(rmObject, isLinked, clazz);
			
			// A cached result is reused only if it is null or has the same class as the new
			// instance, so a linked key and a full object for the same business object can replace
			// each other.
			if (s_instance.getConvertedPojos().containsKey(rmObject)) {
				T o = (T) s_instance.getConvertedPojos().get(rmObject);
				if (o == null || o.getClass().equals(wsObject.getClass())) {
					ServiceUtility.s_log.debug("using the already converted pojo type:"+ (clazz == null || clazz.getName() == null ? "null" : clazz.getName()));
					return o;
				}
			}
			ServiceUtility.s_log.debug("converting type:"+ (rmObject == null ? "null" : rmObject.getDefinition().getName()));
			// Registers the pojo before populating it so that cyclic references reaching the same
			// business object get this instance instead of recursing forever.
			getInstance().getConvertedPojos().put(rmObject, wsObject);
			converter.convertFromBusinessObject(rmObject, wsObject);
		}
		return wsObject;
	}

	/**
	 * @return Returns the converter
	 */
	private <T> Converter getConverter(Class<T> clazz) throws RMException {
		// clazz must carry a PersistentType annotation; without it this throws a
		// NullPointerException.
		PersistentType persistentType = clazz.getAnnotation(PersistentType.class);
		Class<? extends Converter> converterClass = persistentType.converterClass();
		if (converterClass.equals(Converter.class)) {
			// Lazily creates one shared basic converter; the check is unsynchronized.
			if (_basicConverter == null) {
				// anonymous inner class, returns null as it's signature, meaning no specialized methods are defined
				_basicConverter = new Converter() {
					@Override
					protected Class<?>[] getConverterSignature() {
						return null;
					}
				};
			}
			return _basicConverter;
		}
		else
			try {
				// Specialized converters are instantiated anew on every call and need a public
				// no-argument constructor.
				return converterClass.newInstance();
			}
			catch (Exception e) {
				throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
			}
	}
}
