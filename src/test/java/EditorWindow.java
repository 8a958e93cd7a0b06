import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;

/**
 * The editor's window opened by main, and a user's hand in it: buttons, dialogs and file choosers.
 * Frames are only hidden, since closing one set up by FrameSetup ends the JVM.
 */
class EditorWindow {
  final PIEdit frame;
  final JTextPane pane;
  final JLabel info;

  EditorWindow() throws Exception {
    onEdt(() -> PIEdit.main(new String[0]));
    PIEdit found=null;
    // Earlier windows linger hidden in Frame.getFrames(), so only the visible PIEdit is the new
    // one.
    for(Frame f : Frame.getFrames())
      if(f instanceof PIEdit && f.isVisible()) found=(PIEdit)f;
    frame=found;
    // The first pane and label in component order are taken.
    pane=find(frame,JTextPane.class,p -> true);
    info=find(frame,JLabel.class,l -> true);
    // the styled-text and paste actions act on the text pane that last had the focus
    for(int i=0;i<100 && !pane.isFocusOwner();i++) {
      onEdt(pane::requestFocus);
      Thread.sleep(50); }
  }

  void hide() throws Exception {
    onEdt(() -> frame.setVisible(false));
  }

  /**
   * Tasks that may open a modal dialog go through here. invokeAndWait would not return until the
   * dialog closed, and only the test thread can answer it.
   */
  static <T> Future<T> later(Callable<T> task) {
    FutureTask<T> future=new FutureTask<>(task);
    SwingUtilities.invokeLater(future);
    return future;
  }

  static <T> T done(Future<T> future) throws Exception {
    // A dialog left unanswered fails the test after 60 s instead of hanging it.
    return future.get(60,TimeUnit.SECONDS);
  }

  static void onEdt(Runnable task) throws Exception {
    SwingUtilities.invokeAndWait(task);
  }

  /** Presses the button with this tooltip or label, as a click does; dialogs it opens are answered apart. */
  Future<Object> press(String name) {
    return press(frame,name);
  }

  static Future<Object> press(Container in,String name) {
    AbstractButton b=find(in,AbstractButton.class,
        x -> name.equals(x.getToolTipText()) || name.equals(x.getText()));
    return later(() -> { b.doClick(); return null; });
  }

  /**
   * This searches depth-first and returns the first match in component order, or null if there is
   * none.
   */
  static <T extends Component> T find(Container in,Class<T> type,Predicate<T> test) {
    for(Component c : in.getComponents()) {
      if(type.isInstance(c) && test.test(type.cast(c)))
        return type.cast(c);
      if(c instanceof Container) {
        T t=find((Container)c,type,test);
        if(t!=null) return t; }
    }
    return null;
  }

  /** Waits for a shown dialog that holds such a component, and returns it. */
  static <T extends Component> T dialogWith(Class<T> type,Predicate<T> test) throws Exception {
    // This polls for up to 600 × 50 ms = 30 s.
    for(int i=0;i<600;i++) {
      for(Window w : Window.getWindows())
        if(w instanceof JDialog && w.isShowing()) {
          T t=find((JDialog)w,type,test);
          if(t!=null) return t; }
      Thread.sleep(50); }
    throw new AssertionError("no dialog with "+type.getSimpleName());
  }

  /** Answers the shown message or question with the button of this label; returns its message. */
  static String answer(String button) throws Exception {
    JOptionPane op=dialogWith(JOptionPane.class,x -> true);
    AbstractButton b=find(op,AbstractButton.class,x -> button.equals(x.getText()));
    onEdt(() -> b.doClick());
    return String.valueOf(op.getMessage());
  }

  /** Chooses this file in the shown file chooser and approves it; null cancels. */
  static void choose(File file) throws Exception {
    JFileChooser fc=dialogWith(JFileChooser.class,x -> true);
    onEdt(() -> {
      if(file==null) fc.cancelSelection();
      else { fc.setSelectedFile(file); fc.approveSelection(); }});
  }

  /** Types each character at the end as a key press does, one replaceSelection at a time. */
  void type(String s) throws Exception {
    for(char c : s.toCharArray())
      onEdt(() -> {
        // The caret moves to the end first, so every character is appended even after a selection.
        pane.setCaretPosition(pane.getDocument().getLength());
        pane.replaceSelection(String.valueOf(c)); });
    // This flushes events queued by the typing, such as replacements, before the caller reads the
    // text.
    onEdt(() -> {});
  }

  String text() throws Exception {
    return pane.getDocument().getText(0,pane.getDocument().getLength());
  }

  AttributeSet attributesAt(int offset) {
    return ((StyledDocument)pane.getDocument()).getCharacterElement(offset).getAttributes();
  }
}
