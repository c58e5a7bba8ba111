/*
 * Keeps a most-recent-first list of primary keys. add moves a key to the front and drops the
 * oldest ones past the limit, and remove drops one key. showIn hands a copy of the keys to the
 * submodule's table, which shows those objects.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The "Recently Viewed..." node of a table submodule: it keeps the keys of the objects last opened
 * from the submodule, the newest first, and shows those objects in the submodule's table.
 */
public class RecentlyViewedNode extends TableSubModuleNode {

    /** The most objects remembered. */
    private static final int MAX_RECENTLY_VIEWED = 10;

    /**
     * Primary keys, newest first, with no duplicates, because add removes a key before putting it
     * at the front.
     */
    private final List<Serializable> _keys = new ArrayList<Serializable>();

    public RecentlyViewedNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, MessageCommon.RECENTLY_VIEWED.append("..."));
        setIconName("recent");
    }

    /**
     * Remembers an object as the most recently viewed one.
     */
    public void add(Persistent object) {
        // Null objects and objects that are not yet saved are ignored, so only saved objects' keys
        // are kept.
        if (object == null || !object.isSaved()) {
            return;
        }
        Serializable key = object.getPrimaryKey();
        _keys.remove(key);
        // Example: with keys [5, 3, 8], adding the object with key 3 gives [3, 5, 8]. Adding an
        // eleventh distinct key puts it first and drops the last one, keeping ten.
        _keys.add(0, key);
        while (_keys.size() > MAX_RECENTLY_VIEWED) {
            _keys.remove(_keys.size() - 1);
        }
    }

    /**
     * Forgets an object, for instance once it was deleted.
     */
    public void remove(Serializable key) {
        _keys.remove(key);
    }

    /**
     * @return the keys of the objects viewed, the newest first
     */
    public List<Serializable> getKeys() {
        // A copy, so the table or any caller cannot change the list the node keeps.
        return new ArrayList<Serializable>(_keys);
    }

    @Override
    protected void showIn(BaseTable table) {
        table.showRecentlyViewed(getKeys());
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return null;
    }
}
