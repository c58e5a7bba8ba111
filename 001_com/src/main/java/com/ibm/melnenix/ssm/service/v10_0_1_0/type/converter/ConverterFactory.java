package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConverterFactory {

	/**
	 * Single shared instance, so the cache below is shared by every caller and is never cleared
	 * here.
	 */
	private static final ConverterFactory s_instance = new ConverterFactory();
	/**
	 * Maps each source object to its converted result, so a cycle back to an object already being
	 * converted returns the partly filled target instead of looping.
	 */
	private final Map<Persistent, Object> _convertedPojos = Collections.synchronizedMap(new HashMap<Persistent, Object>());
	private Converter _basicConverter;
	
	private ConverterFactory() {}

	public static ConverterFactory getInstance() {
		return s_instance;
	}
	
	public Map<Persistent, Object> getConvertedPojos() {
		return _convertedPojos;
	}
	
	
	/**
	 * Converts supplied objects from rmx to ssm.
	 * Converted objects are cached to prevent recursive or double conversion.
	 * A cached object is only reused if its type matches the newly requested type.
	 * 
	 * If new type matched old type, return it. If not, repopulate to new type
	 * 
	 * @param persistent - RMX POJO
	 * @param isLinked -- Anemic or full
	 * @param clazz -- the target conversion type
	 * @return relevant object based on supplied conversion classes
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T convert(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
		Converter converter = s_instance.getConverter(clazz);
		// A new target is always created, even when a cached one is returned, because its class is
		// used to check the cached entry.
		T newWsObject = converter.newPojoInstance(persistent, isLinked, clazz);
		if (s_instance.getConvertedPojos().containsKey(persistent)) {
			T wsObject = (T)s_instance.getConvertedPojos().get(persistent);
			// A cached entry of another class, for example a key where a full object is wanted, is
			// replaced and converted again.
			if (wsObject == null || wsObject.getClass().equals(newWsObject.getClass())) {
				ServiceUtility.s_log.debug("using the already converted pojo type:" + 
						(clazz == null || clazz.getName() == null ? "null":clazz.getName()));
				return wsObject;
			}
		}
		
		ServiceUtility.s_log.debug("converting type:" + 
				(persistent == null ? "null":persistent.getDefinition().getName()));
		// Stored before the fields are filled so that recursive references resolve to this same
		// instance.
		getInstance().getConvertedPojos().put(persistent, newWsObject);
		converter.convertFromBusinessObject(persistent, newWsObject);
		return newWsObject;
	}

	/**
	 * Uses the converter class named in the PersistentType annotation of the target type.
	 * If the annotation names the base Converter class, a shared default converter without
	 * special conversion logic is used.
	 */
	private <T> Converter getConverter(Class<T> clazz) throws RMException {
		PersistentType pt = clazz.getAnnotation(PersistentType.class);
		// Every target class must carry the PersistentType annotation; without it this line fails.
		Class<? extends Converter> converterClass = pt.converterClass();

		if (converterClass.equals(Converter.class)) {
			// Lazily created once and not synchronized.
			if (_basicConverter == null) {
				_basicConverter = new Converter(){
					protected Class<?>[] getConverterSignature(){
						return null;
					}
				};
			}

			return _basicConverter;
		}

		try {
			// Custom converters are created anew on each call and need a public no-argument
			// constructor.
			return (Converter)converterClass.newInstance();
		} catch (Exception e) {
			throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION,e);
		}
	}
}
