/*
 * Turns persistent business objects into web-service objects by picking a Converter, asking it for
 * a new target instance and then having it fill that instance. The converter comes first from the
 * type that BODFactory reports for the persistent's definition, and otherwise from the
 * PersistentType annotation on the requested class. One shared instance keeps a map from each
 * persistent to the object built for it, so repeated or nested conversions of the same persistent
 * reuse that object.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConverterFactory {

	private static final ConverterFactory s_instance = new ConverterFactory();

	/**
	 * Synchronized so that concurrent conversions can read and write entries. Keys are the
	 * persistent objects themselves, so lookups follow Persistent's equals and hashCode.
	 */
	private final Map<Persistent, Object> _convertedPojos = Collections.synchronizedMap( new HashMap<Persistent, Object>() );

	private Converter _basicConverter;

	private ConverterFactory() {}

	public static ConverterFactory getInstance() {
		return s_instance;
	}

	public Map<Persistent, Object> getConvertedPojos() {
		return _convertedPojos;
	}

	/**
	 * Returns null for a null persistent. Example: an organization first converted with isLinked
	 * true is cached as an OrganizationKey; a later full request creates an Organization, the
	 * classes differ, so the cache entry is replaced and the new object is filled.
	 */
	public <T> T convert( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		T newWsObject = null;
		if( persistent != null ) {
			Converter converter = null;
			// Any failure in the type lookup is swallowed, so the annotation path below still gets
			// a chance.
			try {
				// first try to locate the exact type converter based on the type.
				converter = ConverterFactory.getInstance()
						.getConverter( BODFactory.getInstance().getType( persistent.getDefinition() ) );
			} catch( final Exception ex ) {
			}
			if( converter == null ) {
				// and if the exact type converter is not available, then we find the converter for the expected type.
				converter = ConverterFactory.getInstance().getConverter( clazz );
			}

			newWsObject = converter.newPojoInstance( persistent, isLinked, clazz );
			// A cached entry wins when it is null or of the same class as the fresh instance; in
			// that case the fresh instance is dropped unfilled.
			if( s_instance.getConvertedPojos().containsKey( persistent ) ) {
				final T wsObject = (T) s_instance.getConvertedPojos().get( persistent );
				if( wsObject == null || wsObject.getClass().equals( newWsObject.getClass() ) ) {
					ServiceUtility.s_log
							.debug( "using the already converted pojo type:" + ( clazz != null && clazz.getName() != null ? clazz
									.getName() : "null" ) );
					return wsObject;
				}
			}

			ServiceUtility.s_log
					.debug( "converting type:" + ( persistent == null ? "null" : persistent.getDefinition().getName() ) );
			// Storing before filling means a nested convert of this same persistent during filling
			// gets this object back instead of converting it again.
			ConverterFactory.getInstance().getConvertedPojos().put( persistent, newWsObject );

			converter.convertFromBusinessObject( persistent, newWsObject );
		}
		return newWsObject;
	}

	@SuppressWarnings( "unchecked" )
	private <T> Converter getConverter( final Class<T> clazz ) throws RMException {
		final PersistentType persistentType = clazz.getAnnotation( PersistentType.class );
		final Class<? extends Converter> converterClass = persistentType.converterClass();
		// A converterClass equal to the Converter base itself means no specific converter: one
		// anonymous Converter with a null signature is built on first use and reused. Any other
		// class gets a new instance on every call through its no-argument constructor, and a
		// failure there becomes an RMException.
		if( converterClass.equals( Converter.class ) ) {
			if( _basicConverter == null ) {
				_basicConverter = new Converter() {
					@Override
					protected Class<?>[] getConverterSignature() {
						return null;
					}
				};
			}
			return _basicConverter;
		}
		try {
			return converterClass.newInstance();
		} catch( final Exception e ) {
			throw new RMException( MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e );
		}
	}
}
