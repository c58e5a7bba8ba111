/*
 * Holds the log file size limit and tells the log provider, if it listens for changes, each time a
 * fired change carries a value different from the one last recorded.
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
 * Size in kilobytes that a log file reaches before a new one is started.
 */
public class LogFileSizeProperty extends PropertyDefinition {

    /**
     * The value the log provider was last told of, so reloads that leave it unchanged do not set
     * up the logging again.
     */
    private Object _appliedValue;

    public LogFileSizeProperty() {
        // 10240 kilobytes equals 10 megabytes of 1024 kilobytes each.
        super("LOTS.log.fileSize", Integer.valueOf(10240));
        setCategory(Message.LOGS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.LOG_FILE_SIZE);
        setDescription(MessageAdministration.LOG_FILE_SIZE);
        // The minimum of 1 rules out a zero size.
        setMinimumValue(1);
        setRequired(true);
    }

    /**
     * Tells the log provider when the value changed, so it sets up the logging again with it.
     */
    @Override
    protected synchronized void firePropertyChanged() {
        super.firePropertyChanged();
        Object value = getValue();
        // Example: if 10240 was recorded and the size is changed to 20480, the provider is told
        // once; a later fire that still finds 20480 equals the recorded value and is skipped.
        if (!ObjectUtil.equals(value, _appliedValue)) {
            _appliedValue = value;
            LogServiceProvider provider = Logger.getLogServiceProvider();
            if (provider instanceof PropertyChangeListener) {
                ((PropertyChangeListener) provider).propertyChanged(new PropertyChangeEvent(this));
            }
        }
    }
}
