/*
 * Sets up the request management module with access key Q and two sub-modules, requests then
 * contracts. The contract sub-module class is the one the program management module also uses.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The request management module: requests and the contracts made for them.
 */
public class RequestManagementModule extends ModuleWithSubModules {

    public RequestManagementModule() {
        super(MessagePGM.REQUEST_MANAGEMENT, MessagePGM.REQUEST_MANAGEMENT, "request", 260);
        setAccessKey("Q");
    }

    @Override
    protected List<SubModule> createSubModules() {
        List<SubModule> subModules = new ArrayList<SubModule>();

        subModules.add(new RequestSubModule(this));
        subModules.add(new ContractSubModule(this));

        return subModules;
    }

    @Override
    public String getLegacyCode() {
        // The legacy code here is the same string as the third constructor argument, "request".
        return "request";
    }
}
