/*
 * Builds the input control for one attribute-based report filter and translates between its value
 * and a query expression. The constructor picks a control from the filter's validation source,
 * wraps it in an add/remove control for multi-value filters, and swaps in a text field for
 * enter-text filters. getExpression turns the control's current value into an equality-style or IN
 * expression. setExpression does the reverse, loading business objects by key before setting the
 * value.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.filter.AttributeReportFilter;
import com.jalvolio.report.filter.ReportFilterType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

public class AttributeReportFilterControl
extends ReportFilterControl {

	private static final Logger s_log = Logger.getLogger(AttributeReportFilterControl.class.getName());
	
	private FormControl _ctrl;
	
	/**
	 * Constructor.
	 * @param filter Filter for this control.
	 */	
	public AttributeReportFilterControl(AttributeReportFilter filter) throws ReportException {
		super(filter, new Column());
		Column col = (Column) getControl();
		Attribute attribute = filter.getAttribute();
		// Sources are tried in order: explicit validation values, reference category, SQL,
		// validation expression, then the attribute's default control. The first one present wins.
		if ((filter.getValidationValues() != null) && (filter.getValidationValues().size() > 0)) {
			SelectControl select = new SelectControl(filter.getLabel(), filter.isRequired());
			List<ValidationValue> validationValues = filter.getValidationValues();
			for (ValidationValue vv : validationValues) {
				// A single "@" value is a runtime parameter whose resolved values become the options
				if ((validationValues.size() == 1) && vv.getValue().toString().startsWith("@") && (filter.getType() == ReportFilterType.MULTI_VALUE)) {
					try {
						Object object = RuntimeParameter.getInstance(vv.getValue().toString()).resolve();
						if (object instanceof List) {
							for (Object value : (List) object) {
								select.addOption(value);
							}
						} else if (object != null) {
							select.addOption(object);
						}
					} catch (RMException rme) {
						s_log.error(rme);
					}
				} else {
					select.addOption(vv.getValue(), vv.getDisplayValue());
				}
			}
			_ctrl = select;
		} else if ((filter.getValidationReferenceCategory() != null) && (filter.getValidationReferenceCategory().trim().length() > 0)) {
			SelectControl select = new SelectControl(filter.getLabel(), filter.isRequired());
			select.setReferenceCategory(filter.getValidationReferenceCategory());
			_ctrl = select;
		} else if ((filter.getValidationSQL() != null) && (filter.getValidationSQL().trim().length() > 0)) {
			SelectControl select = new SelectControl(filter.getLabel(), filter.isRequired());
			select.setQuery(filter.getValidationSQL());
			_ctrl = select;
		} else if (filter.getValidationExpression() != null) {
			SelectControl select = new SelectControl(filter.getLabel(), filter.isRequired());
			// This cast requires the attribute's type to be a business object definition whenever
			// a validation expression is set.
			BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) filter.getAttribute().getType();
			ObjectQuery q = createSelectQuery(bod, filter.getValidationExpression());
			select.setQuery(q);
			_ctrl = select;
		} else if (attribute.getType() instanceof BusinessObjectDefinition) {
			_ctrl = attribute.createDefaultControl();
			_ctrl.setLabel(filter.getLabel());
			_ctrl.setRequired(filter.isRequired());
		} else {
			_ctrl = attribute.createDefaultControl();
			// In this branch the filter label is not set on the control and is exposed only as an
			// aria-label.
			_ctrl.getControl().setElementAttribute("aria-label", filter.getLabel().getTranslatedText());
		}
		// A select becomes an add/remove list and a popup list becomes an add/remove table. A text
		// field becomes an add/remove list bound to the attribute, and any other control type
		// stays single-valued.
		if (filter.getType() == ReportFilterType.MULTI_VALUE) {
			if (_ctrl instanceof SelectControl) {
				_ctrl = new AttributeAddRemoveListControl(filter, (SelectControl) _ctrl);
			} else if (_ctrl instanceof PopupListControl) {
				_ctrl = new AttributeAddRemoveTableControl(filter, (PopupListControl) _ctrl);
			} else if (_ctrl instanceof TextFieldControl) {
				_ctrl = new AttributeAddRemoveListControl(filter, attribute);
			}
		}
		// An enter-text filter replaces whatever was built above with a bare text field.
		if (filter.getType() == ReportFilterType.ENTER_TEXT) {
			_ctrl = new TextFieldControl();
		}
		
		// An optional select shows the "all" text for its empty choice, so leaving it unset means
		// no restriction.
		if ((_ctrl instanceof SelectControl) && (!filter.isRequired())) {
			_ctrl.setNullText(Message.ALL_TEXT);
		}
		_ctrl.setMode(FormMode.EDIT);
		col.add(_ctrl.getControl());
	}

	/** @see com.jalvolio.ui.report.filtercontrol.ReportFilterControl#validateValue(boolean) */
	public void validateValue(boolean skipRequiredFieldsValidation) 
	throws ValidationException {
		// Date controls run their own validation, and every other control goes through the base
		// class.
		if (_ctrl instanceof DateControl) {
		    _ctrl.validateValue(skipRequiredFieldsValidation);
		} else {
		    super.validateValue(skipRequiredFieldsValidation);
		}
	}
	
	/** @see com.jalvolio.ui.report.filtercontrol.ReportFilterControl#getExpression(com.jalvolio.metadata.Attribute) */
	public Expression getExpression(Attribute attribute) {
		Object value = _ctrl.getValue();
		if (value == null) {
			return null;
		} else if (value instanceof List) {
			List values = (List) value;
			if (values.isEmpty()) {
				return null;
			} else if (values.get(0) instanceof Persistent) {
				List<Serializable> keys = new ArrayList<Serializable>();
				for (Persistent object : (List<Persistent>) values) {
					keys.add(object.getPrimaryKey());
				}
				return QueryUtil.createInClause(attribute, keys);
			} else {
				return QueryUtil.createInClause(attribute, values);
			}
		} else if (value instanceof Persistent) {
			return new Expression(attribute, getFilter().getOperator(), ((Persistent) value).getPrimaryKey());
		} else if ((value instanceof String) && ((String) value).startsWith("@")) {
			Type type = null;
			if (attribute != null) {
				type = attribute.getType();
			}
			try {
				value = RuntimeParameter.getInstance((String) value).resolve(type);
			} catch (Throwable t) {
				return null;
			}
			if (value instanceof List) {
				return QueryUtil.createInClause(attribute, (List) value);
			} else {
				return new Expression(attribute, getFilter().getOperator(), value);
			}
		} else {
			return new Expression(attribute, getFilter().getOperator(), value);
		}
	}

    @Override
    protected void setExpression(Expression expr) {
		Object value = null;
		if (expr != null) {
			value = expr.getRight();
		}
        if ((value != null) && (getAttribute().getType() instanceof BusinessObjectDefinition) && (!(value instanceof Persistent))) {
            if (value instanceof List) {
            	List list = new ArrayList();
            	for (Object element : (List) value) {
            		if (element instanceof Serializable) {
            		    try {
            			    list.add(((BusinessObjectDefinition) getAttribute().getType()).findByKey((Serializable) element));
            		    } catch (Throwable t) {
            		    	s_log.error(t);
            		    }
            		} else if (element instanceof PersistentProxy) {
            		    try {
            		    	list.add(((BusinessObjectDefinition) getAttribute().getType()).findByKey(((PersistentProxy) element).getKey()));
            		    } catch (NoSuchObjectException e) {
            		    	s_log.error(e);
            		    }
            		}
                }
            	value = list;
            } else if (value instanceof PersistentProxy) {
            	try {
                	value = ((BusinessObjectDefinition) getAttribute().getType()).findByKey(((PersistentProxy) value).getKey());
            	} catch (NoSuchObjectException e) {
            		s_log.error(e);
            		value = null;
            	}
            } else if (value instanceof Serializable) {
            	try {
                	value = ((BusinessObjectDefinition) getAttribute().getType()).findByKey((Serializable) value);
            	} catch (NoSuchObjectException e) {
            		s_log.error(e);
            		value = null;
            	}
            }
        }
		// Any maxValues other than 1 allows several values, and a single value is then wrapped in
		// a list. With maxValues 0 and a loaded object o, the control receives [o].
		boolean multiSelectAllowed = ((AttributeReportFilter) getFilter()).getMaxValues() != 1;
		if (value == null) {
			// Do nothing.
		} else if (!multiSelectAllowed) {
			// Do nothing.
		} else if (value instanceof List) {
			// Do nothing.
		} else {
			List<Object> list = new ArrayList<Object>();
			list.add(value);
			value = list;
		}
		_ctrl.setValue(value);
    }
	
	/**
	 * Starts from the row-level security query for the type and ANDs in the validation expression
	 * when there is one. Currency is ordered by its code. Any other type without an ordering is
	 * ordered by the first attribute whose name contains "name" in any case, e.g. "customerName",
	 * or stays unordered if none matches.
	 */
	private <E extends Persistent> ObjectQuery<E> createSelectQuery(BusinessObjectDefinition<E> bod, Expression expression) {
        ObjectQuery<E> query = bod.getRowLevelSecurity();
        if (expression != null) {
        	query = query.and(expression);
        }
        
        if (bod == Currency.DEFINITION) {
        	query = query.orderBy(Currency.CURRENCY_CODE);
        } else if (query.getOrderBy() == null) {
	        // Order by the first attribute whose name contains "name"
	        for (Attribute attribute : bod.getAttributes()) {
	        	if (attribute.getName().toLowerCase().indexOf("name") != -1) {
	        		if (s_log.isDebugEnabled()) {
	        			s_log.debug("Ordering select dropdown of " + bod.getName() + " by " + attribute.getName());
	        		}
	        		query = query.orderBy(attribute);
	        		break;
	        	}
	        }
        }
        return query;
	}
	/** @see com.jalvolio.ui.report.filtercontrol.ReportFilterControl#getTargetControls() */
	protected Component[] getTargetControls() {
		// The built control, including any add/remove wrapper, is the target, and the base result
		// is used only before a control exists.
		if (_ctrl != null) {
			return new Component[] { _ctrl };
		}
		return super.getTargetControls();
	}
}
