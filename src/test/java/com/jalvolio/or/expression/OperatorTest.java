/*
 * Checks the untranslated labels of two "none" operators, NONE_CONTAINS_IGNORE_CASE and
 * NONE_NOT_CONTAINS, against fixed English text.
 */
package com.jalvolio.or.expression;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OperatorTest
{
    /** Each "none" operator is shown with its own label. */
    @Test
    public void noneContainsIgnoreCaseLabel()
    {
        assertEquals("none contain the text ignore case", Operator.NONE_CONTAINS_IGNORE_CASE.getLabel().getUnTranslatedText());
        assertEquals("none does not contain the text", Operator.NONE_NOT_CONTAINS.getLabel().getUnTranslatedText());
    }
}
