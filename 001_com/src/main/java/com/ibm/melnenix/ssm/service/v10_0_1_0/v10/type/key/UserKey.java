/*
 * Identifies an application user by internal id or by username, with a remote id held by the
 * inherited key, and resolves it to a persisted user. validate demands a non-empty internal id or
 * username. resolve validates first, then hands a non-empty id to the inherited resolve and
 * otherwise searches with criteria built from this key. getKeyIdentifier makes the same choice
 * between the id and the other values.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;

/**
 * UserKey to identify an {@link ApplicationUser}.
 *
 */
public class UserKey extends ApplicationUserKey implements IUserKeys {

    // ---------------------------------
    // Key attributes
    // ---------------------------------

    /**
     * Username(TID) to identify a user.
     */
    private String _username;

    /**
     * Default constructor.
     */
    public UserKey() {
        super();
    }

    /**
     * Constructor
     *
     * @param username username
     * @param remoteId remote id
     */
    public UserKey(String username, String remoteId) {
        // Neither argument is checked here; a missing username surfaces only when validate or
        // resolve runs.
        super();
        _username = username;
        setRemoteId(remoteId);
    }

    @Override
    @XmlElement(required = true)
    public String getUsername() {
        return _username;
    }

    @Override
    public void setUsername(String username) {
        _username = username;
    }

    @Override
    public void validate() throws RMException {
        // Either value alone is enough, and the remote id plays no part in this check.
        if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(_username)) {
            throw new RMException(MessageWS.VALIDATION_NULL_USER);
        }
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        validate();
        // This test checks for emptiness. Any non-empty internal id defers to the inherited
        // resolve, otherwise the criteria built from this key are used.
        if (!StringUtil.isEmptyString(getInternalId())) {
            return super.<T> resolve();
        }
        return super.resolve(new ApplicationUserCriteria(
                                                         this));
    }

    @Override
    public String getKeyIdentifier() {
        if (!StringUtil.isEmptyString(getInternalId())) {
            return buildIdentifier(buildAttributeIdentifier(ApplicationUser.ID, getInternalId(), 
                    new StringBuilder()));
        }
        // The inner call adds the remote id first and the username is appended to the same
        // builder, so the identifier holds both values, remote id before username.
        return buildIdentifier(buildAttributeIdentifier(ApplicationUser.USERNAME, _username, 
            buildAttributeIdentifier(Contact.REMOTE_ID, getRemoteId(), new StringBuilder())));
    }
}
