package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.result.ObjectFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Maps business object definitions to the POJO types returned by the object
 * factories listed in the {@link XmlSeeAlso} annotation of this class.
 */
@XmlSeeAlso (value = {
		ObjectFactory.class,

		com.ibm.melnenix.ssm.service.v10.type.criteria.ObjectFactory.class,
		com.ibm.melnenix.ssm.service.v10.type.fault.ObjectFactory.class,
		com.ibm.melnenix.ssm.service.v10.type.key.ObjectFactory.class,
		com.ibm.melnenix.ssm.service.v10.type.ObjectFactory.class, 
		com.ibm.melnenix.ssm.service.v10.type.enumeration.ObjectFactory.class, 
		
		com.ibm.melnenix.ssm.service.type.key.ObjectFactory.class, 
		com.ibm.melnenix.ssm.service.type.ObjectFactory.class

} )
public class BODFactory
{
	private BODFactory () {}
	private static BODFactory s_instance = new BODFactory ();
	public static BODFactory getInstance () { return s_instance; }
	
	// Built lazily on first use under the instance lock; only one map is ever built.
	private Map<BusinessObjectDefinition<? extends Persistent>, Class<?>> s_businessObjectTypes;

	private synchronized <T>Map<BusinessObjectDefinition<? extends Persistent>, Class<?>> businessObjectTypes() throws RMException
	{
		if (s_businessObjectTypes == null)
		{
			s_businessObjectTypes = new HashMap<BusinessObjectDefinition<? extends Persistent>, Class<?>>();
			// Every public method of each listed ObjectFactory is scanned; its return type is
			// mapped if it carries a PersistentType annotation.
			XmlSeeAlso xmlSeeAlso = BODFactory.class.getAnnotation(XmlSeeAlso.class);
			if (xmlSeeAlso == null || xmlSeeAlso.value() == null
					|| xmlSeeAlso.value().length < 1)
				ServiceUtility.s_log.error("unable to map pojos to business objects");
			// If the annotation were absent this would throw after logging; it is present on this
			// class, so the loop always runs.
			for (Class<?> possibleMappedPojo : xmlSeeAlso.value ())
			{
				for (Method method : possibleMappedPojo.getMethods ())
				{
					Class<?> clazz = method.getReturnType ();
					BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition(clazz);
					if (bod != null)
					{
						ServiceUtility.s_log.info ( "mapping pojo:" + clazz.getName() +  " bod:" + bod.getName () );
						// First POJO found for a BOD wins; later POJOs for the same BOD are only
						// logged. Order follows the annotation list and getMethods order.
						if ( s_businessObjectTypes.containsKey ( bod ) )
						{
							ServiceUtility.s_log.info ( "POJO Mapping pojo:" + clazz.getName() +
									" and pojo:" + s_businessObjectTypes.get ( bod ).getName () + " bod:" + bod.getName () );
						}
						else
							s_businessObjectTypes.put(bod, clazz);
					}
				}
			}
		}
		return s_businessObjectTypes;
	}
	/**
	 * Get the POJO object assoicated with the specified BOD
	 * 
	 * @param bod The BOD to map to the correct POJO
	 * @return The POJO that conforms to the specified BOD
	 * @throws RMException
	 */
	public Class<?> getType(BusinessObjectDefinition<? extends Persistent> bod) throws RMException
	{
		try
		{
			// Any failure, including an unmapped BOD, is rethrown as
			// UNABLE_2_CONVERT_POJO_EXCEPTION.
			Class<?> type = businessObjectTypes().get(bod);
			if (type == null)
				throw new ClassNotFoundException(bod.getClassName());
			return type;
		}
		catch (Exception e)
		{
			throw new RMException(
					MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
		}
	}
	@SuppressWarnings ( "unchecked" )
	/**
	 * Get the BOD object assoicated with the specified POJO
	 * 
	 * @param clazz The POJO to map to the correct BOD
	 * @return The BOD that conforms to the specified POJO
	 */
	public <T>BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(Class<T> clazz)
	{
		// Returns null for a null class or one without PersistentType, which businessObjectTypes
		// uses to skip non-POJO return types.
		PersistentType persistentType = clazz == null ? null : clazz.getAnnotation(PersistentType.class);
		if (persistentType != null && persistentType.definitionClass () != null)
			return (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance ().getType ( persistentType.definitionClass().getName () );
		return null;
	}
}
