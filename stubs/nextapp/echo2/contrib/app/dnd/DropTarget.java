/*
 * Stand-in for the Echo2 drag-and-drop add-on's nextapp.echo2.contrib.app.dnd.DropTarget, written
 * from this project's calls: marks a component as a place where the registered drag sources may be
 * dropped, and tells its listener of a drop, giving the dropped component the position it was
 * dropped at (DisplayLayoutData). Built on Echo2's Label so that Echo2 renders it (as an empty
 * label); Echo2's own client code does no dragging, so drops arrive only through processInput.
 */
package nextapp.echo2.contrib.app.dnd;

import echopointng.layout.DisplayLayoutData;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;

public class DropTarget extends Label {

    /** The name of the input carrying a drop: an Object[] of the source, left and top (Integers). */
    public static final String INPUT_DROP = "drop";

    private final Component _target;
    private final DropTargetListener _listener;
    private final List<Component> _sources = new ArrayList<Component>();

    public DropTarget(Component target, DropTargetListener listener) {
        super();
        _target = target;
        _listener = listener;
    }

    public void addDragSource(Component source) {
        if (!_sources.contains(source)) {
            _sources.add(source);
        }
    }

    @Override
    public void processInput(String inputName, Object inputValue) {
        super.processInput(inputName, inputValue);
        if (!INPUT_DROP.equals(inputName) || !(inputValue instanceof Object[])) {
            return;
        }
        Object[] drop = (Object[]) inputValue;
        if (drop.length < 3 || !_sources.contains(drop[0])) {
            return;
        }
        Component source = (Component) drop[0];
        DisplayLayoutData position = new DisplayLayoutData();
        position.setLeft(new Extent(((Integer) drop[1]).intValue()));
        position.setTop(new Extent(((Integer) drop[2]).intValue()));
        source.setLayoutData(position);
        _listener.drop(new ActionEvent(source, _target == null ? null : _target.getRenderId()));
    }
}
