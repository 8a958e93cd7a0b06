/*
 * Runs a Swing text editor window that loads, edits and saves either RTF or plain text, choosing
 * the format from a case-insensitive ".rtf" suffix on the current filename. The constructor wires
 * things in a fixed order: the text-action table is built before the toolbars look actions up by
 * name, and the start file is loaded before the frame is laid out. loadFile and newFile attach the
 * shared undo history (and, on load, the umlaut replacer) to whichever document the pane holds.
 * That history's modified flag is the only record of unsaved changes the confirm dialogs consult,
 * and cut and copy write to the system clipboard.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.rtf.RTFEditorKit;

public class PIEdit extends JFrame implements ClipboardOwner {

  /**
   * Appended to the window title built in main.
   */
  private static final String version="V1.03";

  /**
   * Loaded by the constructor at startup as a relative path, so it is resolved against the working
   * directory; an empty string marks an unnamed new file, which saveFile refuses to write.
   */
  private String filename="starttext.rtf";
  private final String toolbarImagesPath="images/";

  /**
   * Opens in the working directory; the added filters only offer choices, since the chosen path's
   * suffix alone later decides the load and save format.
   */
  JFileChooser fc = new JFileChooser(".");
  private JTextPane textPane=new JTextPane();
  private JLabel infolabel=new JLabel("Information");
  private JMenuBar menubar=new JMenuBar();
  private JToolBar toolbar=new JToolBar();
  private JToolBar toolbarFont=new JToolBar();

  private Clipboard systemclipboard; 

  /**
   * One history object backs both actions and is registered as the document's undoable-edit
   * listener, so undo and redo act on the same edit list; its modified flag also serves as the
   * unsaved-changes marker.
   */
  private UndoHistory undoRedoHistory=new UndoHistory();
  private UndoAction undoAction=new UndoAction(undoRedoHistory);
  private RedoAction redoAction=new RedoAction(undoRedoHistory);

  private UmlautReplacer umlautReplacer=new UmlautReplacer();

  /**
   * Maps each text action's Action.NAME value to the action, filled once by buildActionTable; a
   * later action with the same name replaces an earlier one.
   */
  private Hashtable actionHash=new Hashtable();
  private RTFEditorKit rtfEditorKit=new RTFEditorKit();
  /**
   * Declared after textPane so the pane already exists; it captures the pane's default kit before
   * any RTF swap, letting loadFile switch back to it for non-RTF files.
   */
  private EditorKit standardEditorKit=textPane.getEditorKit();

  /**
   * Pairs of text-action name and button label; the label also names the font used to draw that
   * button.
   */
  private String familyActionName[]={
    "font-family-SansSerif" , "SansSerif" ,
    "font-family-Monospaced", "Monospaced",
    "font-family-Serif"     , "Serif"     };
 
  /**
   * Triples of action name, tooltip and icon file name under toolbarImagesPath.
   */
  private String styleActionName[]={
    "font-italic", "Italic", "italic.gif",
    "font-bold"  , "Bold"  , "bold.gif"  , 
    "font-underline", "Underline", "underline.gif"};
 
  /**
   * Pairs of text-action name and the point size shown as the button text.
   */
  private String sizeActionName[]={
    "font-size-8" , "8" ,
    "font-size-10", "10",
    "font-size-12", "12",
    "font-size-14", "14",
    "font-size-16", "16",
    "font-size-18", "18",
    "font-size-24", "24",
    "font-size-36", "36",
    "font-size-48", "48"};
 

  public PIEdit() {

       // Closing the window always ends the process through System.exit after confirmExit has
       // offered to save the text.
       addWindowListener(new WindowAdapter() {
               public void windowClosing(WindowEvent e) {
               if(!confirmExit())
                  JOptionPane.showMessageDialog(null,"INFORMATION:\nProgramm exits without saving...");
               System.exit(0); }});

       // Given the pane before loadFile registers the replacer as a document listener.
       umlautReplacer.setTextPane(textPane);

       Container cp=this.getContentPane();
 
       JScrollPane textPaneScroller=new JScrollPane(textPane);

       fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
       fc.addChoosableFileFilter(new SourceFilesFilter());
       fc.addChoosableFileFilter(new TextFilesFilter());
       fc.addChoosableFileFilter(new RichTextFilesFilter());

       // Must run before createToolbar, whose findAction lookups read the table built here.
       buildActionTable();
       createToolbar();

       // Loads the default start file; a failed read shows a dialog, but the editor still opens
       // with an empty document that tracks edits.
       loadFile();

       setJMenuBar(menubar);
       JPanel toolbarpanel=new JPanel();
       toolbarpanel.setLayout(new BorderLayout());
       toolbarpanel.add(toolbar,BorderLayout.NORTH);
       toolbarpanel.add(textPaneScroller,BorderLayout.CENTER);
       toolbarpanel.add(toolbarFont,BorderLayout.SOUTH);
       infolabel.setBorder(BorderFactory.createEtchedBorder());
       cp.add(toolbarpanel,BorderLayout.CENTER);
       cp.add(infolabel,BorderLayout.SOUTH);

       // Sets initial clipboard content with this frame as owner, so lostOwnership is called when
       // another program replaces it.
       systemclipboard=getToolkit().getSystemClipboard();
       systemclipboard.setContents(new StringSelection("ES FUNKTIONIERT"),this);

  } // end Konstruktor

         /**
          * Nothing is held for the clipboard, so losing ownership needs no action.
          */
         public void lostOwnership(Clipboard clipboard,Transferable contents) {}

  private void showInfo(String text) {
    infolabel.setText(text);
  } // end showInfo

  /**
   * Replaces the pane's content with the file named by filename and returns whether the read
   * succeeded; e.g. "Notes.RTF" passes the lower-cased ".rtf" test and is read as bytes by the RTF
   * kit, while "notes.txt" is read as characters by the default kit.
   */
  private boolean loadFile() {

    textPane.setText("");

    // setEditorKit gives the pane a fresh document from the chosen kit, so the document is fetched
    // only after this switch.
    if(filename.toLowerCase().endsWith(".rtf"))
      textPane.setEditorKit(rtfEditorKit);
    else
      textPane.setEditorKit(standardEditorKit);

    Document doc=textPane.getDocument();
    boolean loaded=true;
    try {
       if(filename.toLowerCase().endsWith(".rtf"))
         try(FileInputStream in=new FileInputStream(filename)) { rtfEditorKit.read(in,doc,0); }
       else
         try(FileReader in=new FileReader(filename)) { standardEditorKit.read(in,doc,0); }
       }
    catch(Exception ex) {
       JOptionPane.showMessageDialog(null,"cant read file!");
       ex.printStackTrace();
       loaded=false;
       }

// for Undo/Redo:
    // The new document gets the listeners even when reading fails, so later edits are tracked.
    undoRedoHistory.clear();
    // Removing before adding keeps the history registered once even if this document already
    // carried it.
    doc.removeUndoableEditListener(undoRedoHistory);
    doc.addUndoableEditListener(undoRedoHistory);

    doc.removeDocumentListener(umlautReplacer);
    doc.addDocumentListener(umlautReplacer);

    // The content just read counts as unchanged, whether or not reading failed.
    clearUnsavedChanges();
    return loaded;
  } // end loadFile

  /**
   * setText keeps the pane's current document and editor kit, so the umlaut listener stays
   * attached and only the history is re-registered.
   */
  private void newFile() {
     if(!confirmDiscardChanges()) return;
     textPane.setText("");
     Document doc=textPane.getDocument();

// for Undo/Redo:
     undoRedoHistory.clear();
     doc.removeUndoableEditListener(undoRedoHistory);
     doc.addUndoableEditListener(undoRedoHistory);

     clearUnsavedChanges();
     // An empty name makes saveFile refuse and point the user to Save as.
     filename="";
     showInfo("[new file]"+" [created: "+currentTimestamp()+"]");
  } // end newFile

  /**
   * Writes the whole document to filename in the format given by its suffix, then stamps the save
   * time in the info label and clears the modified flag; any write failure leaves the flag set and
   * returns false.
   */
  private boolean saveFile() {
    if(filename.equals("")) {
      JOptionPane.showMessageDialog(null,"No filename, because of new file.\nSelect 'save as', to save current file.");
      return false; }
    try {
      Document doc=textPane.getDocument();
      if(filename.toLowerCase().endsWith(".rtf"))
         try(FileOutputStream out=new FileOutputStream(filename)) { rtfEditorKit.write(out,doc,0,doc.getLength()); }
      else {
         try(FileWriter out=new FileWriter(filename)) { standardEditorKit.write(out,doc,0,doc.getLength()); }
         // The plain-text kit writes characters only, so fonts and styles in the pane are lost.
         JOptionPane.showMessageDialog(null,"WARNING:\nStyles not saved!\nTo save styles, choose 'save as' and save to an .rtf-File.");
      }
      showInfo(filename+" [saved: "+currentTimestamp()+"]");
      clearUnsavedChanges();
      return true; }
    catch(Exception ex) {
      JOptionPane.showMessageDialog(null,"cant save file!");
      ex.printStackTrace();
      return false; }
  } // end saveFile

  /**
   * Asks about unsaved changes before showing the chooser, so cancelling that question leaves the
   * current text untouched.
   */
  private void openFile() {
    if(!confirmDiscardChanges()) return;
    int erg=fc.showOpenDialog(null);
    File file=fc.getSelectedFile();
    if(file==null || erg!=JFileChooser.APPROVE_OPTION) {
      JOptionPane.showMessageDialog(null,"no file loaded.");
      return; }
    // filename is updated before loading, so a failed read still leaves the new path as the
    // current name.
    filename=file.getPath();
    if(loadFile())
      showInfo(filename+" [loaded: "+currentTimestamp()+"]");
    else
      showInfo(filename+" [cant read file]");
  } // end openFile

  /**
   * Does not ask about unsaved changes; the chosen path's suffix decides the format, e.g.
   * "out.txt" writes plain text and shows the styles warning.
   */
  private boolean saveFileAs() {
    int erg=fc.showSaveDialog(null);
    File file=fc.getSelectedFile();
    if(file==null || erg!=JFileChooser.APPROVE_OPTION) {
      JOptionPane.showMessageDialog(null,"file not saved.");
      return false; }
    filename=file.getPath();
    return saveFile();
  } // end saveFileAs

  /**
   * Returns true when the caller may drop the current text: nothing unsaved, the user answers No,
   * or Save as succeeds; Cancel, closing the dialog, or a failed or cancelled Save as gives false.
   */
  private boolean confirmDiscardChanges() {
      if(!hasUnsavedChanges())
        return true;
      int antwort=JOptionPane.showConfirmDialog(null,
                    "Current Text not saved.\nDo you want to save it ?",
                    "information",JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
      // Yes always goes through Save as, even when the text already has a filename.
      if(antwort==JOptionPane.YES_OPTION) return saveFileAs();
      else if(antwort==JOptionPane.NO_OPTION) return true;
      else if(antwort==JOptionPane.CANCEL_OPTION) return false;
      return false;
  } // end confirmDiscardChanges

  /**
   * Same check with only Yes and No; closing the dialog or a failed Save as returns false.
   */
  final boolean confirmExit() {
      if(!hasUnsavedChanges())
        return true;
      int antwort=JOptionPane.showConfirmDialog(null,
                    "Current Text not saved.\nDo you want to save it ?",
                    "information",JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
      if(antwort==JOptionPane.YES_OPTION) return saveFileAs();
      else if(antwort==JOptionPane.NO_OPTION) return true;
      return false;
  } // end confirmExit

  /**
   * The PrintManager constructor does all preview and printing work itself; the reference is not
   * kept.
   */
  private void printDocument() {
    PrintManager printer=new PrintManager(textPane,"RTF"); }

  /**
   * The flag is stored on the shared undo history; this class only reads it here and resets it in
   * clearUnsavedChanges.
   */
  private boolean hasUnsavedChanges() {
      return undoRedoHistory.modified;
  }

  private void clearUnsavedChanges() {
      undoRedoHistory.modified=false;
  }

  /**
   * Builds an HH:MM:SS string from the local clock, zero-padding each part; e.g. 9 h, 5 min, 30 s
   * gives "09:05:30".
   */
  private String currentTimestamp() {
      String hh,mm,ss;
      Calendar now=Calendar.getInstance();
      int h=now.get(Calendar.HOUR_OF_DAY);
      int m=now.get(Calendar.MINUTE);
      int s=now.get(Calendar.SECOND);
      if(h<10) hh="0"+h; else hh=""+h;
      if(m<10) mm="0"+m; else mm=""+m;
      if(s<10) ss="0"+s; else ss=""+s;
      return hh+":"+mm+":"+ss;
  }

  /**
   * Fills the main toolbar with file, undo/redo, clipboard and style buttons and the font toolbar
   * with family and size buttons. Buttons built from text actions get an extra listener that
   * returns focus to the text pane, so the caret and selection stay active for the next edit.
   */
  private void createToolbar() {
    JButton button=null;

    button=new JButton(new ImageIcon(toolbarImagesPath+"new.gif"));
    button.setToolTipText("New");
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { newFile(); }});
    toolbar.add(button);

    button=new JButton(new ImageIcon(toolbarImagesPath+"open.gif"));
    button.setToolTipText("Open");
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { openFile(); }});
    toolbar.add(button);

    button=new JButton(new ImageIcon(toolbarImagesPath+"save.gif"));
    button.setToolTipText("Save");
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { saveFile(); }});
    toolbar.add(button);

    button=new JButton(new ImageIcon(toolbarImagesPath+"saveas.gif"));
    button.setToolTipText("Save as");
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { saveFileAs(); }});
    toolbar.add(button);

    button=new JButton(new ImageIcon(toolbarImagesPath+"print.gif"));
    button.setToolTipText("Print");
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { printDocument(); }});
    toolbar.add(button);

    Action action;

    toolbar.addSeparator();
    action=undoAction;
    button=toolbar.add(action);
    // Clearing the text leaves an icon-only button even though the action carries the name "Undo".
    button.setText(null);
    button.setIcon(new ImageIcon(toolbarImagesPath+"undo.gif"));
    button.setToolTipText("Undo");

    action=redoAction;
    button=toolbar.add(action);
    button.setText(null);
    button.setIcon(new ImageIcon(toolbarImagesPath+"redo.gif"));
    button.setToolTipText("Redo");

    toolbar.addSeparator();
 
    // Steps through name/label pairs; when the action is found, ++i moves onto its label and the
    // loop's own i++ then reaches the next name.
    for(int i=0;i<familyActionName.length;i++) {
      action=findAction(familyActionName[i]);
      if(action!=null) {
        button=toolbarFont.add(action);
        button.setText(familyActionName[++i]);
        // Each family button is drawn in its own font, e.g. "Monospaced" in bold Monospaced at 12
        // points.
        button.setFont(new Font(familyActionName[i],Font.BOLD,12));
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            textPane.requestFocus(); }});
      }
    }

    toolbarFont.addSeparator();
 
    for(int i=0;i<sizeActionName.length;i++) {
      action=findAction(sizeActionName[i]);
      if(action!=null) {
        button=toolbarFont.add(action);
        button.setText(sizeActionName[++i]);
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            textPane.requestFocus(); }});
      }
    }

    button=new JButton(new ImageIcon(toolbarImagesPath+"cut.gif"));
    button.setToolTipText("Cut");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // With no selection getSelectedText returns null, so an empty string goes to the clipboard
        // and the document stays unchanged.
        String tmp=textPane.getSelectedText();
        if(tmp==null)
          tmp="";
        else
          textPane.replaceSelection("");
        // No owner is passed here, so no lostOwnership callback follows for this content.
        systemclipboard.setContents(new StringSelection(tmp),null);
        textPane.requestFocus();
      }
    });
    toolbar.add(button);

    button=new JButton(new ImageIcon(toolbarImagesPath+"copy.gif"));
    button.setToolTipText("Copy");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String tmp=textPane.getSelectedText();
        if(tmp==null)
          tmp="";
        systemclipboard.setContents(new StringSelection(tmp),null);
        textPane.requestFocus();
      }
    });
    toolbar.add(button);

    // Uses the pane's built-in paste action, so pasting goes through the text component's own
    // clipboard handling.
    action=findAction("paste-from-clipboard");
    button=toolbar.add(action);
    button.setToolTipText("Paste");
    button.setText(null);
    button.setIcon(new ImageIcon(toolbarImagesPath+"paste.gif"));
    toolbar.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textPane.requestFocus(); }});

    toolbar.addSeparator();
 
    // Triples: after a found action, the two ++i steps consume tooltip and icon name so the next
    // pass starts on the next action name.
    for(int i=0;i<styleActionName.length;i++) {
      action=findAction(styleActionName[i]);
      if(action!=null) {
        button=toolbar.add(action);
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            textPane.requestFocus(); }});
        button.setToolTipText(styleActionName[++i]);
        button.setText(null);
        button.setIcon(new ImageIcon(toolbarImagesPath+styleActionName[++i]));
      }
    }

  } // end createToolbar

  /**
   * Indexes the actions the pane offers when called, including the styled-text actions named in
   * the arrays above, by their Action.NAME value.
   */
  private void buildActionTable() {
    Action actions[]=textPane.getActions();
    for(int i=0;i<actions.length;i++)
      actionHash.put(actions[i].getValue(Action.NAME),actions[i]);
  } // end buildActionTable

  /**
   * Returns null for an unknown name; the loops in createToolbar add no button for a null result.
   */
  private Action findAction(String name) {
    return (Action)actionHash.get(name); }

  /**
   * Builds the editor, which loads its start file, and hands it to FrameSetup.initFrame with a
   * title carrying the version.
   */
  public static void main(String args[]) {
    FrameSetup.initFrame(new PIEdit(),"PIEdit "+version+" by Alex Muster",40,100,550,450); }

} // end PIEdit
