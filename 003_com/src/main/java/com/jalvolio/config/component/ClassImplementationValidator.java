/*
 * Compiles configured Java source through ClassUtil.createClass, checks that the result extends or
 * implements the base class, and creates an instance with the public no-argument constructor.
 * Every failure comes back as a ValidationException. createClass is static and package-visible, so
 * it can be called without an instance.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.ClassUtil;

/**
 * Accepts the Java source of a class that extends a given base class, and returns a new instance
 * of the class (made with its constructor without arguments).
 */
public class ClassImplementationValidator implements ImplementationValidator {

    private static final long serialVersionUID = 1L;

    private final Class<?> _baseClass;

    public ClassImplementationValidator(Class<?> baseClass) {
        _baseClass = baseClass;
    }

    public Class<?> getBaseClass() {
        return _baseClass;
    }

    public Object validate(Configurable configurable, String implementation) throws ValidationException {
        Class<?> c = createClass(implementation, _baseClass);
        try {
            // getConstructor finds only a public constructor without arguments; when there is
            // none, NoSuchMethodException is caught below.
            return c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // For InvocationTargetException the cause is the constructor's own error;
            // NoSuchMethodException has no cause, so its own message is used, and String.valueOf
            // turns a null message into "null".
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new ValidationException(new Message(String.valueOf(cause.getMessage())));
        }
    }

    /**
     * Defines the class of the source and checks that it extends the base class.
     */
    static Class<?> createClass(String implementation, Class<?> baseClass) throws ValidationException {
        Class<?> c;
        try {
            c = ClassUtil.createClass(implementation);
        } catch (RMException e) {
            // The compile errors are passed on as the reasons of the validation failure.
            throw new ValidationException(e.getReasons());
        }
        // isAssignableFrom is also true when the base class is an interface that the class
        // implements.
        if (!baseClass.isAssignableFrom(c)) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.IMPLEMENTATION, c.getName()));
        }
        return c;
    }
}
