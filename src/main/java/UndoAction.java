/*
 * Toolbar action named "Undo" that passes each activation to the shared UndoHistory's undo; it
 * starts enabled.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class UndoAction extends AbstractAction {
  private UndoHistory undoRedoHistory;

  public UndoAction(UndoHistory undoRedoHistory) {
    this.undoRedoHistory=undoRedoHistory;
    putValue(Action.NAME,"Undo");
    setEnabled(true); }

  public void actionPerformed(ActionEvent e) {
    undoRedoHistory.undo(); }

} // end UndoAction
