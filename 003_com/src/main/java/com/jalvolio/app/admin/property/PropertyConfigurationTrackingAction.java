/*
 * Builds the query behind a change history view of the application properties, and the table that
 * shows it. The constructor limits tracking records to the property component type. When a
 * category is given, it also limits them to the names of the properties that the property manager
 * lists for that category and group. createTrackingTable then applies the stored query to a new
 * table and runs it.
 */
package com.jalvolio.app.admin.property;

import com.jalvolio.app.admin.group.ConfigurationTrackingAction;
import com.jalvolio.config.PropertyConfigurationTrackingTable;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the change history of the application properties: of all of them, or of those of one
 * category (and group) when the pane shows one.
 */
public class PropertyConfigurationTrackingAction extends ConfigurationTrackingAction
{
  /**
   * The history of all property changes.
   */
  public PropertyConfigurationTrackingAction()
  {
    // Both filters are null, so the query keeps only the component type condition.
    this(null, null);
  }

  /**
   * @param category the untranslated category, or null for all
   * @param group the untranslated group, or null for all groups of the category
   */
  public PropertyConfigurationTrackingAction(String category, String group)
  {
    // Every history is limited to records whose component type equals the untranslated property
    // message. Changes to other components never appear, even in the unfiltered view.
    Expression where = ConfigurationTracking.COMPONENT_TYPE.isEqualTo(Message.PROPERTY.getUnTranslatedText());
    if (category != null)
    {
      List<String> names = new ArrayList<String>();
      Message groupMessage = group == null ? null : new Message(group);
      // The category and group are wrapped in Message objects built from their untranslated texts,
      // which is the form the manager looks them up by.
      for (PropertyDefinition property : PropertyManager.getInstance().getProperties(new Message(category), groupMessage))
      {
        names.add(property.getName());
      }
      // A category without properties has no history: no record has a null id.
      where = names.isEmpty() ? where.and(ConfigurationTracking.ID.isNull())
          : where.and(ConfigurationTracking.PROP_NAME.isContainedIn(names));
    }
    // Ids are sorted descending, so the newest recorded change is shown first.
    ObjectQuery<ConfigurationTracking> query = ConfigurationTracking.select().where(where)
        .orderBy(ConfigurationTracking.ID, SortDirection.DESCENDING);
    query.setName(Message.CHANGE_HISTORY);
    setTrackingQuery(query);
  }

  @Override
  protected BaseTable createTrackingTable()
  {
    BaseTable table = new PropertyConfigurationTrackingTable();
    // The tracking query is set as the row restriction before the default query runs, so the table
    // shows only the rows chosen in the constructor.
    table.setRowLevelSecurity(getTrackingQuery());
    table.executeDefaultQuery();
    return table;
  }
}
