/*
 * Builds the property administration tree lazily from the property manager's definitions.
 * PropertiesRoot asks getCategories for the visible categories and their groups. Both are held in
 * sorted maps keyed by untranslated text. The root creates one PropertyNode per category except
 * custom, and always appends custom last with an empty group map. A category node expands into
 * group nodes only when it has more than one group. Each node's content is a PropertyPane for its
 * category and group, while the sub-module and the root show nothing themselves.
 */
package com.jalvolio.app.admin.property;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nextapp.echo2.app.Component;

/**
 * Administration sub-module of the application properties: one node per property category, with
 * one child per group of the category, and the custom properties last. Each node shows the
 * properties of its category or group in a property pane.
 */
public class PropertySubModule extends SubModule
{
  /** The category of the properties added by the customer, shown as a table. */
  private static final String CUSTOM = "custom";

  public PropertySubModule(ModuleWithSubModules module)
  {
    // The third argument is the same icon name that the tree nodes set for themselves.
    super(module, Message.PROPERTIES, "property");
  }

  @Override
  public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
  {
    return new PropertiesRoot(tree, parent, this);
  }

  /**
   * The nodes of the tree supply the content.
   */
  @Override
  protected Component createContent()
  {
    return null;
  }

  /**
   * The visible properties' categories, each with its groups, by untranslated text.
   */
  private static Map<String, Map<String, Message>> getCategories(Map<String, Message> categoryMessages)
  {
    // A TreeMap with String keys orders categories by untranslated text, case-sensitively. This
    // fixes the order of the category nodes, with uppercase initials before lowercase ones.
    Map<String, Map<String, Message>> categories = new TreeMap<String, Map<String, Message>>();
    for (PropertyDefinition property : PropertyManager.getInstance().getProperties())
    {
      // Hidden properties and properties without a category never produce a node.
      if (property.isHidden() || property.getCategory() == null)
      {
        continue;
      }
      String category = property.getCategory().getUnTranslatedText();
      // categoryMessages is filled as an out-parameter. For each untranslated category it keeps
      // the last Message seen, which later labels that category's node.
      categoryMessages.put(category, property.getCategory());
      Map<String, Message> groups = categories.get(category);
      // A category is registered even when none of its properties has a group. It still gets a
      // node, with an empty group map.
      if (groups == null)
      {
        groups = new TreeMap<String, Message>();
        categories.put(category, groups);
      }
      if (property.getGroup() != null)
      {
        // Groups are de-duplicated by untranslated text. Ten properties spread over two groups
        // give a map with two entries.
        groups.put(property.getGroup().getUnTranslatedText(), property.getGroup());
      }
    }
    return categories;
  }

  /**
   * The root: a node per category.
   */
  private static final class PropertiesRoot extends SubModuleTreeNode
  {
    private PropertiesRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule)
    {
      super(tree, parent, subModule, Message.PROPERTIES);
      setIconName("property");
    }

    @Override
    protected Component createContent()
    {
      return null;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      // Rebuilt from the property manager on each call, so the categories reflect the definitions
      // at the time the children are created.
      List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
      Map<String, Message> categoryMessages = new TreeMap<String, Message>();
      for (Map.Entry<String, Map<String, Message>> category : getCategories(categoryMessages).entrySet())
      {
        // The comparison ignores case, so any spelling of custom is skipped here and added exactly
        // once after the loop.
        if (category.getKey().equalsIgnoreCase(CUSTOM))
        {
          continue;
        }
        // A null group marks a category node. The category's whole group map goes along so the
        // node can create its group children.
        children.add(new PropertyNode(getTree(), this, getSubModule(), category.getKey(),
            categoryMessages.get(category.getKey()), null, category.getValue()));
      }
      // The custom properties are shown in a table of their own.
      children.add(new PropertyNode(getTree(), this, getSubModule(), CUSTOM, Message.CUSTOM, null,
          new TreeMap<String, Message>()));
      return children;
    }
  }

  /**
   * A category, or a group of a category, of properties.
   */
  private static final class PropertyNode extends SubModuleTreeNode
  {
    /**
     * Untranslated category text, handed unchanged to the pane.
     */
    private final String _category;
    /**
     * Untranslated group text, or null for a node that stands for the whole category.
     */
    private final String _group;
    /**
     * The groups of the category. The same map is shared by the category node and all of its group
     * nodes.
     */
    private final Map<String, Message> _groups;

    private PropertyNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, String category, Message label,
                         String group, Map<String, Message> groups)
    {
      super(tree, parent, subModule, label);
      _category = category;
      _group = group;
      _groups = groups;
      setIconName("property");
    }

    @Override
    protected Component createContent()
    {
      // A null group makes the pane cover the whole category.
      return new PropertyPane(_category, _group);
    }

    /**
     * A category with more than one group lists its groups; a group has no children.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
      // A category with exactly one group is not split: the category node itself shows those
      // properties and gets no children. Custom, with an empty map, gets none either.
      if (_group == null && _groups.size() > 1)
      {
        for (Map.Entry<String, Message> group : _groups.entrySet())
        {
          // Each group node carries a non-null group, which stops further expansion at the check
          // above even though it receives the same map.
          children.add(new PropertyNode(getTree(), this, getSubModule(), _category, group.getValue(), group.getKey(),
              _groups));
        }
      }
      return children;
    }
  }
}
