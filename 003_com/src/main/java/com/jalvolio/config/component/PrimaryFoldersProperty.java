package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * PrimaryFoldersProperty
 *
 */
public class PrimaryFoldersProperty extends ConfigurableProperty {

    //
    //	C O N S T R U C T O R S
    //

    /** Initialize a new instance of this class. */
    public PrimaryFoldersProperty() {
        super("subModule", "primaryFolders");
    }

    //
    //	O V E R R I D D E N   M E T H O D S
    //

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        List<Message> primaryFolders = new ArrayList<Message>();
        // The configured value is a list of untranslated message keys; each becomes a Message in
        // the same order.
        for (String s : StringUtil.toList(configured.getValue())) {
            primaryFolders.add(new Message(s));
        }
        return primaryFolders;
    }

    @Override
    public String toString(Object value) {
        // Inverse of toValue: untranslated texts joined by commas, e.g. keys A and B give "A,B".
        // Elements must all be Message.
        if (value == null) {
            return null;
        } else if (value instanceof Collection) {
            StringBuffer sb = new StringBuffer();
            for (Object element : (Collection) value) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(((Message) element).getUnTranslatedText());
            }
            return sb.toString();
        } else {
            throw new RMRuntimeException("Expected a Collection, got a " + value.getClass().getName() + ", instead!");
        }
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {

        // Write all of the root folders as available options
        List<Message> folderNames = new ArrayList<Message>();
        SubModule sm = (SubModule) configurable;
        BusinessObjectDefinition bod = sm.getBusinessObjectDefinition();
        if (bod != null) {

            // Home folder applies only to table sub-modules
            if (sm instanceof TableSubModule) {
                TableSubModule tsm = (TableSubModule) sm;
                // Row counts are turned off while the folder list is built and turned back on at
                // the end; an exception in between leaves them off.
                tsm.setExecuteRowCounts(false);

                // Home
                folderNames.add(Message.HOME);

                // All objects
                if (tsm.isAllVisible()) {

                    // Row-level security
                    Message rlsName = null;
                    // The all-objects folder is named after the group's row-level security query
                    // when one exists, else a generic label using the plural name.
                    ObjectQuery query = group.getRowLevelSecurity(bod);
                    if (query != null) {
                        rlsName = query.getName();
                    }
                    if (rlsName == null) {
                        rlsName = Message.ALL_OBJECTS.args(bod.getPlural());
                    }
                    folderNames.add(rlsName);
                }
            }

            // Write queries in order as available options
            for (Iterator iterator = group.getQueries(bod).iterator(); iterator.hasNext();) {
                ObjectQuery query = (ObjectQuery) iterator.next();
                // Queries the group must use for row-level security are left out of the choosable
                // folders.
                if (!isRequired(group, query)) { // hidden if required
                    folderNames.add(query.getName());
                }
            }

            // Recently viewed, search
            if (sm instanceof TableSubModule) {
                folderNames.add(MessageCommon.RECENTLY_VIEWED);
                folderNames.add(Message.SEARCH.append("..."));
                ((TableSubModule) sm).setExecuteRowCounts(true);
            }
        }
        // With no business object definition the control gets an empty option list.
        return new MessageListControl(MessageAdministration.PRIMARY_FOLDERS, folderNames, MessageAdministration.PRIMARY_FOLDERS);
    }

    // -------------------------------------------------------------------------------------------------------------------------
    // I N T E R N A L   M E T H O D S
    // -------------------------------------------------------------------------------------------------------------------------	
    private static boolean isRequired(Group group, ObjectQuery<? extends Persistent> query) {
        // The unboxing throws if the group holds no value for this query.
        return (Boolean) group.getValue(query, ObjectQuery.ROW_LEVEL_SECURITY);
    }
}
