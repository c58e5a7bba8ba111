/*
 * Builds the Administration module's list of submodules in a fixed order, adding a few only when a
 * feature flag, a configuration setting or the runtime mode allows them. The reference, site, SQL
 * query and web service entries come from protected factory methods, so a subclass can swap them
 * out; only the SQL query and web service results are checked for null, so those two can be
 * dropped by returning null. Each time the submodule list is read, every entry is marked to check
 * its parent hierarchy.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.admin.announcement.AnnouncementSubModule;
import com.jalvolio.app.admin.batchupload.BatchUploadSubModule;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.admin.bpm.BusinessProcessSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.implementation.ImplementationSubModule;
import com.jalvolio.app.admin.job.JobSubModule;
import com.jalvolio.app.admin.language.LanguageSubModule;
import com.jalvolio.app.admin.logger.LoggerSubModule;
import com.jalvolio.app.admin.property.PropertySubModule;
import com.jalvolio.app.admin.reference.ReferenceSubModule;
import com.jalvolio.app.admin.search.SearchSubModule;
import com.jalvolio.app.admin.service.WebServiceSubModule;
import com.jalvolio.app.admin.session.SessionSubModule;
import com.jalvolio.app.admin.sqlquery.SQLQuerySubModule;
import com.jalvolio.app.admin.system.SystemSubModule;
import com.jalvolio.app.admin.table.TableSubModule;
import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.branding.BrandingSubModule;
import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.app.currency.CurrencyDisplayFormatSubModule;
import com.jalvolio.app.currency.CurrencySubModule;
import com.jalvolio.app.datasource.DataSourceSubModule;
import com.jalvolio.app.exrate.ExchangeRateSubModule;
import com.jalvolio.app.mail.EmailSubModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.app.site.SiteSubModule;
import com.jalvolio.app.state.StateSubModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.List;

public class AdministrationModule extends ModuleWithSubModules {
    public AdministrationModule() {
        super(MessageAdministration.ADMINISTRATION, MessageAdministration.ADMINISTRATION_SHORT_LABEL, "admin", 260);
        setAccessKey("D");
    }

    /**
     * Submodules appear in the order they are appended here, so moving a line changes where that
     * entry is listed.
     */
    protected List<SubModule> createSubModules() {
        List<SubModule> subModules = new ArrayList<SubModule>();

        subModules.add(new AnnouncementSubModule(this));
        subModules.add(new BatchUploadSubModule(this));
        subModules.add(new BatchUploadDefinitionSubModule(this));
        subModules.add(new BrandingSubModule(this));
        subModules.add(new BusinessProcessSubModule(this));
        subModules.add(new CountrySubModule(this));
        subModules.add(new CurrencySubModule(this));
        // The currency display format screen is included only when the component factory reports
        // that display formats are in use.
        if (ComponentFactory.getInstance().useCurrencyDisplayFormat()) {
            subModules.add(new CurrencyDisplayFormatSubModule(this));
        }
        subModules.add(new ApplicationAccountSubModule(this));
        subModules.add(new DataSourceSubModule(this));
        subModules.add(new EmailSubModule(this));
        subModules.add(new ExchangeRateSubModule(this));
        // The same group submodule class is added twice: here for plain groups and further down
        // for roles.
        subModules.add(new GroupSubModule(this, Group.GroupType.GROUP));
        subModules.add(new ImplementationSubModule(this));
        subModules.add(new JobSubModule(this));
        subModules.add(new LanguageSubModule(this));
        subModules.add(new LoggerSubModule(this));
        subModules.add(new PropertySubModule(this));
        subModules.add(createReferenceSubModule());
        subModules.add(new RegionSubModule(this));
        subModules.add(new GroupSubModule(this, Group.GroupType.ROLE));
        subModules.add(new SearchSubModule(this));
        subModules.add(new SessionSubModule(this));
        subModules.add(createSiteSubModule());
        // The factory is always called, but its result is kept only if SQL access is enabled and
        // it is non-null; with Clarity enabled the factory returns null, so nothing is added even
        // when SQL access is on.
        SubModule sqlQuerySubModule = createSQLQuerySubModule();
        if (SystemProperties.SQL_ACCESS_ENABLED && sqlQuerySubModule != null) {
            subModules.add(sqlQuerySubModule);
        }
        subModules.add(new StateSubModule(this));
        subModules.add(new SystemSubModule(this));
        subModules.add(new TableSubModule(this));
        subModules.add(new ApplicationUserSubModule(this));

        // In unit-test mode the web service factory is never called, so no web service entry is
        // created.
        if (!Mode.isUnitTest()) {
            SubModule webServiceSubModule = createWebServiceSubModule();
            if (webServiceSubModule != null) {
                subModules.add(webServiceSubModule);
            }
        }

        // Workflow is added after the optional web service entry, so it always ends the list.
        subModules.add(new WorkflowSubModule(this));

        return subModules;
    }

    /**
     * Override hook so a subclass can supply its own reference submodule; a null return is not
     * filtered out here.
     */
    protected SubModule createReferenceSubModule() {
        return new ReferenceSubModule(this);
    }

    protected SubModule createSiteSubModule() {
        return new SiteSubModule(this);
    }

    /**
     * Override hook; returning null omits the web service entry, because createSubModules skips
     * nulls.
     */
    protected SubModule createWebServiceSubModule() {
        return new WebServiceSubModule(this);
    }

    @Override
    public List<SubModule> getSubModules() {
        // The flag is set again on every call, so entries the superclass returns are always marked
        // before callers see them.
        List<SubModule> subModules = super.getSubModules();

        for (SubModule subModule : subModules) {
            subModule.setCheckParentHierarchy(true);
        }

        return subModules;
    }

    @Override
    public String getLegacyCode() {
        // Matches the code string passed to the constructor.
        return "admin";
    }

    /**
     * Returning null here is what removes the SQL query entry from the list.
     */
    protected SubModule createSQLQuerySubModule() {
        if (!ApplicationProperties.IS_CLARITY_ENABLED) {
            return new SQLQuerySubModule(this);
        } else {
            return null;
        }
    }
}
