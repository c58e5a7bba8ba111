/*
 * Maps business object definitions to the web-service classes that represent them, so a caller can
 * find which class to build for a given definition. The map is built once by scanning the return
 * types of TypeFactory's public methods. It keeps each type whose PersistentType annotation
 * resolves to a definition through MetadataManager. A single instance is shared through
 * getInstance.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.TypeFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BODFactory
{
    /**
     * Null until the first call to businessObjectTypes, and read only through that method.
     */
    private Map<BusinessObjectDefinition<? extends Persistent>,Class<?>> s_businessObjectTypes;

    private BODFactory()
    {
    }

    private static BODFactory s_instance = new BODFactory();
    public static BODFactory getInstance()
    {
        return s_instance;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> Map<BusinessObjectDefinition<? extends Persistent>,Class<?>> businessObjectTypes()
                                            throws RMException
    {
        // Filled lazily under the instance lock, so the map is built once and fully filled before
        // any thread reads it.
        if (s_businessObjectTypes == null)
        {
            s_businessObjectTypes = new HashMap<BusinessObjectDefinition<? extends Persistent>,Class<?>>();
            // getMethods also returns inherited public methods. Return types without
            // PersistentType, such as void or String, give a null definition and are skipped. If
            // two returned types resolve to the same definition, the one kept depends on the order
            // of getMethods, which is not specified.
            for (Method method : TypeFactory.class.getMethods())
            {
                Class<?> clazz = method.getReturnType();
                BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition(clazz);
                if (bod != null)
                {
                    s_businessObjectTypes.put(bod, clazz);
                }
            }
        }

        return s_businessObjectTypes;
    }

    /**
     * Any failure reaches the caller as an RMException carrying the unable-to-convert message.
     * This includes a definition with no mapped type, which is wrapped as a ClassNotFoundException
     * holding the definition's class name.
     */
    public Class<?> getType(BusinessObjectDefinition<? extends Persistent> bod)
                                            throws RMException
    {
        try
        {
            @SuppressWarnings("unchecked")
            Class<?> type = businessObjectTypes().get(bod);
            if (type == null)
            {
                throw new ClassNotFoundException(bod.getClassName());
            }
            return type;
        }
        catch (Exception e)
        {
            throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
        }
    }

    /**
     * Returns null for a null class or a class without PersistentType. Otherwise it asks
     * MetadataManager for the type registered under the name of the annotation's definition class.
     */
    public <T> BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(Class<T> clazz)
    {
        PersistentType persistentType = clazz == null ? null : clazz.getAnnotation(PersistentType.class);
        return (persistentType == null || persistentType.definitionClass() == null) ? null :
            (BusinessObjectDefinition<? extends Persistent>)MetadataManager.getInstance()
                                                            .getType(persistentType.definitionClass().getName());
    }
}
