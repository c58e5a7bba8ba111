/*
 * A modal OK/Cancel dialog built around an ExpressionEditor, whose attribute tree uses a child
 * factory that ComponentFactory creates for the given mode. When runtime parameters are given,
 * note labels listing their names are stacked above the editor and the dialog is made taller. The
 * editor starts with the given expression or a blank equality. OK first asks the editor for its
 * expression and keeps the dialog open, showing an error dialog, if validation fails.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class ExpressionDialog extends BaseDialog {

	private ExpressionEditor _expressionEditor;
	
	/**
	 * Uses DEFAULT mode and the full runtime parameter list.
	 */
	public ExpressionDialog(Message title, BusinessObjectDefinition<? extends Persistent> bod, Expression expr) {
		
		this(title, bod, expr, AttributeSelectionMode.DEFAULT, RuntimeParameter.getRuntimeParameters());
	}

	public ExpressionDialog(	Message title, BusinessObjectDefinition<?
								extends Persistent>			bod,
								Expression					expr,
								AttributeSelectionMode		mode,
								List<RuntimeParameter>		runtimeParameters) {
		
		this(title, bod, expr, mode, runtimeParameters, null);
	}

	public ExpressionDialog(	Message title, BusinessObjectDefinition< ?
								extends Persistent>			bod,
								Expression					expr,
								AttributeSelectionMode		mode,
								List<RuntimeParameter>		runtimeParameters,
								Message						additionalText) {

		// Starts at 800 by 200; the height is raised only when runtime parameters are given.
		super(title, 800, 200, true, Buttons.OK_CANCEL);

		// The factory ComponentFactory returns must be a DefaultAttributeTreeNodeChildFactory or a
		// subclass, or this cast throws.
		_expressionEditor = new ExpressionEditor(bod,
				(DefaultAttributeTreeNodeChildFactory)ComponentFactory.
					getInstance().createAttributeTreeNodeChildFactory(mode),
					runtimeParameters);

		Component content = _expressionEditor;
		// With null parameters the editor alone is the content and the height stays 200. An empty
		// list still builds the column, with a blank names label.
		if (runtimeParameters != null) {
			Column col = new Column();
			
			BaseLabel l = new NoteLabel(
				Message.THE_FOLLOWING_RUNTIME_PARAMETERS_ARE_AVAILABLE_TO_USE_IN_THIS_EXPRESSION);
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			l.setLayoutData(cld);
			col.add(l);
			
			// Joins names with ", ", so parameters A and B show as "A, B".
			StringBuffer parameterNames = new StringBuffer();
			for (RuntimeParameter parameter : runtimeParameters) {
				if (parameterNames.length() > 0) {
					parameterNames.append(", ");
				}
				parameterNames.append(parameter.getName());
			}
			l = new NoteLabel(new Message(parameterNames.toString()));
			l.setLineWrap(true);
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			cld.setInsets(new Insets(20, 0, 0, 0));
			l.setLayoutData(cld);
			col.add(l);
			// Height is 310 with the parameter labels only, and 410 once the extra bold note is
			// added.
			int height = 310;
			
			if (additionalText != null) {
				l = new NoteLabel(additionalText);
				l.setLineWrap(true);
				l.setFont(BaseFont.DEFAULT_BOLD);
				cld = new ColumnLayoutData();
				cld.setAlignment(BaseAlignment.NORTHWEST);
				cld.setInsets(new Insets(20, 10, 0, 0));
				l.setLayoutData(cld);
				col.add(l);
				height = 410;
			}
			
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			cld.setInsets(new Insets(0, 10, 0, 0));
			_expressionEditor.setLayoutData(cld);
			col.add(_expressionEditor);
			content = col;
			setHeight(height);
		}
		// A null expression is replaced by a new EQUAL_TO expression with both sides null, passed
		// with true where an existing expression gets false.
		if (expr != null) {
			_expressionEditor.setExpression(expr, false);
		} else {
			_expressionEditor.setExpression(
					new Expression(null, Operator.EQUAL_TO, null),
					true);
		}
		
		setContent(content);
	}
	
	/**
	 * For subclasses that supply their own editor. This constructor sets no content and no
	 * expression, so the caller must do both.
	 */
	public ExpressionDialog(Message title, int width, int height,
			boolean modal, Buttons buttons, ExpressionEditor expressionEditor) {
		super(title, width, height, modal, buttons);
		_expressionEditor = expressionEditor;
	}
	
	public Expression getExpression() throws ValidationException {
		return _expressionEditor.getExpression();
	}
	
	protected ExpressionEditor getExpressionEditor() {
		return _expressionEditor;
	}
	
	/**
	 * getExpression is called only to validate; its result is discarded, and super.doOK runs only
	 * when no ValidationException is thrown.
	 */
	@Override
	public void doOK() {
		try {
			getExpression();
		} catch (ValidationException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		super.doOK();
	}
}
