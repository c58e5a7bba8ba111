/*
 * Related tab of an OAuth client configuration. It lists the stored cache entries of that client
 * and offers two revoke actions, one for the selected rows and one for every entry of the client.
 * The client is kept in _client and refreshed whenever the form hands over a new object. Both the
 * table filter and the revoke-all action build their query from that field through
 * entriesOfClient. Revoking deletes the entries and commits them together after the user confirms,
 * then refreshes the table.
 */
package com.jalvolio.app.mdm.oauth.admin;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OAuth20CacheEntry;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Tab of an OAuth client configuration listing the users holding tokens (or grants) issued to the
 * client, with the actions to revoke the tokens of the selected users or of all users. A token
 * is revoked by deleting its stored cache entry, so the provider no longer finds it.
 */
public class OAuthClientTokenManagementTab extends RelatedTab
{
  private static final long serialVersionUID = 1L;

  /**
   * Replaced on setObject and on createRelatedContent with a non-null object; the table filter and
   * the revoke-all query read it.
   */
  private OAuth20ClientConfig _client;

  /**
   * @param client the client configuration (an {@link OAuth20ClientConfig})
   */
  public OAuthClientTokenManagementTab(Persistent client)
  {
    super(OAuth20CacheEntry.DEFINITION, MessageVSM.CLIENT_APPLICATION_ACCESS_USERS);
    _client = (OAuth20ClientConfig) client;
  }

  @Override
  public void setObject(Persistent object)
  {
    // Updated before the base class gets the object, so content built from it uses the new client.
    _client = (OAuth20ClientConfig) object;
    super.setObject(object);
  }

  @Override
  protected Component createRelatedContent(Persistent object)
  {
    // A null object keeps the client already held.
    if (object != null)
      _client = (OAuth20ClientConfig) object;

    BaseTable table = OAuth20CacheEntry.DEFINITION.createDefaultTable();
    // Entries can only be listed here; the only way to remove them is through the revoke actions
    // added below.
    table.removeInsertAction();
    table.removeDeleteAction();
    // Limits the rows to this client's entries and sorts them by user name.
    table.setRowLevelSecurity(entriesOfClient(_client).orderBy(OAuth20CacheEntry.USER_NAME));
    table.addDataAction(new RevokeTokensAction(false));
    table.addDataAction(new RevokeTokensAction(true));
    table.executeDefaultQuery();
    return table;
  }

  /**
   * The stored entries of the client (matched on its provider and client id).
   */
  static ObjectQuery<OAuth20CacheEntry> entriesOfClient(OAuth20ClientConfig client)
  {
    // With no client both ids are null, and the query is built by comparing against null.
    String componentId = client == null ? null : client.getComponentId();
    String clientId = client == null ? null : client.getClientId();
    // Matching both ids keeps clients with the same client id under different providers apart.
    return OAuth20CacheEntry.select().where(
        OAuth20CacheEntry.COMPONENT_ID.isEqualTo(componentId)
        .and(OAuth20CacheEntry.CLIENT_ID.isEqualTo(clientId)));
  }

  /**
   * Revokes the tokens of the selected users, or of all users of the client.
   */
  private final class RevokeTokensAction extends DataAction
  {
    private static final long serialVersionUID = 1L;

    private final boolean _allUsers;

    RevokeTokensAction(boolean allUsers)
    {
      // The all-users action gets the plain revoke label with the all-users text appended in
      // parentheses; both actions use the plain revoke text as their second message.
      super(OAuth20CacheEntry.DEFINITION,
            allUsers ? MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE.append(" (")
                       .append(MessageVSM.CLIENT_APPLICATION_ACCESS_ALL_USERS).append(")")
                     : MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE,
            MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"),
            true, false);
      _allUsers = allUsers;
    }

    public void actionPerformed(ActionEvent e)
    {
      final List<OAuth20CacheEntry> entries = new ArrayList<OAuth20CacheEntry>();
      if (_allUsers)
      {
        // Runs a new query at click time, so it covers every entry of the client, not just the
        // rows shown or selected.
        entries.addAll(entriesOfClient(_client).execute());
      }
      else
      {
        for (Persistent p : getSelectedObjects())
          entries.add((OAuth20CacheEntry) p);
      }
      // With nothing selected, or no entries for the client, no confirmation appears and nothing
      // changes.
      if (entries.isEmpty())
        return;

      // The entries are collected before the dialog opens, so confirming acts on the set fixed at
      // the click.
      MessageDialog confirm = new MessageDialog(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE,
          Message.ARE_YOU_SURE.getTranslatedText(), Buttons.OK_CANCEL);
      confirm.addListener(new DialogListener()
      {
        public void dialogClosed(BaseDialog d)
        {
          // Cancelling leaves every entry in place.
          if (d.isCanceled())
            return;
          try
          {
            // All deletions are committed once, after the loop, so they are saved together.
            for (OAuth20CacheEntry entry : entries)
            {
              entry.delete();
              PersistenceService.getInstance().saveOrUpdate(entry);
            }
            PersistenceService.getInstance().commit();
          }
          catch (PersistenceException ex)
          {
            // On a persistence failure the error is shown, and the table is still refreshed below.
            new ErrorDialog(ex).setVisible(true);
          }
          getTable().refresh();
        }
      });
      confirm.setVisible(true);
    }
  }
}
