/*
 * Pairs a business object type with its missing and matched actions, and converts to and from the
 * stored text: the string constructor parses what toString writes.
 */
package com.jalvolio.batch;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;

/**
 * What a batch upload does with the related objects of one type: when one is missing and when one
 * is found. Stored in a batch upload as text "className,MISSING_ACTION,MATCHED_ACTION".
 */
public class BatchProcessingDirective implements Comparable<BatchProcessingDirective>
{
    private final BusinessObjectDefinition _bod;
    private final BatchMissingAction _missingAction;
    private final BatchMatchedAction _matchedAction;

    public BatchProcessingDirective(BusinessObjectDefinition bod, BatchMissingAction missingAction, BatchMatchedAction matchedAction)
    {
        _bod = bod;
        _missingAction = missingAction;
        _matchedAction = matchedAction;
    }

    /**
     * @param directive the text form (see toString)
     */
    public BatchProcessingDirective(String directive)
    {
        // Splitting drops trailing empty strings, so "X,CREATE," gives two parts and is rejected
        // like any other text that does not give three parts.
        String[] parts = directive.split(",");
        if (parts.length != 3)
        {
            throw new RMRuntimeException("Not a batch processing directive: " + directive);
        }
        // For example, "com.jalvolio.model.Vendor, SKIP ,UPDATE" trims to the Vendor type, SKIP
        // and UPDATE. The names are case sensitive, so "skip" fails valueOf with an
        // IllegalArgumentException.
        Type type = MetadataManager.getInstance().getType(parts[0].trim());
        if (!(type instanceof BusinessObjectDefinition))
        {
            throw new RMRuntimeException("Not a business object in batch processing directive: " + directive);
        }
        _bod = (BusinessObjectDefinition) type;
        _missingAction = BatchMissingAction.valueOf(parts[1].trim());
        _matchedAction = BatchMatchedAction.valueOf(parts[2].trim());
    }

    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return _bod;
    }

    public BatchMissingAction getMissingAction()
    {
        return _missingAction;
    }

    public BatchMatchedAction getMatchedAction()
    {
        return _matchedAction;
    }

    /**
     * Directives sort by the class name of their type.
     */
    public int compareTo(BatchProcessingDirective other)
    {
        // Only the class name is compared, so two directives for one type with different actions
        // sort as equal.
        return _bod.getClassName().compareTo(other._bod.getClassName());
    }

    public String toString()
    {
        return _bod.getClassName() + "," + _missingAction.name() + "," + _matchedAction.name();
    }
}
