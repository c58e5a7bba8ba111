/*
 * Edits a query expression as a table with one row per sub-expression: opening parentheses,
 * attribute, operator, value, closing parentheses and an AND/OR link, plus new and delete
 * controls. setExpression breaks an Expression into SubExpressions through ExpressionUtil and
 * builds one SubExpressionTableRow per part. getExpression goes the other way: it validates every
 * row's controls, applies pending edits, converts and checks each row's value, and joins the parts
 * again through ExpressionUtil. Every row keeps its own index, so each insert or delete renumbers
 * all rows. Getters read row cells by fixed position, so the column order in addColumns is a
 * contract for subclasses.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ExpressionEditor extends BaseTable {
	private BusinessObjectDefinition<? extends Persistent> _bod;
	private AttributeTreeNodeChildFactory _childFactory;
	/**
	 * Starts as an empty list and is replaced only when the constructor gets a non-null list.
	 * createSubExpression searches it for "@" names that RuntimeParameter.getInstance cannot
	 * build.
	 */
	private List<RuntimeParameter> _runtimeParameters = new ArrayList<RuntimeParameter>();
	private boolean _showTitle = false;

	/**
	 * Operators that need no right-hand value. isValueRequired checks this shared static list, so
	 * rows with these operators skip value validation.
	 */
	private static List<Operator> _nullOperators = new ArrayList<Operator>();
	
	static {
		_nullOperators.add(Operator.ALL_IS_NOT_NULL);
		_nullOperators.add(Operator.ALL_IS_NULL);
		_nullOperators.add(Operator.ANY_IS_NOT_NULL);
		_nullOperators.add(Operator.ANY_IS_NULL);
		_nullOperators.add(Operator.IS_NOT_NULL);
		_nullOperators.add(Operator.IS_NULL);
		
	}
	/**
	 * Builds an editor with no business object definition and a child factory for the default
	 * attribute selection mode. The cast requires the factory to be a
	 * DefaultAttributeTreeNodeChildFactory, or a ClassCastException is thrown.
	 */
	protected ExpressionEditor() {
		this(null, (DefaultAttributeTreeNodeChildFactory) ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(
				AttributeSelectionMode.DEFAULT), RuntimeParameter.getRuntimeParameters());
	}

	public ExpressionEditor(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory) {
		this(bod, childFactory, RuntimeParameter.getRuntimeParameters());
	}

	public ExpressionEditor(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory,
			List<RuntimeParameter> runtimeParameters) {
		_bod = bod;
		_childFactory = childFactory;
		
		// A null list keeps the empty default rather than storing null, so the lookup loop in
		// createSubExpression can always iterate.
		if (runtimeParameters != null) {
			_runtimeParameters = runtimeParameters;
		}
		setPagingBarVisible(false);
		setActionBarVisible(false);
		setSelectable(false);
		// Columns must exist before any rows are set, because rows and the index-based getters
		// depend on their positions.
		addColumns();
		setAdvanceSearchLinkVisible(false);
		validate();
	}
	
	protected List<RuntimeParameter> getRuntimeParameters() {
		return _runtimeParameters;
	}
	
	/**
	 * The order gives the indices the getters use: 0 left parentheses, 1 attribute, 2 operator, 3
	 * value, 4 right parentheses, 5 and/or, which getAndOrIndex also returns. A subclass that
	 * reorders the columns must override those getters too.
	 */
	protected void addColumns() {
		addColumn("(", new Message("("), String.class, BaseAlignment.EAST, false);
		addColumn("attribute", Message.ATTRIBUTE, Attribute.class, BaseAlignment.WEST, false);
		addColumn("operator", Message.OPERATOR, Operator.class, BaseAlignment.CENTERED, false);
		addColumn("value", Message.VALUE, String.class,  BaseAlignment.WEST, false);
		addColumn(")", new Message(")"), String.class, BaseAlignment.WEST, false);
		addColumn("andOr", MessageAdministration.AND_OR,  String.class, BaseAlignment.WEST, false);
		addColumn("new", Message.BLANK,  FormControl.class, BaseAlignment.WEST, false);
		addColumn("delete", Message.BLANK,  FormControl.class,BaseAlignment.WEST, false);
	}

	public BusinessObjectDefinition<? extends Persistent> getFrom() {
		return _bod;
	}
	
	protected Expression createEmptyExpression() {
		return new Expression(null, Operator.EQUAL_TO, null);
	}

	protected List<? extends SubExpression>  createSubExpressions(Expression expr) {
		return ExpressionUtil.createSubExpressions(expr);
	}
	
	/**
	 * A null expression becomes one empty EQUAL_TO row and is always marked modified, even when
	 * the caller passed false. Each row gets its list index at creation, and setRows replaces the
	 * whole table.
	 */
	public void setExpression(Expression expr, boolean modified) {
		if (expr == null) {
			expr = createEmptyExpression();
			modified = true;
		}
		List<? extends SubExpression> subExpressions = createSubExpressions(expr);
		int numSub = subExpressions.size();
		ArrayList<TableRow> rows = new ArrayList<TableRow>(numSub);
		for (int i = 0; i < numSub; i++) {
			SubExpression sub = subExpressions.get(i);
			rows.add(createSubExpressionTableRow(i, sub));
		}
		int numRows = rows.size();
		setRows(rows);
		
		if (modified) {
			for (int i = 0; i < numRows; i++) {
				setModified(i);
			}
		}
	}
	
	/**
	 * Deleting the only row resets the table to one empty row, not modified, so the editor never
	 * becomes empty. Removal shifts later rows up, so every row's stored index is set again
	 * afterward.
	 */
	public void deleteSubExpression(int row) {
		if (getRowCount() == 1) {
			setExpression(null, false);
		}
		else {
			removeRow(row);
		}
		for (int i = 0; i < getRowCount(); i++) {
			SubExpressionTableRow setr = (SubExpressionTableRow) getRow(i);
			setr.setRow(i);
		}
	}

	protected SubExpression createEmptySubExpression() {
		return new SubExpression(0, null, Operator.EQUAL_TO, "", 0);
	}
	
	/**
	 * Must match the and/or column's position in addColumns.
	 */
	protected int getAndOrIndex() {
		return 5;
	}
	
	/**
	 * afterRow -1 appends. Example with 3 rows: afterRow 0 puts the new row at index 1. afterRow
	 * 2, the last row, goes past the insert branch and appends at index 3. The row before the new
	 * one gets "AND" if its link is empty, so every row but the last is joined. The column-count
	 * guard protects subclasses with fewer columns.
	 */
	public void newSubExpression(int afterRow) {
		SubExpression sub = createEmptySubExpression();
		int row = afterRow + 1;
		if (afterRow == -1) {
			row = getRowCount();
		}
		TableRow itr = createSubExpressionTableRow(row, sub);
		if (afterRow == -1  || afterRow >= getRowCount() - 1) {
			addRow(itr);
		}
		else {
			addRow(itr, afterRow + 1);
		}
		// Default the and / or to AND
		int andOrIndex = getAndOrIndex();
		if (getColumnCount() > andOrIndex) {
			if (getValueAt(row - 1, getAttribute(andOrIndex)) == null) {
				setValueAt(row - 1, getAttribute(andOrIndex),  "AND");
			}
		}
		// Insertion shifts the rows below it, so each row's stored index is refreshed to its new
		// position.
		for (int i = 0; i < getRowCount(); i++) {
			SubExpressionTableRow setr = (SubExpressionTableRow) getRow(i);
			setr.setRow(i);
		}
	}

	protected TableRow createSubExpressionTableRow(int row, SubExpression sub) {
		return new SubExpressionTableRow(this, row, sub);
	}
	
	/**
	 * Controls are validated and edits applied before any cell is read, so values come from the
	 * committed row state. A single row with neither attribute nor value means no filter and
	 * returns null. Otherwise every row is converted, and the first bad row throws
	 * ValidationException.
	 */
	public Expression getExpression() throws ValidationException {
		validateControls();

		applyChanges();

		ArrayList<SubExpression> subExpressions = new ArrayList<SubExpression>();
		int numRows = getRowCount();
		if (numRows == 1) {
			TableRow row = getRow(0);
			Object left = getLeft(row);
			Object value = getValue(row);
			
			if (left == null && value == null) {
				return null;
			}
		}
		for (int i = 0; i < numRows; i++) {
			subExpressions.add(createSubExpression(getRow(i)));
		}
		return createExpression(subExpressions);
	}

	protected Expression createExpression(ArrayList<SubExpression> subExpressions) throws ValidationException {
		return ExpressionUtil.createExpression(subExpressions);
	}

	protected Object getLeft(TableRow row) {
		return row.getValue(1);
	}
	
	protected Object getValue(TableRow row) {
		return row.getValue(3);
	}

	/**
	 * Any row that reaches conversion must have a left side. Only the lone blank row is let
	 * through earlier by getExpression.
	 */
	protected void validateLeft(TableRow row, Object left) throws ValidationException {
		if (left == null) {
			throw new ValidationException(Message.ATTRIBUTE_NOT_SPECIFIED);
		}
	}

	/**
	 * Works in this order: collapse a one-item parameter list, then split IN and NOT IN values, or
	 * else reject "%" and resolve parameters or convert by attribute type. After that come
	 * parentheses and the and/or link.
	 */
	protected SubExpression createSubExpression(TableRow row) throws ValidationException {
		String leftParentheses = getLeftParentheses(row);
		Object left = getLeft(row);
		validateLeft(row, left);
		Operator oper = getOperator(row);
		Object value =  getValue(row);
		// A single-item list holding a runtime parameter or an "@" name is unwrapped, so it is
		// handled as a parameter and not as an IN list.
		if (value instanceof List && ((List) value).size() == 1) {
			Object first = ((List) value).get(0);
			if (first != null) {
				if (first instanceof RuntimeParameter || first.toString().startsWith("@")) {
					value = first;
				}
			}
		}
		// Validate the right side
		if (value != null && oper != null && (oper.equals(Operator.IN) || oper.equals(Operator.NOT_IN)) &&
				!(value instanceof RuntimeParameter) && !value.toString().startsWith("@")) {
			// split the pasted value(s) into a list of trimmed tokens
			List<String> processList = new ArrayList<String>();
			
			// A string splits on newlines if it has any, otherwise on commas, and every token is
			// trimmed. "a, b,c" gives [a, b, c]. "x,y\nz" gives ["x,y", "z"]. StringTokenizer
			// drops empty tokens, so "a,,b" gives [a, b].
			if (value instanceof String) {
				String valuePasted = (String) getValue(row);
				String delimiter = ",";
				if(valuePasted.indexOf("\n") >= 0) {
					delimiter = "\n";
				}

				StringTokenizer tokenizer = new StringTokenizer(valuePasted, delimiter);
				while(tokenizer.hasMoreTokens()) {
					processList.add(tokenizer.nextToken().trim());
				}

			}
			else if (value instanceof ArrayList) {
				// Each item of the list is cast to String and split by the same newline-or-comma
				// rule, and all tokens go into one flat list.
				List<String> valueList = (List)getValue(row);
				for(String valuePasted : valueList) {
					String delimiter = ",";
					if(valuePasted.indexOf("\n") >= 0) {
						delimiter = "\n";
					}
	
					StringTokenizer tokenizer = new StringTokenizer(valuePasted, delimiter);
					while(tokenizer.hasMoreTokens()) {
						processList.add(tokenizer.nextToken().trim());
					}
				}
			}
			value = processList;
		}
		else {
			// With any other operator, a "%" anywhere in the value's string form is rejected.
			if (value != null && value.toString().indexOf("%") > -1) {
				throw new ValidationException(Message.PERCENT_NOT_ALLOWED_IN_VALUE);
			}
			if (value != null && (value instanceof RuntimeParameter || value.toString().startsWith("@"))) {
				// verify that the runtime parameter can be resolved
				if (value instanceof String) {
					// A string "@" name is turned into a RuntimeParameter when possible. If that
					// fails, a name found in _runtimeParameters is kept as the plain string.
					try {
						value = RuntimeParameter.getInstance((String) value);
					}
					catch(Throwable t) {
						// Now make sure that this runtime parameter is in the current list of runtime parameters
						boolean foundIt = false;
						for(RuntimeParameter parameter : _runtimeParameters) {
							if(parameter.getName().equals(value)) {
								value = parameter.getName();
								foundIt = true;
								break;
							}
						}
						// A name that is neither built nor listed is resolved once more. An
						// RMException becomes a validation error naming the value. If resolve
						// succeeds, the string is kept as it is.
						if(!foundIt) {
							// at this point not only is it not in the current list, but may never resolve it.
							// Do the resolve again one last time which might throw the runtime parameter is not defined error.
							try {
								RuntimeParameter.resolve((String) value);
							} catch (RMException e) {
								throw new ValidationException(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(value));
							}								
						}
					}
				}
			}
			else {
				// Plain values are checked against the attribute's type, and LIST-typed attributes
				// skip the check. ArrayList items are only checked and the list stays as it is. A
				// single value is replaced by its converted form, except a CurrencyAmount on a
				// currency attribute, which is kept. Any failure reports the value with the type's
				// simple name.
				Type attributeType = getAttributeType(row, left);
				if (attributeType != null && attributeType != SimpleType.LIST) {
					try {
						if (value != null && value instanceof ArrayList) {
							List list = (ArrayList)value;
							for (Object eachValue : list) {
								attributeType.toValue(eachValue);
							}
						}
						else if (!isCurrencyValue(row, left, value)){
								value = attributeType.toValue(value);
						}
					}
					catch (Throwable t) {
						throw new ValidationException(Message.IS_NOT_A_VALID.args(value, attributeType.getSimpleName()));
					}
				}
			}
		}
		// Parentheses and the and/or link are copied as read, after the value has been processed.
		String rightParentheses = getRightParentheses(row);
		String andOr = getAndOr(row);
		SubExpression sub = createSubExpression(row, left, oper, value);
		sub.setLeftParentheses(leftParentheses);
		sub.setRightParentheses(rightParentheses);
		sub.setAndOr(andOr);
		return sub;
	}

	/**
	 * Returns null when the left side is not an Attribute, and that skips type conversion in
	 * createSubExpression.
	 */
	protected Type getAttributeType(TableRow row, Object left) {
		if (left instanceof Attribute) {
			return ((Attribute) left).getType();
		}
		return null;
	}
	
	protected boolean isCurrencyValue(TableRow row, Object left, Object value) {
		if (left instanceof Attribute) {
			Attribute actualAttribute = (Attribute) left;
			
			if (actualAttribute.isCurrency() &&
					value instanceof CurrencyAmount) {
				return true;
			}
		}
		return false;
	}

	protected SubExpression createSubExpression(TableRow row, Object left,
			Operator oper,
			Object value) {
		return new SubExpression(0, left, oper, value, 0);
	}

	protected String getAndOr(TableRow row) {
		return (String) row.getValue(5);
	}

	protected String getRightParentheses(TableRow row) {
		return (String) row.getValue(4);
	}

	protected Operator getOperator(TableRow row) {
		return (Operator) row.getValue(2);
	}

	protected String getLeftParentheses(TableRow row) {
		return (String) row.getValue(0);
	}

	/**
	 * Only a valid AND or OR on the last row does anything: the value is stored and an empty row
	 * is appended. Other rows and other values are left for the cell to handle.
	 */
	public void andOrChanged(int row, String newValue) {
		if (row == getRowCount() - 1) {
			if (newValue != null && (newValue.equals("AND") || newValue.equals("OR"))) {
				setValueAt(row, getAttribute(getAndOrIndex()), newValue);
				newSubExpression(-1);
			}
		}
	}

	@Override
	public void validateControls() throws ValidationException {
		int numRows = getRowCount();
		for (int i = 0; i < numRows; i++) {
			SubExpressionTableRow row = (SubExpressionTableRow) getRow(i);
			validateRow(row);
		}
	}
	/**
	 * Value validation can be turned off for the chosen attribute by the business object
	 * definition, or by the attribute's format for the selected operator. A null value is an error
	 * only when a left side is chosen. The message uses the attribute's form label, the
	 * parameter's label, or toString.
	 */
	protected void validateRow(SubExpressionTableRow row) throws ValidationException {
		if (isValueRequired(row)) {
			FormControl valueCtrl = row.getValueCellEditor();
			boolean shouldValidate = true;
			if (row.getAttributeCellEditor().getValue() != null && 
					row.getAttributeCellEditor().getValue() instanceof Attribute) {
				Attribute searchAttribute = (Attribute) row.getAttributeCellEditor().getValue();
				shouldValidate = _bod.shouldValidateSearchAttribute(searchAttribute);
				if (shouldValidate) {
					Format format = searchAttribute.getFormat();
					if (format != null) {
						OperatorCellEditor operatorCellEditor = row.getOperatorCellEditor();
						if (operatorCellEditor != null) {
							shouldValidate = format.shouldValidate((Operator)operatorCellEditor.getValue());
						}
					}
				}
			}
			if (shouldValidate) {
				valueCtrl.validateValue();
			}
			if (valueCtrl.getValue() == null) {
				Object left = row.getAttributeCellEditor().getValue();
				if (left != null) {
					Object label = null;
					if (left instanceof Attribute) {
						label = ((Attribute) left).getFormLabel();
					}
					else if (left instanceof RuntimeParameter) {
						label = ((RuntimeParameter) left).getLabel();
					}
					else {
						label = left.toString();
					}
					throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(label));
				}
			}
		}
	}
	
	/**
	 * Without an operator editor no value is required. A null operator is not in the list, so it
	 * counts as needing a value.
	 */
	protected boolean isValueRequired(SubExpressionTableRow row) {
		OperatorCellEditor operatorCellEditor = row.getOperatorCellEditor();
		if (operatorCellEditor != null) {
			if (!_nullOperators.contains(operatorCellEditor.getValue())) {
				return true;
			}
		}
		return false;
	}
	
	AttributeTreeNodeChildFactory getChildFactory() {
		return _childFactory;
	}
	
	public void setChildFactory(AttributeTreeNodeChildFactory childFactory) {
		_childFactory = childFactory;
	}

	public boolean isShowTitle() {
		return _showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		_showTitle = showTitle;
	}
}
