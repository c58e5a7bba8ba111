/*
 * Collects the parameters of a generated web service from the controls of a form, and writes the
 * Java source of the service class. The constructor walks the controls once. Each distinct
 * attribute becomes either a text parameter or, when it is a collection of a business object, an
 * array parameter; the text parameters are then sorted. generateSource combines these lists into
 * create, read, update and delete methods. appendOperation writes each one as a method that passes
 * its arguments to setValue and returns the result of a do method of AbstractWebService. Static
 * helpers give the package, the class name and the Java identifiers used in the source.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The web service of a business object in a version, described from a form of the object: the
 * create, read, update and delete operations, each taking the user's credentials and one text
 * parameter per control of the form (related objects as arrays of value objects). The service
 * class generated from it extends {@code AbstractWebService}.
 */
public class ServiceDefinition {

    private final BusinessObjectDefinition<? extends Persistent> _bod;
    private final String _version;
    private final String _formClassName;
    /**
     * Non-collection attributes, sorted once the constructor has walked the controls, using
     * ParameterDefinition's own ordering.
     */
    private final List<ParameterDefinition> _parameters = new ArrayList<ParameterDefinition>();
    /**
     * Collection attributes whose type is a business object, kept in control order and never
     * sorted.
     */
    private final List<ParameterDefinition> _arrays = new ArrayList<ParameterDefinition>();

    /**
     * @param bod       the business object
     * @param entry     the registry entry of the form the service uses
     * @param version   the version, e.g. "10"
     */
    public ServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, FormRegistryEntry entry, String version) {
        // The form is created from the registry entry only so its controls and class name can be
        // read.
        this(bod, entry.createForm(), version);
    }

    /**
     * @param bod       the business object
     * @param form      the form the service uses
     * @param version   the version, e.g. "10"
     */
    public ServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, BaseForm form, String version) {
        _bod = bod;
        _version = version;
        // Only the class name is kept. The generated constructor passes it to AbstractWebService
        // as a string literal.
        _formClassName = form.getClass().getName();
        List<String> names = new ArrayList<String>();
        for (FormControl control : form.getControls()) {
            Attribute attribute = control.getAttribute();
            // Controls without an attribute are skipped. An attribute bound to two controls yields
            // one parameter, taken from the first control, because full names are remembered in
            // names.
            if (attribute == null || names.contains(attribute.getFullName())) {
                continue;
            }
            names.add(attribute.getFullName());
            if (attribute.isCollection()) {
                Type type = attribute.getType();
                // A collection whose type is not a business object gets no parameter at all.
                if (type instanceof BusinessObjectDefinition) {
                    @SuppressWarnings("unchecked")
                    BusinessObjectDefinition<? extends Persistent> related = (BusinessObjectDefinition<? extends Persistent>) type;
                    _arrays.add(new ParameterDefinition(bod, related, version));
                }
            } else {
                _parameters.add(new ParameterDefinition(bod, attribute, control));
            }
        }
        // Sorting happens once here, so getParameters and every generated method list the text
        // parameters in the same order.
        Collections.sort(_parameters);
    }

    /**
     * The package of the generated classes of a business object, e.g. "com.jalvolio.service.region".
     */
    static String getServicePackage(BusinessObjectDefinition<? extends Persistent> bod) {
        // The simple name is lower-cased, so two business objects whose simple names differ only
        // in case share one package.
        return "com.jalvolio.service." + bod.getSimpleName().toLowerCase();
    }

    /**
     * A Java identifier for a parameter name: dots and other separators are dropped and the next
     * letter is capitalized ("address.city" gives "addressCity").
     */
    static String toIdentifier(String name) {
        StringBuilder id = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            // Letters, digits, underscore and dollar are kept; any other character only sets the
            // flag that capitalizes the next kept character.
            if (Character.isJavaIdentifierPart(c)) {
                id.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            } else {
                // A separator before any kept character does not capitalize, so ".city" gives
                // "city". A run of separators capitalizes only once: "a..b" gives "aB".
                upper = id.length() > 0;
            }
        }
        // An empty result, or one that starts with a digit, gets a leading underscore: "" gives
        // "_" and "2nd" gives "_2nd". The result is therefore never empty.
        if (id.length() == 0 || !Character.isJavaIdentifierStart(id.charAt(0))) {
            id.insert(0, '_');
        }
        return id.toString();
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    public String getVersion() {
        return _version;
    }

    public String getFormClassName() {
        return _formClassName;
    }

    /**
     * @return the text parameters, one per control of the form, by name
     */
    public List<ParameterDefinition> getParameters() {
        // The field itself is returned, so callers share the list that generateSource reads.
        return _parameters;
    }

    /**
     * @return the array parameters of related objects
     */
    public List<ParameterDefinition> getArrays() {
        return _arrays;
    }

    /**
     * @return the value objects the service uses
     */
    public List<ValueObjectDefinition> getValueObjects() {
        // There is one entry per array parameter whose type is a ValueObjectDefinition, without
        // de-duplication. A value object used by two arrays is listed twice.
        List<ValueObjectDefinition> valueObjects = new ArrayList<ValueObjectDefinition>();
        for (ParameterDefinition array : _arrays) {
            if (array.getType() instanceof ValueObjectDefinition) {
                valueObjects.add((ValueObjectDefinition) array.getType());
            }
        }
        return valueObjects;
    }

    /**
     * @return the fully qualified name of the service class, e.g.
     *         "com.jalvolio.service.region.RegionService10"
     */
    public String getServiceClassName() {
        return getServicePackage(_bod) + "." + _bod.getSimpleName() + "Service" + _version;
    }

    /**
     * @return the Java source of the service class
     */
    public String generateSource() {
        String simpleName = _bod.getSimpleName();
        // Spaces are removed before conversion, so a plural of "Sales Regions" gives
        // "SalesRegions". toIdentifier never returns an empty string, so charAt(0) below always
        // has a character.
        String plural = toIdentifier(_bod.getPlural().getUnTranslatedText().replace(" ", ""));
        // The first character is upper-cased so the read method name reads as readSalesRegions,
        // even for a plural written in lowercase.
        plural = Character.toUpperCase(plural.charAt(0)) + plural.substring(1);
        String className = simpleName + "Service" + _version;

        StringBuilder src = new StringBuilder();
        src.append("package ").append(getServicePackage(_bod)).append(";\n\n");
        src.append("import ").append(_bod.getClassName()).append(";\n");
        src.append("import com.jalvolio.service.AbstractWebService;\n\n");
        src.append("/**\n * ").append(_bod.getName().getUnTranslatedText()).append(" web service, version ")
                .append(_version).append(".\n */\n");
        src.append("public class ").append(className).append(" extends AbstractWebService<").append(simpleName).append("> {\n");
        src.append("\tpublic ").append(className).append("() {\n\t\tsuper(").append(simpleName).append(".DEFINITION, \"")
                .append(_formClassName).append("\");\n\t}\n");

        // Create and update take every parameter: text parameters first, then arrays. Read takes
        // only the searchable text parameters, and delete takes none beyond the credentials and
        // the locator.
        List<ParameterDefinition> all = new ArrayList<ParameterDefinition>(_parameters);
        all.addAll(_arrays);
        List<ParameterDefinition> searchable = new ArrayList<ParameterDefinition>();
        for (ParameterDefinition p : _parameters) {
            if (p.isSearchable()) {
                searchable.add(p);
            }
        }

        appendOperation(src, "create" + simpleName, false, all, "additionalData", "doCreate", false);
        // Read uses the plural name and is the only operation that passes true, so each of its
        // parameters is documented through getDescription(true).
        appendOperation(src, "read" + plural, true, searchable, "additionalAttributesToReturn", "doRead", true);
        appendOperation(src, "update" + simpleName, true, all, "additionalData", "doUpdate", false);
        appendOperation(src, "delete" + simpleName, true, Collections.<ParameterDefinition>emptyList(), null, "doDelete", false);
        src.append("}\n");
        return src.toString();
    }

    /**
     * Writes one public String method. Its javadoc lists the given parameters. Its signature is
     * user, password, an optional locator, the parameters and an optional trailing string. Its
     * body passes each argument to setValue in that same order and then returns the result of
     * call().
     */
    private void appendOperation(StringBuilder src, String name, boolean withLocator, List<ParameterDefinition> parameters,
            String trailing, String call, boolean forceOptional) {
        // Each entry holds the Java type, the variable name and the key given to setValue. The key
        // stays the raw parameter name, so "address.city" is stored under that key while the
        // variable is addressCity.
        List<String[]> args = new ArrayList<String[]>();
        args.add(new String[] {"String", "user", "user"});
        args.add(new String[] {"String", "password", "password"});
        if (withLocator) {
            args.add(new String[] {"String", "locator", "locator"});
        }
        src.append("\n\t/**\n");
        for (ParameterDefinition p : parameters) {
            // Array parameters get [] appended to the simple type name, for example a value object
            // type becomes an array of it in the signature.
            String type = p.getType().getName() + (p.isArray() ? "[]" : "");
            String var = toIdentifier(p.getName());
            args.add(new String[] {type, var, p.getName()});
            src.append("\t * @param ").append(var).append(" ").append(p.getDescription(forceOptional)).append("\n");
        }
        src.append("\t */\n");
        // The trailing argument is added after the javadoc has been written, so, like the
        // credentials and the locator, it gets no @param line.
        if (trailing != null) {
            args.add(new String[] {"String", trailing, trailing});
        }
        src.append("\tpublic String ").append(name).append("(");
        for (int i = 0; i < args.size(); i++) {
            if (i > 0) {
                src.append(", ");
            }
            src.append(args.get(i)[0]).append(" ").append(args.get(i)[1]);
        }
        src.append(") {\n");
        for (String[] arg : args) {
            src.append("\t\tsetValue(\"").append(arg[2]).append("\", ").append(arg[1]).append(");\n");
        }
        src.append("\t\treturn ").append(call).append("();\n\t}\n");
    }

    @Override
    public String toString() {
        return getServiceClassName();
    }

    /**
     * @return the label of the business object, for messages
     */
    Message getLabel() {
        return _bod.getName();
    }
}
