/*
 * Shows a custom report whose implementation text names a class or holds Java source for one.
 * createContent loads or compiles that class, checks that it is an Echo2 Component and
 * instantiates it. The component becomes the only child of this column. Each ReportView method
 * delegates to that component when it is a ReportView itself, and otherwise answers from the
 * report definition. refresh either delegates or rebuilds the component.
 */
package com.jalvolio.ui.report.custom;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Shows a custom report (ReportStyle.CUSTOM): its implementation, the name of a class or the Java
 * source of one, is an Echo2 component showing the report, made with its constructor taking
 * (ReportDefinition report, Expression where, int topResults), or else the one without arguments.
 * An implementation that is itself a ReportView answers for the view.
 */
public class CustomReportView extends Column implements ReportView {

    private final ReportDefinition _report;
    private final Expression _where;
    private final int _topResults;
    /**
     * Not final because refresh replaces it.
     */
    private Component _content;

    public CustomReportView(ReportDefinition report, Expression where, int topResults) throws ReportException {
        _report = report;
        _where = where;
        _topResults = topResults;
        _content = createContent();
        add(_content);
    }

    private Component createContent() throws ReportException {
        String implementation = _report.getImplementation();
        // A null or blank implementation is rejected with INVALID_OBJECT_VALUE and an empty value.
        if (implementation == null || implementation.trim().length() == 0) {
            throw new ReportException(Message.INVALID_OBJECT_VALUE.args(Message.IMPLEMENTATION, ""));
        }
        implementation = implementation.trim();
        Class<?> c;
        try {
            // Text shaped like a qualified Java name, for example "a.b.MyView", is loaded as a
            // class. Anything else, such as text with spaces, braces or semicolons, is compiled as
            // source.
            if (implementation.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                c = ClassUtil.loadClass(implementation);
            } else {
                c = ClassUtil.createClass(implementation);
            }
        } catch (ClassNotFoundException e) {
            throw new ReportException(e);
        } catch (RMException e) {
            throw new ReportException(e);
        }
        // The class must be a Component because its instance is added to this column.
        if (!Component.class.isAssignableFrom(c)) {
            throw new ReportException(Message.INVALID_OBJECT_VALUE.args(Message.IMPLEMENTATION, c.getName()));
        }
        try {
            try {
                // The three-argument constructor is tried first, so the component gets the report,
                // the criteria and the row limit. The no-argument constructor is used only when
                // that one does not exist.
                Constructor<?> constructor = c.getConstructor(ReportDefinition.class, Expression.class, int.class);
                return (Component) constructor.newInstance(_report, _where, Integer.valueOf(_topResults));
            } catch (NoSuchMethodException e) {
                return (Component) c.getConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            // An exception thrown inside the constructor is unwrapped, so the report error carries
            // its real cause.
            throw new ReportException(e.getCause() != null ? e.getCause() : e);
        } catch (ReflectiveOperationException e) {
            // Other reflective failures, for example an abstract class or a constructor that is
            // not public, are wrapped as they are.
            throw new ReportException(e);
        }
    }

    public Component getContent() {
        return _content;
    }

    public Message getTitle() {
        // The fallbacks when the content is not a ReportView are the report's name here, a
        // serialized ReportDefinition, false for the cache flag and null for the cached date.
        if (_content instanceof ReportView) {
            return ((ReportView) _content).getTitle();
        }
        return _report.getName();
    }

    /**
     * The component of a custom report is not serialized unless it is a ReportView itself; its
     * report is.
     */
    public InputStream serialize() {
        if (_content instanceof ReportView) {
            return ((ReportView) _content).serialize();
        }
        return ObjectUtil.serialize(_report);
    }

    public boolean isFetchedFromCache() {
        return _content instanceof ReportView && ((ReportView) _content).isFetchedFromCache();
    }

    public Date getCachedDate() {
        return _content instanceof ReportView ? ((ReportView) _content).getCachedDate() : null;
    }

    /**
     * Makes the report's component again (the style and size are the implementation's own).
     */
    public ReportView refresh(ReportStyle style, Size size) {
        if (_content instanceof ReportView) {
            ReportView view = ((ReportView) _content).refresh(style, size);
            // The delegated refresh may return a new view. Only a different view that is a
            // Component replaces the content, and this wrapper is returned either way.
            if (view instanceof Component && view != _content) {
                removeAll();
                _content = (Component) view;
                add(_content);
            }
            return this;
        }
        try {
            // The new component is made before the old one is removed, so a failure leaves the
            // current content showing. The checked ReportException is wrapped because refresh
            // declares none.
            Component content = createContent();
            removeAll();
            _content = content;
            add(_content);
        } catch (ReportException e) {
            throw new com.jalvolio.exception.RMRuntimeException(e);
        }
        return this;
    }

    public Expression getWhere() {
        return _where;
    }
}
