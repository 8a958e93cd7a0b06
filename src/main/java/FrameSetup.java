/*
 * Static helpers shared by the application's frames. initFrame titles, positions and shows a
 * frame, sets up the one shared status panel with its left-aligned label, and makes closing the
 * frame exit the program. The panel and label are single static instances, so setLabelText and
 * getPanel act on whatever initFrame configured. localize looks up keys in the GJApp resource
 * bundle for the default locale.
 */
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class FrameSetup
{
	private static JPanel panel = new JPanel();
	private static JLabel label = new JLabel("");
	private static ResourceBundle bundle = ResourceBundle.getBundle("GJApp", Locale.getDefault());

	private FrameSetup()
	{
	}

	public static void initFrame(JFrame frame, String title, int x, int y, int width, int height)
	{
		frame.setTitle(title);
		frame.setBounds(x,y,width,height);
		frame.setVisible(true);
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		panel.add(label);
		label.setHorizontalAlignment(JLabel.LEFT);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// disposing the frame ends the application
		frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					System.exit(0);
				}
			}
		);
	}

	public static JPanel getPanel()
	{
		return panel;
	}

	public static void setLabelText(String text)
	{
		label.setText(text);
	}

	static String localize(String str)
	{
		// getString throws MissingResourceException for an unknown key rather than returning null.
		return bundle == null ? null : bundle.getString(str);
	}
}
