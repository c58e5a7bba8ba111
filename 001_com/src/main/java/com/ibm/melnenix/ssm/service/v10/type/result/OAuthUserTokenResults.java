package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken;
import com.jalvolio.util.TEA;

import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Result object wrapper that allows us to wrap up the returned array of OAuthUserToken objects
 * 
 */

@SuppressWarnings("serial")
public class OAuthUserTokenResults extends Results<OAuthUserToken> {
	/**
	 * No-argument constructor
	 */
	public OAuthUserTokenResults() {

	}

	/**
	 * Constructs a SsmCore result object into an SSM specific type and decrypts its tokens.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public OAuthUserTokenResults(AnyResults results) {
		// The total count is copied as reported and may be larger than the list size when results
		// are paged.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
		// Decryption runs after the list is assigned, because it walks _results in place.
		decryptTokens();
	}

	/**
	 * Gets the tokens in the result
	 * @return The list of tokens in the result
	 */
	@XmlElement(name="oauthUserToken")
	@XmlElementWrapper(name="oauthUserTokens")
	public List<OAuthUserToken> getOAuthUserTokens() {
		return _results;
	}
	
	/**
	 * Sets the array of token objects to be returned
	 * @param userTokens The tokens to be returned
	 */
	public void setOAuthUserTokens(List<OAuthUserToken> userTokens) {
		this._results = userTokens;
	}
	
	/**
	 * Simply decrypts any tokens present in the result object.
	 */
	private void decryptTokens() {
		// Each token object is changed in place, so the decrypted values also show through the
		// shared AnyResults list. Every element must be an OAuthUserToken, or the loop fails on
		// the cast.
		Iterator<OAuthUserToken> itr = this._results.iterator();
		while (itr.hasNext()) {
			OAuthUserToken userToken = itr.next();
			// One TEA instance decrypts both the access and the refresh token of each entry.
			String decAccessToken = TEA.getInstance().decrypt(userToken.getAccessToken());
			String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());
			// Both values are decrypted before either setter runs, so a failure in the second
			// decrypt leaves this token unchanged.
			userToken.setAccessToken(decAccessToken);
			userToken.setRefreshToken(decRefreshToken);
		}
	}

}
