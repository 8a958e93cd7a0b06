/*
 * Watches single-character inserts and, when the typed character ends a four-character code such
 * as _ae_, schedules replacing the code with its umlaut. The edit runs later on the Swing event
 * thread through one shared TextInserter, because a document cannot be changed from inside its own
 * listener notification.
 */
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * converts "_ae_" to "ä" and others, when you write a text
 **/
class UmlautReplacer implements DocumentListener
{
	public TextInserter inserter = new TextInserter();
	public Document document = null;
	public JTextPane textPane = null;
	
	public UmlautReplacer()
	{
	}
	
	public void setTextPane(JTextPane textPane)
	{
		this.textPane = textPane;
	}

	public void insertUpdate(DocumentEvent e)
	{
		// only inserts are handled:
		if(e.getType() != DocumentEvent.EventType.INSERT ) 
			return;
		document = e.getDocument();
		int pos = e.getOffset();
		int len = e.getLength();
		// Pastes and other multi-character inserts are ignored, so only typing one character at a
		// time converts.
		if(len > 1)
			return; 
		try
		{
			// With len 1 this is pos, the offset of the character just typed.
			this.replaceUmlautAt(pos+len-1);
		}
		catch(BadLocationException ble)
		{
			System.out.println("--> insertUpdate");
		}
	}
	public void changedUpdate(DocumentEvent e)
	{
	}
	public void removeUpdate(DocumentEvent e)
	{
	}

	private void replaceUmlautAt(int pos) throws BadLocationException
	{
		String last1 = document.getText(pos,1);
		int len = 4;
		// Needs an underscore plus three earlier characters; for example pos 3 gives begin 0 and
		// reads offsets 0 to 3.
		if(!last1.equals("_") || pos < len - 1)
			return;
		int begin = pos - (len -1);
		int umlautChar = -1;

		String val = document.getText(begin,len);
		if(val.equals("_ue_")) {  umlautChar = 252; }
		if(val.equals("_Ue_")) {  umlautChar = 220; }
		if(val.equals("_ae_")) {  umlautChar = 228; }
		if(val.equals("_Ae_")) {  umlautChar = 196; }
		if(val.equals("_oe_")) {  umlautChar = 246; }
		if(val.equals("_Oe_")) {  umlautChar = 214; }
		if(umlautChar < 0)
			return;
		String text = new Character((char)umlautChar).toString();
		// The inserter edits this pane, so setTextPane must be called before typing.
		inserter.setTextPane(textPane);
		inserter.setStart(begin);
		inserter.setLength(len);
		inserter.setText(text);
		SwingUtilities.invokeLater(inserter);
	}
}
