/*
 * Expression that carries a map of per-report criteria keyed by report ref, with all of its
 * superclass parts null. Each report looks up its own criteria by its ref.
 */
package com.jalvolio.report;

import com.jalvolio.or.expression.Expression;

import java.util.HashMap;
import java.util.Map;

/**
 * The criteria of a composite report: one expression for each of its reports, by report ref.
 * Used as a whole it selects everything; each report takes its own part (getExpression).
 */
public class CompositeReportExpression extends Expression
{
    private static final long serialVersionUID = 1L;

    private final Map<String, Expression> _expressionsByReportRef;

    public CompositeReportExpression(Map<String, Expression> expressionsByReportRef)
    {
        super(null, null, null);
        // Copying the map keeps later changes to the caller's map out of this expression.
        _expressionsByReportRef = new HashMap<String, Expression>(expressionsByReportRef);
    }

    /**
     * @return the criteria for the report, or null
     */
    public Expression getExpression(ReportDefinition report)
    {
        return _expressionsByReportRef.get(report.getRef());
    }

    public Map<String, Expression> getExpressionsByReportRef()
    {
        // Returns the held map itself, so changes made through it alter this expression.
        return _expressionsByReportRef;
    }
}
