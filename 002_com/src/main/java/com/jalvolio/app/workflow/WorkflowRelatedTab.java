/*
 * Builds the workflow tab's content for one persistent object. It queries business processes of
 * type "workflow" that are linked to the object's class name and primary key, sorted newest first,
 * and shows only the newest one. If that process is an instance that is active, completed
 * successfully or failed, a colored status title is stacked above a ProcessEditor in a Column.
 * Otherwise the editor is returned on its own. When no process matches, an italic label says none
 * exist. setObject is overridden to do nothing, so the content comes only from
 * createRelatedContent.
 */
package com.jalvolio.app.workflow;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.bpm.ProcessEditor;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class WorkflowRelatedTab extends RelatedTab
{
    //==========================================================================
    // Constructors
    //==========================================================================

    public WorkflowRelatedTab()
    {
        // Binds the tab to the business-process definition and captions it with the workflow
        // message.
        super(BusinessProcess.DEFINITION, Message.WORKFLOW);
        
        setIconName("bpm-editor");
    }

    //==========================================================================
    // Overridden Properties
    //==========================================================================

    protected Component createRelatedContent(Persistent object)
    {
        // The objectId column is compared as text, so the primary key is turned into a string by
        // concatenation: a key of 42 matches "42". The descending CREATED order puts the newest
        // process at index 0.
        ObjectQuery<BusinessProcess> workflowsQuery = 
                BusinessProcess.select()
                    .where(BusinessProcess.TYPE.isEqualTo("workflow").and(BusinessProcess.objects().objectClassName().isEqualTo(object.getDefinition().getClassName())).and(BusinessProcess.objects().objectId().isEqualTo(""+object.getPrimaryKey())))
                    .orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
        
        // Only the where clause above limits this lookup; the dataset expression is switched off
        // for it.
        workflowsQuery.setApplyDatasetExpression(false);
            
        List<BusinessProcess> workflows = workflowsQuery.execute();    
        
        if (workflows.size()>0)
        {
            Message title = null;
            
            // Only the newest process is shown; older workflows for the same object are not
            // listed.
            BusinessProcess bp = workflows.get(0);
            
            // title stays null for a non-instance, and for an instance in none of the three states
            // below, which selects the plain-editor branch.
            if (bp.isInstance())
            {
                if (bp.isActive())
                {
                    // For example, an active process named "Approval" gets the title "Approval ("
                    // followed by the ACTIVE text and ")".
                    title = new Message(bp.getName()+" (").append(Message.ACTIVE).append(")");
                }
                else if (bp.isCompletedSuccessfully())
                {
                    title = new Message(bp.getName()+" (").append(Message.COMPLETE).append(")");
                }
                else if (bp.isFailed())
                {
                    title = new Message(bp.getName()+" (").append(Message.FAILED).append(")");
                }
            }
            
            if (title == null)
            {
               return new ProcessEditor(bp);
            }
            else
            {
                Column col = new Column();
                
                BaseLabel l = new BaseLabel(title); 
                l.setFont(BaseFont.LABEL_BIGGER_ITALIC);
                // Red marks a failed process; active and completed titles use the BaseColor blue.
                if (bp.isFailed())
                {
                    l.setForeground(Color.RED);
                }
                else
                {
                    l.setForeground(BaseColor.JALVOLIO_BLUE);
                }                
                ColumnLayoutData cld = new ColumnLayoutData();
                cld.setAlignment(BaseAlignment.WEST);
                // Echo2 Insets take left, top, right and bottom, so this leaves 5 pixels to the
                // left of the label and 5 below it.
                cld.setInsets(new Insets(5,0,0,5));
                l.setLayoutData(cld);
                col.add(l);
                
                // The label is added first so the status title sits above the editor.
                col.add(new ProcessEditor(bp));
                
                return col;
            }
            
        }
        else
        {
            // The definition name is lowercased inside the message, so a definition named
            // "Supplier" reads as "supplier".
            BaseLabel l = new BaseLabel(Message.NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT.args(object.getDefinition().getName().toLowerCase()));
            l.setFont(BaseFont.DEFAULT_ITALIC);
            return l;
        }
    }

    //==========================================================================
    // Overridden Methods
    //==========================================================================

    public void setObject(Persistent object)
    {
        //do nothing
    }
}
