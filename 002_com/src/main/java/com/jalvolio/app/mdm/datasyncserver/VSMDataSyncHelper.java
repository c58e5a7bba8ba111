/*
 * Lazily creates one shared helper that looks up the sync service registry bean and hands out
 * typed sync services. Each getter asks the registry for the service registered under a DTO class
 * and casts it to the matching service type. setDefaultLocaleOnDTO gives a DTO the gateway's
 * hierarchy default language, or the JVM default locale when none is configured.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationServiceRegistry;
import com.melnenix.vsm.sync.dto.BaseDTO;
import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.PGMLinkingDTO;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.datasyncserver.PGMLinkingSyncService;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ContextProvider;

import java.util.Locale;

public class VSMDataSyncHelper 
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VSMDataSyncHelper _instance = null;
    private SynchronizationServiceRegistry _serviceRegistry = null;
    private static final Logger s_log = Logger.getLogger(VSMDataSyncHelper.class.getName());

    /**
     * Fetches the "serviceRegistry" bean from the application context; if the context returns
     * null, a misconfiguration exception is logged and thrown, and no instance is created.
     */
    private VSMDataSyncHelper() 
    {
        _serviceRegistry = (SynchronizationServiceRegistry)ContextProvider.getApplicationContext().getBean("serviceRegistry");
        if (_serviceRegistry == null) {
        	RMRuntimeException e = new RMRuntimeException("misconfigured datasync server");
        	s_log.warn( e);
        	throw e;            
        }
        
    }

    public static VSMDataSyncHelper getInstance()
    {
        if (_instance == null) {
            _instance = new VSMDataSyncHelper();
        }
        return _instance;
    }

    /**
     * The registry is keyed by DTO class; the cast assumes the service registered for UserDTO is a
     * UserSyncService, and the getters below follow the same pattern.
     */
    public UserSyncService getUserSyncService()
    {
        return (UserSyncService)_serviceRegistry.retrieve(UserDTO.class);
    }

    public SupplierOrganizationSyncService getSupplierOrganizationSyncService()
    {
        return (SupplierOrganizationSyncService)_serviceRegistry.retrieve(SupplierOrganizationDTO.class);
    }

    public OrganizationSyncService getOrganizationSyncService()
    {
        return (OrganizationSyncService)_serviceRegistry.retrieve(OrganizationDTO.class);
    }

    public CategorySyncService getCategorySyncService()
    {
        return (CategorySyncService)_serviceRegistry.retrieve(CategoryDTO.class);
    }

    public RegionSyncService getRegionSyncService()
    {
        return (RegionSyncService)_serviceRegistry.retrieve(RegionDTO.class);
    }
    
	public UserGroupSyncService getUserGroupSyncService() {
        return (UserGroupSyncService)_serviceRegistry.retrieve(UserGroupDTO.class);
	}
	
	public CountrySyncService getCountrySyncService() {
        return (CountrySyncService)_serviceRegistry.retrieve(CountryDTO.class);
	}

	public StateSyncService getStateSyncService() {
        return (StateSyncService)_serviceRegistry.retrieve(StateDTO.class);
	}
	
	/**
	 * Contract linking is keyed by PGMLinkingDTO and returns the PGM linking service.
	 */
	public PGMLinkingSyncService getContractLinkingService() {
		return (PGMLinkingSyncService)_serviceRegistry.retrieve(PGMLinkingDTO.class);
	}

	/**
	 * A configured language code such as "fr" becomes new Locale("fr"), with no country; otherwise
	 * the JVM default locale is used.
	 */
	static void setDefaultLocaleOnDTO(BaseDTO dto) {
		String languageCode = GatewayProperties.getHierarchyDefaultLanguage();
		if (languageCode != null) {
			dto.setDefaultLocale(new Locale(languageCode));
		} else {
			dto.setDefaultLocale(Locale.getDefault());
		}
	}
	
}
