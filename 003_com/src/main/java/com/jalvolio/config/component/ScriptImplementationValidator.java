/*
 * Checks a script implementation by running the BeanShell parser over the whole text without
 * executing it, turning parse and tokenizer failures into validation errors. On success, the
 * unchanged script text is the validated value. Subclasses add nothing but the name of the script
 * they stand for.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

import java.io.StringReader;

import bsh.ParseException;
import bsh.Parser;
import bsh.TokenMgrError;

/**
 * Accepts an implementation that is a BeanShell script (Java statements run with built-in
 * variables such as "object" and "value") when it parses; the script itself is returned.
 */
abstract class ScriptImplementationValidator implements ImplementationValidator {

    private static final long serialVersionUID = 1L;

    public Object validate(Configurable configurable, String implementation) throws ValidationException {
        Parser parser = new Parser(new StringReader(implementation));
        try {
            // Line() reads one statement at a time and returns true at the end of the script.
            boolean end = false;
            while (!end) {
                end = parser.Line();
            }
        } catch (ParseException e) {
            // The parser's message is carried into the validation message; a missing message
            // becomes the text null.
            throw new ValidationException(new Message(String.valueOf(e.getMessage())));
        } catch (TokenMgrError e) {
            // TokenMgrError, raised on text the tokenizer cannot read, is an Error rather than a
            // ParseException, so it needs its own catch.
            throw new ValidationException(new Message(String.valueOf(e.getMessage())));
        }
        return implementation;
    }
}
