/*
 * Maps business object definitions to the web service classes that represent them, through a
 * single shared instance. On first use it builds the map by scanning every ObjectFactory listed in
 * XmlSeeAlso. The return type of each public method is checked for a PersistentType annotation,
 * and its definitionClass name is looked up in MetadataManager. getType then answers lookups from
 * that map and reports any failure as RMException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ObjectFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This list is the only place the scan looks, so a class becomes mappable only if some listed
 * factory has a public method returning it.
 */
@XmlSeeAlso( { ObjectFactory.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.ObjectFactory.class,
        com.ibm.melnenix.ssm.service.v10_0_2_7.type.ObjectFactory.class })
public class BODFactory {

    // Null until the first businessObjectTypes call fills it; after that it is only read.
    private Map<BusinessObjectDefinition<? extends Persistent>, Class<?>> s_businessObjectTypes = null;

    private BODFactory() {
    }

    // Created eagerly, and since the constructor is private this is the one instance getInstance
    // hands out.
    private static BODFactory s_instance = new BODFactory();

    public static BODFactory getInstance() {
        return BODFactory.s_instance;
    }

    /**
     * Returns a map containing all of the business object types known to
     * WebServices.
     * 
     * @return map
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> Map<BusinessObjectDefinition<? extends Persistent>, Class<?>> businessObjectTypes()
            throws RMException {
        // Synchronized: only one caller builds the map, and others see it filled.
        if (s_businessObjectTypes == null) {
            s_businessObjectTypes = new HashMap<BusinessObjectDefinition<? extends Persistent>, Class<?>>();
            XmlSeeAlso ref = BODFactory.class.getAnnotation(XmlSeeAlso.class);
            if (ref == null || ref.value() == null || ref.value().length < 1) {
                ServiceUtility.s_log
                        .error("unable to map pojos to business objects");
            }

            // extract each class annotation to determine which pojo classes
            // are mapped to bods
            for (Class<?> possibleMappedPojo : ref.value()) {
                // getMethods also returns inherited public methods, such as those from Object.
                // Their return types carry no PersistentType, so the lookup returns null and they
                // are skipped.
                for (Method method : possibleMappedPojo.getMethods()) {
                    Class<T> clazz = (Class<T>) method.getReturnType();
                    BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition(clazz);
                    if (bod != null) {
                        ServiceUtility.s_log.info("mapping pojo:" + clazz.getName() + " bod:"
                                + bod.getName());
                        // When two classes map to one definition, the first one stored wins and
                        // the later one is only logged. getMethods order is unspecified, so which
                        // class wins among one factory's methods is not fixed.
                        if (s_businessObjectTypes.containsKey(bod)) {
                            ServiceUtility.s_log.info("POJO Mapping pojo:" + clazz.getName()
                                    + " and pojo:"
                                    + s_businessObjectTypes.get(bod).getName()
                                    + " bod:" + bod.getName());
                        } else {
                            s_businessObjectTypes.put(bod, clazz);
                        }
                    }
                }
            }
        }
        return s_businessObjectTypes;
    }

    public Class<?> getType(BusinessObjectDefinition<? extends Persistent> bod)
            throws RMException {
        try {
            // A missing mapping is raised as ClassNotFoundException with the definition's class
            // name. The catch below turns that, and any other failure, into RMException.
            Class<?> zz = businessObjectTypes().get(bod);
            if (zz == null) {
                throw new ClassNotFoundException(bod.getClassName());
            }
            return zz;
        } catch (Exception e) {
            // just hide everything if a problem occurs
            throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(
            Class<T> pojo) {
        // A null class or a missing annotation gives null. For example Contact carries
        // definitionClass com.jalvolio.model.mdm.Contact, so this returns MetadataManager's type
        // for that name, and createContact in the type ObjectFactory is what brings Contact into
        // the map.
        PersistentType pt = pojo == null ? null : pojo
                .getAnnotation(PersistentType.class);
        if (pt != null && pt.definitionClass() != null) {
            return (BusinessObjectDefinition<? extends Persistent>) MetadataManager
                    .getInstance().getType(pt.definitionClass().getName());
        }
        return null;
    }
}
