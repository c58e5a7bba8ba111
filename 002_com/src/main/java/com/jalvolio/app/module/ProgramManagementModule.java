/*
 * Sets up the program management module through the parent constructor and access key P. It builds
 * its sub-modules as a fresh list of programs, tasks and contracts, in that order.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.app.pm.program.ProgramSubModule;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The program management module: programs, tasks and contracts.
 */
public class ProgramManagementModule extends ModuleWithSubModules {

    public ProgramManagementModule() {
        super(MessagePGM.PROGRAM_MANAGEMENT, MessagePGM.PROGRAM_MANAGEMENT, "program", 260);
        setAccessKey("P");
    }

    @Override
    protected List<SubModule> createSubModules() {
        // A new list is built on each call, so no two module instances share it. The same
        // ContractSubModule class is also built by RequestManagementModule, each time with its own
        // module as parent.
        List<SubModule> subModules = new ArrayList<SubModule>();

        subModules.add(new ProgramSubModule(this));
        subModules.add(new TaskSubModule(this));
        subModules.add(new ContractSubModule(this));

        return subModules;
    }

    @Override
    public String getLegacyCode() {
        return "pgm";
    }
}
