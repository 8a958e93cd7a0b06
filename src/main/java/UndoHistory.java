/*
 * Keeps undoable edits in a list with a cursor, position, at the last applied edit, or -1 when
 * none is applied. A new edit discards the edits after the cursor, is appended, and the list is
 * trimmed to 100 by dropping the oldest. undo and redo step the cursor and replay the edit there.
 */
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

class UndoHistory implements UndoableEditListener
{
	private int limit = 100;
	public boolean modified = false;
	Vector edits = new Vector();
	int position;

	public UndoHistory()
	{
		clear();
	}

	public void undoableEditHappened(UndoableEditEvent ue)
	{
		UndoableEdit undoableEdit = ue.getEdit();
		int s = edits.size();
		// Example: with 5 edits and position 2, the edits at indices 3 and 4 are removed before
		// appending.
		if(position + 1 < s)
		{
			for(int i = 0; i < s - position - 1; ++i)
				edits.remove(position + 1);
		}
		edits.add(undoableEdit);
		++position;
		s = edits.size();
		if(s > limit)
		{
			if(s - 1 > position)
			{
				edits.remove(s-1);
			}
			else
			{
				edits.remove(0);
				--position;
			}
		}
		modified = true;
	}

	public void undo()
	{
		if(position < 0)
			return;
		((UndoableEdit) edits.elementAt(position)).undo();
		--position;
	}

	public void redo()
	{
		if(position < -1)
			return;
		++position;
		if(position >= edits.size())
		{
			--position;
			return;
		}
		((UndoableEdit) edits.elementAt(position)).redo();
	}

	public void clear()
	{
		edits.removeAllElements();
		position = -1;
	}
}
