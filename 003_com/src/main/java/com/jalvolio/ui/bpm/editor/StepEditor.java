/*
 * Base form for editing one process step. It offers a parent selector and a description field.
 * saveChanges validates the controls and moves the step under a newly chosen parent if there is
 * one. It then writes the description and lets the subclass apply its own fields through
 * applyEditorChanges.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class StepEditor extends PlainForm
{
	private final Step _step;
	private final SelectControl _parent;
	private final TextFieldControl _description;
	private final Step _parentStep;
	/**
	 * Maps each option text in the parent selector back to its step. It is filled in the
	 * constructor and read in saveChanges.
	 */
	private final HashMap<String,Step> _stepsByDescription = new HashMap<String,Step>();
	
	protected StepEditor(NextStep nextStep, Message title)
	{
		_step = nextStep.getStep();
		setTitle(title);
		addGroup(Message.STEP_INFO, 1);
		
		_parent = new SelectControl(Message.PARENT, true);
		BusinessProcess bp = _step.getBusinessProcess();
		NextStep start = bp.getFirstStep();
		ArrayList<Step> steps =  getSteps(start.getStep());
		_parentStep = nextStep.getParent();
		// Steps in the edited step's own subtree are left out, so a step cannot become a child of
		// itself or of its descendants.
		ArrayList<Step> ownSubtree = getSteps(_step);
		String valueToSelect = null;
		for (Step s : steps)
		{
			if (!ownSubtree.contains(s))
			{
				// The option text is the step id, a dot and the step's string form, for example
				// "3. Review". The current parent's option is the one preselected.
				String description = s.getId() + ". " + s;
				if (s == _parentStep)
					valueToSelect = description;

				_parent.addOption(description);
				_stepsByDescription.put(description, s);
			}
		}
		// The parent must be among the options collected from the first step; otherwise
		// construction fails.
		if (valueToSelect == null)
			throw new RMRuntimeException("Couldn't find parent of " + _step + "!");
		
		_parent.setValue(valueToSelect);
		addControl(_parent);
		
		_description = new TextFieldControl(Message.DESCRIPTION_0, true);
		_description.setValue(_step.toString());
		addControl(_description);
	}

	protected Step getStep()
	{
		return _step;
	}
	
	/**
	 * Collects the step and, recursively, every step reached through non-link next steps. The list
	 * is sorted at each level by the steps' natural order.
	 */
	private ArrayList<Step> getSteps(Step step)
    {
    	ArrayList<Step> steps = new ArrayList<Step>();
    	steps.add(step);
    	for (NextStep nextStep : step.getNextSteps())
    	{
    		if (!nextStep.isLink())
    			steps.addAll(getSteps(nextStep.getStep()));
    	}
    	Collections.sort(steps);
    	return steps;
    }
	
	public final void saveChanges() throws ValidationException
	{
		validateControls();
		String selectedParentDescription = (String)_parent.getValue();

		Step newParentStep = _stepsByDescription.get(selectedParentDescription);
		// Steps are compared by identity. When the parent changed, the same NextStep object is
		// detached from the old parent and attached to the new one, so the link is moved rather
		// than recreated.
		if (newParentStep != _parentStep)
		{
			NextStep nextStepToRemove = null;
			for (NextStep nextStep : _parentStep.getNextSteps())
			{
				if (nextStep.getStep() == _step)
				{
					nextStepToRemove = nextStep;
					break;
				}
			}
			if (nextStepToRemove == null)
				throw new RMRuntimeException("Couldn't find nextStepToRemove!");

			_parentStep.removeNextStep(nextStepToRemove);
			newParentStep.addNextStep(nextStepToRemove, false);
		}
		
		applyChanges();
	}
	
	public final void applyChanges()
	{
		getStep().setDescription((String)_description.getValue());
		applyEditorChanges();
	}

	protected abstract void applyEditorChanges();
}
