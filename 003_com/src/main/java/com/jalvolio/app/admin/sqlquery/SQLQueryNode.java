/*
 * Tree node for one ObjectQuery of the system group. The query is stored as the node's
 * configurable and getQuery casts it back. createContent shows a QueryForm for the query, with an
 * extra data action that opens SQLQuerySecurityForm in a dialog. The node has no children, and
 * isChildProperty decides which configured properties belong to this query.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.admin.group.QueryForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Tree node of one SQL query of the system group: its content is the query's form, with a
 * button opening the query's security (which modules, groups and roles see it).
 */
public class SQLQueryNode extends ConfigurableTreeNode {

    SQLQueryNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, ObjectQuery<? extends Persistent> query) {
        super(tree, parent, subModule, query, SystemGroup.getInstance());
        setIconName("query");
    }

    @SuppressWarnings("unchecked")
    ObjectQuery<? extends Persistent> getQuery() {
        // The cast holds because the constructor always passes an ObjectQuery as the configurable.
        return (ObjectQuery<? extends Persistent>) getConfigurable();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        QueryForm form = QueryForm.newQueryForm(this, getGroup(), getQuery());
        BaseButton security = new BaseButton(Message.SECURITY.append("..."));
        security.setIconName("security");
        security.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getQuery is called when the button is pressed, not when the form is built.
                new FormDialog(new SQLQuerySecurityForm(getQuery()), Buttons.OK_CANCEL, true, false).setVisible(true);
            }
        });
        form.addDataAction(security);
        return form;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        String ref = getConfigurable().getRef();
        // A property belongs here if it is of the query component type and its ref is this query's
        // ref or lies under it. For ref "q1", both "q1" and "q1.x" match, while "q10" does not,
        // because the prefix test includes the dot.
        return property.getComponentType().equals(ObjectQuery.COMPONENT_TYPE)
                && (property.getRef().equals(ref) || property.getRef().startsWith(ref + "."));
    }
}
