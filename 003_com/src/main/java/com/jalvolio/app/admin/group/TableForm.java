package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionTableControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.CustomTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The form used to configure a table.  The table is selected from the Tables
 * node under a particular business object type.  This form is also used
 * to configure a table column, in which case the root node will be the
 * column node.
 */
class TableForm extends ConfigurableForm {
	
	private static final Logger s_log = Logger.getLogger(TableForm.class.getName());

	/*
	 * The table associated with this form.
	 */
	private BaseTable _table;
	
	/*
	 * The delete button which should be enabled/disabled based on the type 
	 * of column selected (if any) along with the type of table.
	 */
	private BaseButton _delete;
	
	/*
	 * The table registry entry.  The column order of a non-base table is
	 * stored on this entry.
	 */
	private TableRegistryEntry _entry;
	
	/*
	 * Whether the group is a personal group; tracking is never enabled for it.
	 */
	private boolean _isPersonalGroup = false;
	
	/**
	 * Constructor.
	 * @param root The root node to associate with this form.  Note, that this
	 * can be either a table or a column node.
	 * @param group The group.
	 * @param table The table to be configured.
	 */
	TableForm(ConfigurableTreeNode root, Group group, BaseTable table) {
		this(root, group, table, null);
	}
	
	/**
	 * Constructor.  This form allows you to configure a table.
	 * @param root The root node to associate with this form.  Note, that this
	 * can be either a table or a column node.
	 * @param group The group.
	 * @param table The table to be configured.
	 * @param entry The table registry entry.  
	 */
	TableForm(ConfigurableTreeNode root, Group group, BaseTable table, TableRegistryEntry entry) {
		super(root, group, table, false, false, true, true, false);
		_table = table;
		_entry = entry;
		if (group instanceof PersonalGroup) {
			_isPersonalGroup = true;
		}
		
		// Reorder columns.
		BaseButton reorder = new BaseButton(Message.REORDER_COLUMNS.append("..."));
		reorder.setIconName("reorder-columns");
		reorder.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReorderColumns();
			}
		});
		addStandardDataAction(reorder);

		// Add column.
		BaseButton addColumn = new BaseButton(Message.ADD_COLUMN.append("..."));
		addColumn.setIconName("column");
		addColumn.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAddColumn();
			}
		});
		addStandardDataAction(addColumn);
		
		// Delete.
		_delete = new BaseButton(Message.DELETE);
		_delete.setEnabled(false);
		_delete.setIconName("delete");
		_delete.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDeleteTableOrColumn();
			}
		});
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(5,0,0,0));
		_delete.setLayoutData(rld);
		addStandardDataAction(_delete);
		
		// Clone -- only for base tables outside a personal group whose business
		// object definition allows cloning.
		if (getGroup() instanceof PersonalGroup == false) {
			if (table.isBase() && table.getBusinessObjectDefinition().canTableBeCloned()) {
				BaseButton clone = new BaseButton(Message.CLONE.append("..."));
				clone.setIconName("clone");
				clone.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doClonePrompt();
					}
				});
				addStandardDataAction(clone);	
			}
		}
		
		// Add the table.
		add(_table);
		table.addListener(new BaseTableListener() {
			public void actionPerformed(BaseTableEvent e) { }
			public void newObjectCreated(Persistent o) { }
			public void selectionChanged(BaseTableEvent e) { }
			public void tableStyleChanged(BaseTableEvent e) { }
			public void tableChanged(BaseTableEvent e) {
				// Deleting a whole table is allowed only for non-base tables; deleting a column is
				// allowed unless that column is hidden.
				if (TableForm.this.getRoot() instanceof TableNode) {
					if (_table.isBase()) {
						_delete.setEnabled(false);
					} else {
						_delete.setEnabled(true);
					}
				} else {
					if (((TableColumnNode)TableForm.this.getRoot()).isHidden()) {
						_delete.setEnabled(false);
					} else {
						_delete.setEnabled(true);
					}
				}		
			}
		});

		// Must run after the data actions are added so the tracking action is among those
		// inspected.
		hideAdditionalTrackingAction();
	}
	
	/*
	 * Hide the configuration tracking action when tracking is not enabled.
	 */
	private void hideAdditionalTrackingAction() {
		for (Component dataAction : getDataActions()) {
			if (dataAction instanceof ActionButton) {
				Action action = ((ActionButton)dataAction).getAction();
				if (action instanceof ConfigurationTrackingAction) {
					if (!shouldEnableTracking()) {
						action.setVisible(false);
					}
				}
			}
		}
	}

	/*
	 * Get the expression for display of configuration tracking of table and column.
	 * @return the expression for display of configuration tracking of table and column
	 */
	protected Expression getTrackingExpression() {
		Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypeNamesForTracking());
		if (getConfigurable() != null) {
			// Matches the configurable itself and anything nested under its ref, e.g. ref "A.B"
			// matches "A.B" and "A.B.C" but not "A.BC".
			Expression refExpression = ConfigurationTracking.REF.isEqualTo(getConfigurable().getRef())
			.or(ConfigurationTracking.REF.startsWith(getConfigurable().getRef() + "."));
			trackingExpression = trackingExpression.and(refExpression);
		}
		
		return trackingExpression;
	}
	
	/*
	 * Get the configuration tracking component type names. 
	 */
	private List<String> getComponentTypeNamesForTracking() {
		List<String> componentTypes = new ArrayList<String>();
		componentTypes.add("tableRegistryEntry");
		componentTypes.add("table");
		componentTypes.add("column");
		
		return componentTypes;
	}
	
	/*
	 * Should enable tracking of configuration change or not.  Never for a personal group.
	 * @see com.jalvolio.app.admin.group.ConfigurableForm#shouldEnableTracking()
	 */
	protected boolean shouldEnableTracking() {
		// Personal groups override the parent setting and never track changes.
		if (_isPersonalGroup) {
			return false;
		}
		
		return super.shouldEnableTracking();
	}
	
	/*
	 * Open the dialog for cloning this table.
	 */
	protected void doClonePrompt() {
		new CloneTableDialog(this).setVisible(true);
	}
	
	/*
	 * Open the dialog for reordering the viewable columns of the table.
	 */
	protected void doReorderColumns() {
		
		// Collect the viewable columns under the overridden group.
		overrideGroup();
		ArrayList columns = new ArrayList();
		for (BaseTableColumn column : _table.getColumns()) {
			if (column.isViewable()) {
				columns.add(column);
			}
		}
		resetOverrideGroup();
		ReorderColumnsEditor editor = new ReorderColumnsEditor(this, columns);
		ReorderColumnsDialog dialog = new ReorderColumnsDialog(Message.REORDER_COLUMNS, 500, 400, editor);
		dialog.setVisible(true);
	}
	
	/*
	 * Prompt to get configuration comment.  Always returns false.
	 */
	private boolean promptCommentDialogForAddColumn(final Attribute attribute) {
		if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
			final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
			promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog commentDialog) {
                    if (!commentDialog.isCanceled()) {
                        completeAddColumn(attribute, promptDialog.getEnteredText());
                    } else {
                        // Canceling the comment prompt reopens the attribute picker rather than
                        // abandoning the add.
                        doAddColumn();
                    }
                }
            });
			promptDialog.setVisible(true);
		} else {
			completeAddColumn(attribute, null);
		}
			
		return false;
	}
	
	/*
	 * Complete adding column.
	 */
	private void completeAddColumn(Attribute attribute, String configurationComment) {
		setConfigurationCommentForTracking(configurationComment);
		doAddColumnProcessing(attribute);				
	}
	
	/*
	 * Allow the user to select an additional column from the business object definition.  In addition,
	 * we only include attributes that are not collections.
	 */
	private void doAddColumn() {
		
		final AttributeControl attributeCtrl = new AttributeControl(
				_table.getBusinessObjectDefinition(),
				ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.NON_COLLECTIONS)
		);
		attributeCtrl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                final Attribute attribute = (Attribute)attributeCtrl.getValue();
                
                // The group override must be undone on every path, including the early returns,
                // which the finally block guarantees.
                overrideGroup();
                try {
	                if (!attribute.isAllowed()) {
	                	new MessageDialog(
	                			Message.ERROR, 
	                			Message.THE_CURRENT_ROLE_HAS_NOT_BEEN_GRANTED_VIEW_PERMISSION_ON_THE_SELECTED_ATTRIBUTE, 
	                			Buttons.OK
	                	).setVisible(true);
	                	return;
	                }
	                if (((attribute.getType()) instanceof BusinessObjectDefinition) && !((BusinessObjectDefinition)(attribute.getType())).isAllowed()) {
	                	new MessageDialog(
	                			Message.ERROR, 
	                			Message.THE_CURRENT_ROLE_HAS_NOT_BEEN_GRANTED_VIEW_PERMISSION_ON_OBJECTS_OF_TYPE.args(attribute.getType().getName()), 
	                			Buttons.OK
	                	).setVisible(true);
	                	return;
	                }
	                // An existing column blocks the add; if it is hidden, the user is sent to its
	                // tree node to re-allow it instead of creating a duplicate.
	                if (_table.getColumn(attribute) != null) {
	                	if (_table.getColumn(attribute).isAllowed()) {
	                		new MessageDialog(
	                				Message.ERROR, 
	                				Message.THE_SELECTED_COLUMN_ALREADY_EXISTS_IN_THIS_TABLE, 
	                				Buttons.OK
	                		).setVisible(true);
	                	} else {
	                		new MessageDialog(
	                				Message.ERROR, 
	                				Message.TO_ADD_COLUMN_ATTRIBUTE_CHECK_THE_ALLOWED_PROPERTY_FROM_PROPERTY_SHEET_IN_THE_LEFT_PANE.args(attribute), 
	                				Buttons.OK
	                		).setVisible(true);
	                		
	                		//selects the corresponding tableColumnNode in the tree node hierarchy, 
	                		//so that user can easily make the column visible thru the Column Properties dialog
	                		TableNode parentNode;
	                		if (TableForm.this.getRoot() instanceof TableColumnNode) {
	                			// When the form's root is a column node its parent is the table
	                			// node; both casts assume the tree has that shape.
	                			parentNode = (TableNode)(getRoot()).getParent();
	                		} else {
	                			parentNode = (TableNode)getRoot();
	                		}
	                		AbstractTreeNode selectedNode = parentNode.getChild(new Message(attribute.toString()));
	                		if (selectedNode != null) {
	                			selectedNode.setSelected();
	                		}
	                	}

	                	return;
	                } 
                } finally {
                	resetOverrideGroup();
                }

                // The reset in the finally block runs before this point, so the add itself is
                // processed under the assigned groups.
                if (shouldEnableTracking()) {
                	promptCommentDialogForAddColumn(attribute);
                } else {
                	doAddColumnProcessing(attribute);
                }
            }
        });
		attributeCtrl.doPopup();
	}
	
	/*
	 * Add the actual column to the table and record the tracking if enabled.
	 */
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void doAddColumnProcessing(Attribute attribute) {
		Message label = attribute.getColumnLabel();
		final BaseTableColumn newColumn = new BaseTableColumn(_table, attribute, attribute.getColumnLabel(), -1, attribute.getPreferredAlignment(), false, attribute.getType().getJavaClass());
		
		// Assign the reference.  The position of the column within the table
		// will not matter, as the column order keeps track of that.  So we
		// just use the current timestamp.  
		StringBuffer ref = new StringBuffer();
		// The row level security ref takes precedence over the table ref as the prefix, the same
		// rule used when hiding a column in doDeleteTableOrColumn.
		if (_table.getRowLevelSecurity() != null && _table.getRowLevelSecurity().getRef() != null) {
			ref.append(_table.getRowLevelSecurity().getRef());
		} else {
			ref.append(_table.getRef());
		}
		ref.append(".");
		// The millisecond timestamp only makes the ref unique; position is kept by the column
		// order, which later stores just this last element, e.g. "1700000000000".
		ref.append(System.currentTimeMillis() + "");
		newColumn.setRef(ref.toString());
		
		// Force it to not be base, and set values now to stamp groupref in assigned group.
		newColumn.setBase(false);
		setValue(newColumn, BaseTableColumn.ATTRIBUTE, attribute);
		setValue(newColumn, BaseTableColumn.LABEL, label);
		setValue(newColumn, BaseTableColumn.ALLOWED, true);
		
		// The column must be committed before the tracking record is created from it.
		commitAndRefresh();
		
		if (shouldEnableTracking()) {
			try {
				ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(newColumn, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
				configurationTracking.setCategory(ConfigurationTracking.CATEGORY_ADD);
				configurationTracking.commit();
			} catch (Exception e) {
				s_log.error(e);
			}
			
			setShouldDisplayCommentPromptForTracking(true);
			setConfigurationCommentForTracking(null);
		}
	}
	
	/**
	 * Commits the changes of the group and refreshes the root node.
	 */
	private void commitAndRefresh() {
		getGroup().commit();
		getRoot().refresh();
	}
	
	/*
	 * Prompt for configuration comment.  Always returns false.
	 */
	private boolean promptCommentDialogForDeleteColumn() {
		if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
			final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
			promptDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog commentDialog) {
					if (!commentDialog.isCanceled()) {
						completeDeleteColumn(promptDialog.getEnteredText());
					}
				}
			});
			promptDialog.setVisible(true);
		} else {
			completeDeleteColumn(null);
		}
		
		return false;
	}
	
	/*
	 * Complete the deletion of a column.
	 */
	private void completeDeleteColumn(String configurationComment) {
		setShouldDisplayCommentPromptForTracking(false); // don't prompt in doDeleteTableOrColumn
		setConfigurationCommentForTracking(configurationComment);
		doDeleteTableOrColumn();
	}
	
	/*
	 * Remove a table or a single column.  If no column is selected, the table is deleted
	 * after a prompt; a base table cannot be deleted, so an exception is thrown as the
	 * delete button should not have been enabled.
	 *
	 * A selected column that is not base and was not created by the Roles.Root.Default
	 * group is deleted from the group.  Otherwise the column is only tagged as not allowed,
	 * under a ref built from the table ref and the last element of the column ref.
	 */
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void doDeleteTableOrColumn() {
		BaseTableColumn selectedColumn = _table.getSelectedColumn();
		if (selectedColumn == null) {
			if (!_table.isBase()) {
				doDeleteTablePrompt();
			} else {
				// The delete button is disabled for base tables with no column selected, so
				// reaching here means the enabled state and the table type disagree.
				throw new RMRuntimeException();
			}
		} else {
			// The first pass only prompts for a comment; the prompt's completion clears the prompt
			// flag and calls back into this method, which then takes the else branch.
			if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
				promptCommentDialogForDeleteColumn();
			} else {
				Iterator columnIterator = _table.getColumns().iterator();
				while (columnIterator.hasNext()) {
					BaseTableColumn column = (BaseTableColumn)columnIterator.next();
					// Columns are matched by attribute identity (!=), not by equals, so every
					// column sharing the selected column's attribute object is removed or hidden.
					if (column.getAttribute() != selectedColumn.getAttribute()) {
						continue;
					}
					// Base columns and columns created by the Roles.Root.Default group cannot be
					// deleted from this group, so they are hidden by setting ALLOWED to false
					// under a ref owned by this table.
					if (column.isBase() || (column.getCreatedByGroupRef() != null && column.getCreatedByGroupRef().equals("Roles.Root.Default"))) {
						
						// Save a separate column under the table ref.  The ref of the column
						// may start with another table's ref, so only the last element of
						// the column ref is kept.
						StringBuffer ref = new StringBuffer();
						if (_table.getRowLevelSecurity() != null && _table.getRowLevelSecurity().getRef() != null) {
							ref.append(_table.getRowLevelSecurity().getRef());
						} else {
							ref.append(_table.getRef());
						}
						ref.append(".");
						// Only the text after the last dot survives, so a column ref
						// "T.1700000000000" contributes "1700000000000"; a ref without a dot is
						// kept whole since lastIndexOf gives -1 and substring starts at 0.
						String lastRefElement = column.getRef().substring(column.getRef().lastIndexOf(".") + 1);
						ref.append(lastRefElement);
						column.setRef(ref.toString());
						setValue(column, BaseTableColumn.ALLOWED, false);
					} else {
						// Any other column exists only in this group's configuration and is
						// removed outright.
						getGroup().delete(column.getRef(), false);
					}
					
					commitAndRefresh();
					
					if (shouldEnableTracking()) {
						try {
							ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(column, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
							configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
							configurationTracking.commit();
						} catch (Exception e) {
							s_log.error(e);
						}
					}
				}
				
				// Reset after the loop so the next delete prompts again and does not reuse this
				// comment.
				setShouldDisplayCommentPromptForTracking(true);
				setConfigurationCommentForTracking(null);
			}
		}
	}
	
	/*
	 * Prompt to see if the user really wants to delete this table.
	 */
	private void doDeleteTablePrompt() {
		MessageDialog dialog = new MessageDialog(Message.DELETE_TABLE, Message.ARE_YOU_SURE, Buttons.YES_NO);
		dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
						doDelete();
					} catch (ValidationException vex) {
						new ErrorDialog(vex).setVisible(true);
					} catch (PersistenceException pex) {
						new ErrorDialog(pex).setVisible(true);
					}
                }
            }
        });
		dialog.setVisible(true);
	}

	/**
	 * A table has no editable properties on this form.
	 */
	protected List<ConfigurableProperty> getEditableProperties() {
		return new ArrayList<ConfigurableProperty>();
	}

	/**
	 * Not supported for tables.
	 */
	protected void setRef(Configurable configurable) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Revert is only available for base components; otherwise an exception
	 * is thrown.
	 */
	protected void doRevert() {
		if (!getConfigurable().isBase()) {
			throw new RMRuntimeException("Not supposed to have revert available for non-base components!");
		}
		
		// As with delete, the first call prompts and the prompt path is expected to call back here
		// once the comment is known.
		if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
			promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_REVERT);
		} else {
			Group group = getGroup();
			// Both the stored column order and all column-level overrides under the table ref are
			// reverted, so added and hidden columns return to base.
			group.revert(_table, BaseTable.COLUMN_ORDER);
			group.revert(_table.getRef(), "column");
			
			commitAndRefresh();
			
			if (shouldEnableTracking()) {
				insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT);
				setShouldDisplayCommentPromptForTracking(true);
			}
		}
	}
	
	/**
	 * Prompt the user before reverting the table back to its base configuration.
	 */
	protected void doRevertPrompt() {
		MessageDialog dialog = new MessageDialog(
				Message.REVERT_TABLE, 
				Message.THIS_WILL_REVERT_THIS_TABLE_BACK_TO_ITS_BASE_CONFIGURATION, 
				Buttons.OK_CANCEL
		);
		dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
						doRevertRecursively();
					} catch (PersistenceException pex) {
						new ErrorDialog(pex).setVisible(true);
					}
                }
            }
        });
		dialog.setVisible(true);
	}

	/**
	 * The revert prompt in this case has very special language which is handled by
	 * the revert prompt method.
	 */
	protected Message getRevertPrompt() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The revert prompt in this case has very special language which is handled by
	 * the revert prompt method.
	 */
	protected Message getRevertRecursivelyPrompt() {
		throw new UnsupportedOperationException();
	}
	
	/*
	 * Unless the group is a personal group, make it the current group of the security
	 * manager so that values are saved off to this group.
	 */
	private void overrideGroup() {
		if (!(getGroup() instanceof PersonalGroup)) {
			Application.getInstance().getSecurityManager().setGroup(getGroup());
		}
	}
	
	/*
	 * Same action as above, except we make sure that we reset back to the assigned groups.
	 */
	private void resetOverrideGroup() {
		if (!(getGroup() instanceof PersonalGroup)) {
			Application.getInstance().getSecurityManager().revertToAssignedGroups();
		}
	}
	
	
	/**
	 * Form for managing clone of the table.  The clone will allow you to specify
	 * any name and the criteria for when to use it.
	 */
	private static final class CloneTableForm extends PlainForm {

		private TextFieldControl _name;
		private ExpressionTableControl _selectionCriteria;
		
		private CloneTableForm(TableForm tableForm) {
			addGroup(Message.GENERAL, 1);
			_name = new TextFieldControl(Message.TABLE_NAME, true);
			String newTableName = "Copy of " + ClassUtil.getSimpleName(tableForm._table);
			_name.setValue(newTableName);
			addControl(_name);
			
			_selectionCriteria = new ExpressionTableControl(
					tableForm._table.getBusinessObjectDefinition(),
					AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY
			);
			_selectionCriteria.setLabel(Message.WHEN_TO_USE);
			_selectionCriteria.setRequired(true);
			addControl(_selectionCriteria);
			
			setMode(FormMode.EDIT);
		}
	}
	
	/**
	 * Dialog for displaying the content of the clone form.
	 */
	private static final class CloneTableDialog extends FormDialog {

		private TableForm _tableForm;
		
		private CloneTableDialog(TableForm tableForm) {
			super(new CloneTableForm(tableForm), Buttons.OK_CANCEL, true);
			_tableForm = tableForm;
			
			setTitle("Clone Table");
			setHeight(250);
		}
		
		public void doOK() {
			CloneTableForm form = (CloneTableForm)getForm();
			try {
				form.validateControls();
			} catch (ValidationException e) {
				return;
			}
			
            // Now add the entries to the registry for the new table, saved in the group
            // associated with the table.
			String newTableName = (String)form._name.getValue();
			Expression selectionCriteria = (Expression)form._selectionCriteria.getValue();

			// The clone's registry ref is the business object ref plus the user-entered name, so
			// two clones with the same name share a ref.
			String ref = _tableForm._table.getBusinessObjectDefinition().getRef() + "." + newTableName;
			AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION.newInstance();
			property.setGroup(_tableForm.getGroup().getAdfGroup());
			property.setInsert();
			property.setComponentType("tableRegistryEntry");
			property.setRef(ref);
			property.setName(TableRegistryEntry.CLONE_OF.getName());
			property.setValue(_tableForm._table.getClass().getName());

			try {
				// The first property is saved before the second is built; if the second save
				// fails, nothing here removes the first.
				PersistenceService.getInstance().saveOrUpdate(property);
			} catch (PersistenceException pex) {
				new ErrorDialog(pex).setVisible(true);
				return;
			}

			property = AdfConfiguredProperty.DEFINITION.newInstance();
			property.setGroup(_tableForm.getGroup().getAdfGroup());
			property.setInsert();
			property.setComponentType("tableRegistryEntry");
			property.setRef(ref);
			property.setName(TableRegistryEntry.SELECTION_EXPRESSION.getName());
			property.setValue(TableRegistryEntry.SELECTION_EXPRESSION.toString(selectionCriteria));

			try {
				PersistenceService.getInstance().saveOrUpdate(property);
				PersistenceService.getInstance().commit();
			} catch (PersistenceException pex) {
				new ErrorDialog(pex).setVisible(true);
				return;
			}
			
			_tableForm.getGroup().reload();
			AbstractTreeNode tablesNode = _tableForm.getRoot().getParent();
			tablesNode.refresh();
			// Assumes the refreshed tables node has a child labeled exactly with the new name.
			tablesNode.getChild(new Message(newTableName)).setSelected();
			
			close();
		}
	}
	
	/*
	 * Editor for reordering the set of columns.  Editing, adding and removing
	 * are disabled.
	 */
	private static final class ReorderColumnsEditor extends CollectionEditor {

		private TableForm _form;
		private String _configurationCommentForTracking = null;
		private Map<String, Object> _origColumns = new HashMap<String, Object>();
		private Collection _currentValues;
		
		/*
		 * Constructor.  The original columns are kept to detect changes for configuration tracking.
		 */
		ReorderColumnsEditor(TableForm form, Collection columns) {
			super(createColumns(), columns);
			_form = form;
			setEditVisible(false);
			setAddVisible(false);
			setRemoveVisible(false);
			_origColumns.put("column", columns);
		}
		
		/*
		 * @return true if there is any change.
		 */
		private boolean isChangeFound() {
			
			boolean changeFound = false;
			// Grab current values and compare with original values.
			if (!ObjectUtil.equals(_origColumns.get("column"), getCurrentValues())) {
				changeFound = true;
			}
			
			return changeFound;
		}
		
		/*
		 * Return current values.
		 */
		private Collection getCurrentValues() {
			ArrayList values = new ArrayList();
			int numRows = getTable().getRowCount();
			for (int i = 0; i < numRows; i++) {
				values.add(createElement(getTable(), i));
			}
			_currentValues = values;
			
			return _currentValues;
		}

		/*
		 * Create the actual column names.  There is only one for this editor.
		 */
		private static List<Message> createColumns() {
			ArrayList columns = new ArrayList();
			columns.add(Message.COLUMN);
			return columns;
		}

		
		/*
		 * Create a single element -- in this case, we just want the column, which
		 * is always located in position 0 in the table. 
		 */
		protected Object createElement(BaseTable table, int row) {
			// The editor has exactly one column, created by createColumns, so attribute 0 holds
			// the BaseTableColumn.
			Attribute firstAttribute = table.getAttribute(0);
			return table.getValueAt(row, firstAttribute);
		}
		

		/*
		 * Build the column order from the last element of each column ref and save it,
		 * then commit and record the tracking.
		 */
		@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
		public void setValue(Collection values) {
			StringBuffer columnOrder = new StringBuffer();
			Iterator columnIterator = values.iterator();
			while (columnIterator.hasNext()) {
				// Produces a comma-separated list of ref tails, e.g. "1700000000000,name,date".
				if (columnOrder.length() > 0) {
					columnOrder.append(",");
				}
				BaseTableColumn column = (BaseTableColumn)columnIterator.next();
				String ref = column.getRef();
				int index = ref.lastIndexOf(".");
				columnOrder.append(ref.substring(index + 1));
			}
			
			// A table whose class is exactly CustomTable is treated as a base table.
			if (_form._table.getClass() == CustomTable.class) {
				_form._table.setBase(true);
			}
			
			// Base tables store the column order on the table itself; other tables store
			// it on the table registry entry.
			if (_form._table.isBase()) {
				_form.setValue(_form._table, BaseTable.COLUMN_ORDER, columnOrder.toString());
			} else {
				_form.setValue(_form._entry, TableRegistryEntry.COLUMN_ORDER, columnOrder.toString());
			}
			
			// For the default line item table, apply the same column order to each
			// non-default registered table.
			if (_form._table.isBase() && (_form._table.getClass().getName().equals("com.jalvolio.app.lineitem.table.DefaultLineItemTable") == true)) {
				String origRef = _form._table.getRef();
				String replace = ClassUtil.getSimpleName(_form._table.getClass());
				for (TableRegistryEntry entry : TableManager.getTableManager(_form._table.getBusinessObjectDefinition()).getRegistry()) {
					if (!entry.isDefault()) {
						Class tableClass = entry.getTableClass();
						String with = ClassUtil.getSimpleName(tableClass);
						String newRef = StringUtil.replace(origRef, replace, with);
						_form._table.setRef(newRef);
						_form.setValue(_form._table, BaseTable.COLUMN_ORDER, columnOrder.toString());
					}
				}
				_form._table.setRef(origRef);
			}
			saveChanges(values);
		}
		
		// Commit and refresh, then record the tracking if the order changed and a comment was given.
		private void saveChanges(Collection values) {
			_form.commitAndRefresh();
			
			if (_form.shouldEnableTracking() && isChangeFound()) {
				// With tracking on but no comment entered, a changed order is saved without a
				// tracking record.
				if (_configurationCommentForTracking != null) {
					try {
						ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(_form.getConfigurable(), _form.getGroup().getAdfGroup(),
								_configurationCommentForTracking, _origColumns.get("column"), values, BaseTable.COLUMN_ORDER);
						configurationTracking.setCategory(ConfigurationTracking.CATEGORY_REORDER);
						configurationTracking.commit();
					} catch (Exception e) {
						s_log.error(e);
					}
				}
			}
			
		}

		/**
		 * Create a row holding the single column element.
		 */
		protected TableRow createRow(BaseTable table, Object element) {
			BaseTableRow row = new BaseTableRow(table);
			row.addValue(element);
			return row;
		}
		
		
		/*
		 * These values cannot be edited.  Edit is never made visible.
		 */
		protected void doEdit(BaseTable table, int selectedRow) {
			throw new UnsupportedOperationException();
		}
		
		/*
		 * These values cannot be added.  Add is never made visible.
		 */
		protected void doAdd(BaseTable table) {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Dialog for displaying the reorder columns editor.  The OK handling
	 * applies the changes of the column editor.
	 */
	private class ReorderColumnsDialog extends BaseDialog {
		private ReorderColumnsEditor _editor;
		private boolean _shouldDisplayCommentPromptForTracking = true;
		
		public ReorderColumnsDialog(Message title, int width, int height, ReorderColumnsEditor editor) {
			super(title, width, height, true, Buttons.OK_CANCEL);
			_editor = editor;
			setContent(editor);
		}
		
		/*
		 * Prompt to get configuration comment.  Always returns false.
		 */
		private boolean promptCommentDialogForReorderColumn() {
			if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
				final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
				promptDialog.addListener(new DialogListener() {
					public void dialogClosed(BaseDialog commentDialog) {
						if (!commentDialog.isCanceled()) {
							completeReorderColumn(promptDialog.getEnteredText());
						}
					}
				});
				promptDialog.setVisible(true);
			} else {
				completeReorderColumn(null);
			}
			
			return false;
		}
		
		/*
		 * Complete the reorder of a column.
		 */
		private void completeReorderColumn(String configurationComment) {
			_shouldDisplayCommentPromptForTracking = false; // don't prompt in doOK()
			_editor._configurationCommentForTracking = configurationComment;
			doOK();
		}
		
		public void doOK() {
			// The prompt is shown only when the order actually changed; completeReorderColumn
			// clears the flag and reenters doOK to apply.
			if (TableForm.this.shouldEnableTracking() && _shouldDisplayCommentPromptForTracking && _editor.isChangeFound()) {
				promptCommentDialogForReorderColumn();
				return;
			}
			
			// It is this call to applyChanges that in turn, makes a call to
			// setValue, which is the one that actually updates the database.
			_editor.applyChanges();
			super.doOK();
			// Cleared after applying so a later reorder in this dialog does not reuse the comment.
			_editor._configurationCommentForTracking = null;
			_shouldDisplayCommentPromptForTracking = true;
		}
	}

}
