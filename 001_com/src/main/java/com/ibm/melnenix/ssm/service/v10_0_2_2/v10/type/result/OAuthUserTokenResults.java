package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken;
import com.jalvolio.util.TEA;

import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * OAuthUserToken objects returned from a query
 *
 */
public class OAuthUserTokenResults extends Results<OAuthUserToken>
{
    /**
     * Creates a new OAuthUserTokens set that is empty
     */
    public OAuthUserTokenResults()
    {}

    /**
     * Creates a new OAuthUserToken set based on a list of any results
     *
     * @param results The list of any has extra type junk, need to convert it to this
     */
    public OAuthUserTokenResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
        // Runs after the list is set, because it walks the tokens in place; the no argument
        // constructor used by unmarshalling never decrypts.
        decryptTokens();
    }


    /**
     * The returned objects
     *
     * @return The OAuthUserTokens
     */
    @XmlElement(name="oauthUserToken")
    @XmlElementWrapper(name="oauthUserTokens")
    public List<OAuthUserToken> getOAuthUserTokens()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param userTokens The OAuthUserTokens
     */
    public void setOAuthUserTokens(List<OAuthUserToken> userTokens)
    {
        _results = userTokens;
    }

    private void decryptTokens()
    {
        // An empty list leaves nothing changed; a null list throws here.
        Iterator<OAuthUserToken> itr = _results.iterator();
        while (itr.hasNext())
        {
            OAuthUserToken userToken = itr.next();
            // Both values are read before either is set, so each token is replaced in place in the
            // shared list; running this twice would decrypt already decrypted values.
            String decAccessToken = TEA.getInstance().decrypt(userToken.getAccessToken());
            String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());
            userToken.setAccessToken(decAccessToken);
            userToken.setRefreshToken(decRefreshToken);
        }
    }
}
