/*
 * Defines named values resolved when an expression runs, and keeps a shared registry of them.
 * Every parameter built with registration on adds itself while registration is open, so the
 * constants below enter the list during class initialization, and setRegistrationOpen(false) then
 * freezes the list. getInstance and resolve(String) look parameters up by name in a copy of that
 * list, resolve(Type) converts a raw value to the type a comparison needs, and readResolve maps a
 * deserialized parameter back to its registered instance.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.JobNotification;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A value of an expression that is known only when the expression is run, such as the current
 * user or today's date. It is written as its name ("@user"), which the expression editor offers
 * and the persistence service resolves. Parameters made while the registration is open (while
 * the registries initialize) are offered by name to every expression.
 */
public abstract class RuntimeParameter implements Serializable, Comparable<RuntimeParameter> {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are only touched through the synchronized static methods and are declared before
     * the constants: moved below them, the constants would find the flag at its default false
     * during class initialization and never be listed.
     */
    private static final List<RuntimeParameter> s_parameters = new ArrayList<RuntimeParameter>();
    private static boolean s_registrationOpen = true;

    /** The current user. */
    public static final RuntimeParameter USER = new RuntimeParameter("@user", MessageCommon.RUNTIME_PARAMETER_USER, ApplicationUser.DEFINITION) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            // getCurrentUser throws when no user is known, so this parameter never resolves to
            // null.
            return getCurrentUser();
        }
    };

    /** The id of the current user. */
    public static final RuntimeParameter USER_ID = new RuntimeParameter("@user.id", MessageCommon.RUNTIME_PARAMETER_USER_ID, SimpleType.STRING) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            return getCurrentUser().getId();
        }
    };

    /** The e-mail address of the current user. */
    public static final RuntimeParameter USER_EMAIL_ADDRESS = new RuntimeParameter("@user.email", MessageCommon.RUNTIME_PARAMETER_USER_EMAIL_ADDRESS, SimpleType.STRING) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            return getCurrentUser().getEmail();
        }
    };

    /** The groups of the current user. */
    public static final RuntimeParameter GROUPS = new RuntimeParameter("@groups", MessageCommon.RUNTIME_PARAMETER_GROUPS, SimpleType.LIST) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            // A new list on each call, so callers can change it without touching the list the
            // security manager returned.
            return new ArrayList<Group>(getCurrentGroups());
        }
    };

    /** The ids of the groups of the current user; -1 alone when he has none, so that IN stays valid. */
    public static final RuntimeParameter GROUP_IDS = new RuntimeParameter("@group.ids", MessageCommon.RUNTIME_PARAMETER_GROUP_IDS, SimpleType.LIST) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            List<Long> ids = new ArrayList<Long>();
            for (Group group : getCurrentGroups()) {
                // Groups without an id are skipped, so only real ids reach the list.
                if (group.getId() != null) {
                    ids.add(group.getId());
                }
            }
            if (ids.isEmpty()) {
                ids.add(Long.valueOf(-1));
            }
            return ids;
        }
    };

    /** The ids of the nodes of the cluster that are enabled. */
    public static final RuntimeParameter NODE_IDS = new RuntimeParameter("@node.ids", MessageCommon.RUNTIME_PARAMETER_NODE_IDS, SimpleType.LIST) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            // Only the ID of enabled nodes is read; with none enabled the list holds -1 alone, as
            // for GROUP_IDS, though here as an Integer.
            List<Object> ids = new ArrayList<Object>(Node.select(Node.ID).where(Node.STATUS.isEqualTo(Node.STATUS_ENABLED)).execute());
            if (ids.isEmpty()) {
                ids.add(Integer.valueOf(-1));
            }
            return ids;
        }
    };

    /** The ids of the jobs the current user is notified of. */
    public static final RuntimeParameter USER_SUBSCRIBED_JOBS = new RuntimeParameter("@user.subscribed.jobs", MessageCommon.RUNTIME_PARAMETER_USER_SUBSCRIBED_JOBS, SimpleType.LIST) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object resolve() throws RMException {
            AttributeQuery query = new AttributeQuery(JobNotification.DEFINITION, JobNotification.JOB)
                    .where(JobNotification.USER.isEqualTo(getCurrentUser()));
            List<Object> ids = new ArrayList<Object>();
            for (Object job : query.execute()) {
                // The query selects the JOB attribute, so a row may be the job object or already
                // its key; either way only the key is kept, and a key already listed, e.g. from
                // two notifications of one job, is dropped.
                Object id = job instanceof Persistent ? ((Persistent) job).getPrimaryKey() : job;
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            if (ids.isEmpty()) {
                ids.add(Long.valueOf(-1));
            }
            return ids;
        }
    };

    /**
     * Each constant below registers itself under its name as it is built; a later parameter with
     * the same name is never added.
     */
    public static final RuntimeParameter TODAY = new DayRuntimeParameter("@today", MessageCommon.TODAY, 0);
    public static final RuntimeParameter YESTERDAY = new DayRuntimeParameter("@yesterday", MessageCommon.YESTERDAY, -1);
    public static final RuntimeParameter TOMORROW = new DayRuntimeParameter("@tomorrow", MessageCommon.TOMORROW, 1);

    public static final DateRangeRuntimeParameter THIS_WEEK = new DateRangeRuntimeParameter("@this.week", MessageCommon.THIS_WEEK, DateRangeRuntimeParameter.Period.WEEK, 0);
    public static final DateRangeRuntimeParameter THIS_MONTH = new DateRangeRuntimeParameter("@this.month", MessageCommon.THIS_MONTH, DateRangeRuntimeParameter.Period.MONTH, 0);
    public static final DateRangeRuntimeParameter THIS_QUARTER = new DateRangeRuntimeParameter("@this.quarter", MessageCommon.THIS_QUARTER, DateRangeRuntimeParameter.Period.QUARTER, 0);
    public static final DateRangeRuntimeParameter THIS_YEAR = new DateRangeRuntimeParameter("@this.year", MessageCommon.THIS_YEAR, DateRangeRuntimeParameter.Period.YEAR, 0);
    public static final DateRangeRuntimeParameter LAST_MONTH = new DateRangeRuntimeParameter("@last.month", MessageCommon.LAST_MONTH, DateRangeRuntimeParameter.Period.MONTH, -1);
    public static final DateRangeRuntimeParameter LAST_QUARTER = new DateRangeRuntimeParameter("@last.quarter", MessageCommon.LAST_QUARTER, DateRangeRuntimeParameter.Period.QUARTER, -1);
    public static final DateRangeRuntimeParameter LAST_YEAR = new DateRangeRuntimeParameter("@last.year", MessageCommon.LAST_YEAR, DateRangeRuntimeParameter.Period.YEAR, -1);
    public static final DateRangeRuntimeParameter NEXT_YEAR = new DateRangeRuntimeParameter("@next.year", MessageCommon.NEXT_YEAR, DateRangeRuntimeParameter.Period.YEAR, 1);
    public static final DateRangeRuntimeParameter LAST_24_HOURS = DateRangeRuntimeParameter.hours("@last.24.hours", MessageCommon.LAST_24_HOURS, -24);
    public static final DateRangeRuntimeParameter NEXT_24_HOURS = DateRangeRuntimeParameter.hours("@next.24.hours", MessageCommon.NEXT_24_HOURS, 24);
    public static final DateRangeRuntimeParameter LAST_7_DAYS = DateRangeRuntimeParameter.days("@last.7.days", MessageCommon.LAST_7_DAYS, -7);
    public static final DateRangeRuntimeParameter LAST_30_DAYS = DateRangeRuntimeParameter.days("@last.30.days", MessageCommon.LAST_30_DAYS, -30);
    public static final DateRangeRuntimeParameter LAST_90_DAYS = DateRangeRuntimeParameter.days("@last.90.days", MessageCommon.LAST_90_DAYS, -90);
    public static final DateRangeRuntimeParameter LAST_12_MONTHS = DateRangeRuntimeParameter.months("@last.12.months", MessageCommon.LAST_12_MONTHS, -12);
    public static final DateRangeRuntimeParameter NEXT_30_DAYS = DateRangeRuntimeParameter.days("@next.30.days", MessageCommon.NEXT_30_DAYS, 30);
    public static final DateRangeRuntimeParameter NEXT_60_DAYS = DateRangeRuntimeParameter.days("@next.60.days", MessageCommon.NEXT_60_DAYS, 60);
    public static final DateRangeRuntimeParameter NEXT_90_DAYS = DateRangeRuntimeParameter.days("@next.90.days", MessageCommon.NEXT_90_DAYS, 90);
    public static final DateRangeRuntimeParameter NEXT_180_DAYS = DateRangeRuntimeParameter.days("@next.180.days", MessageCommon.NEXT_180_DAYS, 180);

    private final String _name;
    private final Message _label;
    private final Type _type;

    /**
     * A parameter of the name (starting with "@"), shown with the label, whose value is of the
     * type. While the registration is open it is added to the parameters every expression may use.
     */
    protected RuntimeParameter(String name, Message label, Type type) {
        // Delegates with registration on, so every parameter built this way is listed while
        // registration is open.
        this(name, label, type, true);
    }

    /**
     * A parameter that is registered (while the registration is open) only when asked to.
     */
    protected RuntimeParameter(String name, Message label, Type type, boolean register) {
        _name = name;
        _label = label;
        _type = type;
        if (register) {
            register(this);
        }
    }

    /**
     * The first parameter of a name wins: a later one with the same name, or any parameter made
     * after registration closed, is left out without an error.
     */
    private static synchronized void register(RuntimeParameter parameter) {
        if (!s_registrationOpen) {
            return;
        }
        for (RuntimeParameter p : s_parameters) {
            if (p._name.equals(parameter._name)) {
                return;
            }
        }
        s_parameters.add(parameter);
    }

    /**
     * Opens or closes the registration; the registries close it when they are initialized, so
     * that parameters made later (e.g. for one form) stay private.
     */
    public static synchronized void setRegistrationOpen(boolean open) {
        s_registrationOpen = open;
    }

    /** The registered parameters. */
    public static synchronized List<RuntimeParameter> getRuntimeParameters() {
        // A snapshot copy, so callers iterate it without holding the lock while others register.
        return Collections.unmodifiableList(new ArrayList<RuntimeParameter>(s_parameters));
    }

    /**
     * The registered parameter of the name (surrounding blanks ignored).
     *
     * @throws RMRuntimeException when no parameter has the name
     */
    public static RuntimeParameter getInstance(String name) {
        // Only surrounding blanks are trimmed, so " @user " finds "@user"; a null name matches no
        // parameter and ends in the exception.
        String n = name == null ? null : name.trim();
        for (RuntimeParameter p : getRuntimeParameters()) {
            if (p._name.equals(n)) {
                return p;
            }
        }
        // The message shows the name as it was passed, blanks included.
        throw new RMRuntimeException(MessageCommon.UNKNOWN_RUNTIME_PARAMETER.args(name));
    }

    /** The value of the registered parameter of the name. */
    public static Object resolve(String name) throws RMException {
        return getInstance(name).resolve();
    }

    public String getName() {
        return _name;
    }

    /**
     * Orders parameters as they are listed to the user: by their translated labels, then by name.
     */
    public int compareTo(RuntimeParameter that) {
        // A parameter without a label sorts by its name; text compares ignoring case, and names
        // break ties, so two parameters labelled alike still order the same way every time.
        String l1 = (_label == null) ? _name : _label.getTranslatedText();
        String l2 = (that._label == null) ? that._name : that._label.getTranslatedText();
        int c = String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(l1), String.valueOf(l2));
        return (c != 0) ? c : String.valueOf(_name).compareTo(String.valueOf(that._name));
    }

    public Message getLabel() {
        return _label;
    }

    /** The type of the value (LIST for a list of values). */
    public Type getType() {
        return _type;
    }

    /** The value of the parameter now. */
    public abstract Object resolve() throws RMException;

    /**
     * The value of the parameter, as a value (or list of values) of the type: objects become
     * their keys where a plain type is asked for, text is converted.
     */
    public Object resolve(Type type) throws RMException {
        Object value = resolve();
        // A null type or null value passes through unconverted.
        if (type == null || value == null) {
            return value;
        }
        // A list, such as the one GROUP_IDS gives, is converted element by element into a new
        // list.
        if (value instanceof List) {
            List<Object> converted = new ArrayList<Object>();
            for (Object element : (List<?>) value) {
                converted.add(convert(element, type));
            }
            return converted;
        }
        return convert(value, type);
    }

    private static Object convert(Object value, Type type) {
        // LIST and OBJECT accept any value as it is.
        if (value == null || type == SimpleType.LIST || type == SimpleType.OBJECT) {
            return value;
        }
        // A business object stays an object only when a business object type is asked for;
        // otherwise its primary key goes on to conversion, so USER compared with a STRING type
        // gives the user's key as converted by that type.
        if (value instanceof Persistent) {
            if (type instanceof BusinessObjectDefinition) {
                return value;
            }
            value = ((Persistent) value).getPrimaryKey();
        }
        // Dates and date ranges are never converted, nor a key when a business object type is
        // asked for.
        if (value instanceof Date || value instanceof com.jalvolio.report.DateRange || type instanceof BusinessObjectDefinition) {
            return value;
        }
        try {
            return type.toValue(value);
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The user the expression is run for: the thread's, else the application's. */
    protected static ApplicationUser getCurrentUser() throws RMException {
        // With no user the resolve fails with the unknown-parameter message naming "@user" rather
        // than returning null.
        ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
        if (user == null) {
            throw new RMException(MessageCommon.UNKNOWN_RUNTIME_PARAMETER.args("@user"));
        }
        return user;
    }

    private static List<Group> getCurrentGroups() {
        Application app = Application.getInstance();
        // Without an application or a security manager the user has no groups, so GROUP_IDS falls
        // back to -1.
        if (app == null || app.getSecurityManager() == null) {
            return Collections.emptyList();
        }
        return app.getSecurityManager().getGroups();
    }

    @Override
    public String toString() {
        return _name;
    }

    /** A registered parameter is read back as the registered instance. */
    protected Object readResolve() throws ObjectStreamException {
        // Matching both name and exact class maps a deserialized constant to the registered
        // instance, keeping identity comparisons with the constants true; an unregistered
        // parameter, or one of another class, is kept as read.
        for (RuntimeParameter p : getRuntimeParameters()) {
            if (p._name.equals(_name) && p.getClass() == getClass()) {
                return p;
            }
        }
        return this;
    }

    /**
     * A day relative to today, at its start.
     */
    private static final class DayRuntimeParameter extends RuntimeParameter {
        private static final long serialVersionUID = 1L;

        private final int _offset;

        DayRuntimeParameter(String name, Message label, int offset) {
            super(name, label, SimpleType.DATE);
            _offset = offset;
        }

        @Override
        public Object resolve() {
            Calendar cal = Calendar.getInstance();
            // The calendar starts at the current moment; zeroing the time fields gives midnight
            // before the offset is added, so TOMORROW is the next day at 00:00:00.000.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, _offset);
            return cal.getTime();
        }
    }
}
