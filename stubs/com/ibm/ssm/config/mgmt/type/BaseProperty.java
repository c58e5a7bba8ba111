/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. A setting value to store: the setting's key, its value and the user who sets it.
 */
package com.ibm.ssm.config.mgmt.type;

public abstract class BaseProperty<T> {

    private final String _name;
    private final T _value;
    private final String _actorName;

    protected BaseProperty(String name, T value, String actorName) {
        _name = name;
        _value = value;
        _actorName = actorName;
    }

    public String getName() {
        return _name;
    }

    public T getValue() {
        return _value;
    }

    public String getActorName() {
        return _actorName;
    }
}
