/*
 * Runnable that replaces the range of length characters starting at start in a text pane with a
 * given string; the pane, range and text are set through setters before run.
 */
import javax.swing.JTextPane;

class TextInserter implements Runnable
{
	JTextPane textPane = null;
	int start = -1, length = -1;
	String text = "";

	public TextInserter()
	{
	}

	public void setTextPane(JTextPane textPane)
	{
		this.textPane = textPane;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void run()
	{
		textPane.select(start, start + length);
		textPane.replaceSelection(text);
	}
}
