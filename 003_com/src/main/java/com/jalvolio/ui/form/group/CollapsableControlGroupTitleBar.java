/*
 * Builds a group's title bar as a row holding a collapse button, a restore button and the title.
 * Only one of the two buttons is visible at a time. A click on either button calls the owning
 * group's `setCollapsed` or `setRestored`. The bar's own `setCollapsed` and `setRestored` swap
 * which button is visible, point its `aria-labelledby` at the title label and move focus once any
 * click has happened. `resetAccessibilityElements` collects client render IDs of the help icon and
 * the group's controls into space-separated `aria-describedby` values for both buttons.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

import org.apache.axis.utils.StringUtils;

/*
 * The title bar of the collapsable group.
 */
public class CollapsableControlGroupTitleBar extends Row implements BaseActionListener {

	private CollapsableControlGroup _group;
	private CollapsableControlGroupTitle _titleComponent;
	private CollapseIcon _collapse;
	private RestoreIcon _restore;
	/**
	 * This starts false, so state changes made before the first button click move no focus. It is
	 * set on the first click and nothing here clears it.
	 */
	private boolean _requestFocus=false;

	CollapsableControlGroupTitleBar(CollapsableControlGroup group, CollapsableControlGroupTitle titleComponent,
	    boolean initiallyCollapsed) {
		_group = group;

		setStyleName("default");

		// The collapse button.
		_collapse = new CollapseIcon();
		_collapse.addActionListener(this);
		// The collapse button is shown only while the group is expanded; the restore button below
		// uses the opposite rule.
		if (initiallyCollapsed) {
			_collapse.setVisible(false);
		}
		add(_collapse);

		// The restore button.
		_restore = new RestoreIcon();
		_restore.addActionListener(this);
		if (!initiallyCollapsed) {
			_restore.setVisible(false);
		}
		add(_restore);

		_titleComponent = titleComponent;
		add(_titleComponent);
	}

	void setTitle(Message title) {
	        _titleComponent.setText(title);
	}

	public String getTitle() {
	        return _titleComponent.getText();
	}

	public Message getHelpText() {
	        return _titleComponent.getHelpText();
	}

	void addHelpText(Message helpText) {
	        _titleComponent.addHelpText(helpText);
	}

	void removeHelpText() {
	        _titleComponent.removeHelpText();
	}

	CollapsableControlGroupTitle getTitleComponent() {
		return _titleComponent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	        // This is set before delegating, so the `setCollapsed` or `setRestored` calls that
	        // follow on this bar move focus to the newly shown button.
	        _requestFocus=true;
		if (e.getSource() == _collapse) {
			_group.setCollapsed();
		}
		else if (e.getSource() == _restore) {
			_group.setRestored();
		}
		else {
			// Only the two buttons are registered with this listener, so any other event source is
			// rejected.
			throw new RMRuntimeException();
		}
	}

	void setCollapsed() {
		_collapse.setVisible(false);
		_restore.setVisible(true);
		// The visible restore button takes its accessible name from the title label, through its
		// render ID with the `c_` prefix.
		_restore.setElementAttribute("aria-labelledby", "c_" + _titleComponent.getTitleLabel().getRenderId());
	        if (_requestFocus) {
		    Application.getInstance().setFocusedComponent(_restore, true); 
		}
	}

	void setRestored() {
		_collapse.setVisible(true);
		_restore.setVisible(false);
		_collapse.setElementAttribute("aria-labelledby", "c_" + _titleComponent.getTitleLabel().getRenderId());
	        if (_requestFocus) {
		    Application.getInstance().setFocusedComponent(_collapse, true);
		}
	}
	
	/**
	 * Both buttons are enabled or disabled together, whichever one is showing.
	 */
	public void setExpandable(boolean expandable) {
		_collapse.setEnabled(expandable);
		_restore.setEnabled(expandable);
	}
	
	/*
	 * Get Renderids of form controls of the group
	 */
	private String getDescribedByRenderIds(boolean isExpanded) {
		// The result begins with the help icon's ID, if there is one. Each later ID is added with
		// a leading space, so without a help icon the string starts with a space. For example,
		// with no icon and controls `a` and `b`, the string is " a b", which the caller trims to
		// "a b".
		String renderIds = "";
		String renderIdDelimiter = " ";

		
		//Adding a renderid of infoicon
		Component helpTextComponent =_titleComponent.getHelpTextComponent();
		if(helpTextComponent!=null){
			renderIds = RenderIdentifierUtil.getClientRenderId(helpTextComponent);
		}
		
		// When `isExpanded` is false, only the help icon's ID is returned.
		if (_group.getAllControls() != null && isExpanded ) {
			
			for (Component component : _group.getAllControls()) {
				// A table adds only its title component's ID, and only once that component has a
				// render ID.
				if(component instanceof BaseTable) {
					BaseTable table = (BaseTable) component;
					if(table.getTitleComponent()!=null && table.getTitleComponent().getRenderId()!=null) {
						renderIds  += (renderIdDelimiter)+ RenderIdentifierUtil.getClientRenderId(table.getTitleComponent());
					}
				}
				else {
					
					renderIds = getNestedFormControlRenderIds(component, renderIds, renderIdDelimiter);
				}
			}
		}
		return renderIds;
	}

	
	private String getNestedFormControlRenderIds(Component component, String renderIds, String renderIdDelimiter)
	{
		// A hidden or disabled component is skipped together with all of its children.
		if(component.isVisible() && component.isEnabled()) {
				
			if (component instanceof Row)
			{
				for (Component rowchildControl : component.getComponents()) {					 
				    renderIds = getRowControlsRenderIds(renderIds,renderIdDelimiter,rowchildControl);
				}
			}
			else if(component instanceof FormControl) {
				FormControl fc = (FormControl) component;
				if(fc.isEditable()) {
				  renderIds = getFormControlRenderIds(renderIds,fc,renderIdDelimiter);
				}
			} else if (component instanceof BaseGrid || (component instanceof Column)) { 
				for (Component childComponent : component.getComponents()) {
			        if (childComponent instanceof Row) {
		        		for (Component rowchildControl : childComponent.getComponents()) {
				                renderIds = getRowControlsRenderIds(renderIds,renderIdDelimiter,rowchildControl);
				        }
			        } 
				    else if (!(childComponent instanceof BaseLabel) && (childComponent.getRenderId() != null)) {
				         	renderIds += (renderIdDelimiter) + RenderIdentifierUtil.getClientRenderId(childComponent);
				    }			
			    }
			} else {
				// Any other container is searched recursively with the same rules.
				for (Component child : component.getComponents()) {
					renderIds = getNestedFormControlRenderIds(child,renderIds,renderIdDelimiter);
				}
			} 
		}
		return renderIds;
	}
	
	
	private  String getRowControlsRenderIds(String renderIds, String renderIdDelimiter, Component component)
	{
		if(component.isVisible() && component.isEnabled()) {
			if(component instanceof FormControl) {
				FormControl fc = (FormControl) component;
				if(fc.isEditable() && fc.isEnabled() && fc.isVisible()) {
				   renderIds = getFormControlRenderIds(renderIds,fc,renderIdDelimiter);
				}
			} else if (!(component instanceof BaseLabel) && (component.getRenderId() != null))
			{
			    renderIds  += (renderIdDelimiter) + RenderIdentifierUtil.getClientRenderId(component);
			}
		}
		return renderIds;
	}
	
	/**
	 * The control's label ID is preferred. If there is no label and the control has no render ID,
	 * `getLabelControl` builds one and the lookup is retried. If there is no label but the control
	 * has a render ID, the control's own ID is added instead. If `getControlLabel` throws,
	 * `getLabelControl` supplies the label.
	 */
	private String getFormControlRenderIds(String renderIds, FormControl fc, String renderIdDelimiter) {	
		Component label = null;
		try {
			label  = fc.getControlLabel();
			
			if(label == null) {
				
				if(fc.getRenderId() == null) {
					// builds the label so that getControlLabel can return it
					fc.getLabelControl();
					label = fc.getControlLabel();
				}
				else {
						renderIds += (renderIdDelimiter) + RenderIdentifierUtil.getClientRenderId(fc);
				}
			} 			
			
		} catch (RMRuntimeException rm) {
			label = fc.getLabelControl();
		}
		if(label!=null) {
			renderIds += (renderIdDelimiter) + RenderIdentifierUtil.getClientRenderId(label);
		}
		return renderIds;
	}
	
	public void resetAccessibilityElements()
	{
		
		// Only the collapse button is visible while the group is expanded, so its description
		// lists the controls. The restore button's description lists only the help icon.
		String renderIds = getDescribedByRenderIds(true);

		// An empty result leaves the button's existing `aria-describedby` unchanged.
		if (!StringUtils.isEmpty(renderIds)) {
	    	_collapse.setElementAttribute("aria-describedby", renderIds.trim());
	    	// The property change marks the button as updated so the new attribute value gets
	    	// rendered.
	    	_collapse.setChangedProperty();
		}

		renderIds = getDescribedByRenderIds(false);

		if (!StringUtils.isEmpty(renderIds)) {
	    	_restore.setElementAttribute("aria-describedby", renderIds.trim());
	    	_restore.setChangedProperty();
		}

	}

}
