/*
 * A bookmark is a hyperlink action that keeps most of its settings in a property map keyed by the
 * bookmark's ref. These settings are location, type, drill-to class and id, external URL, link
 * text, query ref and mapping, and description. The generic getValue and setValue and the typed
 * getters and setters all read and write that one map. One constructor wraps a known ref; the
 * other captures a persistent object, builds a ref from location, definition ref and current time,
 * and fills drill-to data, icon and text from it. canDrill checks that the target still resolves,
 * doDrill opens it, and the static delete removes bookmarks and reloads favorites.
 */
package com.jalvolio.ui.misc.bookmark;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

public class Bookmark extends HyperlinkAction implements Configurable {
  public static final String COMPONENT_TYPE = "bookmark";

  /**
   * Location values stored under LOCATION; the persistent-object constructor also turns them into
   * the ref prefix "Favorite" or "Recent".
   */
  public static final int LOCATION_FAVORITE = 0;
  public static final int LOCATION_RECENTLY_VIEWED = 1;

  public static final ConfigurableProperty LOCATION = new IntProperty(COMPONENT_TYPE, "location");
  /**
   * BookmarkDialog treats type 0 as drill to a business object, 1 as a query and 2 as an external
   * URL, and throws for any other value.
   */
  public static final ConfigurableProperty TYPE = new IntProperty(COMPONENT_TYPE, "type");

  public static final ConfigurableProperty DRILL_TO_CLASS_NAME = new StringProperty(COMPONENT_TYPE, "drillToClassName");
  public static final ConfigurableProperty DRILL_TO_ID = new StringProperty(COMPONENT_TYPE, "drillToId");

  public static final ConfigurableProperty EXTERNAL_URL = new StringProperty(COMPONENT_TYPE, "externalUrl");

  public static final ConfigurableProperty LINK_TEXT = new MessageProperty(COMPONENT_TYPE, "linkText");

  public static final ConfigurableProperty QUERY_REF = new StringProperty(COMPONENT_TYPE, "queryRef");
  public static final ConfigurableProperty QUERY_MAPPING = new StringProperty(COMPONENT_TYPE, "queryMapping");

  public static final ConfigurableProperty DESCR = new MessageProperty(COMPONENT_TYPE, "description");

  private String _ref;
  /**
   * Keyed by the same ref as _ref; setRef updates both so they never diverge.
   */
  private ConfigurablePropertyMap _properties;

  /**
   * Held outside the property map, so getValue and setValue never see it.
   */
  private String _createdByGroupRef;

  public Bookmark(String ref) {
    this._ref = ref;
    this._properties = new ConfigurablePropertyMap(ref);
  }

  /**
   * Example: LOCATION_FAVORITE, definition ref "Customer" and current time 12345 ms give the ref
   * "Favorite.Customer.12345". A location other than 0 or 1 adds no prefix, so the ref starts with
   * ".".
   */
  public Bookmark(Persistent object, int location) {
    StringBuffer ref = new StringBuffer();
    switch (location) {
    case LOCATION_FAVORITE:
      ref.append("Favorite");
      break;
    case LOCATION_RECENTLY_VIEWED:
      ref.append("Recent");
      break;
    }
    ref.append(".");
    ref.append(object.getDefinition().getRef());
    ref.append(".");
    ref.append(System.currentTimeMillis());
    this._ref = ref.toString();
    // The map is created only after the ref is complete because it is keyed by that ref, and every
    // setter below writes into it.
    this._properties = new ConfigurablePropertyMap(_ref);

    // Besides storing the class name, this resolves it through the metadata manager and sets the
    // icon from that definition.
    setDrillToClassName(object.getDefinition().getClassName());
    setDrillToId(object.getIdentifier().toString());

    BaseImage icon;
    icon = BaseImage.getImage(ResourcePath.IMAGE_ICON, object.getDefinition().getIconPath());

    setIcon(icon);

    // The link text is what toString returns, so display and sort order follow the object's string
    // form at the moment the bookmark was made.
    setLinkText(new Message(object.toString()));
    setDescription(new Message(object.toString()));
    setText(new Message(object.toString()));
    setLocation(location);
    // type 0: drill to a business object
    setType(0);
  }

  public String getComponentType() {
    return COMPONENT_TYPE;
  }

  public String getRef() {
    return _ref;
  }

  public Object getUnconfiguredValue(ConfigurableProperty property) {
    return _properties.getUnconfigured(property);
  }

  public Object getValue(ConfigurableProperty property) {
    return _properties.get(property);
  }

  /**
   * setBase ignores its argument, so a bookmark never reports itself as base.
   */
  public boolean isBase() {
    return false;
  }

  public void setBase(boolean base) {
  }

  /**
   * BookmarkDialog calls this to move an edited bookmark onto an existing favorite's ref before
   * saving.
   */
  public void setRef(String ref) {
    this._ref = ref;
    _properties.setRef(ref);
  }

  public void setValue(ConfigurableProperty property, Object value) {
    _properties.set(property, value);
  }

  public int getLocation() {
    return _properties.getInt(LOCATION);
  }

  public void setLocation(int location) {
    _properties.set(LOCATION, location);
  }

  public boolean isFavorite() {
    return getLocation() == LOCATION_FAVORITE;
  }

  public boolean isRecentlyViewed() {
    return getLocation() == LOCATION_RECENTLY_VIEWED;
  }

  public String getDrillToClassName() {
    return _properties.getString(DRILL_TO_CLASS_NAME);
  }

  public String getDrillToId() {
    return _properties.getString(DRILL_TO_ID);
  }

  public String getExternalURL() {
    return _properties.getString(EXTERNAL_URL);
  }

  public Message getLinkText() {
    return _properties.getMessage(LINK_TEXT);
  }

  public String getQueryMapping() {
    return _properties.getString(QUERY_MAPPING);
  }

  public String getQueryRef() {
    return _properties.getString(QUERY_REF);
  }

  public int getType() {
    return _properties.getInt(TYPE);
  }

  public void setDrillToClassName(String drillToClassName) {
    _properties.set(DRILL_TO_CLASS_NAME, drillToClassName);

    // A null class name is stored but skips the lookup, leaving the current icon as it is.
    if (drillToClassName != null) {
      BusinessObjectDefinition<? extends Persistent> bod =
              (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance()
                      .getType(drillToClassName);
      BaseImage icon = BaseImage.getImage(ResourcePath.IMAGE_ICON, bod.getIconPath());

      setIcon(icon);
    }
  }

  public void setDrillToId(String drillToId) {
    _properties.set(DRILL_TO_ID, drillToId);
  }

  public void setExternalURL(String externalURL) {
    _properties.set(EXTERNAL_URL, externalURL);
  }

  public void setLinkText(Message linkText) {
    _properties.set(LINK_TEXT, linkText);

    // A null link text is stored, but the action's visible text keeps its previous value.
    if (linkText != null) {
      setText(linkText);
    }
  }

  public void setQueryMapping(String queryMapping) {
    _properties.set(QUERY_MAPPING, queryMapping);
  }

  public void setQueryRef(String query) {
    _properties.set(QUERY_REF, query);
  }

  public void setType(int type) {
    _properties.set(TYPE, type);
  }

  public Message getDescription() {
    return _properties.getMessage(DESCR);
  }

  public void setDescription(Message description) {
    // Also passed to the inherited action so the shown description matches the stored one.
    _properties.set(DESCR, description);
    super.setDescription(description);
  }

  /**
   * Returns false when the class does not resolve, its definition is not allowed, or findByKey
   * throws NoSuchObjectException. Other exceptions propagate. BookmarksDialog uses this to hide
   * stale favorites.
   */
  public boolean canDrill() {
    BusinessObjectDefinition<? extends Persistent> bod =
            (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance()
                    .getType(getDrillToClassName());

    if (bod == null || !bod.isAllowed()) {
      return false;
    }

    try {
      bod.findByKey(getDrillToId());

      return true;
    } catch (NoSuchObjectException e) {
      return false;
    }
  }

  protected void doDrill() {
    BusinessObjectDefinition<? extends Persistent> bod =
            (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance()
                    .getType(getDrillToClassName());

    // A target that no longer exists is reported in an error dialog instead of being thrown to the
    // caller.
    try {
      Application.getInstance().drillTo(bod, getDrillToId(), false);
    } catch (NoSuchObjectException e) {
      new ErrorDialog(e).setVisible(true);
    }
  }

  private void delete(PersonalGroup personalGroup) {
    personalGroup.delete(getRef(), false);
  }

  /**
   * Each bookmark is deleted by its ref, then the personal group commits once for the whole list
   * and the application reloads its favorites.
   */
  public static void delete(List<Bookmark> bookmarks) {
    PersonalGroup personalGroup = PersonalGroup.getInstance();

    for (Bookmark bookmark : bookmarks) {
      bookmark.delete(personalGroup);
    }

    personalGroup.commit();
    Application.getInstance().reloadFavorites();
  }

  /**
   * Orders bookmarks by translated link text, since toString returns it.
   */
  public int compareTo(Configurable that) {
    return this.toString().compareTo(that.toString());
  }

  public void save(Group group) throws PersistenceException {
    // Always throws; a bookmark cannot be saved through this method.
    throw new UnsupportedOperationException();
  }

  public String getCreatedByGroupRef() {
    return _createdByGroupRef;
  }

  public void setCreatedByGroupRef(String createdByGroupRef) {
    this._createdByGroupRef = createdByGroupRef;
  }

  public String toString() {
    return getLinkText().getTranslatedText();
  }
}
