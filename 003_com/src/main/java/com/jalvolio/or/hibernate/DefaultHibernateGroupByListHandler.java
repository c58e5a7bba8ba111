/*
 * Turns a GroupByQuery into a GroupByList by running HQL through the session of the given
 * persistence service. getGroupByList first asks whether any aggregate needs currency conversion;
 * if none does, it checks the threshold, runs one query paged by the database and maps the rows
 * through toResults. Otherwise getConvertedGroupByList runs a finer query without paging, converts
 * the parts, merges them and pages in memory. Business objects read for group values are cached in
 * _objectsByKey, shared by every call made on the same handler.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PagedGroupByList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;

import org.hibernate.HibernateException;
import org.hibernate.Query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a {@link GroupByQuery} through Hibernate: one HQL GROUP BY query whose rows hold the values
 * of the group by attributes (the key for a business object) followed by the aggregates.
 * <p>
 * When an aggregate is over a currency amount and the query asks for a single currency (its base
 * currency if needed, or a forced one), the groups are first split by the amount's currency and
 * currency date, each part is converted with the exchange rates of its currency and date, and the
 * parts are merged again; an average is merged weighted by the number of objects of each part.
 * </p>
 */
public class DefaultHibernateGroupByListHandler
{
	private static final Logger s_log = Logger.getLogger(DefaultHibernateGroupByListHandler.class.getName());

	/**
	 * The business objects read for group values, by type and key.
	 */
	private final Map<String, Persistent> _objectsByKey = new HashMap<String, Persistent>();

	public GroupByList getGroupByList(HibernatePersistenceService service, GroupByQuery query)
	        throws PersistenceException
	{
		if (s_log.isDebugEnabled())
		{
			s_log.debug("in getGroupByList(" + query.getDescription() + ")");
		}

		List<Attribute> currencyAmounts = getCurrencyAmountsToConvert(query);
		if (!currencyAmounts.isEmpty())
		{
			return getConvertedGroupByList(service, query, currencyAmounts);
		}

		// The threshold is checked before the page query, so a refused query reads no page.
		checkThreshold(service, query);

		Query hibernateQuery = HibernatePersistenceService.createHibernateQuery(service.getSession(), query);
		// Paging is pushed to the database only for a positive page size; zero gives all groups.
		if (query.getPageSize() > 0)
		{
			hibernateQuery.setFirstResult(query.getFirstResult());
			hibernateQuery.setMaxResults(query.getPageSize());
		}

		// true resolves business object keys to objects, as the plain query returns keys.
		List<GroupByResult> results = toResults(query, list(hibernateQuery), query.getGroupByAttributes(),
		        query.getGroupByAggregates(), true);

		if (query.getPageSize() > 0)
		{
			return new PagedGroupByList(query, results);
		}
		return new GroupByList(results);
	}

	/**
	 * The currency amounts aggregated (not counted) that must be brought to one currency.
	 */
	private static List<Attribute> getCurrencyAmountsToConvert(GroupByQuery query)
	{
		List<Attribute> amounts = new ArrayList<Attribute>();
		// When neither conversion is asked for, every aggregate stays as the database computed it.
		if (!query.isConvertToBaseCurrencyIfNecessary() && (query.getForceCurrencyConversionTo() == null))
		{
			return amounts;
		}
		for (GroupByAggregate aggregate : query.getGroupByAggregates())
		{
			Attribute attribute = aggregate.getAttribute();
			// Counts, aggregates without an attribute, non-currency attributes and derived ones
			// are left out.
			if ((aggregate.getOperator() == AttributeOperator.COUNT) || (attribute == null)
			        || !attribute.isCurrency() || attribute.isDerived())
			{
				continue;
			}
			Attribute currencyAttribute = attribute.getCurrencyAttribute();
			// An amount needs a mapped currency attribute to be split by it; each amount is listed
			// once.
			if ((currencyAttribute != null) && currencyAttribute.isMapped() && !amounts.contains(attribute))
			{
				amounts.add(attribute);
			}
		}
		return amounts;
	}

	/**
	 * A group count above the query's threshold is refused before anything is read.
	 */
	private static void checkThreshold(HibernatePersistenceService service, GroupByQuery query)
	        throws PersistenceException
	{
		if (query.getThreshold() <= 0)
		{
			return;
		}
		// A copy without page, offset or threshold lists every group; the count is the number of
		// rows, so all groups are read to count them.
		GroupByQuery all = new GroupByQuery(query);
		all.setPageSize(0);
		all.setFirstResult(0);
		all.setThreshold(0);
		int count = list(HibernatePersistenceService.createHibernateQuery(service.getSession(), all)).size();
		// A count equal to the threshold passes; one group more fails.
		if (count > query.getThreshold())
		{
			throw new PersistenceThresholdException(query.getThreshold(), count);
		}
	}

	private static List<?> list(Query hibernateQuery) throws PersistenceException
	{
		try
		{
			return hibernateQuery.list();
		}
		catch (HibernateException e)
		{
			throw new PersistenceException(e);
		}
	}

	/**
	 * Turns the rows read into groups: the group values under the group by attributes, each
	 * aggregate under its attribute (COUNT also as the group's count).
	 */
	private List<GroupByResult> toResults(GroupByQuery query, List<?> rows, List<Attribute> groupByAttributes,
	        List<GroupByAggregate> aggregates, boolean resolveObjects) throws PersistenceException
	{
		List<GroupByResult> results = new ArrayList<GroupByResult>(rows.size());
		for (Object row : rows)
		{
			// A single selected column yields plain values, not arrays, so a lone value is wrapped
			// to keep column indexing the same.
			Object[] values = (row instanceof Object[]) ? (Object[]) row : new Object[] { row };
			GroupByResult result = new GroupByResult(query.getFrom());
			// Columns follow the select: group by values first in attribute order, then aggregates
			// in their order; a different select order would shift every value.
			int column = 0;
			for (Attribute attribute : groupByAttributes)
			{
				Object value = values[column++];
				if (resolveObjects)
				{
					value = getGroupValue(query, attribute, value);
				}
				result.setValue(attribute, value);
			}
			for (GroupByAggregate aggregate : aggregates)
			{
				Object value = values[column++];
				if (aggregate.getOperator() == AttributeOperator.COUNT)
				{
					// COUNT sets the group's count, and also the aggregate's value when it has an
					// attribute.
					result.setCount((Number) value);
				}
				if (aggregate.getAttribute() != null)
				{
					result.setValue(aggregate.getAttribute(), value);
				}
			}
			results.add(result);
		}
		return results;
	}

	/**
	 * A business object is read as its key; the object itself is given unless the query asks for
	 * primitive values.
	 */
	private Object getGroupValue(GroupByQuery query, Attribute attribute, Object value) throws PersistenceException
	{
		// Null keys, attributes not typed as business objects and queries asking for primitive
		// values keep the raw value.
		if (query.isReturnPremitive() || (value == null) || !(attribute.getType() instanceof BusinessObjectDefinition))
		{
			return value;
		}
		BusinessObjectDefinition<?> type = (BusinessObjectDefinition<?>) attribute.getType();
		String cacheKey = type.getClassName() + "#" + value;
		Persistent object = _objectsByKey.get(cacheKey);
		if (object == null)
		{
			try
			{
				object = type.findByKey((Serializable) value, false, false);
			}
			catch (NoSuchObjectException e)
			{
				// the group keeps the key of an object that can no longer be read
				s_log.warn("Group value " + value + " of " + attribute + " not found: " + e.getMessage());
				return value;
			}
			_objectsByKey.put(cacheKey, object);
		}
		return object;
	}

	/**
	 * Groups split by the currency (and currency date) of the amounts, converted, then merged.
	 */
	private GroupByList getConvertedGroupByList(HibernatePersistenceService service, GroupByQuery query,
	        List<Attribute> currencyAmounts) throws PersistenceException
	{
		List<Attribute> groupByAttributes = query.getGroupByAttributes();
		// Parts are grouped by the query's attributes plus each amount's currency and mapped
		// currency date, so every part holds amounts of one currency at one date and can be
		// converted with one rate.
		List<Attribute> partAttributes = new ArrayList<Attribute>(groupByAttributes);
		List<Attribute> currencyAttributes = new ArrayList<Attribute>();
		for (Attribute amount : currencyAmounts)
		{
			Attribute currencyAttribute = amount.getCurrencyAttribute();
			if (!partAttributes.contains(currencyAttribute))
			{
				partAttributes.add(currencyAttribute);
			}
			if (!currencyAttributes.contains(currencyAttribute))
			{
				currencyAttributes.add(currencyAttribute);
			}
			Attribute dateAttribute = amount.getCurrencyDateAttribute();
			if ((dateAttribute != null) && dateAttribute.isMapped() && !partAttributes.contains(dateAttribute))
			{
				partAttributes.add(dateAttribute);
			}
		}

		// a count per part weighs the averages when the parts are merged
		List<GroupByAggregate> partAggregates = new ArrayList<GroupByAggregate>(query.getGroupByAggregates());
		// The added count has no attribute, so it is never stored under one; it is read from the
		// last column instead.
		GroupByAggregate partCount = new GroupByAggregate(null, AttributeOperator.COUNT);
		partAggregates.add(partCount);

		GroupByQuery partQuery = new GroupByQuery(query.getFrom(), partAttributes, partAggregates, query.getOrderBy());
		partQuery.setWhere(query.getWhere());
		partQuery.setShowLogicalDeletes(query.getShowLogicalDeletes());
		partQuery.setApplyDatasetExpression(query.isApplyDatasetExpression());
		partQuery.setReturnDistinct(query.isReturnDistinct());
		// Parts keep keys, not objects: merge compares group values as keys and resolves objects
		// once per merged group.
		partQuery.setReturnPremitive(true);

		List<?> rows = list(HibernatePersistenceService.createHibernateQuery(service.getSession(), partQuery));
		// Only the query's own aggregates are mapped; the extra count in the last column is
		// skipped here and read just below.
		List<GroupByResult> parts = toResults(partQuery, rows, partAttributes, query.getGroupByAggregates(), false);
		// the part counts, in the order of the parts
		List<Number> partCounts = new ArrayList<Number>(rows.size());
		for (Object row : rows)
		{
			Object[] values = (row instanceof Object[]) ? (Object[]) row : new Object[] { row };
			partCounts.add((Number) values[values.length - 1]);
		}

		GroupByList partList = new GroupByList(parts);
		String convertTo = query.getForceCurrencyConversionTo();
		if (convertTo == null)
		{
			List<String> currencyCodes = getCurrencyCodes(parts, currencyAttributes);
			// With one currency found no conversion is needed and that code labels the results;
			// with none found nothing is set.
			if (currencyCodes.size() == 1)
			{
				partList.setResultsCurrencyCode(currencyCodes.get(0));
			}
			else if (currencyCodes.size() > 1)
			{
				// Mixed currencies fall back to the base currency, and a message tells the user
				// so.
				convertTo = ApplicationProperties.getBaseCurrency();
				partList.addExecutionMessage(MessageCommon.SINCE_DATA_WAS_FOUND_WITH_MULTIPLE_CURRENCIES_INTERNAL_CURRENCY_CONVERSION_WAS_DONE_TO_BASE_CURRENCY
				        .args(convertTo));
			}
		}
		if (convertTo != null)
		{
			// Conversion runs before merge, which reads the parts afterwards.
			HibernatePersistenceService.convertToSingleCurrency(partList, convertTo,
			        new AttributeQuery(query.getFrom(), currencyAmounts));
			partList.setResultsCurrencyCode(convertTo);
		}

		List<GroupByResult> merged = merge(query, parts, partCounts);

		// The threshold counts merged groups, as parts can outnumber them; unlike the plain path,
		// everything has already been read here.
		if ((query.getThreshold() > 0) && (merged.size() > query.getThreshold()))
		{
			throw new PersistenceThresholdException(query.getThreshold(), merged.size());
		}

		List<GroupByResult> page = merged;
		if (query.getPageSize() > 0)
		{
			// Both ends are clamped: with 30 groups, first result 25 and page size 10, the page
			// holds groups 25 to 29; a first result past the end gives an empty page.
			int from = Math.min(query.getFirstResult(), merged.size());
			int to = Math.min(from + query.getPageSize(), merged.size());
			page = new ArrayList<GroupByResult>(merged.subList(from, to));
		}

		GroupByList list = (query.getPageSize() > 0) ? new PagedGroupByList(query, page) : new GroupByList(page);
		// The currency code and messages set on the part list are carried over to the list
		// returned.
		list.setResultsCurrencyCode(partList.getResultsCurrencyCode());
		for (com.jalvolio.i18n.Message message : partList.getExecutionMessages())
		{
			list.addExecutionMessage(message);
		}
		return list;
	}

	private static List<String> getCurrencyCodes(List<GroupByResult> parts, List<Attribute> currencyAttributes)
	{
		List<String> codes = new ArrayList<String>();
		for (GroupByResult part : parts)
		{
			for (Attribute currencyAttribute : currencyAttributes)
			{
				Object value = part.getValue(currencyAttribute);
				// A Currency object gives its code, any other value its text.
				String code = (value instanceof Currency) ? ((Currency) value).getCurrencyCode()
				        : (value == null ? null : value.toString());
				if ((code != null) && !codes.contains(code))
				{
					codes.add(code);
				}
			}
		}
		return codes;
	}

	/**
	 * Merges the parts that share the values of the group by attributes, in the order read.
	 */
	private List<GroupByResult> merge(GroupByQuery query, List<GroupByResult> parts, List<Number> partCounts)
	        throws PersistenceException
	{
		List<Attribute> groupByAttributes = query.getGroupByAttributes();
		// LinkedHashMap keeps groups in the order their first part was read, so the query's
		// ordering survives the merge.
		Map<List<Object>, GroupByResult> groups = new LinkedHashMap<List<Object>, GroupByResult>();
		Map<List<Object>, Double> weights = new HashMap<List<Object>, Double>();

		for (int i = 0; i < parts.size(); i++)
		{
			GroupByResult part = parts.get(i);
			// A missing part count weighs as zero.
			double partCount = (partCounts.get(i) == null) ? 0 : partCounts.get(i).doubleValue();
			List<Object> key = new ArrayList<Object>();
			for (Attribute attribute : groupByAttributes)
			{
				key.add(part.getValue(attribute));
			}

			GroupByResult group = groups.get(key);
			if (group == null)
			{
				group = new GroupByResult(query.getFrom());
				for (Attribute attribute : groupByAttributes)
				{
					// The first part of a group gives its values; group values become objects
					// here, once per group.
					group.setValue(attribute, getGroupValue(query, attribute, part.getValue(attribute)));
				}
				for (GroupByAggregate aggregate : query.getGroupByAggregates())
				{
					if (aggregate.getOperator() == AttributeOperator.COUNT)
					{
						group.setCount(part.getCount());
					}
					if (aggregate.getAttribute() != null)
					{
						group.setValue(aggregate.getAttribute(), part.getValue(aggregate.getAttribute()));
					}
				}
				groups.put(key, group);
				weights.put(key, Double.valueOf(partCount));
				continue;
			}

			// weights holds the number of objects merged into the group so far, which weighs its
			// current average.
			double groupCount = weights.get(key).doubleValue();
			for (GroupByAggregate aggregate : query.getGroupByAggregates())
			{
				AttributeOperator operator = aggregate.getOperator();
				if (operator == AttributeOperator.COUNT)
				{
					// Counts add up: parts counting 2 and 3 give 5.
					int count = (group.getCount() == null ? 0 : group.getCount().intValue())
					        + (part.getCount() == null ? 0 : part.getCount().intValue());
					group.setCount(Integer.valueOf(count));
					if (aggregate.getAttribute() != null)
					{
						group.setValue(aggregate.getAttribute(), Integer.valueOf(count));
					}
					continue;
				}
				Attribute attribute = aggregate.getAttribute();
				Double current = group.getDouble(attribute);
				Double next = part.getDouble(attribute);
				Double value;
				// A null side keeps the other value; otherwise values merge as doubles, whatever
				// number type the database returned.
				if (next == null)
				{
					value = current;
				}
				else if (current == null)
				{
					value = next;
				}
				else if (operator == AttributeOperator.SUM)
				{
					value = Double.valueOf(current.doubleValue() + next.doubleValue());
				}
				else if (operator == AttributeOperator.MIN)
				{
					value = Double.valueOf(Math.min(current.doubleValue(), next.doubleValue()));
				}
				else if (operator == AttributeOperator.MAX)
				{
					value = Double.valueOf(Math.max(current.doubleValue(), next.doubleValue()));
				}
				else if (operator == AttributeOperator.AVERAGE)
				{
					// A weighted average: a group averaging 10 over 2 objects and a part averaging
					// 40 over 1 give (10 * 2 + 40 * 1) / 3 = 20; with no objects at all the
					// current value stays.
					double total = groupCount + partCount;
					value = (total == 0) ? current
					        : Double.valueOf((current.doubleValue() * groupCount + next.doubleValue() * partCount) / total);
				}
				else
				{
					throw new IllegalArgumentException("Unrecognized operator: " + operator);
				}
				group.setValue(attribute, value);
			}
			// The weight grows by the part's count, ready for the next part of the same group.
			weights.put(key, Double.valueOf(groupCount + partCount));
		}
		return new ArrayList<GroupByResult>(groups.values());
	}
}
