/*
 * Holds how many older log files are kept and passes changes on to the log provider, which is told
 * only when the value differs from the last one passed on.
 */
package com.jalvolio.config.property.log;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.LogServiceProvider;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ObjectUtil;

/**
 * Number of older log files that are kept besides the current one.
 */
public class NumberOfLogFilesProperty extends PropertyDefinition {

    /**
     * The value the log provider was last told of, so reloads that leave it unchanged do not set
     * up the logging again.
     */
    private Object _appliedValue;

    public NumberOfLogFilesProperty() {
        super("LOTS.log.numFiles", Integer.valueOf(10));
        setCategory(Message.LOGS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.NUMBER_OF_LOG_FILES);
        setDescription(MessageAdministration.NUMBER_OF_LOG_FILES);
        // A minimum of 0 is allowed, in which case only the current file is kept.
        setMinimumValue(0);
        setRequired(true);
    }

    /**
     * Tells the log provider when the value changed, so it sets up the logging again with it.
     */
    @Override
    protected synchronized void firePropertyChanged() {
        super.firePropertyChanged();
        Object value = getValue();
        // If 10 was recorded, setting 3 differs from it and notifies the provider; firing again
        // with 3 does not.
        if (!ObjectUtil.equals(value, _appliedValue)) {
            _appliedValue = value;
            LogServiceProvider provider = Logger.getLogServiceProvider();
            // The event carries only this definition, not an old or new value.
            if (provider instanceof PropertyChangeListener) {
                ((PropertyChangeListener) provider).propertyChanged(new PropertyChangeEvent(this));
            }
        }
    }
}
