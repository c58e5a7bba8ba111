/*
 * Holds a page of OAuth user tokens and a total count; only the AnyResults constructor decrypts
 * each token's access and refresh values, so instances built by JAXB or filled through the setter
 * keep the values as given.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken;
import com.jalvolio.util.TEA;

import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class OAuthUserTokenResults extends Results<OAuthUserToken> {

  public OAuthUserTokenResults() {
  }

  public OAuthUserTokenResults(AnyResults results) {
    super();
    this._results = results.getResults();
    this.setTotalCount(results.getTotalCount());
    // Must follow the list assignment, since decryptTokens iterates _results and would throw on
    // null.
    this.decryptTokens();
  }

  @XmlElement(name = "oauthUserToken")
  @XmlElementWrapper(name = "oauthUserTokens")
  public List<OAuthUserToken> getOAuthUserTokens() {
    return this._results;
  }

  public void setOAuthUserTokens(List<OAuthUserToken> userTokens) {
    this._results = userTokens;
  }

  /**
   * Overwrites each token's access and refresh strings with TEA decryption output in place; an
   * empty list does nothing.
   */
  private void decryptTokens() {
    Iterator<OAuthUserToken> itr = this._results.iterator();

    while(itr.hasNext()) {
      OAuthUserToken userToken = itr.next();
      String decAccessToken = TEA.getInstance().decrypt(userToken.getAccessToken());
      String decRefreshToken = TEA.getInstance().decrypt(userToken.getRefreshToken());
      userToken.setAccessToken(decAccessToken);
      userToken.setRefreshToken(decRefreshToken);
    }

  }
}
