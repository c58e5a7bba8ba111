/*
 * Builds the group-security table that sets the ALLOWED flag on each query a group can use for one
 * business object definition. Queries whose ROW_LEVEL_SECURITY value is true for the group are
 * left out. The constructor fills the rows from group.getQueries(bod) and adds a nested action
 * that opens a new-query form dialog. When that action is disabled because the group may not use
 * the definition, the table's save action is disabled too. The tracking overrides limit the
 * configuration history to type "query" and, when a definition is set, to that definition's ref
 * and the refs below it.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

class QueryTable extends ConfigurableTable
{
   /**
    * Definition whose queries are listed. The tracking and revert methods check it for null; when
    * it is null they skip the ref filter or keep the base class ref.
    */
   private BusinessObjectDefinition<? extends Persistent> _bod;

   QueryTable(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod)
   {
      super(root, group, Message.QUERY, "query", true);
      _bod = bod;
      setBusinessObjectName(Message.QUERY);
      setBusinessObjectPlural(Message.QUERIES);
      
      NewQueryAction queryAction = new NewQueryAction(root, group, bod);
      addDataAction(queryAction);
      // Copies the new-query action's state, which comes from the definition's ALLOWED setting, so
      // a group that may not use the definition cannot save query changes either.
      if (!queryAction.isEnabled())
      {
         SaveAction save = (SaveAction) getDataAction(SaveAction.class);
         save.setEnabled(false);
      }
 
      ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();
      for (ObjectQuery<? extends Persistent> query : group.getQueries(bod))
      {
         // Rows whose query has ROW_LEVEL_SECURITY true for this group are hidden and cannot be
         // edited here.
         if (!isRequired(group, query))
            configurableObjects.add(query);
      }
      setConfigurableObjects(configurableObjects);
   }

   @Override
   protected Expression getTrackingExpression()
   {
      // Matches tracking rows of type "query" whose property name is one of the editable
      // properties or whose category is one of the tracking categories.
      Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isEqualTo("query").and(
               ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames()).or(
                        ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
      if (_bod != null)
      {
         // The prefix test includes a trailing dot so that longer sibling names stay out. For a
         // ref "Sales.Order", "Sales.Order.Open" matches but "Sales.Orders" does not.
         trackingExpression = trackingExpression.and(ConfigurationTracking.REF.isEqualTo(_bod.getRef()).or(
                  ConfigurationTracking.REF.startsWith(_bod.getRef() + ".")));
      }
      return trackingExpression;
   }

   @Override
   public List<String> getPropertyNames()
   {
      // Built from getEditableProperties, so the tracking filter uses the same property set as the
      // editable columns; here that is only ALLOWED.
      List<String> propNames = new ArrayList<String>();
      for (ConfigurableProperty configurableProperty : getEditableProperties())
      {
         propNames.add(configurableProperty.getName());
      }
      return propNames;
   }

   @Override
   protected String getRefForCascadeTracking()
   {
      if (_bod != null)
         return _bod.getRef();
      else
         return super.getRefForCascadeTracking();
   }

   @Override
   protected List<ConfigurableProperty> getEditableProperties()
   {
      ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
      properties.add(ObjectQuery.ALLOWED);
      return properties;
   }

   private static boolean isRequired(Group group, ObjectQuery<? extends Persistent> query)
   {
      // Expects a non-null Boolean from the group, because unboxing a null value throws
      // NullPointerException.
      return (Boolean) group.getValue(query, ObjectQuery.ROW_LEVEL_SECURITY);
   }

   /**
    * Toolbar action that opens a QueryForm in a form dialog. It acts as the form's close handler,
    * so it can close that dialog after a save or a cancel.
    */
   private static class NewQueryAction extends AbstractAction implements FormCloseHandler
   {

      private ConfigurableTreeNode _root;
      private Group _group;
      private BusinessObjectDefinition<? extends Persistent> _bod;
      /**
       * Replaced on each actionPerformed; the close callbacks always act on the most recently
       * opened dialog.
       */
      private FormDialog _dialog;

      private NewQueryAction(ConfigurableTreeNode root, Group group,
               BusinessObjectDefinition<? extends Persistent> bod)
      {
         super(Message.CREATE_QUERY.append("..."), Message.CREATE_A_NEW_QUERY, BaseImage.getImage(
                  ResourcePath.IMAGE_ICON, "new"));

         _root = root;
         _group = group;
         _bod = bod;
         setEnabled(isBodAllowedForGroup(group, bod));
      }

      private boolean isBodAllowedForGroup(Group group, Configurable configurable)
      {
         // Resolves ALLOWED in this order: the group's own value, then the default role's value
         // (when the group is not the default role itself), then the group's unconfigured value,
         // then false. For example, a group with no setting of its own takes true if the default
         // role allows the definition.
         Boolean value = (Boolean) group.getValue(configurable, BusinessObjectDefinition.ALLOWED, false);
         if (value == null && !(group instanceof DefaultRole))
         {
            value = (Boolean) DefaultRole.getInstance().getValue(configurable,
                     BusinessObjectDefinition.ALLOWED, false);
         }
         if (value == null)
            value = (Boolean) group.getUnconfiguredValue(configurable, BusinessObjectDefinition.ALLOWED);
         if (value == null)
            value = false;
         return value;
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         QueryForm form = QueryForm.newQueryForm(_root, _group, _bod);
         _dialog = new FormDialog(form, Buttons.OK_CANCEL, false);
         // The handler is registered before the dialog is shown, so a save or cancel in the form
         // comes back here and closes _dialog.
         form.setCloseHandler(this);
         _dialog.setVisible(true);
      }

      @Override
      public void closeFormAfterSave(BaseForm form)
      {
         _dialog.close();
      }

      /**
       * A delete leaves the dialog open; only a save or a cancel closes it.
       */
      @Override
      public void closeFormAfterDelete(BaseForm form)
      {
      }

      @Override
      public void closeFormAfterCancel(BaseForm form)
      {
         _dialog.close();
      }
   }

   @Override
   protected void doRevertPrompt()
   {
      // Reverts only when the confirmation is closed without cancel. A PersistenceException from
      // the revert is shown in an error dialog.
      MessageDialog dialog = new MessageDialog(Message.REVERT_QUERIES,
               Message.THIS_WILL_REVERT_THESE_QUERIES_BACK_TO_THEIR_BASE_CONFIGURATION_OK_TO_PROCEED,
               Buttons.OK_CANCEL);
      dialog.addListener(new DialogListener()
      {

         @Override
         public void dialogClosed(BaseDialog d)
         {
            if (!d.isCanceled())
            {
               try
               {
                  doRevertRecursively();
               }
               catch (PersistenceException e)
               {
                  new ErrorDialog(e).setVisible(true);
                  return;
               }
            }
         }
      });
      dialog.setVisible(true);
   }
   
   @Override
   protected ConfigurationTracking createTrackingForRevert(String trackingCategory)
   {
      // Adds the definition's ref to the base tracking record so the revert is logged against this
      // definition's queries. Without a definition the base record is returned unchanged.
      ConfigurationTracking tracking = super.createTrackingForRevert(trackingCategory);
      if (_bod != null)
         tracking.setRef(_bod.getRef());
      return tracking;
   }

   @Override
   protected Message getRevertPrompt()
   {
      throw new UnsupportedOperationException();
   }

   @Override
   protected String getComponentTypeNameForTracking()
   {
      return "query";
   }

   @Override
   protected String getFieldNameForTracking()
   {
      // Uses the untranslated text so the stored field name does not depend on the current user's
      // language.
      return Message.QUERIES.getUnTranslatedText();
   }

   @Override
   protected Message getRevertRecursivelyPrompt()
   {
      throw new UnsupportedOperationException();
   }
}
