/*
 * Sets up the supplier master module, labelled by the VSM message, with access key V. Its
 * sub-modules are listed in the order categories, discovery, regions, suppliers.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.discovery.DiscoverySubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplier master module: categories, supplier discovery, regions and suppliers.
 */
public class VirtualSupplierMasterModule extends ModuleWithSubModules {

    public VirtualSupplierMasterModule() {
        super(MessageVSM.VIRTUAL_SUPPLIER_MASTER, MessageVSM.VIRTUAL_SUPPLIER_MASTER, "supplier", 260);
        setAccessKey("V");
    }

    @Override
    protected List<SubModule> createSubModules() {
        // A fresh list on each call, so nothing is shared between module instances. The list order
        // is the order of the adds below.
        List<SubModule> subModules = new ArrayList<SubModule>();

        subModules.add(new CategorySubModule(this));
        subModules.add(new DiscoverySubModule(this));
        subModules.add(new RegionSubModule(this));
        subModules.add(new SupplierSubModule(this));

        return subModules;
    }

    @Override
    public String getLegacyCode() {
        return "vsm";
    }
}
