/*
 * Builds paths over the attributes of OAuthUserToken. Each call puts this path and one attribute,
 * looked up by name in OAuthUserToken.DEFINITION, into a new object and leaves the receiver
 * unchanged. Only user() continues as a typed helper. The client, host, port, token, expiry, id,
 * scope and component steps all end as plain AttributePath values.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.OAuthUserToken;

/**
 * Attribute path helper of OAuthUserToken: each method extends this path by one attribute of
 * OAuthUserToken.DEFINITION, typed where the attribute refers to another business object.
 */
public class OAuthUserTokenAttributes extends AttributePath {
    /**
     * Root
     */
    public OAuthUserTokenAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public OAuthUserTokenAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return OAuthUserToken.clientId
     */
    public AttributePath clientId() {
        // The methods are independent of each other and may be called in any order, or repeatedly,
        // on the same prefix. Each call produces its own path object.
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("clientId"));
    }

    /**
     * @return OAuthUserToken.hostname
     */
    public AttributePath hostname() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("hostname"));
    }

    /**
     * @return OAuthUserToken.port
     */
    public AttributePath port() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("port"));
    }

    /**
     * @return OAuthUserToken.accessToken
     */
    public AttributePath accessToken() {
        // Name strings such as accessToken and refreshToken must match the definition exactly. A
        // misspelling still compiles because the compiler cannot check the string.
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("accessToken"));
    }

    /**
     * @return OAuthUserToken.refreshToken
     */
    public AttributePath refreshToken() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("refreshToken"));
    }

    /**
     * @return OAuthUserToken.expirationDate
     */
    public AttributePath expirationDate() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("expirationDate"));
    }

    /**
     * @return OAuthUserToken.id
     */
    public AttributePath id() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("id"));
    }

    /**
     * @return OAuthUserToken.scope
     */
    public AttributePath scope() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("scope"));
    }

    /**
     * @return OAuthUserToken.componentId
     */
    public AttributePath componentId() {
        return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("componentId"));
    }

    /**
     * @return OAuthUserToken.user
     */
    public ApplicationUserAttributes user() {
        // ApplicationUserAttributes is not imported, so it resolves to the class in this package,
        // and this is the only typed step. Example: new OAuthUserTokenAttributes().user() keeps
        // the user helper's methods for a further step.
        return new ApplicationUserAttributes(this, OAuthUserToken.DEFINITION.getAttribute("user"));
    }

}
