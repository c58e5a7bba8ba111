/*
 * Represents a persisted exchange rate between a currency and a base currency on a given date,
 * with most values read and written through the metadata attribute store inherited from
 * Persistent. getRates builds the conversion path between two currencies by going through the
 * configured base currency, pulling rates from static caches and inverting them where the
 * direction is reversed. The caches are keyed either by application account or by base currency,
 * and every insert, update or delete of a rate clears them all through reset. copyExchangeRates
 * duplicates the shared rows (those without an owner) into rows owned by the current application
 * account, using plain JDBC batches.
 */
package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ExchangeRateAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeRate extends Persistent {
	public static final BusinessObjectDefinition<ExchangeRate> DEFINITION = (BusinessObjectDefinition<ExchangeRate>) MetadataManager.getInstance().getType("com.jalvolio.model.ExchangeRate");
	private static final ExchangeRateAttributes ATTRIBUTES = new ExchangeRateAttributes();

    protected ExchangeRate() {
    }

	/**
	 * Starts from setDefaults and then copies six values: base code, copy-of date, currency code,
	 * date, rate and record state; the id, owner, creator, current flag and timestamps are left as
	 * the defaults give them.
	 */
	public ExchangeRate(ExchangeRate that) {
		setDefaults();
		
		setBaseCurrencyCode(that.getBaseCurrencyCode());
		setCopyOfDate(that.getCopyOfDate());
		setCurrencyCode(that.getCurrencyCode());
		setCurrencyDate(that.getCurrencyDate());
		setCurrencyRate(that.getCurrencyRate());
		setRecordState(that.getRecordState());
	}

	/**
	 * The from currency is stored as currencyCode and the to currency as baseCurrencyCode. invert
	 * relies on this order, and unlike the copy constructor this one does not call setDefaults.
	 */
	public ExchangeRate(String fromCurrencyCode, String toCurrencyCode, Date date, double rate) {
		setBaseCurrencyCode(toCurrencyCode);
		setCurrencyCode(fromCurrencyCode);
		setCurrencyDate(date);
		setCurrencyRate(rate);	
	}

	public static final Attribute CURRENCY_DATE = DEFINITION.getAttribute("currencyDate");

    public Date getCurrencyDate() {
        return (Date) getValue(CURRENCY_DATE, false);
    }

    public void setCurrencyDate(Date currencyDate) {
        setValue(CURRENCY_DATE, currencyDate, false);
    }

	public static final Attribute CURRENCY_RATE = DEFINITION.getAttribute("currencyRate");

    public Double getCurrencyRate() {
        return (Double) getValue(CURRENCY_RATE, false);
    }

    public void setCurrencyRate(Double currencyRate) {
        setValue(CURRENCY_RATE, currencyRate, false);
    }

    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    public Double getRecordState() {
        return (Double) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Double recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public static final Attribute COPY_OF_DATE = DEFINITION.getAttribute("copyOfDate");

    public Date getCopyOfDate() {
        return (Date) getValue(COPY_OF_DATE, false);
    }

    public void setCopyOfDate(Date copyOfDate) {
        setValue(COPY_OF_DATE, copyOfDate, false);
    }

    public static final Attribute CURRENT = DEFINITION.getAttribute("current");

    public Boolean isCurrent() {
        return (Boolean) getValue(CURRENT, false);
    }

    public void setCurrent(Boolean current) {
        setValue(CURRENT, current, false);
    }

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public static ObjectQuery<ExchangeRate> select() {
        return new ObjectQuery<ExchangeRate>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Logically deleted rows are included. No match raises NoSuchObjectException and more than one
     * match raises a RuntimeException, so a caller gets either exactly one object or an exception.
     */
    public static ExchangeRate findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<ExchangeRate> request = new ObjectQuery<ExchangeRate>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        if (objects.size() == 0) {
            throw new NoSuchObjectException(ExchangeRate.class, "["+id+"]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.ExchangeRate found with key ["+id+"]"+"!");
        } else {
            return (ExchangeRate) objects.get(0);
        }
    }

	@Override
	public String toDisplay() {
		// Produces base code, then " to ", then currency code, then the formatted currency date in
		// parentheses.
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseCurrencyCode());
		sb.append(" to ");
		sb.append(getCurrencyCode());
		sb.append(" (");
		sb.append(DateUtil.formatDate(getCurrencyDate()));
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Built only from the currency code and the date's millisecond value; base code and rate play
	 * no part, and the currency date must be non-null.
	 */
	public int hashCode() {
        return new String(getCurrencyCode()+"_"+getCurrencyDate().getTime()).hashCode();
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof ExchangeRate) {
	        // Two rates count as equal when the code-and-date hash values match, so the same
	        // currency on the same instant compares equal whatever its rate.
	        return (hashCode() == o.hashCode());
        } else {
            return false;
        }
    }

    /**
     * Returns one rate when either side is the base currency and two chained rates otherwise. For
     * example, with base USD and a request from EUR to GBP, rates[0] is the cached EUR rate into
     * USD and rates[1] is the cached GBP rate inverted, giving USD into GBP.
     */
    public static ExchangeRate[] getRates(Currency fromCurrency, Currency toCurrency, Date date) throws PersistenceCurrencyException {

    	ExchangeRateCache cache = getCache();
    	String baseCurrencyCode = ApplicationProperties.getBaseCurrency();
    	ExchangeRate[] rates = null;
    	
    	// When converting out of the base currency, the stored rate for the target runs the wrong
    	// way, so it is inverted.
    	if (fromCurrency.getCurrencyCode().equals(baseCurrencyCode)) {
    		rates = new ExchangeRate[1];
    		rates[0] = cache.getExchangeRate(toCurrency.getCurrencyCode(), date).invert();
    	} else if (toCurrency.getCurrencyCode().equals(baseCurrencyCode)) {
    		rates = new ExchangeRate[1];
    		rates[0] = cache.getExchangeRate(fromCurrency.getCurrencyCode(), date);
    	} else {
    		rates = new ExchangeRate[2];
    		rates[0] = cache.getExchangeRate(fromCurrency.getCurrencyCode(), date);
    		rates[1] = cache.getExchangeRate(toCurrency.getCurrencyCode(), date).invert();
    	}
    	
    	return rates;
    }
    
    /**
     * Swaps the two codes through the from/to constructor and takes the reciprocal of the rate, so
     * a stored rate of 4.0 becomes 0.25. A zero rate divides to infinity rather than throwing, and
     * the copy has no id.
     */
    private ExchangeRate invert() {
       	return new ExchangeRate(getBaseCurrencyCode(), getCurrencyCode(), getCurrencyDate(), 1 / getCurrencyRate().doubleValue());
    }

	/**
	 * Both maps are static and shared by all callers. They are read and filled only inside
	 * synchronized getCache and emptied only in synchronized reset, which share the class lock.
	 */
	private static Map<String, ExchangeRateCache> s_sharedExchangeRateCachesByBaseCurrencyCode = new HashMap<String, ExchangeRateCache>();
	private static Map<String, ExchangeRateCache> s_exchangeRateCachesByCustomerId = new HashMap<String, ExchangeRateCache>();
	
	private static synchronized ExchangeRateCache getCache() {
		ExchangeRateCache cache = null;
        // The account id is read fresh on each call, so the cache chosen follows whichever
        // application account is current at that moment.
        String aaId = Application.getInstance().getApplicationAccountId();
        
		// datasets that override exchange rates get a cache per application account,
		// all others share one cache per base currency
		if (Dataset.getInstance().overridesExchangeRates() && aaId != null) {
			cache = s_exchangeRateCachesByCustomerId.get(aaId);
			if (cache == null) {
				// Created lazily for the base currency configured at this moment and stored, so
				// later calls for the same account reuse it until reset.
				cache = new ExchangeRateCache(ApplicationProperties.getBaseCurrency(), 10);
				s_exchangeRateCachesByCustomerId.put(aaId, cache);
			}	
		} else {
			cache = s_sharedExchangeRateCachesByBaseCurrencyCode.get(ApplicationProperties.getBaseCurrency());
			if (cache == null) {
				cache = new ExchangeRateCache(ApplicationProperties.getBaseCurrency(), 10);
				// Keyed by the base currency read at call time, so a change of configured base
				// currency picks or builds a different cache instead of reusing the old one.
				s_sharedExchangeRateCachesByBaseCurrencyCode.put(ApplicationProperties.getBaseCurrency(), cache);
			}
		}
		
		return cache;
	}

	/**
	 * Builds a query that returns the maximum value of the given attribute over exchange rates.
	 */
	public static AttributeQuery selectMax(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute, AttributeOperator.MAX);
	}

	/**
	 * Formats a rate with up to ten fraction digits and no padding zeros.
	 */
	public static final DecimalFormat RATE_PRECISION = new DecimalFormat("#.##########");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	/**
	 * The id lives in this plain field rather than in the attribute values that the other getters
	 * use.
	 */
	private Long _id;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public static final Attribute BASE_CURRENCY_CODE = DEFINITION.getAttribute("baseCurrencyCode");
    public static final Attribute CURRENCY_CODE = DEFINITION.getAttribute("currencyCode");

    public String getBaseCurrencyCode() {
        return (String) getValue(BASE_CURRENCY_CODE, false);
    }

    public void setBaseCurrencyCode(String baseCurrencyCode) {
        setValue(BASE_CURRENCY_CODE, baseCurrencyCode, false);
    }

    public String getCurrencyCode() {
        return (String) getValue(CURRENCY_CODE, false);
    }

    public void setCurrencyCode(String currencyCode) {
        setValue(CURRENCY_CODE, currencyCode, false);
    }

	@Override
	protected void onDelete() throws RMException {
		// Any change to a stored rate discards every cached rate, so the next getRates reads fresh
		// values.
		reset();
	}

	@Override
	protected void onInsert() throws RMException {
		reset();
	}

	@Override
	protected void onUpdate() throws RMException {
		reset();
	}

	/**
	 * Clears the dataset's rates and both cache maps under the class lock; getCache then rebuilds
	 * caches on demand.
	 */
	public static synchronized void reset() {
		Dataset.getInstance().resetExchangeRates();
		s_sharedExchangeRateCachesByBaseCurrencyCode.clear();
		s_exchangeRateCachesByCustomerId.clear();
	}

	/**
	 * A null id means nothing is excluded; otherwise only that one row is skipped.
	 */
	public static void copyExchangeRates(Long exceptThisOne) throws PersistenceException {
		List<Long> exceptThese = new ArrayList<Long>();
		if (exceptThisOne != null) {
			exceptThese.add(exceptThisOne);
		}
		
		copyExchangeRates(exceptThese);
	}
	    
	/**
	 * Only rows with a null owner_aid are read. Each copy gets a new id from EXCHANGE_RATE_SEQ and
	 * is stamped with the current account id, which is null if there is no current account.
	 */
	public static void copyExchangeRates(List<Long> exceptThese) throws PersistenceException {
		Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
		Statement stmt = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String sequenceName = "EXCHANGE_RATE_SEQ";
        String aaId = Application.getInstance().getApplicationAccountId();
        
		try {
			stmt = con.createStatement();
			StringBuffer sql = new StringBuffer();
			sql.append("select CURRENCY_CODE, CURRENCY_DATE, BASE_CURRENCY_CODE, COPY_OF_DATE, CREATED_BY, CREATION_DATE, CURRENCY_RATE, IS_CURRENT, MODIFICATION_DATE, RECORD_STATE from exchange_rate where owner_aid is null");
			// The excluded ids are Long values joined with commas into a NOT IN list; an empty or
			// null list adds no condition.
			if(exceptThese != null && exceptThese.size() > 0) {
				sql.append( " and exchange_rate_id not in (");
				int numExceptions = exceptThese.size(); 
				for(int i = 0; i < numExceptions; i++) {
					if (i > 0) {sql.append(", ");}
					sql.append(exceptThese.get(i));
				}
				sql.append(")");
			}
			
			rs = stmt.executeQuery(sql.toString());
			
			// Placeholders 1 to 10 follow the select's column order exactly, so the two column
			// lists must change together; 11 is the new id and 12 is the owner.
			prepStmt = con.prepareStatement("insert into exchange_rate (CURRENCY_CODE, CURRENCY_DATE, BASE_CURRENCY_CODE, COPY_OF_DATE, CREATED_BY, CREATION_DATE, CURRENCY_RATE, IS_CURRENT, MODIFICATION_DATE, RECORD_STATE, exchange_rate_id, owner_aid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			int batchCount = 0;
			while (rs.next()) {
				prepStmt.setString(1, rs.getString(1));
				prepStmt.setTimestamp(2, rs.getTimestamp(2));
				prepStmt.setString(3, rs.getString(3));
				prepStmt.setTimestamp(4, rs.getTimestamp(4));
				prepStmt.setString(5, rs.getString(5));
				prepStmt.setTimestamp(6, rs.getTimestamp(6));
				prepStmt.setDouble(7, rs.getDouble(7));
				prepStmt.setInt(8, rs.getInt(8));
				prepStmt.setTimestamp(9, rs.getTimestamp(9));
				prepStmt.setInt(10, rs.getInt(10));
				prepStmt.setLong(11, SequenceManager.getInstance().getNextSequence(sequenceName));
				prepStmt.setString(12, aaId);
				
				prepStmt.addBatch();
				
				// The counter is checked before it is incremented, so the first flush runs after
				// the 101st row has been added and then after every further 100 rows (201, 301 and
				// so on).
				if(batchCount > 0 && batchCount % 100 == 0) {
					prepStmt.executeBatch();
				}
				batchCount++;
			}
			// Sends whatever is still queued after the last periodic flush, then commits every
			// copied row together.
			prepStmt.executeBatch();
			con.commit();
		} catch (SQLException e) {
			// Any SQL failure reaches the caller as a PersistenceException, and the commit is
			// skipped.
			throw new PersistenceException(e);
		} finally {
			// Close failures are ignored so that the connection is still handed back to the pool.
			if (rs != null) {try {rs.close();} catch (SQLException e) {}}
			if (prepStmt != null) {try {prepStmt.close();} catch (SQLException e) {}}
			if (stmt != null) {try {stmt.close();} catch (SQLException e) {}}
            if(con != null) ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
        }
		
	}

}
