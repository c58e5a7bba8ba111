package com.jalvolio.ui.tab;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.SelectableComponent;

/**
 * A selectable tab whose label and icon may come from a business object definition.
 */
public abstract class BaseTab extends SelectableComponent {

    private BusinessObjectDefinition<? extends Persistent> _bod;
    private boolean _displayIcon = false;

    protected BaseTab(Message label) {
        super(label);
    }

    /**
     * With a null bod the label stays blank and no icon is set.
     */
    protected BaseTab(BusinessObjectDefinition<? extends Persistent> bod) {
        super(Message.BLANK);
        _bod = bod;
        if (_bod != null) {
            setLabel(bod.getPlural());
            if (_bod.getIconPath() != null) {
                this.setIconName(bod.getIconPath());
            }
        }
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    public BaseTabbedPane getTabbedPane() {
        return (BaseTabbedPane) getSelectableComponentContainer();
    }

    /**
     * Overridden by some subclasses, allowing them to perform actions after a transaction has been committed.
     */
    public void afterCommit() {
        // Base implementation is a no-op.
    }

    /**
     * Overridden by objects which have editable tabs. Throw a ValidationException in order to abort the save action.
     */
    public void saveChanges() throws ValidationException, PersistenceException {
        // The base class throws here, so any tab that can be saved must override this method.
        throw new UnsupportedOperationException("saveChanges is intended to be overridden by a subclass!");
    }

    @Override
    protected void logActivity() {
        ActivityLogger.log("Tab selected: " + getLabel());
    }

    public void setDisplayIcon(boolean displayIcon) {
        _displayIcon = displayIcon;
    }

    /**
     * The icon name is hidden unless setDisplayIcon(true) was called, even when the constructor
     * set one.
     */
    @Override
    public String getIconName() {
        if (_displayIcon) {
            return super.getIconName();
        }
        return null;
    }

}
