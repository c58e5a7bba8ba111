/*
 * Offers a new, empty report editor in the reports module. The submodule builds an EditReportForm
 * as its content and supplies a single node with no children. That node drops its cached content
 * on every click, so the inherited click handling asks for the content again.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Submodule of the reports module in which a new report is made: its content is the report
 * editor for a new report (made anew each time the submodule is shown).
 */
public class CreateReportSubModule extends SubModule {

    public CreateReportSubModule(ModuleWithSubModules module) {
        super(module, Message.CREATE_A_NEW_REPORT, "new");
        setStateful(false);
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new CreateReportNode(tree, parent, this);
    }

    @Override
    protected Component createContent() {
        return new EditReportForm();
    }

    /**
     * The node of the submodule; it has no children and makes a new editor each time it is
     * chosen.
     */
    private static final class CreateReportNode extends SubModuleTreeNode {

        private CreateReportNode(BaseTree tree, AbstractTreeNode parent, CreateReportSubModule subModule) {
            super(tree, parent, subModule, subModule.getLabel());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // With no children the node is a leaf, so a click shows its content instead of opening
            // the node.
            return new ArrayList<AbstractTreeNode>();
        }

        @Override
        public void doTreeNodeClicked() {
            // Without this, the node would show the editor it made on the first click again.
            resetContent();
            super.doTreeNodeClicked();
        }
    }
}
