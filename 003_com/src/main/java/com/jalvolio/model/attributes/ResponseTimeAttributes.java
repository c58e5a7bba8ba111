/*
 * Builds paths over ResponseTime's metadata definition. A root from the no-argument constructor is
 * extended by accessors, each returning a new path with this path on the left and one attribute
 * from ResponseTime.DEFINITION on the right. node is the only reference attribute. It returns
 * NodeAttributes, which comes from the system attributes package rather than the model one, so a
 * path can continue into node attributes. The request counts, request dates and the four
 * threshold/value pairs are plain AttributePath leaves.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ResponseTime;
import com.jalvolio.system.attributes.NodeAttributes;

/**
 * Attribute path helper of ResponseTime: each method extends this path by one attribute of
 * ResponseTime.DEFINITION, typed where the attribute refers to another business object.
 */
public class ResponseTimeAttributes extends AttributePath {
    /**
     * Root
     */
    public ResponseTimeAttributes() {
        // Root path with no preceding attribute.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ResponseTimeAttributes(AttributePath left, Attribute attribute) {
        // Used by other helpers whose attributes refer to ResponseTime, with their path passed as
        // left.
        super(left, attribute);
    }

    /**
     * @return ResponseTime.id
     */
    public AttributePath id() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ResponseTime.node
     */
    public NodeAttributes node() {
        // node is typed as NodeAttributes. For example, root.node() can be extended with the
        // node's own attributes.
        return new NodeAttributes(this, ResponseTime.DEFINITION.getAttribute("node"));
    }

    /**
     * @return ResponseTime.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ResponseTime.firstRequestDate
     */
    public AttributePath firstRequestDate() {
        // firstRequestDate and lastRequestDate are separate leaves. No ordering between them is
        // checked here.
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("firstRequestDate"));
    }

    /**
     * @return ResponseTime.lastRequestDate
     */
    public AttributePath lastRequestDate() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("lastRequestDate"));
    }

    /**
     * @return ResponseTime.noOfRequests
     */
    public AttributePath noOfRequests() {
        // The attribute name is used exactly as it stands in ResponseTime.DEFINITION, so it must
        // not be renamed here alone.
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("noOfRequests"));
    }

    /**
     * @return ResponseTime.firstPercentileThreshold
     */
    public AttributePath firstPercentileThreshold() {
        // The four percentile levels each have a threshold attribute and a value attribute. All
        // eight are independent leaves, each looked up by its own literal name.
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("firstPercentileThreshold"));
    }

    /**
     * @return ResponseTime.firstPercentileValue
     */
    public AttributePath firstPercentileValue() {
        // The value attribute is a separate lookup from its threshold. Pairing them is left to
        // whoever uses both paths.
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("firstPercentileValue"));
    }

    /**
     * @return ResponseTime.secondPercentileThreshold
     */
    public AttributePath secondPercentileThreshold() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("secondPercentileThreshold"));
    }

    /**
     * @return ResponseTime.secondPercentileValue
     */
    public AttributePath secondPercentileValue() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("secondPercentileValue"));
    }

    /**
     * @return ResponseTime.thirdPercentileThreshold
     */
    public AttributePath thirdPercentileThreshold() {
        // The third and fourth pairs repeat the pattern of the first two and differ only in their
        // literal names.
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("thirdPercentileThreshold"));
    }

    /**
     * @return ResponseTime.thirdPercentileValue
     */
    public AttributePath thirdPercentileValue() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("thirdPercentileValue"));
    }

    /**
     * @return ResponseTime.fourthPercentileThreshold
     */
    public AttributePath fourthPercentileThreshold() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("fourthPercentileThreshold"));
    }

    /**
     * @return ResponseTime.fourthPercentileValue
     */
    public AttributePath fourthPercentileValue() {
        return new AttributePath(this, ResponseTime.DEFINITION.getAttribute("fourthPercentileValue"));
    }

}
