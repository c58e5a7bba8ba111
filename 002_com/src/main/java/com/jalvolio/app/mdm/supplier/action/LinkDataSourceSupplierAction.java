/*
 * Links chosen data-source suppliers as source records of a master supplier. resetState decides
 * visibility, both from the Source Records related-tab table and from a form. actionPerformed
 * opens a modal selection dialog, which holds a table that filters out suppliers already linked to
 * that master or coming from the "Master" data source. On OK, the dialog passes the selected rows
 * to SupplierManager.linkToMasterSupplier, refreshes the tab table and the form, and reports how
 * many rows were linked.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This data action is available from the Supplier's Source Suppliers
 * relationship tab. It provides the functionality to select a list of
 * data source Suppliers and links them as sources (children) of this 
 * Supplier.  
 */
public class LinkDataSourceSupplierAction extends DataAction {

	/* Constructor */
	public LinkDataSourceSupplierAction() {
		// The description is filled with the supplier definition name twice, once for the linked
		// suppliers and once for the master.
		super(Supplier.DEFINITION, MessageVSM.LINK_SUPPLIER_TO_MASTER.append("..."),
				MessageVSM.LINK_SUPPLIER_TO_MASTER_DESCRIPTION.args(Supplier.DEFINITION
						.getName(), Supplier.DEFINITION.getName()), BaseImage.getImage(
						ResourcePath.IMAGE_ICON, "map"), true, false);
	}

	/**
	 * @see com.jalvolio.ui.action.Action#resetState()
	 */
	public void resetState() {
		super.resetState();

		BaseTable table = getTable();
		// The table path acts only when the table sits in a related tab. A related tab for an
		// attribute other than SOURCE_RECORDS leaves visibility as super.resetState set it.
		if (table != null) {
			RelatedTableTab relatedTableTab = table.getRelatedTableTab();
			if (relatedTableTab != null) {
				Attribute attribute = relatedTableTab.getAttribute();
				if (Supplier.SOURCE_RECORDS.equals(attribute)) {
					Supplier supplier = (Supplier) relatedTableTab.getObject();
					ArrayList dataActions = table.getDataActions();
					
					// For a supplier that is neither discontinued nor a duplicate, every other
					// action in the table is hidden and only link and unlink are shown. Matching
					// is by exact class name, so subclasses count as other actions.
					if (!supplier.isDiscontinued() && !supplier.isDuplicate()) {
						for (Iterator it = dataActions.iterator(); it.hasNext();) {
							DataAction dataAction = (DataAction) it.next();
							
							//Only the link/unlink data source actions stay visible in the table menu.
							if(!LinkDataSourceSupplierAction.class.getName().equals(dataAction.getClass().getName()) && 
							   !UnlinkDataSourceSupplierAction.class.getName().equals(dataAction.getClass().getName())){
								dataAction.setVisible(false);
							} else {
								dataAction.setVisible(true);
							}	
						}
						
						setVisible(true);
						setEnabled(true);
					} else {
						// A discontinued or duplicate supplier hides every action in the table,
						// this one included.
						for (Iterator it = dataActions.iterator(); it.hasNext();) {
							DataAction dataAction = (DataAction) it.next();
							
							dataAction.setVisible(false);
						}
					}
				}
			} else {
				// hide it when the table is not a related table tab
				setVisible(false);
			}
		} else if (getForm() != null) {
			// From a form, the action shows only for a non-discontinued, active supplier whose
			// data source exists and is a master.
			Supplier supplier = (Supplier) getForm().getObject();
			
			if ((supplier != null) && (supplier.isDiscontinued())) {
				setVisible(false);
			} else if ((supplier != null) && 
					(supplier.getDataSource() != null) && 
					(supplier.getDataSource().isMaster()) && 
					(supplier.isActive())) {
				setVisible(true);
				setEnabled(true);
			} else {
				setVisible(false);
			}
		}
	}

	/**
	 * @see com.jalvolio.ui.action.Action#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Both paths hand the dialog a form, but only the table path sets the related tab, so only
		// that path refreshes the tab's table after linking.
		BaseDialog dialog = null;
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			dialog = new DataSourceSupplierSelectionDialog(supplier);
			((DataSourceSupplierSelectionDialog)dialog).setForm(getForm());
		} else if (getTable() != null) {
			// The master is the parent form's object, not a row of the related table.
			Supplier supplier = (Supplier)getTable().getParentForm().getObject();
			RelatedTableTab relatedTableTab = getTable().getRelatedTableTab();
				
			dialog = new DataSourceSupplierSelectionDialog(supplier);
			((DataSourceSupplierSelectionDialog)dialog).setRelatedTableTab(relatedTableTab);
			((DataSourceSupplierSelectionDialog)dialog).setForm(getTable().getParentForm());
		}

		dialog.setVisible(true);
	}

	/**
	 * Acts as its own listener, so closing the dialog runs dialogClosed on this same instance,
	 * which links using the table built in refresh.
	 */
	private final static class DataSourceSupplierSelectionDialog extends BaseDialog implements
			DialogListener {
		private Supplier _masterSupplier;

		private SupplierTable _table;
		private RelatedTableTab _relatedTableTab;
		private BaseForm _form;

		/*
		 * Initializes new DataSourceSupplierSelectionDialog instance, setting the title,
		 * width, and height for dialog content.
		 */
		DataSourceSupplierSelectionDialog(Supplier masterSupplier) {
			super(
				MessageVSM.LINK_SUPPLIER_TO_MASTER, 
				850, 
				550, 
				true, 
				Buttons.OK_CANCEL
			);
			
			setOkButtonLabel(MessageVSM.LINK_SUPPLIER_TO_MASTER);
			
			_masterSupplier = masterSupplier;

			setEnforceRowSelection(true);
			setModal(true);
			addListener(this);

			// Builds the table before the dialog is shown; doLink and the result message both read
			// the selection from _table.
			refresh();
		}
		
		void setForm(BaseForm form) {
			_form = form;
		}
		
		void setRelatedTableTab(RelatedTableTab relatedTableTab) {
			_relatedTableTab = relatedTableTab;
		}

		/*
		 * Refreshes table component.
		 */
		private void refresh() {
			_table = new DataSourceSupplierTable(_masterSupplier);
			
			setContent(_table);
		}

		/**
		 * @see com.jalvolio.ui.dialog.DialogListener#dialogClosed(com.jalvolio.ui.dialog.BaseDialog)
		 */
		public void dialogClosed(BaseDialog dialog) {
			// A cancel closes the dialog without linking or refreshing anything.
			if (!dialog.isCanceled()) {
				try {
					doLink();
					
					if (_relatedTableTab != null){
                        _relatedTableTab.getTable().refresh();
					}
					
					if (_form != null) {
						_form.doRefresh();
						
						_form.getRelatedTab(Supplier.SOURCE_RECORDS);
					}
					
					// The count shown is the size of the selection in _table, the same list that
					// doLink passed on for linking.
					new MessageDialog(
						MessageVSM.LINK_SUPPLIER_TO_MASTER, 
						MessageVSM.LINKED_SUPPLIER_TO_MASTER.args(
							_table.getSelectedObjects().size(), 
							Supplier.DEFINITION.getName(), 
							Supplier.DEFINITION.getName()
						), 
						Buttons.OK
					).setVisible(true);
				} catch (RMException e) {
					new ErrorDialog(e).setVisible(true);
				}
			}
		}

		/*
		 * Links all the selected supplier as data source..
		 * 
		 * @throws PersistenceException
		 */
		private void doLink() throws PersistenceException {
			// The selected rows go unchanged to SupplierManager together with the master chosen
			// when the dialog was built.
			List<Persistent> selectedObjects = _table.getSelectedObjects();
			
			SupplierManager.getInstance().linkToMasterSupplier(
					_masterSupplier, 
					selectedObjects
			);
		}
	}

	/**
	 * Page size 20, options hidden and all data actions removed, so the table serves only to pick
	 * rows.
	 */
	private final static class DataSourceSupplierTable extends SupplierTable {
		private Supplier _masterSupplier;

		/* Constructor */
		DataSourceSupplierTable(Supplier masterSupplier) {
			_masterSupplier = masterSupplier;
			
			setPageSize(20);
			setOptionsVisible(false);
			
			removeAllDataActions();
		}
		
		
		@Override
		public <E extends Persistent> void search(ObjectQuery<E> query) {
			// Chained as (no master, or a master other than this one) and VSM_ID null. Example: an
			// unlinked supplier with no VSM_ID passes, while one already linked to this master, or
			// any with a VSM_ID, is dropped.
			Expression notLinkedToMaster =  
				Supplier.MASTER_RECORD.isNull().or(Supplier.masterRecord().isNotEqualTo(_masterSupplier)).and(Supplier.VSM_ID.isNull());
			
			// This keeps suppliers whose data source is not named "Master" or whose DATA_SOURCE is
			// not set.
			Expression notMasterDs =        
				Supplier.dataSource().name().isNotEqualTo("Master").or(Supplier.DATA_SOURCE.isNull());

			// The filters are ANDed onto the caller's query, so any criteria the user entered
			// still apply.
			super.search(
				query.and(notLinkedToMaster).and(notMasterDs) 
			);
		}
	}
}
