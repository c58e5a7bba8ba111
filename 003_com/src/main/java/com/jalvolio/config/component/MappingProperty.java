/*
 * Supplies the control for an attribute's column mapping, chosen by mapping type. Unmapped
 * attributes get a read-only text field, direct mappings get a drop-down of the mapped table's
 * columns not already used by any attribute definition of the business object, this attribute
 * included, and every other type gets an editable text field.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.ArrayList;
import java.util.List;

public class MappingProperty extends StringProperty
{
  public MappingProperty()
  {
    super("attribute", "mapping");
  }

  public FormControl createControl(Group group, Configurable configurable)
  {
    // The configurable must be an AttributeDefinition; any other type fails the cast.
    AttributeDefinition attribute = (AttributeDefinition)configurable;
    return createControl(attribute.getDeclaredBy(), attribute.getMappingType());
  }

  
  public static FormControl createControl(BusinessObjectDefinition<? extends Persistent> bod, MappingType mappingType)
  {
       FormControl ctrl = null;
       if (mappingType == MappingType.UNMAPPED) 
       {
           ctrl = new TextFieldControl(Message.MAPPING, false);
           ctrl.setEditable(false);
       }
       else if (mappingType == MappingType.DIRECT)
       {    
            SelectControl select = new SelectControl(Message.MAPPING, false);
            // On Internet Explorer 11 and later the select's width is cleared.
            if (RequestContext.getInstance().getInternetExplorerVersion() >= 11) {
                select.setWidth(null);
            }
            // Gathers every column name mapped by any attribute definition of the business object.
            List<String> columnNamesInUse = new ArrayList<String>();
            for (Attribute attr : bod.getAttributes()) {
                if (attr instanceof AttributeDefinition) {
                    for (String mappedColumnName : ((AttributeDefinition)attr).getMappedColumnNames()) {
                        columnNamesInUse.add(mappedColumnName);
                    }
                }
            }
            TableDefinition table = MetadataManager.getInstance().getTable(bod.getTableMapping());
            int numColumns = table.getColumnCount();
            for (int i = 0; i < numColumns; i++)  {
                // Table column names are lower-cased before lookup, so a column is excluded only
                // when it is stored lower-case among the mapped names; example: column 'CUST_ID'
                // is dropped when 'cust_id' is mapped. Options keep the table's original case.
                if (!columnNamesInUse.contains(table.getColumn(i).getName().toLowerCase())) {
                    select.addOption(table.getColumn(i).getName());
                }
            }   
            ctrl = select;
        }
        else
        {
            ctrl = new TextFieldControl(Message.MAPPING, false);
        }  
       return ctrl;
  }
  
}
