/*
 * Base for converters that copy a persistent business object into a JAXB pojo by reflection.
 * newPojoInstance creates the pojo. convertFromBusinessObject then walks every setter that
 * ServiceUtility reports for the pojo and gives specialConversion the first chance at each field,
 * for custom attributes or for a subclass hook named like the setter and typed by
 * getConverterSignature. Only when no special case applies is the attribute of the same name
 * copied. Nested business objects become linked pojos through ConverterFactory, with their class
 * supplied by BODFactory, so one conversion can recurse into others.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.ObjectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public abstract class Converter {
	/**
	 * This is the default implementation for creating pojo instances.
	 * @param persistent The persistent from which the pojo will be created.
	 * @param isLinked A boolean indicator of whether or not we want the full definition or the linked definition.
	 * @return A pojo.
	 * @throws RMException Thrown when the pojo cannot be created.
	 */
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException{
		try{
			ServiceUtility.s_log.debug( "creating a new type:" + clazz.getName() );
			// Needs a no-argument constructor that can be reached; any reflective failure is
			// wrapped as UNABLE_2_CONVERT_POJO_EXCEPTION.
			return clazz.newInstance();
		}catch( Exception e ){
			throw new RMException( MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e );
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void convertFromBusinessObject( Persistent persistent, T wsObject ) throws RMException {
		if( wsObject == null ) return;
		BusinessObjectDefinition<? extends Persistent> bod = persistent.getDefinition();
		for( Map.Entry<String, Method> field : ServiceUtility.getInstance().getNameSetterMap( wsObject ).entrySet() ){
			ServiceUtility.s_log.debug( "converting " + bod.getName() + "." + field.getKey());
			if( specialConversion( wsObject, field.getValue(), persistent )) continue;
			// A field not handled specially is matched to the attribute of the same name in the
			// persistent's definition.
			Attribute attribute = bod.getAttribute( field.getKey() );
			// Attributes typed by another business object definition become linked pojos; all
			// other attributes are copied as their raw values.
			if( attribute.getType() instanceof BusinessObjectDefinition ){
				Class<?> type = BODFactory.getInstance().getType( (BusinessObjectDefinition<? extends Persistent>)attribute.getType() );
				if( attribute.isCollection() ){
					ServiceUtility.s_log.debug( "converting a list of child business objects");
					List<Object> wsList = new ArrayList<Object>();
					useSet( wsObject, wsList, field.getValue() );
					for( Object element : (Collection<?>)persistent.getValue( attribute, true )){
						// Null elements stay null in the list instead of being converted.
						wsList.add( element == null ? null : ConverterFactory.getInstance().convert( (Persistent)element, true, type));
					}
				}else{
					ServiceUtility.s_log.debug( "converting a child business object");
					
					Object val = persistent.getValue( attribute, true );
					useSet( wsObject, 
						val == null ? null : ConverterFactory.getInstance().convert( (Persistent)persistent.getValue( attribute, true ), true, type ), 
						field.getValue() );	
				}
			}else {
				if( attribute.isCollection() ){
					ServiceUtility.s_log.debug( "converting a list of primitiveses");
					List<Object> wsList = new ArrayList<Object>();
					useSet( wsObject, wsList, field.getValue() );
					for( Object element : (Collection<?>)persistent.getValue( attribute, true )){
						wsList.add( element );
					}
				}else{
					ServiceUtility.s_log.debug( "converting a primitive");
					useSet( wsObject, persistent.getValue( attribute, true ), field.getValue() );	
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private boolean specialConversion( Object wsObject, Method setMethod, Persistent persistent ) throws RMException {
		// Every setCustomAttributes on a BusinessObjectKey is claimed here, even when the pojo
		// does not support custom attributes. The default copy therefore never runs for that
		// field, and in the unsupported case the field stays unset.
		if( wsObject instanceof BusinessObjectKey && "setCustomAttributes".equals( setMethod.getName()) ){
			if( supportsCustomAttributes( (Class<BusinessObjectKey>)wsObject.getClass())){
				//we do have a wsObject that we support custom attributes and we're gonna try to shove them in.
				setCustomAttributes( persistent, (BusinessObjectKey) wsObject );
			}
			return true;
		}
		// a subclass may declare a setter with the converter signature to handle the field itself
		try {
			Class<?>[] signature = getConverterSignature();
			if( signature == null ) return false;
			// getDeclaredMethod sees only methods declared on the concrete converter class, not
			// inherited ones. For example, AddressConverter's setExternalId, taking its two
			// signature types, takes over the pojo's setExternalId.
			Method method = this.getClass().getDeclaredMethod( setMethod.getName(), signature );
			method.invoke( this , persistent, wsObject );
			return true;
		} catch (NoSuchMethodException nsme) {
			return false;
		} catch (IllegalArgumentException e) {
			throw new RMException( e );
		} catch (IllegalAccessException e) {
			throw new RMException( e );
		} catch (InvocationTargetException e) {
			// An RMException thrown inside a hook is rethrown unchanged, so callers see its own
			// message.
			if( e.getTargetException() instanceof RMException ){
				throw (RMException)e.getTargetException();
			}
			throw new RMException( e );
		}
	}
	
	private Object useSet( Object wsObject, Object value, Method setMethod ) throws RMException {
		try {
			ServiceUtility.s_log.debug( "using the default assignment" );
			return setMethod.invoke( wsObject, value );
		} catch( Exception e ){
			ServiceUtility.s_log.error( "Setter failed on " + wsObject.getClass().getName() + "." + setMethod.getName());
		}
		return null;
	}
	
	/**
	 * The returned classes are the parameter types a hook must declare, the persistent first and
	 * then the pojo; null disables hooks.
	 */
	@SuppressWarnings("rawtypes")
	protected abstract Class<?>[] getConverterSignature();
	
	protected <R extends AdfGroup, K extends AdfGroupKey> List<K> convertGroups( List<R> groups, Group.GroupType type ) throws RMException{
		// A null list gives null rather than an empty list. ROLE entries become Role pojos, and
		// any other type becomes a web-service Group pojo.
		if( groups != null ){
			List<AdfGroupKey> wsgroups = new ArrayList<AdfGroupKey>();
			for( R group : groups ){
				wsgroups.add(ConverterFactory.getInstance().convert( group, true, 
						(Class<? extends AdfGroupKey>) (Group.GroupType.ROLE.equals( type ) ? Role.class : com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group.class) ));
			}
			return (List<K>) wsgroups;
		}
		return null;
	}
	
	protected List<String> convertOrganizationModules(String organizationModule){
		List<String> wsOrganizationModule = null;
		if( organizationModule != null ){
			wsOrganizationModule = new ArrayList<String>();
			// Each comma-separated token must equal an enum constant name exactly, spaces
			// included, or valueOf throws IllegalArgumentException. A string with two tokens gives
			// two names in the same order, and a null string gives null.
			for( String module : organizationModule.split(",") ){
				SourcingVisibilityModuleEnum svm = SourcingVisibilityModuleEnum.valueOf( module );
				wsOrganizationModule.add(svm == null ? null : svm.name());
			}
		}
		return wsOrganizationModule;
	}
	
	private boolean supportsCustomAttributes( Class<BusinessObjectKey> pojoType ){
		//we need to be able to see if the pojo we're dealing with has a getCustomAttributes with an xml element.
		try{
			// getMethod finds only public methods, inherited ones included, and the getter must
			// also carry XmlElement to count as support.
			Method getCustomAttributes = pojoType.getMethod( "getCustomAttributes" );
			return getCustomAttributes != null && getCustomAttributes.getAnnotation( XmlElement.class) != null;
		}catch( SecurityException e ){
			//security issues,...just gonna catch it
		} catch (NoSuchMethodException e) {
			//sadly if we don't have custom attributes, it will get thrown
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	protected void setCustomAttributes( Persistent persistent, BusinessObjectKey pojo) throws RMException {
		// Two sources feed the list: first the persistent's custom values, then the attribute
		// names that ServiceUtility lists as pseudo-custom for this pojo class.
		Map<String, Object> customAttributes = persistent.getCustomValues();
		List<CustomAttribute> attributeValues = null;
		if( customAttributes != null ){
			attributeValues = new ArrayList<CustomAttribute>();
			for( Map.Entry<String,Object> entry : customAttributes.entrySet() ){
				Attribute attribute = persistent.getDefinition().getAttribute( entry.getKey() );
				Object value ;
				if( attribute.getType() instanceof BusinessObjectDefinition ){
					value = entry.getValue() == null ? null : ConverterFactory.getInstance().convert( 
							(Persistent)entry.getValue(), true, BODFactory.getInstance().getType((BusinessObjectDefinition<? extends Persistent>)attribute.getType()));
				}else{
					// Plain values are read back through the attribute rather than taken from the
					// map entry.
					value = persistent.getValue( attribute, false );
				}
				// Null values are dropped, so a non-empty map whose values are all null still
				// yields an empty list.
				if( value != null ){
					attributeValues.add( new CustomAttribute( attribute.getName(), value ));
				}
			}
		}
		List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(pojo.getClass());
		if( pseudoCustomAttributes != null){
			for( String attributeName : pseudoCustomAttributes ){
				Attribute attribute = persistent.getDefinition().getAttribute( attributeName );
				Object attrValue = persistent.getValue( attribute, false );
				Object value;
				if( attribute.getType() instanceof BusinessObjectDefinition ){
					value = attrValue == null ? null : ConverterFactory.getInstance().convert( 
							(Persistent)attrValue, true, BODFactory.getInstance().getType((BusinessObjectDefinition<? extends Persistent>)attribute.getType()));
				}else{
					value = attrValue;
				}
				if( value != null ){
					// When there were no custom values at all and no pseudo-custom value is set,
					// the pojo receives null rather than an empty list.
					if( attributeValues == null ){
						attributeValues = new ArrayList<CustomAttribute>();
					}
					attributeValues.add( new CustomAttribute( attribute.getName(), value ));
				}
			}
		}
		pojo.setCustomAttributes( attributeValues );
	}
	
	protected String resolveStatus(Persistent persistent, String status){
		Attribute attribute = persistent.getDefinition().getAttribute("recordState");
		// When recordState equals the attribute type's value for 1, "deleted" replaces the given
		// status; otherwise the status passes through unchanged.
		if(ObjectUtil.equals(persistent.getValue( attribute ), attribute.getType().toValue( Integer.valueOf(1) ))){
			return "deleted";
		}
		return status;
	}
	
}
