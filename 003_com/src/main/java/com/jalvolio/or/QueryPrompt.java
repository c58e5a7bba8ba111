/*
 * Identifies a prompt by its name alone. The optional configuration adds settings such as whether
 * a value is needed, and toString gives the name in brackets.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

/**
 * A prompt of a SQL query, written [name] in the SQL: a value the user (or a link) gives when the
 * query runs. A name starting with "@" is a runtime parameter, filled in by the system.
 */
public class QueryPrompt implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _name;
    private final PromptConfiguration _configuration;

    public QueryPrompt(String name) {
        // Without a configuration the prompt is not required.
        this(name, null);
    }

    public QueryPrompt(String name, PromptConfiguration configuration) {
        _name = name;
        _configuration = configuration;
    }

    public String getName() {
        return _name;
    }

    /** The label the prompt is asked with, made from its name. */
    public Message getLabel() {
        // The whole name is used, including a leading "@" on a runtime parameter.
        return StringUtil.createLabel(new Message(_name));
    }

    /** How the prompt is configured (type, required, validation), or null. */
    public PromptConfiguration getConfiguration() {
        return _configuration;
    }

    public boolean isRequired() {
        return _configuration != null && _configuration.isRequired();
    }

    /** Whether the prompt is a runtime parameter, filled in by the system. */
    public boolean isRuntimeParameter() {
        // Example: "@user" is a runtime parameter, while "user" is a prompt the user answers.
        return _name.startsWith("@");
    }

    @Override
    public boolean equals(Object o) {
        // Two prompts of the same name are equal even when only one has a configuration.
        return o instanceof QueryPrompt && _name.equals(((QueryPrompt) o)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return "[" + _name + "]";
    }
}
