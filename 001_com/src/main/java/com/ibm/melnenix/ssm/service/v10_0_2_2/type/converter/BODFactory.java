/*
 * Keeps a singleton lookup from business object definitions to the JAXB pojo classes that
 * represent them. The map is built once from the ObjectFactory classes named in this class's own
 * XmlSeeAlso annotation. The return type of every public method on those factories is checked for
 * a PersistentType annotation, and its definition class is resolved through MetadataManager.
 * Converter calls getType to learn which pojo class a nested business object should become.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ObjectFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Adding a pojo package's ObjectFactory to this list is what lets getType reach the annotated
 * pojos in that package.
 */
@XmlSeeAlso({ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.ObjectFactory.class, 
	com.ibm.melnenix.ssm.service.v10_0_2_2.type.ObjectFactory.class} )
public class BODFactory {
	private BODFactory(){}
	private static BODFactory s_instance = new BODFactory();
	public static BODFactory getInstance( ){ return s_instance; }

	// Built lazily on first use, under the instance lock.
	private Map<BusinessObjectDefinition<? extends Persistent>,Class<?>> s_businessObjectTypes;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized <T> Map<BusinessObjectDefinition<? extends Persistent>,Class<?>> businessObjectTypes() throws RMException{ 
		if( s_businessObjectTypes == null ){
			s_businessObjectTypes = new HashMap<BusinessObjectDefinition<? extends Persistent>,Class<?>>();
			XmlSeeAlso xmlSeeAlso = BODFactory.class.getAnnotation( XmlSeeAlso.class );
			if( xmlSeeAlso == null || xmlSeeAlso.value() == null || xmlSeeAlso.value().length < 1 ){
				ServiceUtility.s_log.error( "unable to map pojos to business objects" );
			}
			// scan the return types of the object factories for pojos bound to a business object
			for( Class<?> possibleMappedPojo : xmlSeeAlso.value() ){
				for( Method method : possibleMappedPojo.getMethods() ){
					Class<?> clazz = method.getReturnType();
					BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition( clazz );
					if( bod != null ){
						ServiceUtility.s_log.info( "mapping pojo:" + clazz.getName() + " bod:" + bod.getName() );
						// The first pojo found for a definition wins and later ones are only
						// logged. Because getMethods returns methods in no fixed order, this code
						// does not fix which of two pojos bound to the same definition wins.
						if( s_businessObjectTypes.containsKey( bod )){
							ServiceUtility.s_log.info( "POJO Mapping pojo:" + clazz.getName() + " and pojo:" + s_businessObjectTypes.get(bod).getName() + " bod:" + bod.getName() );
						}else{
							s_businessObjectTypes.put( bod, (Class)clazz );
						}
					}
				}
			}
		}
		return s_businessObjectTypes;
	}
	public Class<?> getType( BusinessObjectDefinition<? extends Persistent> bod ) throws RMException {
		try{
			Class<?> type = businessObjectTypes().get( bod );
			// An unmapped definition and any failure while building the map both surface as an
			// RMException carrying UNABLE_2_CONVERT_POJO_EXCEPTION.
			if( type == null ) throw new ClassNotFoundException( bod.getClassName() );
			return type;
		}catch( Exception e ){
			throw new RMException( MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e );
		}
	}
	@SuppressWarnings("unchecked")
	public <T> BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition( Class<T> clazz ){
		// A null class, or one without PersistentType, gives null, and the map builder then skips
		// that return type.
		PersistentType persistentType = clazz == null ? null : clazz.getAnnotation( PersistentType.class );
		if( persistentType != null && persistentType.definitionClass() != null ){
			return (BusinessObjectDefinition<? extends Persistent>)MetadataManager.getInstance().getType( persistentType.definitionClass().getName() );
		}
		return null;
	}

}
