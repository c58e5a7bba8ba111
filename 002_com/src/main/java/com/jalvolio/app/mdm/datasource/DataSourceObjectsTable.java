/*
 * Shows one editable row for each top-level business object definition that has a "dataSource"
 * attribute. In each row the user ticks whether the given data source supplies that definition and
 * sets its matching algorithm class and subscription option. setDataSource rebuilds the rows from
 * the data source's existing DataSourceObject entries. commit later walks the rows, and each row
 * saves, updates or deletes its own entry. Within a row the check box controls whether the other
 * two controls are editable, through actionPerformed, which runs at construction, on each toggle
 * and when the table leaves form-edit mode.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * A fixed, unpaged table with no search, selection, queries or action bar; its three columns are,
 * in order, the check box, the subscription option and the matching algorithm.
 */
class DataSourceObjectsTable extends BaseTable {

   DataSourceObjectsTable() {
      super(DataSourceObject.DEFINITION);
      setActionBarVisible(false);
      setMultiSelectMode(false);
      setSearchable(false);
      setSelectable(false);
      setPageSize(0);
      setPagingBarVisible(false);
      setQueriesVisible(false);
      setRowSelectionColumnVisible(false);
      addColumn(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME);
      addColumn(DataSourceObject.SUBSCRIPTION_OPTION);
      addColumn(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME);
   }

   /**
    * Ignores the argument and always passes false, so no caller, the superclass included, can show
    * the row selection column.
    */
   @Override
   public void setRowSelectionColumnVisible(final boolean visible) {
      super.setRowSelectionColumnVisible(false);
   }

   /**  
    * <p>
    * Sets the data source.
    * </p>
    * @param ds
    */
   void setDataSource(final DataSource ds) {
      // Clears the existing rows first, so a second call with another data source replaces the
      // rows instead of appending to them.
      reset();
      // Counts only the definitions that get a row, so row indices run from 0 without gaps even
      // when definitions are skipped.
      int row = 0;
      for (final BusinessObjectDefinition<? extends Persistent> bod : Application.getInstance()
            .getTopLevelBusinessObjects()) {
         if (bod.isAttributeDefined("dataSource")) {
            // A null result means the data source has no entry for this definition, and the row
            // then starts unticked.
            final DataSourceObject dso = ds.getObject(bod);
            addRow(new DataSourceObjectTableRow(this, row, ds, bod, dso));
            row++;
         }
      }
   }

   /**
    * <p>
    * Commits the changes of every row.
    * </p>
    * @throws PersistenceException If an error occurs.
    */
   void commit() throws PersistenceException {
      // A PersistenceException from one row ends the loop, so rows after it are not committed by
      // this call.
      final int numRows = getRowCount();
      for (int i = 0; i < numRows; i++) {
         // The cast holds because setDataSource adds only DataSourceObjectTableRow rows.
         final DataSourceObjectTableRow row = (DataSourceObjectTableRow) getRow(i);
         row.commit();
      }
   }

   /**
    * Holds the data source, the business object definition and the existing DataSourceObject,
    * which is null when there is none and is then created on commit.
    */
   private static final class DataSourceObjectTableRow extends EditableTableRow implements BaseActionListener {

      /**  
       * <p>
       * Instantiates a new data source object table row.
       * </p>
       * @param table
       * @param row
       * @param ds
       * @param bod
       * @param dso
       */
      private DataSourceObjectTableRow(final BaseTable table, final int row, final DataSource ds,
            final BusinessObjectDefinition<? extends Persistent> bod, final DataSourceObject dso) {
         super(table, row);
         _ds = ds;
         _bod = bod;
         _dso = dso;
         // Values are stored as check box, matching algorithm, subscription option; createControl
         // reads them by index 0, 1 and 2 for those attributes, whatever the table's column order.
         if (_dso == null) {
            addValue(false);
            addValue(null);
            addValue(null);
         } else {
            addValue(true);
            addValue(dso.getMatchingAlgorithmClassName());
            addValue(dso.getSubscriptionOption());
         }
         actionPerformed(null); // Sets the state of controls, based on the selection state of the check box.
         final FormControl boClassName = (FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME);
         // Registered after the initial state is set, so each later toggle of the check box runs
         // actionPerformed again.
         boClassName.addActionListener(this);
      }

      /*
       * (non-Javadoc)
       * @see com.jalvolio.ui.table.EditableTableRow#createControl(com.jalvolio.metadata.Attribute)
       */
      @Override
      protected Component createControl(final Attribute attribute) {
         FormControl ctrl = null;
         Object value = null;
         // Attributes are matched by identity with the DataSourceObject constants.
         if (attribute == DataSourceObject.BUSINESS_OBJECT_CLASS_NAME) {
            // The check box shows the definition's name as trailer and is put in EDIT mode;
            // setTableMode never switches it, so it stays clickable.
            ctrl = new CheckBoxControl();
            ctrl.setTrailer(_bod.getName());
            ctrl.setTrailerForeground(BaseColor.TABLE_DATA);
            ctrl.setMode(FormMode.EDIT);
            value = getValue(0);
         } else if (attribute == DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME) {
            ctrl = attribute.createDefaultControl();
            value = getValue(1);
         } else if (attribute == DataSourceObject.SUBSCRIPTION_OPTION) {
            ctrl = attribute.createDefaultControl();
            value = getValue(2);
         } else {
            // Any other column attribute is rejected, so a new table column needs its own branch
            // here.
            throw new RMRuntimeException();
         }
         ctrl.setValue(value);
         return ctrl;
      }

      /*
       * (non-Javadoc)
       * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
         // The event is never read, so null may be passed; a null check box value counts as
         // unticked and leaves both controls non-editable.
         final Boolean selected = (Boolean) ((FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME))
               .getValue();
         boolean editable = false;
         if (selected != null && selected) {
            editable = selected;
         }
         ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setEditable(editable);
         ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setEditable(editable);
      }

      /*
       * (non-Javadoc)
       * @see com.jalvolio.ui.table.EditableTableRow#setTableMode(com.jalvolio.ui.table.TableMode)
       */
      @Override
      public void setTableMode(final TableMode tableMode) {
         // The superclass sets the mode first, then the two dependent controls are overridden; the
         // check box is left as it is.
         super.setTableMode(tableMode);
         try {
            switch (tableMode) {
               // Only FORM_EDIT puts the two controls in EDIT mode; every other table mode puts
               // them in VIEW mode.
               case FORM_EDIT:
                  ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setMode(FormMode.EDIT);
                  ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setMode(FormMode.EDIT);
                  break;
               default:
                  ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setMode(FormMode.VIEW);
                  ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setMode(FormMode.VIEW);
                  // Applies the check-box editability again after the switch to VIEW mode.
                  actionPerformed(null);
                  break;
            }
         } catch (final Throwable t) {
         }
      }

      /**  
       * <p>
       * Saves the data source object of this row if its check box is selected, otherwise deletes it.
       * </p>
       * @throws PersistenceException If an error occurs.
       */
      @SuppressWarnings("unchecked")
      private void commit() throws PersistenceException {
         // Uses the same rule as actionPerformed: null counts as unticked.
         final Boolean selected = (Boolean) ((FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME))
               .getValue();
         if (selected != null && selected) {
            // On the first save for this definition the entry is created and bound to the row's
            // data source; it is kept in _dso, so a later commit updates it instead of creating
            // another.
            if (_dso == null) {
               _dso = DataSourceObject.DEFINITION.newInstance();
               _dso.setDataSource(_ds);
            }
            // The class name, algorithm and option are written on every save from the controls'
            // current values; the casts need the algorithm value to be a String or null and the
            // option value to be an Integer or null.
            _dso.setBusinessObjectClassName(_bod.getClassName());
            final FormControl matchingAlgorithm = (FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME);
            _dso.setMatchingAlgorithmClassName((String) matchingAlgorithm.getValue());
            final FormControl subscriptionOption = (FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION);
            _dso.setSubscriptionOption((Integer) subscriptionOption.getValue());
            _dso.commit();
         } else if (_dso != null) {
            // Unticked with an existing entry deletes it and commits through the shared
            // persistence service; unticked with no entry does nothing; _dso still refers to the
            // deleted object afterwards.
            _dso.delete();
            PersistenceService.getInstance().commit();
         }
      }

      // FIELDS
      private DataSource _ds;
      private BusinessObjectDefinition<? extends Persistent> _bod;
      /**
       * Null until an entry exists or commit creates one.
       */
      private DataSourceObject _dso;
   }

}
