/*
 * Holds the Log4j line pattern and, on each fired change, hands it to the log provider only if the
 * provider is a change listener and the value differs from the last one recorded.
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
 * Log4j pattern that each line of the log is written with.
 */
public class LogFormatProperty extends PropertyDefinition {

    /**
     * The value the log provider was last told of, so reloads that leave it unchanged do not set
     * up the logging again.
     */
    private Object _appliedValue;

    public LogFormatProperty() {
        // The default writes an ISO 8601 timestamp, the level padded to five characters, the
        // thread, the logger name, the message and a line break.
        super("LOTS.log.format", "%d{ISO8601} %-5p [%t] %c - %m%n");
        setCategory(Message.LOGS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.LOG_FORMAT);
        setDescription(MessageAdministration.LOG_FORMAT);
        setRequired(true);
    }

    /**
     * Tells the log provider when the value changed, so it sets up the logging again with it.
     */
    @Override
    protected synchronized void firePropertyChanged() {
        super.firePropertyChanged();
        Object value = getValue();
        // The method is synchronized, so two fires running at once cannot both pass this check for
        // the same new value and notify twice.
        if (!ObjectUtil.equals(value, _appliedValue)) {
            _appliedValue = value;
            LogServiceProvider provider = Logger.getLogServiceProvider();
            if (provider instanceof PropertyChangeListener) {
                ((PropertyChangeListener) provider).propertyChanged(new PropertyChangeEvent(this));
            }
        }
    }
}
