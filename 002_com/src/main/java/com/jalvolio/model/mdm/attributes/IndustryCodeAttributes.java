/*
 * Builds typed paths over the attributes of IndustryCode, and its self-references make the chain
 * recursive. children, parent and level1 to level10 all return IndustryCodeAttributes, so a path
 * may pass through any number of codes before it ends. Each call builds a new object from this
 * path and an attribute looked up by name in IndustryCode.DEFINITION, and never changes the
 * receiver. The user and account helpers come from com.jalvolio.model.attributes through explicit
 * imports, which take precedence over any same-named class in this package.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.IndustryCode;

/**
 * Attribute path helper of IndustryCode: each method extends this path by one attribute of
 * IndustryCode.DEFINITION, typed where the attribute refers to another business object.
 */
public class IndustryCodeAttributes extends AttributePath {
    /**
     * Root
     */
    public IndustryCodeAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public IndustryCodeAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return IndustryCode.id
     */
    public AttributePath id() {
        // Name strings must equal the definition's attribute names exactly. The compiler cannot
        // check them, and each call repeats the lookup.
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("id"));
    }

    /**
     * @return IndustryCode.children
     */
    public IndustryCodeAttributes children() {
        // Example: new IndustryCodeAttributes().parent().parent().code() holds three attributes,
        // parent, parent and code. Only the last step drops to a plain path.
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("children"));
    }

    /**
     * @return IndustryCode.code
     */
    public AttributePath code() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("code"));
    }

    /**
     * @return IndustryCode.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Because of the explicit import, this createdBy returns
        // com.jalvolio.model.attributes.ApplicationUserAttributes. In the other mdm helpers the
        // unimported name resolves to the class in this package instead.
        return new ApplicationUserAttributes(this, IndustryCode.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return IndustryCode.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return IndustryCode.description
     */
    public AttributePath description() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("description"));
    }

    /**
     * @return IndustryCode.level
     */
    public AttributePath level() {
        // level is a plain path, while level1 to level10 are separate attributes that each
        // continue as a code. The number is part of each name string, so every level needs its own
        // method.
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("level"));
    }

    /**
     * @return IndustryCode.level1
     */
    public IndustryCodeAttributes level1() {
        // Example: new IndustryCodeAttributes().level2().name() extends the root by level2 and
        // then by name, ending in a plain path.
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level1"));
    }

    /**
     * @return IndustryCode.level2
     */
    public IndustryCodeAttributes level2() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level2"));
    }

    /**
     * @return IndustryCode.level3
     */
    public IndustryCodeAttributes level3() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level3"));
    }

    /**
     * @return IndustryCode.level4
     */
    public IndustryCodeAttributes level4() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level4"));
    }

    /**
     * @return IndustryCode.level5
     */
    public IndustryCodeAttributes level5() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level5"));
    }

    /**
     * @return IndustryCode.level6
     */
    public IndustryCodeAttributes level6() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level6"));
    }

    /**
     * @return IndustryCode.level7
     */
    public IndustryCodeAttributes level7() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level7"));
    }

    /**
     * @return IndustryCode.level8
     */
    public IndustryCodeAttributes level8() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level8"));
    }

    /**
     * @return IndustryCode.level9
     */
    public IndustryCodeAttributes level9() {
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level9"));
    }

    /**
     * @return IndustryCode.level10
     */
    public IndustryCodeAttributes level10() {
        // level10 is the last numbered step. A further level would need its own method, with a
        // name string that matches an attribute in the definition.
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level10"));
    }

    /**
     * @return IndustryCode.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return IndustryCode.name
     */
    public AttributePath name() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("name"));
    }

    /**
     * @return IndustryCode.parent
     */
    public IndustryCodeAttributes parent() {
        // parent is typed like children, so a chain can step either way any number of times.
        // Nothing here prevents a round trip such as parent().children().parent().
        return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return IndustryCode.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return IndustryCode.status
     */
    public AttributePath status() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("status"));
    }

    /**
     * @return IndustryCode.type
     */
    public AttributePath type() {
        return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("type"));
    }

    /**
     * @return IndustryCode.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount continues with the imported account helper from
        // com.jalvolio.model.attributes, not a class from this package.
        return new ApplicationAccountAttributes(this, IndustryCode.DEFINITION.getAttribute("ownerAccount"));
    }

}
