/*
 * Toolbar action named "Redo" that passes each activation to the shared UndoHistory's redo; it
 * starts enabled.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class RedoAction extends AbstractAction {
  private UndoHistory undoRedoHistory;

  public RedoAction(UndoHistory undoRedoHistory) {
    this.undoRedoHistory=undoRedoHistory;
    putValue(Action.NAME,"Redo");
    setEnabled(true); }

  public void actionPerformed(ActionEvent e) {
    undoRedoHistory.redo(); }

} // end RedoAction
