/*
 * Draws one step box of the process diagram as a rounded column. The top row holds the step's icon
 * and "<id>. <step>" text; the bottom row holds the step menu and the delete icon. The box colour
 * comes from the step's link status and, on a running instance, its execution state. In edit mode
 * the text is a button that passes clicks to the process editor, except for the start step, and
 * the delete icon removes the step and redraws the editor. Read-only mode shows a plain label and
 * neither control.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.RestartStep;
import com.jalvolio.bpm.step.StartStep;
import com.jalvolio.bpm.step.StopStep;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import consultas.echo2consultas.RoundedColumn;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class NextStepPanel
   extends Row
{
   ProcessEditor     _processEditor;
   NextStep          _nextStep;
   
   // The background color to be used if the step is not a link.
   Color _bg = BaseColor.WORKFLOW_STEP;

   NextStepPanel(
      ProcessEditor processEditor, 
      NextStep nextStep)
   {
      this._processEditor = processEditor;
      this._nextStep = nextStep;

      // The color in which the panel is drawn.
      Color bg = _bg;
      // Links are light gray. On an instance the state overrides that, with the first match
      // winning: failed red, then active yellow, then executed green, otherwise light gray.
      if (nextStep.isLink())
         bg = BaseColor.LIGHTGRAY5;

      // See if we are executing.
      BusinessProcess process = nextStep.getStep().getBusinessProcess();
      if (process.isInstance())
      {
         if (nextStep.isFailed())
            bg = BaseColor.DEFAULT_RED;
         else if (nextStep.isActive())
            bg = BaseColor.DEFAULT_YELLOW;
         else if (nextStep.hasExecuted())
            bg = BaseColor.DEFAULT_GREEN;
         else 
            bg = BaseColor.LIGHTGRAY5;
      }

      // Display the icon and description of the step.
      Row topRow = new Row();

      // Display the icon.
      Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_BPM, nextStep.getStep().getIconName() + "24"));
      // The image name is the step's icon name followed by "24", drawn at 24 by 24 pixels.
      icon.setWidth(new Extent(24));
      icon.setHeight(new Extent(24));
      RowLayoutData rld = new RowLayoutData();      
      rld.setInsets(new Insets(5, 0, 5, 0));
      rld.setAlignment(BaseAlignment.NORTH);
      icon.setLayoutData(rld);
      topRow.add(icon);
      
      // Display the text.
      StringBuffer text = new StringBuffer();
      // For example, a linked step with id 3 reads "3. <step text> [Linked]".
      text.append(_nextStep.getId());
      text.append(". ");
      text.append(_nextStep);

      if (_nextStep.isLink())
         text.append(" [Linked]");
      
      if (!_processEditor.isEditable())
      {
         BaseLabel l = new BaseLabel(new Message(text.toString()));
         l.setLineWrap(true);
         l.setBackground(bg);
         l.setFont(BaseFont.DEFAULT);
         topRow.add(l);
      }
      else
      {
         // The edit-mode button takes the box colour only for links; other steps leave its
         // background unset. The start step gets no underline on rollover, since its clicks are
         // not forwarded.
         LocaleButton l = new LocaleButton(new Message(text.toString()));
         l.setLineWrap(true);
         l.setFont(BaseFont.DEFAULT);
         l.setRolloverEnabled(true);
         if (!(_nextStep instanceof StartStep))
            l.setRolloverFont(BaseFont.DEFAULT_UNDERLINED);
         if (_nextStep.isLink())
            l.setBackground(bg);
         l.addActionListener(new BaseActionListener()
         {
            @Override
            public void actionPerformed(
               ActionEvent event)
            {
               doNextStepClicked();
            }
         });
         topRow.add(l);
      }

      Row bottomRow = new Row();
      Component menu;
      
      // Stop, restart and linked steps do not get a menu.
      if (!(nextStep.getStep() instanceof StopStep) 
         && !(nextStep.getStep() instanceof RestartStep)
         && !nextStep.isLink()
         && _processEditor.isEditable())
      {
         // The step menu is added only when editable and the step is not a stop step, a restart
         // step or a link.
         menu = new StepMenuBar(process, this);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(5, 0, 5, 0));
         menu.setLayoutData(rld);
         bottomRow.add(menu);
      }

      // Draw the delete (X) icon.  This is not drawn on the first step.
      if (_processEditor.isEditable() 
          && (_nextStep.getStep().getBusinessProcess().getFirstStep()) != _nextStep)
      {
         // The delete icon is withheld from the process's first step, which is compared by
         // reference.
         Icon delete = new Icon(BaseImage.getImage(ResourcePath.IMAGE_BPM, "delete"));
         delete.setToolTipText(MessageAdministration.DELETE_STEP.getTranslatedText());
         delete.setWidth(new Extent(16));
         delete.setHeight(new Extent(16));
         delete.addActionListener(
            new BaseActionListener()
            {
               @Override
               public void actionPerformed(
                  ActionEvent event)
               {
                  doDelete();
               }
            });
         rld = new RowLayoutData();
         rld.setInsets(new Insets(0, 0, 5, 0));
         delete.setLayoutData(rld);
         bottomRow.add(delete);
      }
      
      RoundedColumn col = new RoundedColumn();
      col.setBackground(bg);
      col.setTopRoundedCorner(true);
      col.setBottomRoundedCorner(true);
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setInsets(new Insets(0, 0, 5, 0));
      topRow.setLayoutData(cld);
      col.add(topRow);
      
      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.EAST);
      bottomRow.setLayoutData(cld);
      col.add(bottomRow);
      
      add(col);
   }
   
   /**
    * Forwards the click to the process editor unless the step is a start step.
    */
   private void doNextStepClicked()
   {
      try
      {
         if (!(_nextStep instanceof StartStep))
         {
            _processEditor.doNextStepClicked(_nextStep);
         }
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Deletes the step first, then refreshes so the diagram is redrawn without it.
    */
   private void doDelete()
   {
      _nextStep.delete();
      _processEditor.refresh();
   }
}
