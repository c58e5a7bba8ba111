/*
 * Resolves classes named at run time and works with them. Simple names are cut at the last dot or
 * dollar, loading tries the thread's context class loader before Class.forName, and instances come
 * from the declared no-argument constructor. Assignability by name walks the superclass chain and
 * each class's interfaces, so the named class never has to be loaded. createClass finds the first
 * class declaration and an optional package line by regular expression, then evaluates the source
 * in a BeanShell interpreter that shares the context loader. It then looks the class up in the
 * interpreter's namespace, first by full name and then by simple name.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Helpers for classes named at run time: loading and instantiating them, testing a class by name,
 * and defining a class from Java source that an administrator configured.
 */
public final class ClassUtil {

    private static final Logger s_log = Logger.getLogger(ClassUtil.class.getName());

    /**
     * The first match in the source text, wherever it falls, gives the class name; group 1 is the
     * identifier after the word class.
     */
    private static final Pattern CLASS_DECLARATION = Pattern.compile("\\bclass\\s+([A-Za-z_$][A-Za-z0-9_$]*)");
    /**
     * MULTILINE lets ^ match at the start of any line, so a package line is found even after
     * leading comments; group 1 is the dotted package name.
     */
    private static final Pattern PACKAGE_DECLARATION = Pattern.compile("^\\s*package\\s+([A-Za-z0-9_.$]+)\\s*;", Pattern.MULTILINE);

    private ClassUtil() {
    }

    /**
     * The class name without its package (and, for a nested class, without its outer class).
     */
    public static String getSimpleName(String className) {
        if (className == null) {
            return null;
        }
        // Whichever separator comes last wins: for a.b.Outer$Inner the dollar at index 9 beats the
        // dot at index 3 and gives Inner; with neither separator both searches give -1 and the
        // name is returned whole.
        int index = Math.max(className.lastIndexOf('.'), className.lastIndexOf('$'));
        return index == -1 ? className : className.substring(index + 1);
    }

    public static String getSimpleName(Class<?> c) {
        return getSimpleName(c.getName());
    }

    /**
     * The simple name of the object's class (of the class itself for a Class, of the named class
     * for a String).
     */
    public static String getSimpleName(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return getSimpleName((String) o);
        }
        if (o instanceof Class) {
            return getSimpleName((Class<?>) o);
        }
        return getSimpleName(o.getClass());
    }

    /**
     * Loads the class through the context class loader, else this class's loader.
     */
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        // The context loader can see classes of the web application that this class's loader may
        // not. A ClassNotFoundException there is swallowed so that Class.forName gets a second
        // try, and only that second exception reaches the caller.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // fall back to the loader of the platform classes
            }
        }
        return Class.forName(className);
    }

    /**
     * A new instance of the named class, made by its no-argument constructor.
     */
    public static Object newInstance(String className) throws RMException {
        try {
            return newInstance(loadClass(className));
        } catch (ClassNotFoundException e) {
            throw new RMException(e);
        }
    }

    /**
     * A new instance of the class, made by its no-argument constructor (which may be non-public).
     */
    public static <T> T newInstance(Class<T> c) throws RMException {
        try {
            // getDeclaredConstructor also finds private constructors, and setAccessible opens
            // them; a class without a no-argument constructor throws NoSuchMethodException, which
            // is wrapped below in RMException.
            java.lang.reflect.Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            // An exception thrown by the constructor itself is unwrapped: runtime exceptions
            // propagate unchanged, while checked exceptions and errors are wrapped in RMException.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RMException(cause);
        } catch (Exception e) {
            throw new RMException(e);
        }
    }

    /**
     * Whether the object is an instance of the named class (or of a class extending or
     * implementing it); false when the class cannot be loaded.
     */
    public static boolean instanceOf(Object object, String className) {
        if (object == null) {
            return false;
        }
        return isAssignableFrom(className, object.getClass());
    }

    /**
     * Whether the class is the named class or extends or implements it.
     */
    public static boolean isAssignableFrom(String className, Class<?> c) {
        if (c == null || className == null) {
            return false;
        }
        // Names are compared rather than Class objects, so the named class need not be loadable.
        // For java.util.List and an ArrayList, the first pass checks ArrayList's interfaces, finds
        // List and answers true.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            if (k.getName().equals(className) || implementsNamed(k, className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes depth first over the interfaces a class declares directly and recurses into their
     * super-interfaces; interfaces of superclasses are reached through the caller's loop.
     */
    private static boolean implementsNamed(Class<?> c, String className) {
        for (Class<?> i : c.getInterfaces()) {
            if (i.getName().equals(className) || implementsNamed(i, className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defines a class from its Java source (one top-level class, with its imports) and returns
     * it. The source is interpreted by BeanShell, so the class may use the system's classes.
     */
    public static Class<?> createClass(String source) throws RMException {
        if (source == null || source.trim().length() == 0) {
            throw new RMException("No class source given");
        }
        Matcher m = CLASS_DECLARATION.matcher(source);
        if (!m.find()) {
            throw new RMException("No class is declared in the source");
        }
        String simpleName = m.group(1);
        Matcher p = PACKAGE_DECLARATION.matcher(source);
        // For source with "package com.x;" and "class Rule", the name sought is com.x.Rule;
        // without a package line it is just Rule.
        String className = p.find() ? p.group(1) + "." + simpleName : simpleName;
        Interpreter interpreter = new Interpreter();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            // Sharing the context loader lets the evaluated source refer to the application's
            // classes.
            interpreter.setClassLoader(loader);
        }
        try {
            interpreter.eval(source);
            // A null result from both lookups is reported as an RMException naming the full class
            // name.
            Class<?> c = interpreter.getNameSpace().getClass(className);
            if (c == null) {
                c = interpreter.getNameSpace().getClass(simpleName);
            }
            if (c == null) {
                throw new RMException("Class " + className + " could not be defined");
            }
            return c;
        } catch (EvalError e) {
            s_log.error("Could not define class " + className + " from its source", e);
            throw new RMException(e);
        } catch (bsh.UtilEvalError e) {
            throw new RMException(e);
        }
    }
}
