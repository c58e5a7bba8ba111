/*
 * Checks Java source meant as a utility class. ClassImplementationValidator.createClass first
 * builds the class against the required type, or against Object when none is given. The class's
 * full or simple name must then match the expected name. The built Class is the validated value.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.ClassUtil;

/**
 * Accepts the Java source of a utility class: the class must have the expected name and, when a
 * utility type is given, implement it. The class itself is returned.
 */
public class UtilityClassImplementationValidator implements ImplementationValidator {

    private static final long serialVersionUID = 1L;

    private final String _className;
    private final Class<?> _utilityClass;

    /**
     * @param className the name the class must have, simple or full
     * @param utilityClass the type the class must implement, or null for any
     */
    public UtilityClassImplementationValidator(String className, Class<?> utilityClass) {
        _className = className;
        _utilityClass = utilityClass;
    }

    public Object validate(Configurable configurable, String implementation) throws ValidationException {
        Class<?> c = ClassImplementationValidator.createClass(implementation,
                _utilityClass == null ? Object.class : _utilityClass);
        // Either name form passes, so an expected name of Util accepts a class whose full name is
        // x.y.Util; a null expected name skips the check.
        if (_className != null && !_className.equals(c.getName()) && !_className.equals(ClassUtil.getSimpleName(c))) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.IMPLEMENTATION, c.getName()));
        }
        return c;
    }
}
