/*
 * Holds what a module keeps for each of its parts: the owning module, an optional business object
 * definition, the ref under which its settings are stored, and a map of configurable properties
 * (label, allowed, default, primary, primary folders). The constructors build the ref from the
 * module's ref and a name and fill the map with defaults, which configuration may later override.
 * Subclasses supply the navigation node through createSubModuleRoot; the node is cached per tree
 * and used by the selection, refresh and reset methods. The user's defaults are read from and
 * written to the user's preferences, keyed on the module.
 */
package com.jalvolio.ui.module;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.RadioButtonProperty;
import com.jalvolio.config.component.PrimaryFoldersProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.DefaultFolderPreference;
import com.jalvolio.personalization.general.DefaultSubModulePreference;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import echopointng.tree.TreePath;

import nextapp.echo2.app.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a module, shown as a node of the module's navigation tree (or a tab of the module in
 * the tabbed layout). Its label, whether it is allowed, whether it is the module's default and
 * whether it is a primary tab are configurable under the ref "moduleRef.name".
 */
public abstract class SubModule extends BaseTab implements Configurable {

    /**
     * All submodules share this component type for their configurable properties, so the stored
     * settings of every submodule are found under one type.
     */
    public static final String COMPONENT_TYPE = "subModule";

    public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);

    public static final ConfigurableProperty DEFAULT = new RadioButtonProperty(COMPONENT_TYPE, "default");

    public static final ConfigurableProperty LABEL = new MessageProperty(COMPONENT_TYPE, "label");

    public static final ConfigurableProperty PRIMARY = new BooleanProperty(COMPONENT_TYPE, "primary", true);

    public static final ConfigurableProperty PRIMARY_FOLDERS = new PrimaryFoldersProperty();

    /**
     * Not final, because a submodule rebuilt from its ref may get its module later through
     * setModule.
     */
    private ModuleWithSubModules _module;

    /**
     * The default for this submodule's nodes when a node has no setting of its own.
     */
    private boolean _checkParentHierarchy;

    /**
     * Null for submodules made from a label and an icon rather than from a definition.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * Holds the label and the configurable values; init and setRef keep its ref in step with _ref.
     */
    private ConfigurablePropertyMap _properties;

    private String _ref;

    /**
     * True unless a group adds the submodule; CustomSubModule clears it in that case.
     */
    private boolean _base = true;

    /**
     * When set, isAllowed returns true whatever the ALLOWED property holds.
     */
    private boolean _explicitlyAllowed = false;

    private String _createdByGroupRef;

    /**
     * The cached node in the navigation tree; getSubModuleRoot makes it and reset clears it.
     */
    private SubModuleTreeNode _root;

    /**
     * A submodule for the objects of a definition.
     *
     * @param module the module holding the submodule
     * @param bod    the definition
     * @param label  the label
     */
    protected SubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> bod, Message label) {
        super(label);
        _module = module;
        _bod = bod;
        // The definition's ref names the submodule, so a module with ref "sales" and a definition
        // with ref "Order" give the ref "sales.Order".
        init(label, bod.getRef());
        if (bod.getIconPath() != null) {
            setIconName(bod.getIconPath());
        }
    }

    /**
     * A submodule with a label and an icon.
     *
     * @param module   the module holding the submodule
     * @param label    the label
     * @param iconName the name of the icon
     */
    protected SubModule(ModuleWithSubModules module, Message label, String iconName) {
        super(label);
        _module = module;
        _bod = null;
        // The untranslated label text names the submodule, so two submodules of one module with
        // the same label share one ref and one set of stored settings.
        init(label, label.getUnTranslatedText());
        setIconName(iconName);
    }

    private void init(Message label, String name) {
        StringBuffer ref = new StringBuffer();
        // Without a module the ref is the name alone, with no leading dot.
        if (_module != null) {
            ref.append(_module.getRef()).append(".");
        }
        ref.append(name);
        _ref = ref.toString();
        // setLabel makes the map with no ref when it runs before init; in that case only the ref
        // is filled in here, and the label is set again below.
        if (_properties == null) {
            _properties = new ConfigurablePropertyMap(_ref);
        } else {
            _properties.setRef(_ref);
        }
        // These are the defaults: allowed, not the module's default, and shown as a tab. setValue
        // can change them afterwards.
        _properties.set(LABEL, label);
        _properties.setBoolean(ALLOWED, true);
        _properties.setBoolean(DEFAULT, false);
        _properties.setBoolean(PRIMARY, true);
        setDisplayIcon(true);
        setStateful(false);
    }

    /**
     * Gives a submodule made from its stored configuration (CustomSubModule) the module that loads
     * it.
     */
    void setModule(ModuleWithSubModules module) {
        _module = module;
    }

    /**
     * @param checkParentHierarchy whether the nodes of the submodule check, when chosen, that they
     *        are still in the tree (SubModuleTreeNode.isCheckParentHierarchy)
     */
    public void setCheckParentHierarchy(boolean checkParentHierarchy) {
        _checkParentHierarchy = checkParentHierarchy;
    }

    public boolean isCheckParentHierarchy() {
        return _checkParentHierarchy;
    }

    /**
     * Shows another component in the module's content area while the submodule is selected (a
     * node of its tree redrawing what it shows).
     */
    public void setContent(Component content) {
        // When there is no module or no content, the call is ignored and the module keeps showing
        // what it showed.
        if (_module != null && content != null) {
            _module.setContent(content);
        }
    }

    public ModuleWithSubModules getModule() {
        return _module;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    // ---------------------------------------------------------------- navigation tree

    /**
     * Makes the node of the submodule in the module's navigation tree.
     */
    public abstract SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent);

    /**
     * @return the node of the submodule in the navigation tree, made the first time
     */
    public SubModuleTreeNode getSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // A new node is made when none exists yet or when the cached one belongs to another tree;
        // for the same tree the cached node is returned and parent is ignored.
        if (_root == null || _root.getTree() != tree) {
            _root = createSubModuleRoot(tree, parent);
        }
        return _root;
    }

    /**
     * @return the node of the submodule in the navigation tree, or null before the tree is built
     */
    public SubModuleTreeNode getSubModuleRoot() {
        return _root;
    }

    /**
     * @return the path of the node selected in the navigation tree, if it is the submodule's node
     *         or one below it; null otherwise
     */
    public TreePath getSelectionPath() {
        if (_root == null) {
            return null;
        }
        TreePath path = _root.getTree().getSelectionPath();
        if (path == null) {
            return null;
        }
        // The path holds every node from the tree's root down to the selection, so finding the
        // submodule's node anywhere on it means the selection is that node or one below it.
        for (Object node : path.getPath()) {
            if (node == _root) {
                return path;
            }
        }
        return null;
    }

    /**
     * Selects the child of the submodule's node showing the given text.
     */
    public void selectChild(Message displayValue) {
        // The node must have been made through getSubModuleRoot first, because _root is used
        // directly.
        _root.getChild(displayValue).setSelected();
    }

    /**
     * Forgets the navigation node and selection, so that both are made again the next time the
     * module is shown.
     */
    public void reset() {
        _root = null;
        // The selection is dropped along with the node, so nothing stays selected for a tree that
        // will be built again.
        if (isSelected()) {
            setSelected(false);
        }
    }

    /**
     * Shows the data of the application account now chosen: the node's children are read again.
     */
    public void notifyApplicationAccountChanged() {
        if (_root != null) {
            // Before the node exists nothing is shown, so there is nothing to refresh; the node
            // reads current data when it is made.
            _root.refresh();
        }
    }

    // ---------------------------------------------------------------- preferences

    /**
     * @return whether the submodule is shown as a tab of the module rather than in its list of
     *         further submodules
     */
    public boolean isPrimary() {
        return _properties.getBoolean(PRIMARY);
    }

    public boolean isDefault() {
        return _properties.getBoolean(DEFAULT);
    }

    protected void setDefault(boolean isDefault) {
        _properties.setBoolean(DEFAULT, isDefault);
    }

    /**
     * @return the names of the folders shown as tabs of the submodule
     */
    @SuppressWarnings("unchecked")
    public List<Message> getPrimaryFolders() {
        // When nothing list-valued is configured, a new empty list is returned, so callers can
        // iterate without a null check.
        Object value = _properties.get(PRIMARY_FOLDERS);
        if (value instanceof List) {
            return (List<Message>) value;
        }
        return new ArrayList<Message>();
    }

    /**
     * @return the name of the folder (query) the user last chose in the submodule, when the
     *         submodule is the user's default one of the module; null otherwise
     */
    public Message getDefaultQuery() {
        if (_module == null) {
            return null;
        }
        UserPreferences preferences = UserPreferences.getInstance();
        // The default-submodule preference is keyed by the module and by the module's folder
        // preference, and it holds the label of the submodule that was chosen.
        Message defaultSubModule = preferences.getMessage(
                new DefaultSubModulePreference(_module, new DefaultFolderPreference(_module)));
        // Submodules are matched by label: when nothing is stored, or the stored label differs
        // from this submodule's, there is no default folder for it.
        if (defaultSubModule == null || !defaultSubModule.equals(getLabel())) {
            return null;
        }
        return preferences.getMessage(new DefaultFolderPreference(_module));
    }

    /**
     * Makes the submodule the user's default one of its module.
     */
    public void saveAsDefault() {
        PersonalGroup personalGroup = PersonalGroup.getInstance();
        // The label is stored as the default, which is how getDefaultQuery later recognises this
        // submodule; the change is committed after the value is set.
        personalGroup.setValue(UserPreferences.getInstance(),
                new DefaultSubModulePreference(_module, new DefaultFolderPreference(_module)), getLabel());
        personalGroup.commit(false);
    }

    /**
     * Makes the submodule the user's default one of its module, opened on the given folder.
     */
    public void saveAsDefault(AbstractTreeNode folder) {
        PersonalGroup personalGroup = PersonalGroup.getInstance();
        personalGroup.setValue(UserPreferences.getInstance(),
                new DefaultSubModulePreference(_module, new DefaultFolderPreference(_module)), getLabel());
        // Both values are set before a single commit: the submodule's label and the folder node's
        // name, which getDefaultQuery returns later.
        personalGroup.setValue(UserPreferences.getInstance(), new DefaultFolderPreference(_module), folder.getName());
        personalGroup.commit(false);
    }

    // ---------------------------------------------------------------- configuration

    @Override
    public void setLabel(Message label) {
        // The map may not exist yet when this runs; a map with no ref is made then, and init gives
        // it its ref.
        if (_properties == null) {
            _properties = new ConfigurablePropertyMap(null);
        }
        _properties.set(LABEL, label);
        super.setLabel(label);
    }

    @Override
    public Message getLabel() {
        if (_properties == null) {
            return super.getLabel();
        }
        Message label = _properties.getMessage(LABEL);
        // When the stored label is null, the label the tab holds is used instead.
        return label == null ? super.getLabel() : label;
    }

    public boolean isAllowed() {
        if (_explicitlyAllowed) {
            return true;
        }
        return _properties.getBoolean(ALLOWED);
    }

    protected void setAllowed(boolean allowed) {
        _properties.setBoolean(ALLOWED, allowed);
    }

    /**
     * Allows the submodule whatever is configured.
     */
    protected void setAllowed() {
        _explicitlyAllowed = true;
    }

    public String getRef() {
        return _ref;
    }

    public void setRef(String ref) {
        _ref = ref;
        // The map's ref follows along, so properties are read and written under the new ref.
        _properties.setRef(ref);
    }

    public String getComponentType() {
        return COMPONENT_TYPE;
    }

    public Object getValue(ConfigurableProperty property) {
        return _properties.get(property);
    }

    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    public boolean isBase() {
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    public void save(Group group) throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    /**
     * Sorts by label.
     */
    public int compareTo(Configurable that) {
        // Both sides compare by toString, so submodules sort by translated label, or by ref where
        // there is no label; the order can therefore change with the language.
        return toString().compareTo(that.toString());
    }

    @Override
    public String toString() {
        Message label = getLabel();
        return label == null ? _ref : label.getTranslatedText();
    }
}
