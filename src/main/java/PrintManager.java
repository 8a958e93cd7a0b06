/*
 * Builds a print preview frame for a text pane: the pane's content is serialised once to RTF
 * bytes, a printer job is opened to learn the page size, and the content is split into page-sized
 * copies shown in tabs. generatePages relies on the frame already being visible and validated,
 * because break positions come from the first pane's on-screen layout via modelToView. Each page
 * pane starts as a full copy read back from the bytes and is then trimmed to its own range. Print
 * paints every page pane into the job, which is ended when the frame is closed or Exit is pressed.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.rtf.RTFEditorKit;

class PrintManager extends JFrame {

  private RTFEditorKit rtfEditorKit=new RTFEditorKit();
  /**
   * Whole source document as RTF, produced once; every page pane is read back from these bytes.
   */
  private byte rtfBytes[];
  private String fileType;
  /**
   * Null until initPrintJob succeeds; ended by closePrintJob.
   */
  private PrintJob pj;
  private int pageWidth,pageHeight;
  /**
   * Page margins used both as each page pane's insets and in the page-break arithmetic of
   * generatePages.
   */
  private int btop=30; // BorderMargin
  private int bleft=50;
  private int bbottom=70;
  private int bright=40;
  private Insets border=new Insets(btop,bleft,bbottom,bright);
  private JPanel pagePreview;
  private JTabbedPane tabbedPane;

  /**
   * One JTextPane per page in the same order as the tabs, so index i names tab i.
   */
  private Vector pages; // Vector for Pages/JTextPanes

  private void log(String msg) {
    System.out.println(msg);
  } // log

  public PrintManager(JTextPane textPane,String fileType) {
    log("PrintManager started.");

    // Only an "rtf" type, in any letter case, is handled; anything else returns before a frame is
    // shown.
    if(!fileType.toLowerCase().equals("rtf")) {
      log("File type '"+fileType+"' currently not supported.");
      log("PrintManager exited");
      return;
      }

    rtfBytes=null;
    try {
      ByteArrayOutputStream stream=new ByteArrayOutputStream();
      Document document=textPane.getDocument();
      rtfEditorKit.write(stream,document,0,document.getLength());
      rtfBytes=stream.toByteArray();
      stream.close(); }
    catch(Exception e) { e.printStackTrace(); }

    if(rtfBytes==null) {
      JOptionPane.showMessageDialog(null,"Can't transform Text to Bytes (via ByteArrayOutputStream)!!\n=> can't print !");
      return;
      }

    // A null job means the printer dialog was cancelled, so no preview is built.
    if(!initPrintJob()) {
      log("Printing aborted.");
      closePrintJob();
      return;
      }

    setTitle("PrintManager V1.0 by Alex Muster");

    this.fileType=fileType.toLowerCase();

    Container cp=getContentPane();
    cp.setLayout(new BorderLayout());

// Toolbar:
    JPanel toolbar=new JPanel();
    toolbar.setLayout(new FlowLayout(FlowLayout.LEFT));

    JButton exitButton=new JButton("Exit");
    exitButton.setBorder(BorderFactory.createEtchedBorder());
    exitButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      closePrintJob(); }});
    toolbar.add(exitButton);

    JButton printButton=new JButton("Print");
    printButton.setBorder(BorderFactory.createEtchedBorder());
    printButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      printPages(); }});
    toolbar.add(printButton);

    JButton dimensionsButton=new JButton("Page Dimensions -> ToolTips");
    dimensionsButton.setBorder(BorderFactory.createEtchedBorder());
    dimensionsButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      // Reads the panes' current laid-out sizes, so the tooltips reflect the latest layout.
      for(int i=0;i<pages.size();i++) {
        JTextPane p=(JTextPane)pages.elementAt(i);
        String title=p.getWidth()+"x"+p.getHeight();
        tabbedPane.setToolTipTextAt(i,title); }
      }});
    toolbar.add(dimensionsButton);

    JLabel label=new JLabel("Printer: "+pageWidth+"x"+pageHeight);
    label.setBorder(BorderFactory.createEtchedBorder());
    toolbar.add(label);

    cp.add(toolbar,BorderLayout.NORTH);

    addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) {
      closePrintJob(); }});

    pagePreview=new JPanel();
    pagePreview.setLayout(new BorderLayout());
    cp.add(pagePreview,BorderLayout.CENTER);
    setBounds(40,40,pageWidth+16,450);

    tabbedPane=new JTabbedPane(JTabbedPane.TOP);
    pagePreview.add(tabbedPane,BorderLayout.CENTER);
     
    // The frame must be showing before generatePages, because modelToView needs a laid-out pane
    // and yields null otherwise.
    setVisible(true);

    generatePages();

    // Resized again once the tabs exist; the width still follows the printer page width.
    setBounds(40,40,pageWidth+31,450);
    validate();
    } // constructor PrintManager

    /**
     * Toolkit.getPrintJob shows the platform print dialog and returns null on cancel; the page
     * size is then read from the job.
     */
    public boolean initPrintJob() {
      pj=getToolkit().getPrintJob(this,"PrinterTest",null);

      if(pj!=null) {
        Dimension pageDimension=pj.getPageDimension();
        pageWidth=pageDimension.width;
        pageHeight=pageDimension.height;
        return true; }

     return false; }

    /**
     * Ending the job completes it with the pages already painted; the frame is hidden, not
     * disposed.
     */
    public void closePrintJob() {
      if(pj!=null) pj.end();
      hide();
      log("PrintManager exited.");
      } // end closePrintJob

    public void printPages() {
      if(pj==null) {
        JOptionPane.showMessageDialog(null,"PrintJob = null !!!\nCan't print !");
        return;
      }
      if(pj!=null) {
        log("Printing ("+pages.size()+" pages):");
        Enumeration p=pages.elements();
        int cnt=0;
        while(p.hasMoreElements()) {
          cnt++;
          log("  Page "+cnt);
          JTextPane pane=(JTextPane)p.nextElement();

          // Each getGraphics call starts a new printer page and dispose hands it to the job, so
          // one pane fills one page.
          Graphics pg=pj.getGraphics();

          if(pg!=null) {
            pane.paint(pg);
            pg.dispose(); }
          }
        log("end of print.");
      }

    } // end printPages

    /**
     * Returns a new pane holding a full copy of the document read from rtfBytes, which callers
     * trim to one page; returns null if reading fails.
     */
    private JTextPane createPageEditor() {
      JTextPane textPane=new JTextPane();
      EditorKit stdEditorKit=textPane.getEditorKit();

      textPane.setText("");

      // setEditorKit installs a new document, so getDocument is called only after the kit is
      // chosen.
      if(fileType.equals("rtf"))
        textPane.setEditorKit(rtfEditorKit);
      else
        textPane.setEditorKit(stdEditorKit);

      try {

         Document doc=textPane.getDocument();

         if(fileType.equals("rtf"))
           rtfEditorKit.read(new ByteArrayInputStream(rtfBytes),doc,0);
         else
           stdEditorKit.read(new ByteArrayInputStream(rtfBytes),doc,0);
         }
      catch(Exception e) {
         log("ERROR: Can't create JTextPane!");
         e.printStackTrace();
         return null; }

       return textPane;
       } // end createPageEditor

    /**
     * Finds break offsets from the first pane's layout, then trims copies. A break is recorded at
     * offset i when the box for i starts a new line (its x lies left of the previous character's)
     * and its bottom passes ypage.
     */
    private void generatePages() {

      log("Generate Pages");

      pages=new Vector(); // Vector for Pages/JTextPanes

      final JTextPane textPane=createPageEditor();

      textPane.setEditable(false);
      textPane.setMargin(border);
      tabbedPane.add("Page 1",new JScrollPane(textPane));

      pages.add(textPane); // Page1/JTextPane

      validate();

      log("width="+textPane.getWidth());

       Document doc=textPane.getDocument();
       int doclen=doc.getLength();
       Rectangle r=null;

       Vector newPagePositions=new Vector();

       // x of the previous character; -1 so the first character never counts as a line start.
       int xold=-1;
       int ypage=pageHeight-bbottom; // BottomBorder
       for(int i=0;i<doclen;i++) {
         r=null;
         try { r=textPane.modelToView(i); }
         catch(BadLocationException e) { e.printStackTrace(); return; }
         if(r==null) {
            log("  r=null!"); return; }

         // Example with pageHeight 792: ypage starts at 792-70=722; a wrapped line at y=710 with
         // height 15 ends at 725, so i becomes a break and ypage moves to 710+792-70-30=1402.
         if(r.x<xold && r.y+r.height>ypage) { // line wrap below the page bottom => new page
           ypage=r.y+pageHeight-bbottom-btop;
           newPagePositions.add(new Integer(i)); }
         xold=r.x; }

      // doclen closes the last page, so the list holds one end offset per page.
      newPagePositions.add(new Integer(doclen));

       log("  # of Pages: "+newPagePositions.size());
         Enumeration e=newPagePositions.elements();
         int old=0;
         int pageEnd=0;
         int pageCnt=1;
         while(e.hasMoreElements()) {
           log("  Page "+pageCnt);
           pageEnd=(Integer)e.nextElement();
           try {
           // The tail goes before the head so pageEnd is still a valid offset; e.g. doclen 500 and
           // page range 200..350 removes 350..500 first, then 0..200.
           if(pageEnd<doclen)
             doc.remove(pageEnd,doclen-pageEnd);
           // Each later page starts at its break offset; old is 0 for the first page, so nothing
           // is removed from its start.
           if(old>0)
             doc.remove(0,old);
             }
           catch(BadLocationException e2) {
             e2.printStackTrace(); }
           // Stops on the last end offset, so no extra empty pane is created.
           if(pageEnd==doclen) break; // letzte Page fertig
           old=pageEnd;
           pageCnt++;

           // The next page starts as another full copy and is trimmed on the next pass, with old
           // as its start.
           JTextPane nextPane=createPageEditor();
           doc=nextPane.getDocument();

       nextPane.setEditable(false);
       nextPane.setMargin(border);
           tabbedPane.add("Page "+pageCnt,new JScrollPane(nextPane));
           pages.add(nextPane); // next Page/JTextPane
           }

       log("-> Pages ready to print.");

       Runtime rt=Runtime.getRuntime();
       log("Total Memory: "+rt.totalMemory());
       log("Free Memory:  "+rt.freeMemory());

       }

} // end PrintManager
