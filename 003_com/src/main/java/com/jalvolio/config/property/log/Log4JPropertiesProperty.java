/*
 * Holds the Log4j settings text and, after each change event, passes it on to the log provider
 * when the value differs from the one last passed on. The base change handling runs first, and
 * then a comparison against the recorded value decides whether the provider is told.
 */
package com.jalvolio.config.property.log;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.LogServiceProvider;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.util.ObjectUtil;

/**
 * Log4j settings in properties form; the log file location is taken from "log4j.appender.R.File".
 */
public class Log4JPropertiesProperty extends PropertyDefinition {

    /**
     * The value the log provider was last told of, so reloads that leave it unchanged do not set
     * up the logging again.
     */
    private Object _appliedValue;

    public Log4JPropertiesProperty() {
        super("LOTS.log4j.properties", "log4j.appender.R.File=logs/jalvolio.log");
        setCategory(Message.LOGS);
        setGroup(Message.GENERAL);
        // A text area holds the multi-line properties text.
        setControlType(ControlType.TEXT_AREA);
    }

    /**
     * Tells the log provider when the value changed, so it sets up the logging again with it.
     */
    @Override
    protected synchronized void firePropertyChanged() {
        super.firePropertyChanged();
        Object value = getValue();
        if (!ObjectUtil.equals(value, _appliedValue)) {
            // The value is recorded before the listener check, so a provider that does not listen
            // still counts as told, and a later fire with the same value is skipped.
            _appliedValue = value;
            LogServiceProvider provider = Logger.getLogServiceProvider();
            if (provider instanceof PropertyChangeListener) {
                ((PropertyChangeListener) provider).propertyChanged(new PropertyChangeEvent(this));
            }
        }
    }
}
