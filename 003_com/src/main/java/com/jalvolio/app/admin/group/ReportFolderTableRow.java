/*
 * Table row for report folders that ties the column-2 checkbox to the viewable checkbox in column
 * 1. getControl registers the row as a listener on the column-1 control and left-aligns every form
 * control. It also makes other checkbox columns read-only while the viewable box is unchecked.
 * actionPerformed then makes column 2 editable or read-only from the new checkbox value, using the
 * row index stored at construction.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.module.Folder;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class ReportFolderTableRow extends ConfigurableTableRow implements BaseActionListener
{
   /**
    * Index of this row in the table, used to look up the row's column-2 control.
    */
   private int _row;

   public ReportFolderTableRow(ReportFolderTable reportFolderTable, Group group,
            Configurable configurable, List<ConfigurableProperty> properties, int row)
   {
      super(reportFolderTable, group, configurable, properties);
      _row = row;
   }

   @Override
   public Component getControl(Attribute attribute)
   {
      Component ctrl = super.getControl(attribute);
      
      int col = getTable().getColumnIndex(attribute);
      
      if (col == 1 && ctrl instanceof FormControl)
      {
         //add listener to viewable checkbox
         ((FormControl) ctrl).addActionListener(this);
      }
      
      // Set the alignment of the viewable and managable columns
      if (ctrl instanceof FormControl)
      {
         ((FormControl) ctrl).setViewModeComponentAlignment(BaseAlignment.WEST);
      }
      
      Attribute viewableAttribute = getTable().getAttribute(1);
      // Reads the current value of the column-1 control. The cast and the unboxing require that
      // column to hold a CheckBoxControl with a non-null Boolean value.
      boolean viewable = (Boolean)((CheckBoxControl)super.getControl(viewableAttribute)).getValue();
      
      // Skips the viewable column itself and any attribute named like
      // BusinessObjectDefinition.ALLOWED. For example, when viewable is unchecked, the MANAGE
      // checkbox is made read-only.
      if ( !(attribute == viewableAttribute)
               && ctrl instanceof CheckBoxControl
               && viewable == false
               && !attribute.getName().equalsIgnoreCase(BusinessObjectDefinition.ALLOWED.getName()))
      {      
         ((CheckBoxControl)ctrl).setEditable(false);
         
      }
      return ctrl;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      CheckBoxControl checkbox = (CheckBoxControl) e.getSource();
      // Always targets column 2 of this row: a checked box makes it editable and an unchecked box
      // makes it read-only.
      setEnabled(_row, 2, (Boolean) checkbox.getValue());
   }

   private void setEnabled(int row, int column, Boolean viewable)
   {
      Component ctrl = getTable().getControl(row,
               getTable().getAttribute(column));
      // Components that are not form controls are enabled or disabled instead.
      if (ctrl instanceof FormControl)
         ((FormControl) ctrl).setEditable(viewable);
      else
         ctrl.setEnabled(viewable);
   }

   private boolean isManaged()
   {
      return (Boolean) getGroup().getValue(getConfigurable(), Folder.MANAGE);
   }
}
