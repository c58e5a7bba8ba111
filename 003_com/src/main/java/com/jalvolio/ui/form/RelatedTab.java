/*
 * The tab's body is a Column whose first child is a DataActionBar, made lazily, and whose second
 * is the subclass's related content. createContent must run before setObject or setContent can
 * touch the shown column; until then setObject does nothing and setContent only remembers the
 * component. Actions added through prepare are recorded in a list, and DataActions are linked back
 * to the tab. The bar survives content swaps; only removeAllDataActions replaces it, at the same
 * position.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.ActionButton;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * A tab of a form showing data related to the form's object. Its content is a bar of the tab's
 * own data actions above the related content that the subclass makes; the related content can be
 * replaced while the tab is shown, and the actions are added and removed as the tab's state
 * changes.
 */
public abstract class RelatedTab extends AbstractFormTab {

    /**
     * Null until createContent runs; setObject, setContent and removeAllDataActions test this null
     * to know whether the tab has been shown.
     */
    private Column _content;

    private Component _relatedContent;

    private DataActionBar _dataActionBar;

    /**
     * Kept apart from the bar so that a visibility set before the bar exists is applied when
     * getDataActionBar first makes it.
     */
    private boolean _dataActionBarVisible = true;

    private final List<Action> _dataActions = new ArrayList<Action>();

    /**
     * A tab with a label and no business object definition.
     */
    protected RelatedTab(Message label) {
        super(null, label);
    }

    /**
     * A tab for the objects of a definition, labelled with their plural name.
     */
    protected RelatedTab(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
    }

    protected RelatedTab(BusinessObjectDefinition<? extends Persistent> bod, Message label) {
        super(bod, label);
    }

    /**
     * Makes the related content shown under the tab's data actions.
     */
    protected abstract Component createRelatedContent(Persistent object);

    @Override
    protected Component createContent(Persistent object) {
        _content = new Column();
        // The bar goes in first, so the related content always sits below it, and setContent,
        // which appends, keeps that order.
        _content.add(getDataActionBar());
        _relatedContent = createRelatedContent(object);
        if (_relatedContent != null) {
            _content.add(_relatedContent);
        }
        return _content;
    }

    /**
     * Shows the data of another object: the related content is made again for it.
     */
    @Override
    public void setObject(Persistent object) {
        // Before the tab is shown nothing is made; createContent will call createRelatedContent
        // with its own object later.
        if (_content != null) {
            setContent(createRelatedContent(object));
        }
    }

    /**
     * Replaces the related content shown under the data actions.
     */
    protected void setContent(Component relatedContent) {
        if (_content == null) {
            _relatedContent = relatedContent;
            return;
        }
        // The old content is removed only while it is still a child of this column, so content
        // moved elsewhere or never added is left alone.
        if (_relatedContent != null && _relatedContent.getParent() == _content) {
            _content.remove(_relatedContent);
        }
        _relatedContent = relatedContent;
        if (relatedContent != null) {
            _content.add(relatedContent);
        }
    }

    /**
     * @return the related content shown under the data actions
     */
    protected Component getRelatedContent() {
        return _relatedContent;
    }

    /**
     * @return whether the user may see the tab: always for a tab without a definition, otherwise
     *         when the user may see the definition's objects
     */
    protected boolean isAllowed() {
        return getBusinessObjectDefinition() == null || getBusinessObjectDefinition().isAllowed();
    }

    private DataActionBar getDataActionBar() {
        if (_dataActionBar == null) {
            _dataActionBar = new DataActionBar();
            ColumnLayoutData cld = new ColumnLayoutData();
            // Echo2 Insets take left, top, right and bottom, so this leaves only a 10-pixel gap
            // below the bar, above the related content.
            cld.setInsets(new Insets(0, 0, 0, 10));
            _dataActionBar.setLayoutData(cld);
            _dataActionBar.setVisible(_dataActionBarVisible);
        }
        return _dataActionBar;
    }

    /**
     * Adds an action on the left of the tab's data action bar.
     */
    public void addDataAction(Action action) {
        prepare(action);
        getDataActionBar().addLeftDataAction(new ActionButton(action));
    }

    /**
     * Adds a standard action (save, cancel...) on the right of the tab's data action bar.
     */
    public void addStandardDataAction(Action action) {
        prepare(action);
        getDataActionBar().addRightDataAction(new ActionButton(action));
    }

    public void addDataAction(Component c) {
        getDataActionBar().addLeftDataAction(c);
    }

    public void addStandardDataAction(Component c) {
        getDataActionBar().addRightDataAction(c);
    }

    private void prepare(Action action) {
        // Every Action goes through here, so getDataActions returns them in the order they were
        // added; Components added directly are not recorded.
        _dataActions.add(action);
        if (action instanceof DataAction) {
            ((DataAction) action).setRelatedTab(this);
        }
    }

    /**
     * @return the actions added to the tab
     */
    public List<Action> getDataActions() {
        // Returns a copy, so callers cannot change the tab's own list.
        return new ArrayList<Action>(_dataActions);
    }

    /**
     * Takes every action off the tab's data action bar.
     */
    public void removeAllDataActions() {
        _dataActions.clear();
        DataActionBar old = _dataActionBar;
        // Dropping the reference makes getDataActionBar build an empty bar. When the old bar is
        // shown, the new one takes its index, so it stays above the related content.
        _dataActionBar = null;
        if (_content != null && old != null && old.getParent() == _content) {
            int index = _content.indexOf(old);
            _content.remove(old);
            _content.add(getDataActionBar(), index);
        }
    }

    public void setDataActionBarVisible(boolean visible) {
        _dataActionBarVisible = visible;
        if (_dataActionBar != null) {
            _dataActionBar.setVisible(visible);
        }
    }
}
