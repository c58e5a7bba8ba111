/*
 * Supplies DB2 SQL fragments for the current date and for to_char conversions, with or without a
 * format. It also adjusts the right-hand side of case-insensitive comparisons. When a directly
 * mapped attribute is compared with a non-empty string, the base dialect's parameter text is
 * wrapped in a cast to varchar.
 */
package com.jalvolio.jdbc.dialect;

import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

/**
 * DB2 Dialect implementation giving access to DB2 related features.
 *
 */
class DB2DatabaseDialect extends DatabaseDialect {
    DB2DatabaseDialect() {
        super("DB2");
    }

    public String getSysdate() {
        return "CURRENT DATE";
    }

    public String getToChar(String field) {
        return "to_char(" + field + ")";
    }

    public String getToChar(String field, String format) {
        return "to_char(" + field + ",'" + format + "')";
    }


	@Override
    public String getRightParameter(Object left, Object right, String rightToken, boolean ignoreCase) {
		String rightParameter = super.getRightParameter(left, right, rightToken, ignoreCase);
		if (ignoreCase && (left instanceof AttributeDefinition) && (right instanceof String)) {
			AttributeDefinition leftAttribute = (AttributeDefinition) left;
			if (!ObjectUtil.equals(leftAttribute.getMappingType(), MappingType.DIRECT)) {
				return rightParameter;
			}
			
			if (StringUtil.isEmptyString((String) right))
				return rightParameter;
			if (StringUtil.isEmptyString((String) right))
				return rightParameter;
			
			StringBuilder sb = new StringBuilder();
			// Without a bind marker, the cast length is four times the literal's length, so "abc"
			// gives varchar(12). For a "?" marker, the declared size of the attribute's column is
			// used instead.
			int castSize = ((String) right).length() * 4;
			if ("?".equals(rightToken)) {
				castSize = leftAttribute.getDeclaredBy().getColumnDefinition(leftAttribute).getSize();
			}
			sb.append("cast(").append(rightParameter).append("as varchar(").append(castSize).append(")) ");
			return sb.toString();
		} else {
			return rightParameter;
		}
	}
}
