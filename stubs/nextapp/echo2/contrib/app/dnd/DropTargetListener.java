/*
 * Stand-in for the Echo2 drag-and-drop add-on's nextapp.echo2.contrib.app.dnd.DropTargetListener,
 * written from this project's calls: told when a drag source is dropped on a target; the event's
 * source is the dropped component.
 */
package nextapp.echo2.contrib.app.dnd;

import java.util.EventListener;

import nextapp.echo2.app.event.ActionEvent;

public interface DropTargetListener extends EventListener {

    public void drop(ActionEvent e);
}
