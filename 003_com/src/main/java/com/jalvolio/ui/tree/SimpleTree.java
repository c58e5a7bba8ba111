package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;

import echopointng.Tree;
import echopointng.tree.TreeExpansionEvent;
import echopointng.tree.TreeExpansionListener;
import echopointng.tree.TreePath;
import echopointng.tree.TreeSelectionEvent;
import echopointng.tree.TreeSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Renderer for a big tree
 * 
 */
class SimpleTree extends Column implements TreeExpansionListener, TreeSelectionListener {
  private Tree _tree;
  /**
   * Maps each tree node to its renderer. Entries are added whenever a renderer is built and
   * removed when refreshChildren drops it, so a node with no entry has not been rendered under its
   * current parent.
   */
  Map<Object, SimpleNodeRenderer> _renderersByNode = new HashMap<Object, SimpleNodeRenderer>();

  /**
   * Constructs a tree renderer
   * 
   * @param tree innner tree
   */
  SimpleTree(Tree tree) {
    _tree = tree;
    // Expansion and selection are applied to the internal tree first, and this column mirrors them
    // through these callbacks.
    _tree.addTreeExpansionListener(this);
    _tree.addTreeSelectionListener(this);
  }

  /**
   * {@inheritDoc}
   */
  public void treeCollapsed(TreeExpansionEvent e) {
    getRenderer(e.getPath()).setExpanded(false);
  }

  /**
   * {@inheritDoc}
   */
  public void treeExpanded(TreeExpansionEvent e) {
    getRenderer(e.getPath()).setExpanded(true);
  }

  /**
   * {@inheritDoc}
   */
  public void valueChanged(TreeSelectionEvent e) {
    SimpleNodeRenderer rendererToSelect = getRenderer(e.getPath());
    // Children of the selected node are rebuilt so that its rendered subtree matches the model
    // before it is highlighted, using the same 15 pixel indent step as expansion.
    refreshChildren(rendererToSelect, rendererToSelect._node, rendererToSelect._leftInsets + 15);

    // Only one renderer stays highlighted: every other selected renderer is cleared, and
    // unselected ones are left untouched.
    for (SimpleNodeRenderer renderer : _renderersByNode.values()) {
      if (renderer == rendererToSelect) {
        renderer.setSelected(true);
      } else if (renderer.isSelected()) {
        renderer.setSelected(false);
      }
    }
  }

  /**
   * Finds the 'renderer' component corresponding to the TreePath
   * 
   * @param path specified path
   * @return 'renderer' component
   */
  private SimpleNodeRenderer getRenderer(TreePath path) {
    // Renderers are built lazily, so a missing entry is filled by walking up the path and
    // rebuilding the parent's children. The recursion ends at a rendered ancestor; the root itself
    // never gets an entry, so a path that reaches it without a match fails with an error.
    if (_renderersByNode.get(path.getLastPathComponent()) == null) {
      SimpleNodeRenderer parentRenderer = getRenderer(path.getParentPath());
      refreshChildren(parentRenderer, parentRenderer._node, parentRenderer._leftInsets + 15);
    }
    return _renderersByNode.get(path.getLastPathComponent());
  }

  /**
   * Refreshes the tree
   */
  void refresh() {
    removeAll();
    _renderersByNode.clear();
    AbstractTreeNode root = (AbstractTreeNode) _tree.getModel().getRoot();
    // Top-level children start with a 5 pixel indent, and every level below adds 15, so depth 2
    // sits at 20 and depth 3 at 35.
    createChildren(this, root, 5);
  }

  /**
   * Creates the rendered components for the node
   * 
   * @param container component where the renderer component is added
   * @param parent node being rendered
   * @param leftInsets left padding for the node, used to set the level of hierachy
   */
  private void createChildren(Component container, AbstractTreeNode parent, int leftInsets) {
    for (AbstractTreeNode child : parent.getChildren()) {
      SimpleNodeRenderer snr = new SimpleNodeRenderer(this, child, leftInsets);
      container.add(snr);
      _renderersByNode.put(child, snr);
    }
  }

  /**
   * Recreates the rendered components for the node
   * 
   * @param container component where the renderer component is added
   * @param parent node being rendered
   * @param leftInsets left padding for the node, used to set the level of hierachy
   */
  private void refreshChildren(Component container, AbstractTreeNode parent, int leftInsets) {
    int componentCount = container.getComponentCount();
    ArrayList<SimpleNodeRenderer> renderToDelete = new ArrayList<SimpleNodeRenderer>();
    ArrayList<AbstractTreeNode> existingNodes = new ArrayList<AbstractTreeNode>();

    // The loop starts at 1 because component 0 of a renderer is always its own link or row. Every
    // later component is assumed to be a child renderer.
    for (int i = 1; i < componentCount; i++) {
      SimpleNodeRenderer snr = (SimpleNodeRenderer) container.getComponent(i);
      boolean found = false;
      for (AbstractTreeNode child : parent.getChildren()) {
        if (snr._node == child) {
          // Children that were hidden by a collapse are shown again here rather than rebuilt.
          snr.setVisible(true);
          existingNodes.add(child);
          found = true;
          break;
        }
      }

      if (!found) {
        renderToDelete.add(snr);
      }
    }

    // New children are appended after the existing ones, so a child inserted in the model mid-list
    // appears at the end on screen.
    for (AbstractTreeNode child : parent.getChildren()) {
      if (!existingNodes.contains(child)) {
        SimpleNodeRenderer snr = new SimpleNodeRenderer(this, child, leftInsets);
        container.add(snr);
        _renderersByNode.put(child, snr);
      }
    }

    // Removals wait until after the scan because removing inside the index loop would shift later
    // components.
    for (SimpleNodeRenderer snr : renderToDelete) {
      container.remove(snr);
      _renderersByNode.remove(snr._node);
    }
  }

  /**
   * Rendered component for tree node
   */
  private static final class SimpleNodeRenderer extends Column implements BaseActionListener {
    private SimpleTree _tree;
    private AbstractTreeNode _node;
    private boolean _selected = false;
    private boolean _expanded = false;
    private int _leftInsets;

    /**
     * Constructs a rendered component
     * 
     * @param tree the tree component
     * @param node node being rendered
     * @param leftInsets left padding for the node, used to set the level of hierachy
     */
    private SimpleNodeRenderer(SimpleTree tree, AbstractTreeNode node, int leftInsets) {
      _tree = tree;
      _node = node;
      _leftInsets = leftInsets;

      String text = null;
      // Nodes at depth two and below get a "> " prefix. Top-level children and the root show the
      // plain text.
      if (node.getParent() != null && node.getParent().getParent() != null) {
        text = "> " + node;
      } else {
        text = "" + node;
      }

      Hyperlink link = new Hyperlink(new Message(text));
      link.setForeground(BaseColor.DEFAULT_BLACK);
      link.setFont(BaseFont.DEFAULT);
      link.addActionListener(this);

      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setInsets(new Insets(leftInsets, 0, 0, 2));

      if (node instanceof RadioButtonTreeNode) {
        Row row = new Row();

        RowLayoutData rld = new RowLayoutData();
        rld.setWidth(new Extent(400));
        link.setLayoutData(rld);
        row.add(link);

        int index = 0;
        BaseButtonGroup buttonGroup = new BaseButtonGroup();
        // All radio buttons of a node share one fresh group, so choosing one clears the others in
        // that row. Every button after the first is pushed 70 pixels right.
        for (RadioButton button : ((RadioButtonTreeNode) node).getRadionButtons()) {
          buttonGroup.addButton(button);
          button.setGroup(buttonGroup);
          rld = new RowLayoutData();
          if (index > 0) {
            rld.setInsets(new Insets(70, 0, 0, 0));
          }
          button.setLayoutData(rld);
          // Buttons are only editable, and extra actions only visible, when the node is in EDIT
          // mode.
          if (((RadioButtonTreeNode) node).getMode() != FormMode.EDIT) {
            button.setEnabled(false);
          } else {
            button.setEnabled(true);
          }
          row.add(button);
          index++;
        }

        for (Hyperlink action : ((RadioButtonTreeNode) node).getActions()) {
          rld = new RowLayoutData();
          if (((RadioButtonTreeNode) node).getMode() == FormMode.EDIT) {
            action.setVisible(true);
          } else {
            action.setVisible(false);
          }
          rld.setInsets(new Insets(10, 0, 10, 0));
          action.setLayoutData(rld);
          row.add(action);
        }

        row.setLayoutData(cld);
        add(row);
      } else {
        link.setLayoutData(cld);
        add(link);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      TreePath path = new TreePath(_node.getPath());
      // A click on an unselected leaf or an expanded node selects it. Any other click toggles
      // expansion.
      if (!_node.isSelected() && (_node.isLeaf() || _expanded)) {
        _tree._tree.setSelectionPath(path);
      } else {
        if (_expanded) {
          _tree._tree.collapsePath(path);
          // If the tree listener already ran setExpanded through treeCollapsed, _expanded is false
          // by now and this call is skipped. Otherwise the column is updated directly.
          if (_expanded) {
            setExpanded(false);
          }
        } else {
          _tree._tree.expandPath(path);
          if (!_expanded) {
            setExpanded(true);
          }
        }
      }
    }

    /**
     * Getter for selected
     * 
     * @return selected
     */
    private boolean isSelected() {
      return _selected;
    }

    /**
     * Sets the node as expanded, hidding and showing any children
     * 
     * @param expanded true to expand the node, false otherwise
     */
    private void setExpanded(boolean expanded) {
      int numComponents = getComponentCount();
      if (expanded) {
        // With only the link present, the children have never been rendered, so they are built
        // from scratch instead of reconciled.
        if (numComponents == 1) {
          _tree.createChildren(this, _node, _leftInsets + 15);
        } else {
          _tree.refreshChildren(this, _node, _leftInsets + 15);
        }
      } else {
        // Collapsing only hides the child renderers. They are kept so that a later expand can
        // reuse them.
        for (int i = 1; i < numComponents; i++) {
          getComponent(i).setVisible(false);
        }
      }
      _expanded = expanded;
    }

    /**
     * Sets the node as selected
     * 
     * @param selected true to select the node, false otherwise
     */
    private void setSelected(boolean selected) {
      Component comp = getComponent(0);
      // This relies on component 0 carrying the ColumnLayoutData set in the constructor. The data
      // is set again so the background change takes effect.
      ColumnLayoutData cld = (ColumnLayoutData) comp.getLayoutData();
      if (selected) {
        cld.setBackground(BaseColor.DEFAULT_BLUE);
        comp.setLayoutData(cld);
        comp.setForeground(BaseColor.DEFAULT_WHITE);
        comp.setFont(BaseFont.DEFAULT_BOLD);
      } else {
        cld.setBackground(null);
        comp.setLayoutData(cld);
        comp.setForeground(BaseColor.DEFAULT_BLACK);
        comp.setFont(BaseFont.DEFAULT);
      }
      _selected = selected;
    }
  }
}
