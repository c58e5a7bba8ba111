/*
 * Maps a fixed set of key combinations on a BaseTree to tree actions: moving keyboard focus
 * between node labels, expanding or collapsing the focused node or every first-level node, and
 * selecting the focused node. Every handled key reaches one anonymous action listener, which
 * compares the event's command with the mnemonic of each registered combination and branches. The
 * focused node is read from the application's focused component, so the focus-based branches act
 * only when that component is a TreeCellLabel. Each focus move lands on a node's TreeCellLabel, so
 * the next key press again finds a node.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;

import echopointng.KeyStrokeListener;
import echopointng.tree.TreePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Keyboard listener for the tree component, handling navigation,
 * expansion and selection of tree nodes
 */
public class TreeKeyStrokeListener extends KeyStrokeListener {
  /**
   * Tree whose paths are expanded and collapsed, and whose internal tree receives the fired
   * actions.
   */
  BaseTree                _tree;

  /**
   * Constructs a keyboard listener for the tree component
   * 
   * @param tree tree component
   */
  public TreeKeyStrokeListener(BaseTree tree) {
    _tree = tree;
    setTarget(_tree);
    
    addKeyCombination(24615); // Ctrl+Shift+Right
    addKeyCombination(24613); // Ctrl+Shift+Left
    addKeyCombination(24614); // Ctrl+Shift+Up
    addKeyCombination(24616); // Ctrl+Shift+Down
    addKeyCombination(12357); // Ctrl+Alt+E
    addKeyCombination(12355); // Ctrl+Alt+C
    addKeyCombination(13); // Return
    addKeyCombination(14); // Enter
    
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The mnemonics are recomputed from the same codes given to addKeyCombination, so a code
        // changed in one place must change in the other or its branch never matches.
        final String command = e.getActionCommand();
        final String ctrlShiftRight = KeyStrokeListener.getMnemonic(24615);
        final String ctrlShiftLeft = KeyStrokeListener.getMnemonic(24613);
        final String ctrlShiftUp = KeyStrokeListener.getMnemonic(24614);
        final String ctrlShiftDown = KeyStrokeListener.getMnemonic(24616);
        final String ctrlAltE = KeyStrokeListener.getMnemonic(12357);
        final String ctrlAltC = KeyStrokeListener.getMnemonic(12355);
        final String enter = KeyStrokeListener.getMnemonic(14);
        final String ret = KeyStrokeListener.getMnemonic(13);
        
        if (ObjectUtil.equals(command, ctrlShiftRight)) {
          final AbstractTreeNode node = getFocusedTreeNode();
          if (node != null) {
            _tree.expandPath(new TreePath(node.getPath()));
            // After expanding, focus is set again on the node's own label so further keys keep
            // acting on the same node.
            Application.getInstance().setFocusedComponent(node.getTreeCellLabel(), true);
          }
        } else if (ObjectUtil.equals(command, ctrlShiftLeft)) {
          final AbstractTreeNode node = getFocusedTreeNode();
          if (node != null) {
            _tree.collapsePath(new TreePath(node.getPath()));
            Application.getInstance().setFocusedComponent(node.getTreeCellLabel(), true);
          }
        } else if (ObjectUtil.equals(command, ctrlShiftDown)) {
          final AbstractTreeNode current = getFocusedTreeNode();
          if (current == null) {
            return;
          }
  
          final TreePath path = new TreePath(current.getPath());
          AbstractTreeNode next = null;
          // When tree node has children and it's expanded, focus the first child
          if (_tree.isExpanded(path)) {
            if (current.getChildCount() > 0) {
              next = (AbstractTreeNode) current.getChildAt(0);
            }
          } else {
            // Else, focus the next element in the parent's children list, if any
            final AbstractTreeNode parent = current.getParent();
            if (parent == null) {
              return;
            }
  
            final int index = parent.getIndex(current);
            if (index < parent.getChildCount() - 1) {
              next = (AbstractTreeNode) parent.getChildAt(index + 1);
            }
          }
  
          if (next != null) {
            Application.getInstance().setFocusedComponent(next.getTreeCellLabel(), true);
          }
  
        } else if (ObjectUtil.equals(command, ctrlShiftUp)) {
          // Focus the previous element in the path
          AbstractTreeNode previous = null;
  
          final AbstractTreeNode focusedNode = getFocusedTreeNode();
          if (focusedNode == null) {
            return;
          }
  
          // If the focused element doesn't have parent there's nothing to do,
          // it's the root
          final AbstractTreeNode parent = focusedNode.getParent();
          if (parent == null) {
            return;
          }
          
          // If the focused element is the first node in it's children's list,
          // focus it's parent
          final int index = parent.getIndex(focusedNode);
          // The first child of a root-level parent gets nothing, so the root itself never receives
          // focus; Up from a later index goes to the previous sibling, not to that sibling's
          // deepest child.
          if (index == 0) {
            if (!parent.isRoot()) {
              previous = parent;
            }
          } else {
            // Else, focus the previous element
            previous = (AbstractTreeNode) parent.getChildAt(index - 1);
          }
  
          if (previous != null) {
            Application.getInstance().setFocusedComponent(previous.getTreeCellLabel(), true);
          }
  
        } else if (ObjectUtil.equals(command, ctrlAltE)) {
          // Paths are built by hand as root then child, so only the first level is expanded;
          // deeper nodes keep their current state.
          for (AbstractTreeNode child : _tree.getRoot().getChildren()) {
            Object[] path = new Object[2];
            path[0] = _tree.getRoot();
            path[1] = child;
            TreePath treePath = new TreePath(path);
            _tree.expandPath(treePath);
          }
        } else if (ObjectUtil.equals(command, ctrlAltC)) {
          for (AbstractTreeNode child : _tree.getRoot().getChildren()) {
            Object[] path = new Object[2];
            path[0] = _tree.getRoot();
            path[1] = child;
            TreePath treePath = new TreePath(path);
            _tree.collapsePath(treePath);
          }
        } else if (ObjectUtil.equals(command, enter) || ObjectUtil.equals(command, ret)) {
          Component c = Application.getInstance().getFocusedComponent();
  
          if (c != null && c instanceof TreeCellLabel) {
            AbstractTreeNode node = ((TreeCellLabel) c).getNode();
            // Enter on an already selected node does nothing, so the action event is not fired
            // again for it.
            if (!node.isSelected()) {
              node.setSelected();
  
              String actionCommand = node.getActionCommand();
              // The action command is inherited: ancestors are walked until one has a non-null
              // command, e.g. a leaf with none under a parent holding a command fires the
              // parent's, and only when every ancestor lacks one is the internal tree's command
              // used.
              while (actionCommand == null && node.getParent() != null) {
                node = node.getParent();
                actionCommand = node.getActionCommand();
              }
  
              if (actionCommand == null) {
                actionCommand = _tree.getInternalTree().getActionCommand();
              }
              // The event's source is this anonymous listener, not the tree component.
              ActionEvent actionEvent = new ActionEvent(this, actionCommand);
              _tree.getInternalTree().fireActionPerformed(actionEvent);
            }
          }
        }
      }
    });
  }

  /**
   * Gets the focused tree node
   * 
   * @return focused node
   */
  private AbstractTreeNode getFocusedTreeNode() {
    // Stays null when nothing has focus or the focused component is not a TreeCellLabel; every
    // caller then returns without acting.
    AbstractTreeNode node = null;
    Component c = Application.getInstance().getFocusedComponent();
    if (c != null && c instanceof TreeCellLabel) {
      node = ((TreeCellLabel) c).getNode();
    }
    return node;
  }
}
