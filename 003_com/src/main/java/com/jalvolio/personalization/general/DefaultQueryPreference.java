/*
 * Reuses all of DefaultFolderPreference's reading, writing and equality, and changes only the
 * stored key, which ends in this class's simple name.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.util.ClassUtil;

/**
 * The earlier name of the default folder preference; values stored under
 * "&lt;module ref&gt;.DefaultQueryPreference" are read as default folders.
 */
public class DefaultQueryPreference extends DefaultFolderPreference
{
    public DefaultQueryPreference(ModuleWithSubModules module)
    {
        super(module.getRef() + "." + ClassUtil.getSimpleName(DefaultQueryPreference.class));
    }
}
