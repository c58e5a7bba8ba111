package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Web Service Type Converter
 * A singleton object for handling BusinessObject to Pojo conversions.
 */
public class ConverterFactory {

    /**
     * A single shared instance, so the converted-pojo cache below is shared across every caller
     * and is never cleared in this class.
     */
    private static final ConverterFactory s_instance = new ConverterFactory();

    /**
     * Cache keyed by the persistent. It returns the same pojo for repeated references and stops
     * cycles between objects from recursing forever.
     */
    private final Map<Persistent, Object> _convertedPojos = Collections.synchronizedMap(new HashMap<Persistent, Object>());
    
    private Converter _basicConverter;

    private ConverterFactory() {
        // disallow the construction of new objects
    }

    /**
     * Retrieve single instance of ConverterFactory
     *
     * @return ConverterFactory instance
     */
    public static ConverterFactory getInstance() {
        return s_instance;
    }

    /**
     * Retrieve the map of converted POJOs.
     *
     * @return map of previously converted POJOs
     */
    public Map<Persistent, Object> getConvertedPojos() {
        return _convertedPojos;
    }

    /**
     * Factory method for producing converted POJOs, given a Pojo type
     *
     * @param persistent BusinessObject to convert
     * @param isLinked use the shallow reference instead of the deep object
     * @param clazz the type of the converted pojo
     * @return converted POJO
     * @throws RMException
     */
    public synchronized <T> T convert(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        Converter converter;
        T newWsObject = null;
        if (persistent != null) {

            converter = null;
            try {
            	converter = s_instance.getConverter(
                        BODFactory.getInstance().getType(persistent.getDefinition()));
            } catch (final Exception e) {
            	/* No converter found */
			}

            if (converter == null) {
                converter = s_instance.getConverter(clazz);
            }
            // A fresh instance is built even on a cache hit, because its class is needed to check
            // whether the cached pojo matches the requested form, key or full.
            newWsObject = converter.newPojoInstance(persistent, isLinked, clazz);

            if (s_instance.getConvertedPojos().containsKey(persistent)) {
                @SuppressWarnings("unchecked")
                final T wsObject = (T) s_instance.getConvertedPojos().get(persistent);
                // A cached null or a cached pojo of the same class is reused. A different class,
                // for example a key cached when the full object is wanted, is converted again and
                // overwrites the cache entry.
                if (wsObject == null ||
                    wsObject.getClass().equals(newWsObject.getClass())) {
                    ServiceUtility.s_log.debug(
                        "using the already converted pojo type:" +
                        (clazz != null && clazz.getName() != null ? clazz.getName() : "null"));
                    return wsObject;
                }
            }

            ServiceUtility.s_log.debug("converting type:" + (persistent == null ? "null" : persistent.getDefinition().getName()));
            // The entry is cached before the fields are filled, so a back-reference found during
            // conversion gets this same pojo and does not loop.
            getInstance().getConvertedPojos().put(persistent, newWsObject);
            converter.convertFromBusinessObject(persistent, newWsObject);
        }
		return newWsObject;
    }

    public <T> Converter getConverter(final Class<T> clazz) throws RMException
    {
        Converter converter;
        Class<? extends Converter> converterClass;

        final PersistentType persistentType = clazz.getAnnotation(PersistentType.class);
        converterClass = persistentType.converterClass();

        if (converterClass.equals(Converter.class)) {
        	if (_basicConverter == null) {
	            _basicConverter = new Converter() {
					@Override
					protected Class<?>[] getConverterSignature() {
						return null;
					}};
        	}
			converter = _basicConverter;
        } else {
			try {
				converter = converterClass.newInstance();
			} catch (final Exception e) {
				throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
			}

        }
		return converter;
    }
}
