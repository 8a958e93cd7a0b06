import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Prints to the stand-in printer of stubs/pdf-printer.sh, which writes PDFs into OUT. */
class PrintManagerTest {
  /**
   * Folder the printer writes PDFs to; files already in it are excluded by name, through
   * printed().
   */
  static final File OUT=new File("/var/spool/cups-pdf/out");
  EditorWindow w;

  @BeforeEach void open() throws Exception {
    w=new EditorWindow();
    // A fresh window has nothing unsaved, so New opens no dialog and done returns at once.
    EditorWindow.done(w.press("New"));
    StringBuilder text=new StringBuilder();
    for(int i=1;i<=60;i++)
      text.append("Line ").append(i).append('\n');
    // The 60 lines go in with one replaceSelection, each as "Line i" followed by a newline.
    EditorWindow.onEdt(() -> w.pane.replaceSelection(text.toString()));
  }

  @AfterEach void close() throws Exception { w.hide(); }

  @Test void printShowsThePagesAndSendsThemToThePrinter() throws Exception {
    PrintManager preview=preview("Print");
    JTabbedPane tabs=EditorWindow.find(preview,JTabbedPane.class,t -> true);
    int n=tabs.getTabCount();
    assertTrue(n>1,"pages: "+n);

    StringBuilder joined=new StringBuilder();
    JTextPane[] panes=new JTextPane[n];
    for(int i=0;i<n;i++) {
      panes[i]=(JTextPane)((JScrollPane)tabs.getComponentAt(i)).getViewport().getView();
      Document d=panes[i].getDocument();
      joined.append(d.getText(0,d.getLength())); }
    String text=w.text();
    // The pages joined in tab order must equal the text, allowing one extra trailing newline.
    assertTrue(joined.toString().equals(text) || joined.toString().equals(text+"\n"));
    // "Line " occurs only at the start of a line, so the second page begins at a line start and no
    // line is split across pages.
    assertEquals("Line ",panes[1].getDocument().getText(0,5));

    EditorWindow.done(EditorWindow.press(preview,"Page Dimensions -> ToolTips"));
    for(int i=0;i<n;i++)
      assertEquals(panes[i].getWidth()+"x"+panes[i].getHeight(),tabs.getToolTipTextAt(i));

    List<String> before=printed();
    EditorWindow.done(EditorWindow.press(preview,"Print"));
    EditorWindow.done(EditorWindow.press(preview,"Exit"));
    // The new PDF must hold one page per preview tab.
    assertEquals(n,printedPages(before));
  }

  @Test void closingThePreviewWindowSendsThePrintedPages() throws Exception {
    PrintManager preview=preview("Print");
    List<String> before=printed();
    EditorWindow.done(EditorWindow.press(preview,"Print"));
    // Closing the window with a closing event instead of Exit must still send the printed pages.
    EditorWindow.onEdt(() -> preview.dispatchEvent(new WindowEvent(preview,WindowEvent.WINDOW_CLOSING)));
    assertEquals(EditorWindow.find(preview,JTabbedPane.class,t -> true).getTabCount(),printedPages(before));
  }

  @Test void cancellingThePrintDialogOpensNoPreview() throws Exception {
    assertNull(preview("Cancel"));
  }

  /** Presses Print, answers the print dialog with this button and returns the shown preview, if any. */
  private PrintManager preview(String button) throws Exception {
    var pressed=w.press("Print");
    // Waits for any shown dialog with a button of this label and clicks it while the Print press
    // is still pending in that dialog.
    EditorWindow.onEdt(EditorWindow.dialogWith(JButton.class,b -> button.equals(b.getText()))::doClick);
    EditorWindow.done(pressed);
    // After Cancel no preview is shown, so this loop finds nothing and null is returned.
    for(Frame f : Frame.getFrames())
      if(f instanceof PrintManager && f.isShowing()) return (PrintManager)f;
    return null;
  }

  private List<String> printed() {
    String[] names=OUT.list();
    // list gives null when the folder is missing or unreadable, which counts as no files.
    return names==null ? List.of() : List.of(names);
  }

  /** Waits for a whole PDF not among before in the printer's output folder and counts its pages. */
  private int printedPages(List<String> before) throws Exception {
    // Polls every 100 ms for up to 60 seconds; a PDF still being written makes pdfinfo exit
    // nonzero, so the loop retries until the file is whole.
    for(int i=0;i<600;i++) {
      Thread.sleep(100);
      File[] pdfs=OUT.listFiles(f -> f.getName().endsWith(".pdf") && !before.contains(f.getName()));
      if(pdfs==null || pdfs.length==0) continue;
      Process p=new ProcessBuilder("pdfinfo",pdfs[0].getPath()).start();
      String info=new String(p.getInputStream().readAllBytes());
      if(p.waitFor()==0)
        return Integer.parseInt(Arrays.stream(info.split("\n"))
            .filter(l -> l.startsWith("Pages:")).findFirst().get().substring(6).trim()); }
    throw new AssertionError("no PDF in "+OUT);
  }
}
