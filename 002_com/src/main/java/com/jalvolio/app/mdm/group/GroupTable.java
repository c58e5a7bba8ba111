package com.jalvolio.app.mdm.group;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.admin.group.GroupSubModuleRoot;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.Component;

/**
 * Group table extension to add columns for the description, applications and
 * internal/external values.
 * 
 * Attributes are present for:
 * 
 * Applications Name 
 * Custom Values: "DESCRIPTION" Custom Values: "EXTERNAL"
 */
public class GroupTable extends com.jalvolio.app.admin.group.GroupTable {
    
    private static final Logger s_log = Logger.getLogger(GroupTable.class.getName());
    
	private boolean _isRole = false;
	public Attribute _descriptionAttribute;
	public Attribute _externalAttribute;

	/**
	 * Constructor
	 */
	public GroupTable() {
		this(null, Group.GroupType.GROUP);
	}

	/**
	 * Constructor without a parent
	 * 
	 * @param type
	 *            Type of group - from Group.GroupType
	 */
	public GroupTable(Group.GroupType type) {
		this(null, type);
	}

	/**
	 * Constructor - for groups we add the custom value columns
	 * 
	 * @param parent
	 *            Parent of the group table
	 * @param type
	 *            Type of group - from Group.GroupType
	 */
	public GroupTable(GroupSubModuleRoot parent, Group.GroupType type) {

		super(parent, type);

		// Roles get no extra columns and keep the base cell provider, so the custom attributes
		// stay null.
		_isRole = Group.GroupType.ROLE.equals(type);
		if (_isRole) {
			return;
		}

		// Add the extra columns for the group data
        _descriptionAttribute = AdfGroup.DEFINITION.getAttribute("DESCRIPTION");
        addColumn(_descriptionAttribute);
        addColumn(AdfGroup.APPLICATIONS, MessageAdministration.APPLICATIONS);
        _externalAttribute = AdfGroup.DEFINITION.getAttribute("EXTERNAL");
        addColumn(_externalAttribute, Message.TYPE);
        
		// override cell provider to handle our custom value and application columns
		setCellProvider(new CustomValueCellProvider(this));
	}


    /**
	 * Cell and column provider to handle the custom values
	 */
	private class CustomValueCellProvider extends DefaultTableCellProvider {

		private CustomValueCellProvider(BaseTable table) {
			super(table);
		}

		/**
		 * This method actually creates the cell for the given row/column
		 * attribute combo
		 */
		@Override
		public Component createTableCell(BaseTable table, int row,
				Attribute attribute) {
			Group group = (Group) table.getObject(row);
			AdfGroup adfGroup = group.getAdfGroup();
			// Columns are matched by attribute identity, which is why the attributes are kept in
			// fields.
			if (attribute == _descriptionAttribute) {
				// Get the description
				String description = (String) adfGroup.getCustomValue("DESCRIPTION");
				// The raw description is copied onto the Group before the empty value becomes the
				// none text.
				group.setCustomValue("DESCRIPTION", description);
				if (StringUtil.isEmptyString(description))
				{
				    description = Message.NONE.getTranslatedText();
				}
				return new TableCell(description, row, BaseAlignment.WEST, true);
			} else if (attribute == _externalAttribute) {
				// Check the internal/external value and convert it to text
				String external = "";

				// Only "Y" and "N" map to text; any other stored value shows as none.
				if ("Y".equals(adfGroup.getCustomValue("EXTERNAL")))
				{
				    external = MessageVSM.EXTERNAL_0.getTranslatedText();
				}
				if ("N".equals(adfGroup.getCustomValue("EXTERNAL")))
				{
				    external = MessageVSM.INTERNAL.getTranslatedText();
				}
				// The translated label, not the stored Y/N code, is written onto the Group.
				group.setCustomValue("EXTERNAL", external);
				if (StringUtil.isEmptyString(external))
				{
				    external = Message.NONE.getTranslatedText();
				}
				return new TableCell(external, row, BaseAlignment.WEST, true);
			}else if (attribute == AdfGroup.APPLICATIONS) {
					String application = SuiteApplicationDefinition.getDisplayNameBasedOnCode(adfGroup.getApplications());
					if (StringUtil.isEmptyString(application))
					{
					    application = Message.NONE.getTranslatedText();
					}
					return new TableCell(application, row, BaseAlignment.WEST, true);
			} else {
				// Must be some other column - then let super handle it
				return super.createTableCell(table, row, attribute);

			}
		}
	}

    @Override
    public void doDelete() throws ValidationException, PersistenceException
    {
        // Roles are deleted by the base logic only
        if (_isRole)
        {
            super.doDelete();
            return;
        }

        Group group = (Group) getSelectedObject();
        // Cannot delete base groups
        if (group.isBase())
        {
            return;
        }

        AdfGroup adfGroup = group.getAdfGroup();
        // The id is read before super.doDelete so the delete sync can still name the removed
        // group.
        String id = String.valueOf(adfGroup.getId());

        // Call base delete logic then sync non-generic groups
        super.doDelete();

        // As in the form, a sync failure after delete is only logged and does not restore the
        // group.
        if (!adfGroup.isGeneric()) {
            try {
        		VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(id, adfGroup.getApplications(), SyncAction.DELETE);
            } catch (SynchronizationException e) {
                s_log.error("failed syncing group " + group.getName() + "(" + id + ")" + e.getStackTrace());
            }
        }
    }	
}
