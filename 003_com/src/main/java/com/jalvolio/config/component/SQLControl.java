/*
 * Edits the SQL text of a query or report and keeps two companion controls in step with it. The
 * prompt configuration control is given the prompts parsed from the SQL each time the value or
 * that control is set. The columns control is asked to reread the result columns when the SQL is
 * validated. Both companions are attached by setters after construction, and either may be
 * missing, in which case its step is skipped. getDummyValueForPrompt supplies the text put in
 * place of each prompt when the SQL is run only to learn its columns.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.ui.form.control.TextAreaControl;

import java.util.List;

/**
 * The text area that holds the SQL of an SQL-based query or report. It keeps the prompt
 * configuration control in step with the "[name]" prompts of the SQL, and its SQL is checked by
 * having the columns control read the columns of its result.
 */
public class SQLControl extends TextAreaControl {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(SQLControl.class.getName());

    /**
     * Fixed at construction; when false, validation rejects any SQL that holds a prompt.
     */
    private final boolean _promptsAllowed;
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private QueryColumnsControl _columnsControl;
    private PromptConfigurationControl _promptConfigControl;

    /**
     * @param promptsAllowed whether the SQL may have "[name]" prompts
     */
    public SQLControl(Message label, boolean promptsAllowed) {
        super(label, false);
        _promptsAllowed = promptsAllowed;
    }

    /**
     * The business object the SQL is about, when it is one; null for free SQL.
     */
    public void setBusinessObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod) {
        _bod = bod;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    public void setColumnsControl(QueryColumnsControl columnsControl) {
        _columnsControl = columnsControl;
    }

    public void setPromptConfigControl(PromptConfigurationControl promptConfigControl) {
        _promptConfigControl = promptConfigControl;
        // Pushes the prompts of the SQL already in the control at once, so a control attached
        // after the value was set still starts in step.
        updatePrompts();
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Every new value reparses the prompts, so the prompt configuration control never keeps
        // the prompts of an earlier SQL.
        updatePrompts();
    }

    /**
     * Gives the prompt configuration control the prompts of the current SQL.
     */
    public void updatePrompts() {
        if (_promptConfigControl != null) {
            _promptConfigControl.setPrompts(getPrompts());
        }
    }

    /**
     * The "[name]" prompts of the current SQL, in the order they first appear.
     */
    public List<QueryPrompt> getPrompts() {
        String sql = (String) getValue();
        // A null value is parsed as an empty string; the query object is only asked for its
        // prompts.
        ObjectQuery<? extends Persistent> query = new ObjectQuery<Persistent>(sql == null ? "" : sql);
        return query.getPrompts();
    }

    /**
     * Checks that prompts are used only where allowed and that the SQL gives a result the columns
     * control can read.
     */
    @Override
    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        super.validateValue(skipRequiredFieldsValidation);
        String sql = (String) getValue();
        // Blank SQL skips the prompt and column checks; whether a value is required is left to the
        // super call above.
        if (sql == null || sql.trim().length() == 0) {
            return;
        }
        // Refreshes the prompt control before the checks, so it matches the SQL even when
        // validation then fails.
        updatePrompts();
        if (!_promptsAllowed && !getPrompts().isEmpty()) {
            // The message names the first prompt in the list getPrompts gives.
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.SQL, getPrompts().get(0).getName()));
        }
        if (_columnsControl != null) {
            try {
                // Reading the columns is what tests that the SQL works; its failures are turned
                // into validation errors below.
                _columnsControl.updateColumns();
            } catch (RMException e) {
                s_log.debug(e);
                // The framework error's own reasons become the validation message.
                throw new ValidationException(e.getReasons());
            } catch (RuntimeException e) {
                // Any other runtime failure is wrapped with its message; String.valueOf turns a
                // missing message into the text null.
                throw new ValidationException(new Message(String.valueOf(e.getMessage())));
            }
        }
    }

    /**
     * A value put in place of the prompt when the SQL is run only to learn its columns: a date
     * for prompts named like dates (as prompts without a configured type are shown), a
     * number-like text otherwise, so both string and number columns accept it.
     */
    public static String getDummyValueForPrompt(QueryPrompt prompt) {
        // The match ignores case and looks anywhere in the name, so both StartDate and update_time
        // get the date literal while amount gets the number-like text.
        if (prompt.getName().toLowerCase().indexOf("date") != -1) {
            return "'2000-01-01'";
        }
        return "'0'";
    }
}
