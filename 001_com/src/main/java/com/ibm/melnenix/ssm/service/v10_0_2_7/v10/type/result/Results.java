/*
 * Shared base holding a list that subclasses fill and expose, plus a total count.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Access type NONE binds only annotated members, so each subclass annotates its own list getter.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Results<T> {

  private int _totalCount;
  protected List<T> _results;

  @XmlElement
  public int getTotalCount() {
    return _totalCount;
  }

  public void setTotalCount(int totalCount) {
    this._totalCount = totalCount;
  }

}
