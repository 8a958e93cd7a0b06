/*
 * Drives the editor end to end through EditorWindow: each test opens a fresh window, presses
 * toolbar buttons by tooltip or label, answers the dialogs they open from the test thread, and
 * checks the pane's text, character styles, status label and files written to a temporary folder.
 * A press returns a future because the click runs on the event thread and can block there in a
 * modal dialog. Every dialog a press opens must be answered with answer or choose before done is
 * called on that future, or done waits until its timeout.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorJobsTest {
  /**
   * Window under test, built anew before each test by open, so no test sees another test's text,
   * undo history or saved state.
   */
  EditorWindow w;
  /**
   * Fresh temporary folder per test, injected by JUnit, into which files are written and from
   * which they are read.
   */
  @TempDir Path dir;

  @BeforeEach void open() throws Exception { w=new EditorWindow(); }
  @AfterEach void close() throws Exception { w.hide(); }

  @Test void startLoadsTheStartTextAndTheIcons() throws Exception {
    assertEquals("PIEdit V1.03 by Alex Muster",w.frame.getTitle());
    // The start text must put "Bold text" after offset 0 and leave offset 0 plain, so it mixes
    // plain and bold runs.
    int bold=w.text().indexOf("Bold text");
    assertTrue(bold>0);
    assertTrue(StyleConstants.isBold(w.attributesAt(bold)));
    assertFalse(StyleConstants.isBold(w.attributesAt(0)));
    // Each of these 13 tooltips must belong to a button whose icon is an ImageIcon 16 pixels wide;
    // a missing tooltip makes find return null and fail on getIcon.
    for(String tip : new String[]{"New","Open","Save","Save as","Print","Undo","Redo",
                                  "Cut","Copy","Paste","Italic","Bold","Underline"}) {
      ImageIcon icon=(ImageIcon)EditorWindow.find(w.frame,JButton.class,
          b -> tip.equals(b.getToolTipText())).getIcon();
      assertEquals(16,icon.getIconWidth(),tip); }
  }

  @Test void newAsksToSaveThenEmptiesThePane() throws Exception {
    w.type("x");
    var pressed=w.press("New");
    // Cancel on the "not saved" question must leave the text in place, so the typed x is still at
    // the end.
    assertTrue(EditorWindow.answer("Cancel").contains("not saved"));
    EditorWindow.done(pressed);
    assertTrue(w.text().endsWith("x"));

    pressed=w.press("New");
    EditorWindow.answer("No");
    EditorWindow.done(pressed);
    assertEquals("",w.text());
    assertTrue(w.info.getText().startsWith("[new file]"));

    // With no file name set, Save shows a message and no chooser, so only OK is answered before
    // done.
    pressed=w.press("Save");
    assertTrue(EditorWindow.answer("OK").startsWith("No filename"));
    EditorWindow.done(pressed);
  }

  @Test void openReadsRtfWithStylesAndOtherFilesAsPlainText() throws Exception {
    File rtf=dir.resolve("styled.rtf").toFile();
    // The \b and \b0 words bold only "strong", and \par ends the text with a newline.
    Files.writeString(rtf.toPath(),"{\\rtf1\\ansi plain \\b strong\\b0\\par}");
    File txt=dir.resolve("notes.txt").toFile();
    Files.writeString(txt.toPath(),"{\\b not rtf}\n");

    var pressed=w.press("Open");
    EditorWindow.choose(rtf);
    EditorWindow.done(pressed);
    assertEquals("plain strong\n",w.text());
    // Offset 7 is the "s" of "strong" in "plain strong\n", so the bold run must survive loading.
    assertTrue(StyleConstants.isBold(w.attributesAt(7)));
    assertFalse(StyleConstants.isBold(w.attributesAt(0)));
    assertTrue(w.info.getText().startsWith(rtf.getPath()+" [loaded: "));

    pressed=w.press("Open");
    EditorWindow.choose(txt);
    EditorWindow.done(pressed);
    // The braces come back verbatim, so the file's extension, not its content, decides between RTF
    // and plain text.
    assertEquals("{\\b not rtf}\n",w.text());

    pressed=w.press("Open");
    EditorWindow.choose(dir.resolve("missing.rtf").toFile());
    // A file that does not exist gives this message, and the status then no longer reports a load.
    assertEquals("cant read file!",EditorWindow.answer("OK"));
    EditorWindow.done(pressed);
    assertFalse(w.info.getText().contains("[loaded: "));

    w.type("y");
    pressed=w.press("Open");
    assertTrue(EditorWindow.answer("Cancel").contains("not saved"));
    EditorWindow.done(pressed);
    pressed=w.press("Open");
    EditorWindow.answer("No");
    EditorWindow.choose(null);
    assertEquals("no file loaded.",EditorWindow.answer("OK"));
    EditorWindow.done(pressed);
    // The y was typed at the end and the text is exactly "y", so the failed open left the pane
    // empty, and cancelling the chooser after answering No kept it that way.
    assertEquals("y",w.text());
  }

  @Test void theChooserFiltersMatchTheirExtensionsInAnyCase() {
    FileFilter[] filters=w.frame.fc.getChoosableFileFilters();
    String[][] accepted={{"A.java","b.CC"},{"c.TXT"},{"d.Rtf"}};
    String[] all={"A.java","b.CC","c.TXT","d.Rtf","e.doc","txt","f.","v1.0/.rtf"};
    for(int i=0;i<3;i++) {
      // Only the last three filters are checked, in the order source (.java, .cc), text and RTF;
      // any filter before them is skipped.
      FileFilter f=filters[filters.length-3+i];
      for(String name : all)
        assertEquals(List.of(accepted[i]).contains(name),
                     f.accept(new File(name)),f.getDescription()+" "+name);
      // Every filter must accept the current folder so directories stay navigable in the chooser.
      assertTrue(f.accept(new File(".")));
    }
  }

  @Test void saveAndSaveAsWriteRtfWithStylesAndTextWithAWarning() throws Exception {
    EditorWindow.done(w.press("New"));
    w.type("bold italic under");
    StyledDocument doc=(StyledDocument)w.pane.getDocument();
    SimpleAttributeSet a=new SimpleAttributeSet();
    StyleConstants.setBold(a,true);
    // Offsets 0 to 4 cover "bold", 5 to 11 "italic" and 12 to 17 "under", so each word carries one
    // style.
    doc.setCharacterAttributes(0,4,a,false);
    a=new SimpleAttributeSet();
    StyleConstants.setItalic(a,true);
    doc.setCharacterAttributes(5,6,a,false);
    a=new SimpleAttributeSet();
    StyleConstants.setUnderline(a,true);
    doc.setCharacterAttributes(12,5,a,false);

    File rtf=dir.resolve("out.rtf").toFile();
    var pressed=w.press("Save as");
    EditorWindow.choose(rtf);
    EditorWindow.done(pressed);
    // The status ends with the file name and a time of the form HH:MM:SS.
    assertTrue(w.info.getText().matches(".*out\\.rtf \\[saved: \\d\\d:\\d\\d:\\d\\d\\]"));
    // saving cleared the unsaved flag, so New asks nothing
    EditorWindow.done(w.press("New"));
    assertEquals("",w.text());

    JTextPane back=new JTextPane();
    new RTFEditorKit().read(new FileInputStream(rtf),back.getDocument(),0);
    StyledDocument d=(StyledDocument)back.getDocument();
    // trim allows for the newline the RTF reader may add at the end.
    assertEquals("bold italic under",d.getText(0,d.getLength()).trim());
    AttributeSet at=d.getCharacterElement(0).getAttributes();
    assertTrue(StyleConstants.isBold(at));
    at=d.getCharacterElement(6).getAttributes();
    // Offset 6 lies inside "italic", which must not inherit the bold run ending at offset 4.
    assertTrue(StyleConstants.isItalic(at) && !StyleConstants.isBold(at));
    at=d.getCharacterElement(13).getAttributes();
    assertTrue(StyleConstants.isUnderline(at));

    File txt=dir.resolve("out.txt").toFile();
    w.type("plain");
    pressed=w.press("Save as");
    EditorWindow.choose(txt);
    assertTrue(EditorWindow.answer("OK").contains("Styles not saved!"));
    EditorWindow.done(pressed);
    // The plain-text save writes exactly the pane's text, with no trailing newline added.
    assertEquals("plain",Files.readString(txt.toPath()));

    w.type(" more");
    pressed=w.press("Save");
    // Save to the current .txt file warns again each time, not only on the first save.
    assertTrue(EditorWindow.answer("OK").contains("Styles not saved!"));
    EditorWindow.done(pressed);
    assertEquals("plain more",Files.readString(txt.toPath()));
    assertTrue(w.info.getText().startsWith(txt.getPath()+" [saved: "));

    pressed=w.press("Save as");
    EditorWindow.choose(null);
    assertEquals("file not saved.",EditorWindow.answer("OK"));
    EditorWindow.done(pressed);
  }

  /**
   * type makes one edit per character, so each Undo takes back one letter: two Undos leave "a",
   * and Redo restores "ab".
   */
  @Test void undoAndRedoStepThroughTheEdits() throws Exception {
    String start=w.text();
    w.type("abc");
    EditorWindow.done(w.press("Undo"));
    EditorWindow.done(w.press("Undo"));
    assertEquals(start+"a",w.text());
    EditorWindow.done(w.press("Redo"));
    assertEquals(start+"ab",w.text());
    w.type("x");
    EditorWindow.done(w.press("Redo"));
    // Typing x after an Undo must clear the redo history, so this Redo changes nothing.
    assertEquals(start+"abx",w.text());
    for(int i=0;i<4;i++)
      EditorWindow.done(w.press("Undo"));
    // Four Undos take back x, b and a, and the fourth leaves the start text in place.
    assertEquals(start,w.text());
  }

  @Test void undoKeepsAHundredEdits() throws Exception {
    EditorWindow.done(w.press("New"));
    w.type("x".repeat(101));
    for(int i=0;i<101;i++)
      EditorWindow.done(w.press("Undo"));
    // 101 edits and 101 Undos leave one x, so at most 100 edits are kept and the extra Undo
    // changes nothing.
    assertEquals("x",w.text());
  }

  @Test void cutCopyAndPasteUseTheSystemClipboard() throws Exception {
    // Selection 0 to 7 is "Welcome", and 0 to 8 adds the space, so the start text must begin
    // "Welcome to the editor.".
    EditorWindow.onEdt(() -> w.pane.select(0,7));
    EditorWindow.done(w.press("Copy"));
    assertEquals("Welcome",clipboard());
    EditorWindow.onEdt(() -> w.pane.select(0,8));
    EditorWindow.done(w.press("Cut"));
    assertEquals("Welcome ",clipboard());
    assertTrue(w.text().startsWith("to the editor."));
    EditorWindow.onEdt(() -> w.pane.setCaretPosition(w.pane.getDocument().getLength()));
    EditorWindow.done(w.press("Paste"));
    assertTrue(w.text().endsWith("Welcome "));
  }

  @Test void fontAndStyleButtonsChangeTheSelection() throws Exception {
    EditorWindow.onEdt(() -> w.pane.select(0,7));
    for(String b : new String[]{"Italic","Bold","Underline","Monospaced","24"})
      EditorWindow.done(w.press(b));
    // Offset 3 lies inside the selection 0 to 7, and offset 8 lies outside it and must stay
    // unstyled.
    AttributeSet at=w.attributesAt(3);
    assertTrue(StyleConstants.isItalic(at) && StyleConstants.isBold(at) && StyleConstants.isUnderline(at));
    assertEquals("Monospaced",StyleConstants.getFontFamily(at));
    assertEquals(24,StyleConstants.getFontSize(at));
    assertFalse(StyleConstants.isItalic(w.attributesAt(8)));
    EditorWindow.done(w.press("Serif"));
    assertEquals("Serif",StyleConstants.getFontFamily(w.attributesAt(3)));
  }

  @Test void typedUmlautSequencesAreReplaced() throws Exception {
    EditorWindow.done(w.press("New"));
    w.type("_ae_ _oe_ _ue_ _Ae_ _Oe_ _Ue_ _xe_");
    // The six known sequences become umlauts as their closing underscore is typed, and an unknown
    // one such as _xe_ is kept.
    assertEquals("\u00e4 \u00f6 \u00fc \u00c4 \u00d6 \u00dc _xe_",w.text());
    // An insert made in one replaceSelection is not rewritten, so only sequences typed character
    // by character are replaced.
    EditorWindow.onEdt(() -> w.pane.replaceSelection(" _ae_"));
    // Lets event-thread work queued by the insert run first, so a deferred replacement would
    // already show in the text.
    EditorWindow.onEdt(() -> {});
    assertTrue(w.text().endsWith(" _ae_"));
  }

  @Test void exitAsksToSaveUnsavedText() throws Exception {
    // With nothing unsaved, confirmExit returns true without asking anything.
    assertEquals(true,EditorWindow.done(EditorWindow.later(w.frame::confirmExit)));
    w.type("!");
    var asked=EditorWindow.later(w.frame::confirmExit);
    // Yes saves through a chooser before exiting, so the chosen file must be written and not
    // empty.
    assertTrue(EditorWindow.answer("Yes").contains("not saved"));
    File saved=dir.resolve("exit.rtf").toFile();
    EditorWindow.choose(saved);
    assertEquals(true,EditorWindow.done(asked));
    assertTrue(saved.length()>0);

    w.type("?");
    asked=EditorWindow.later(w.frame::confirmExit);
    EditorWindow.answer("No");
    assertEquals(true,EditorWindow.done(asked));
    // No allows the exit without saving, so the ? never reaches the saved file.
    assertFalse(Files.readString(saved.toPath()).contains("?"));
  }

  private String clipboard() throws Exception {
    // Reads the clipboard as a string, which needs a system clipboard and string content on it.
    return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }
}
