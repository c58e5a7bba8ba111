/*
 * Builds, from the controls of a related business object's form, the description of a generated
 * value-object class and its Java source. createValueObjectDefinition turns each usable control
 * into one ParameterDefinition, sorts the fields and passes the result to register. generateSource
 * then renders those same fields as String properties. The class name is fixed at construction
 * from the owning business object's service package, the related object's simple name and the
 * version, and it also sets the package written into the source.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value object of a generated web service: the related objects of a business object (for
 * example the lines of an order) are passed as arrays of value objects, one text field per
 * control of the related object's form.
 */
public class ValueObjectDefinition extends TypeDefinition {

    private final BusinessObjectDefinition<? extends Persistent> _relatedBod;
    /**
     * Filled only by createValueObjectDefinition and sorted there. getFields hands out this same
     * list, so changes made by callers show up in generateSource.
     */
    private final List<ParameterDefinition> _fields = new ArrayList<ParameterDefinition>();

    private ValueObjectDefinition(String className, BusinessObjectDefinition<? extends Persistent> relatedBod) {
        super(className);
        _relatedBod = relatedBod;
    }

    /**
     * The class name of the value object of a related object in a version of the services of a
     * business object, e.g. "com.jalvolio.service.order.OrderLineVO10".
     */
    public static String getValueObjectClassName(BusinessObjectDefinition<? extends Persistent> bod,
            BusinessObjectDefinition<? extends Persistent> relatedBod, String version) {
        // For a related object named OrderLine and version "10", this yields the service package
        // of bod followed by ".OrderLineVO10". The version is appended exactly as given.
        return ServiceDefinition.getServicePackage(bod) + "." + relatedBod.getSimpleName() + "VO" + version;
    }

    /**
     * Creates (and registers) the value object of a related object from the related object's form.
     */
    public static ValueObjectDefinition createValueObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod,
            BusinessObjectDefinition<? extends Persistent> relatedBod, BaseForm form, String version) {
        ValueObjectDefinition vo = new ValueObjectDefinition(getValueObjectClassName(bod, relatedBod, version), relatedBod);
        List<String> names = new ArrayList<String>();
        for (FormControl control : form.getControls()) {
            Attribute attribute = control.getAttribute();
            // Controls without an attribute and controls on collection attributes get no field. A
            // second control on the same attribute, compared by full name, is dropped, so the
            // value object never declares a field twice.
            if (attribute == null || attribute.isCollection() || names.contains(attribute.getFullName())) {
                continue;
            }
            names.add(attribute.getFullName());
            vo._fields.add(new ParameterDefinition(relatedBod, attribute, control));
        }
        // Sorted by ParameterDefinition's own ordering, so the field order follows that ordering
        // rather than the order of the controls on the form.
        Collections.sort(vo._fields);
        return register(vo);
    }

    public BusinessObjectDefinition<? extends Persistent> getRelatedBusinessObjectDefinition() {
        return _relatedBod;
    }

    /**
     * @return the fields of the value object, by name
     */
    public List<ParameterDefinition> getFields() {
        return _fields;
    }

    @Override
    public boolean isGenerated() {
        return true;
    }

    /**
     * @return the Java source of the value object: one text field, with getter and setter, per
     *         field
     */
    public String generateSource() {
        StringBuilder src = new StringBuilder();
        src.append("package ").append(getPackageName()).append(";\n\n");
        src.append("/**\n * Value object of a ").append(_relatedBod.getName().getUnTranslatedText())
                .append(" passed to the web services.\n */\n");
        src.append("public class ").append(getName()).append(" {\n");
        // All field declarations are written first and the accessors after them, in a second pass
        // over the same sorted list.
        for (ParameterDefinition field : _fields) {
            String var = ServiceDefinition.toIdentifier(field.getName());
            src.append("\n\t/** ").append(field.getDescription(true)).append(" */\n");
            src.append("\tprivate String ").append(var).append(";\n");
        }
        for (ParameterDefinition field : _fields) {
            String var = ServiceDefinition.toIdentifier(field.getName());
            // Only the first letter is capitalised: an identifier "quantity" gives getQuantity and
            // setQuantity.
            String cap = Character.toUpperCase(var.charAt(0)) + var.substring(1);
            src.append("\n\tpublic String get").append(cap).append("() {\n\t\treturn ").append(var).append(";\n\t}\n");
            src.append("\n\tpublic void set").append(cap).append("(String ").append(var).append(") {\n\t\tthis.")
                    .append(var).append(" = ").append(var).append(";\n\t}\n");
        }
        src.append("}\n");
        return src.toString();
    }
}
