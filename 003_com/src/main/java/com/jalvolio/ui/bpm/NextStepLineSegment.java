/*
 * Builds one vertical connector segment of the process diagram between a step box and one of its
 * next steps. The segment has an optional three-cell horizontal joint, a top arrow, a middle piece
 * showing the step's condition and a bottom arrow. In edit mode the middle piece is a button whose
 * listener is this panel. When the editor is read-only it is a label for steps with no condition,
 * or a decision icon for conditional or unreadable ones. Clicking the button opens an expression
 * dialog that writes the chosen condition back to the next step and refreshes the editor.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionDialog;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 *  This panel inserts a vertical line with an optional divider and a text conditional 
 *  statement next to it.  Example:  [IF TOTAL > 100.00 THEN...]
 */
class NextStepLineSegment
   extends Column
   implements BaseActionListener
{
   /**
    * Used only to log conditions that fail to parse while the segment is built.
    */
   private static final Logger s_log =   
      Logger.getLogger(NextStepLineSegment.class.getName());
   
   // The process editor.
   private ProcessEditor _editor;
   
   // The step that this panel is for.
   private NextStep _nextStep;
   
   /**
    * Constructor
    * 
    * @param editor The process editor.
    * @param nextStep The step to create the panel for.
    * @param showLeftLine True if we should show a dividing line on the left.
    * @param showRightLine True if we should show a dividing line on the right.
    */
   NextStepLineSegment(
      ProcessEditor editor, 
      NextStep nextStep,
      boolean showLeftLine,
      boolean showRightLine)
   {
      // Both references are kept for actionPerformed, which reads and writes the step's condition
      // and refreshes the editor.
      this._editor = editor;
      this._nextStep = nextStep;
      // Height in pixels of both the top and the bottom arrow pieces.
      int verticalSegmentHeight = 12;
      
      // Add the divider line if so desired.
      if (showLeftLine || showRightLine)
      {
         // The joint is a three-column grid, 6 pixels high, with a half-width left cell, a
         // 12-pixel middle cell and a half-width right cell. A side cell gets the horizontal line
         // image only when that side is requested. A segment with only the left line therefore
         // draws the right end of a branch row, and one with only the right line draws the left
         // end.
         Column col = null;
         GridLayoutData gld = null;
         Grid grid = new Grid(3);
         grid.setWidth(new Extent(100, Extent.PERCENT));
         grid.setHeight(new Extent(6));
         
         // Left side.
         if (showLeftLine)
         {
            col = new Column();
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTH);
            gld.setBackgroundImage(
               BackgroundImage.createHorizontalBackgroundImage(
                  BaseImage.getImage(ResourcePath.IMAGE_BPM, "horizontal-line")));
            col.setLayoutData(gld);
            grid.add(col);
         }
         else
         {
            grid.add(new Column());
         }
         
         // Center.
         if (RequestContext.getInstance() != null
             && RequestContext.getInstance().isInternetExplorer())
         {
            // For Internet Explorer the middle cell gets the horizontal line as a background
            // instead of an icon. The background is placed at x 0 when only the left line is shown
            // and at x 6 when only the right one is. When both lines are shown it is built with
            // createHorizontalBackgroundImage, as the side cells are.
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTH);
            if (showLeftLine && !showRightLine)
            {
               gld.setBackgroundImage(
                  BackgroundImage.createBackgroundImage(
                     BaseImage.getImage(ResourcePath.IMAGE_BPM, "horizontal-line"),
                     0, 0));
            }
            else if (!showLeftLine && showRightLine)
            {
               gld.setBackgroundImage(
                  BackgroundImage.createBackgroundImage(
                     BaseImage.getImage(ResourcePath.IMAGE_BPM, "horizontal-line"),
                     6, 0));
            }
            else
            {
               gld.setBackgroundImage(
                  BackgroundImage.createHorizontalBackgroundImage(
                     BaseImage.getImage(ResourcePath.IMAGE_BPM, "horizontal-line")));
            }
            col = new Column();
            col.setLayoutData(gld);
            grid.add(col);
         }
         else
         {
            // Other browsers get a junction icon instead. The right-end piece is used when only
            // the left line shows, the left-end piece when only the right line shows, and the
            // middle piece when both show.
            String iconName = null;
            if (showLeftLine && !showRightLine)
            {
               // Right end.
               iconName = "vertical-line-right";
            }
            else if (!showLeftLine && showRightLine)
            {
               // Left end.
               iconName = "vertical-line-left";
            }
            else
            {
                iconName = "vertical-line-middle";
            }
            
            Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_BPM, iconName));
            // The icon is 18 pixels wide for Internet Explorer and Chrome and 12 elsewhere, while
            // the grid's middle column is fixed at 12 pixels below.
            if (RequestContext.getInstance() != null
                  && (RequestContext.getInstance().isInternetExplorer()
                  || RequestContext.getInstance().isChrome())) 
            {
               icon.setWidth(new Extent(18));
            } else 
            {
               icon.setWidth(new Extent(12));
            }
            icon.setHeight(new Extent(12));
            grid.add(icon);
         }
         
         // Right side.
         if (showRightLine)
         {
            col = new Column();
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTH);
            gld.setBackgroundImage(
               BackgroundImage.createHorizontalBackgroundImage(
                  BaseImage.getImage(ResourcePath.IMAGE_BPM, "horizontal-line")));
            col.setLayoutData(gld);
            grid.add(col);
         }
         else
         {
            grid.add(new Column());
         }

         // The widths 50%, 12 px and 50% put the middle cell at the centre of the segment, in line
         // with the 12-pixel-wide arrows below it.
         grid.setRowHeight(0, new Extent(6));
         grid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
         grid.setColumnWidth(1, new Extent(12));
         grid.setColumnWidth(2, new Extent(50, Extent.PERCENT));
         ColumnLayoutData cld = new ColumnLayoutData();
         cld.setAlignment(BaseAlignment.CENTERED);
         cld.setHeight(new Extent(6));
         grid.setLayoutData(cld);
         add(grid);
      }
       
      // Get the conditional message and conditional icon image string.
      Expression condition = null;
      // These defaults cover a step with no condition. An else step swaps in the else text, and a
      // parsed condition gives "IF <condition> THEN..." with the condition icon. A parse failure
      // shows the exception's message, also with the condition icon, and sets conditionError so
      // the read-only view picks the error decision icon.
      Message message = MessageAdministration.SQUARE_BRACKETS_UNCONDITIONALLY;
      String iconName = "else24";
      boolean conditionError = false;
      if (nextStep.isElse())
      {
         message = MessageAdministration.SQUARE_BRACKETS_ELSE;
      }
      else
      {
         try
         {
            condition = nextStep.getCondition();   
            if (condition != null)
            {
               message = MessageAdministration.IF_0_THEN.args(condition.toString()).append("...");
               iconName = "condition24";
            }
         }
         catch (InvalidExpressionException e)
         {
            conditionError = true;
            s_log.error(e);
            message = new Message(e.getMessage());
            iconName = "condition24";
         }
      }
      
      // Render the top line of the vertical connector line between boxes on the diagram.
      Icon topLine = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_BPM, "down-arrow"));
      topLine.setWidth(new Extent(12));
      topLine.setHeight(new Extent(verticalSegmentHeight));
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      cld.setHeight(new Extent(verticalSegmentHeight));
      topLine.setLayoutData(cld);
      add(topLine);
      
      // Render the center text with the condition statement.
      if (editor.isEditable())
      {
         // Edit-mode colours start as light gray on white. On a running instance a failed step
         // turns red and an executed one green, both with dark gray text, and failed is checked
         // first.
         Color bg = BaseColor.DEFAULT_LIGHT_GRAY;
         Color fg = BaseColor.DEFAULT_WHITE;
         
         if (editor.getBusinessProcess().isInstance())
         {
            if (nextStep.isFailed())
            {
               bg = BaseColor.DEFAULT_RED;
               fg = BaseColor.DEFAULT_DARK_GRAY;
            }
            else if (nextStep.hasExecuted())
            {
               bg = BaseColor.DEFAULT_GREEN;
               fg = BaseColor.DEFAULT_DARK_GRAY;
            }
         }
         
         Row row = new Row();
         Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_BPM, iconName));
         icon.setWidth(new Extent(24));
         icon.setHeight(new Extent(24));
         RowLayoutData rld = new RowLayoutData();
         rld.setInsets(new Insets(2, 1, 2, 0));
         rld.setBackground(bg);
         rld.setAlignment(BaseAlignment.NORTH);
         icon.setLayoutData(rld);
         row.add(icon);
         
         Component c = null;
         // The condition text is a button that routes clicks to actionPerformed below, so in edit
         // mode every segment, conditional or not, can open the condition editor.
         LocaleButton b = new LocaleButton(message);
         b.addActionListener(this);
         b.setRolloverEnabled(true);
         b.setRolloverFont(BaseFont.DEFAULT_UNDERLINED);
         b.setInsets(new Insets(0, 5, 5, 7));
         c = b;
         c.setBackground(bg);
         c.setForeground(fg);
         row.add(c);
         cld = new ColumnLayoutData();
         cld.setAlignment(BaseAlignment.CENTERED);
         cld.setInsets(new Insets(10, 0, 10, 0));
         row.setLayoutData(cld);
         add(row);
      }
      else if (!conditionError && (condition == null))
      {
         // Write the "CONTINUE" text if this is a direct line to the next step
         // and there is only one line coming out of the previous step.
         Message unconditionalMessage = message;
         // Reached only when read-only with no condition and no parse error. If the parent step
         // has exactly one next step, the label reads CONTINUE instead of the default or else
         // text.
         if (nextStep.getParent().getNextSteps().size() == 1)
         {
            unconditionalMessage = MessageAdministration.SQUARE_BRACKETS_CONTINUE;
         }
         
         // Yellow on a definition; on an instance, red if failed, green if executed, otherwise
         // light gray.
         Color bg = BaseColor.DEFAULT_YELLOW;
         if (editor.getBusinessProcess().isInstance())
         {
            if (nextStep.isFailed())
               bg = BaseColor.DEFAULT_RED;
            else if (nextStep.hasExecuted())
               bg = BaseColor.DEFAULT_GREEN;
            else 
               bg = BaseColor.LIGHTGRAY5;
         }
         
         // Display the text.
         Row r = new Row();
         BaseLabel l = new BaseLabel(unconditionalMessage);
         l.setBackground(bg);
         l.setForeground(BaseColor.DEFAULT_DARK_GRAY);
         l.setInsets(new Insets(2, 2, 2, 2));
         r.add(l);
         add(r);
      }
      else
      {
         // Render the center.
         InformationIcon icon = null;
         // Read-only conditional or unreadable segments show a 51-pixel decision icon carrying the
         // message, and a parse error wins over instance state. On an instance only executed steps
         // get the green icon; every other instance step, failed ones included, gets the inactive
         // icon.
         String decisionIconName = "decision";
         if (conditionError)
         {
            decisionIconName = "decision-error";
         }
         else if (editor.getBusinessProcess().isInstance())
         {
            if (nextStep.hasExecuted())
               decisionIconName = "decision-green";
            else 
            {
               decisionIconName = "decision-inactive";
            }
         }
         else
         {
            decisionIconName = "decision";
         }
         icon = new InformationIcon(
            BaseImage.getImage(ResourcePath.IMAGE_BPM, decisionIconName), 
            message);
         icon.setWidth(new Extent(51));
         icon.setHeight(new Extent(51));
         add(icon);
      }
      
      // Render the bottom of the vertical connector line.
      Icon bottomLine = new Icon(BaseImage.getImage(ResourcePath.IMAGE_BPM, "down-arrow"));
      // The bottom arrow uses the same 12-pixel width, segment height and centring as the top
      // arrow.
      bottomLine.setWidth(new Extent(12));
      bottomLine.setHeight(new Extent(verticalSegmentHeight));
      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      cld.setHeight(new Extent(verticalSegmentHeight));
      bottomLine.setLayoutData(cld);
      add(bottomLine);
   }
   
   /**
    * Opens the condition editor for this segment's next step against the process's effective
    * definition and runtime parameters. Attribute choice is limited to expressions that can be
    * evaluated in memory.
    */
   @Override
   public void actionPerformed(
      ActionEvent e)
   {
      BusinessObjectDefinition<? extends Persistent> bod = 
         _editor.getBusinessProcess().getEffectiveDefinition();
      
      // expr stays null when the stored condition cannot be parsed, so the dialog is given no
      // expression and the error flag triggers a message afterwards.
      Expression expr = null;
      boolean error = false;
      
      try
      {
         expr = _nextStep.getCondition();
      }
      catch (InvalidExpressionException e2)
      {
         error = true;
      }
      
      ExpressionDialog ed = new ExpressionDialog(
         Message.EDIT_CONDITION,
         bod,
         expr,
         AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
         _editor.getBusinessProcess().getRuntimeParameters());
      
      // If the parent has no "Else" step yet then provide the user with a button to 
      // quickly mark this one as such.
      if (_nextStep.getParent().getElse() == null)
      {
         // The Set Else button is offered only while the parent step has no else branch yet.
         SetElseAction setElse = new SetElseAction(ed, _editor, _nextStep);
         ed.addButton(new ActionButton(setElse));
      }
      
      ed.addListener(new DialogListener()
      {
         @Override
         public void dialogClosed(
            BaseDialog dialog)
         {
            // On OK the chosen condition is stored and the else flag cleared, so an else branch
            // becomes a conditional one. A ValidationException from these calls is shown in an
            // error dialog, and the editor is then not refreshed.
            if (!dialog.isCanceled())
            {
               try
               {
                  Expression condition = ((ExpressionDialog)dialog).getExpression();
                  _nextStep.setCondition(condition);
                  
                  // Clear the "else" flag as now we use the condition to see
                  // which step to jump to.
                  _nextStep.setElse(false);
                  
                  _editor.refresh();
               }
               catch (ValidationException e)
               {
                  new ErrorDialog(e).setVisible(true);
               }
            }
         }
      });
      
      ed.setVisible(true);
      
      // Shown after opening the dialog when the stored condition failed to parse, which is the
      // case where the dialog received a null expression.
      if (error)
      {
         // There was an error parsing the string into an expression.
         new MessageDialog(
            Message.ERROR,
            Message.THERE_WAS_AN_ERROR_READING_THE_CONDITION_ASSOCIATED_WITH_THIS_STEP,
            Buttons.OK)
         .setVisible(true);
      }
   }
}
