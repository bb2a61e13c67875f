package general;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Sheet picker for the first workbook. Which Util slot a pick fills is decided by the Util flags
 * in actionPerformed, not by this class.
 */
public class ComboBoxDemo2 extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by all instances. Each createAndShowGUI call replaces it, and
	 * actionPerformed disposes whatever frame it holds at that moment.
	 */
	static JFrame frameA;
	public String currentSheet="";
	public ComboBoxDemo2(ArrayList<String> ar,JFrame fr) {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        JLabel patternLabel2 = new JLabel("Select sheet FIRST EXCEL to compare from excel file ");
        JComboBox patternList = new JComboBox(ar.toArray());
        // Editable, so typed and confirmed text also fires actionPerformed and arrives as a
        // String.
        patternList.setEditable(true);
        patternList.addActionListener(this);//add an action listener to the combo box
        //Lay out the demo.
        JPanel patternPanel = new JPanel();
        patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.PAGE_AXIS));
        patternPanel.add(patternLabel2);
        patternList.setAlignmentX(LEFT_ALIGNMENT);
        patternPanel.add(patternList);
        JPanel resultPanel = new JPanel(new GridLayout(0, 1));
        patternPanel.setAlignmentX(LEFT_ALIGNMENT);
        resultPanel.setAlignmentX(LEFT_ALIGNMENT);
        add(patternPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        add(resultPanel);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }    
	
	
	
	/** Listens to the combo box. */
    public void actionPerformed(ActionEvent e) {
        JComboBox cb = (JComboBox)e.getSource();
        String newSelection = (String)cb.getSelectedItem();
        currentSheet=newSelection;
        // A pick fills at most one slot. The first slot is filled while sheetFirstTest reads CHECK
        // in any case, otherwise the second while sheetSecondTest does. The flag then becomes OK,
        // so the next pick moves on. With neither flag set, the pick stays only in currentSheet.
        if(Util.sheetFirstTest.equalsIgnoreCase("CHECK")) {
        	Util.sheetFirst=newSelection;
            Util.sheetFirstTest="OK";
        }
        else if(Util.sheetSecondTest.equalsIgnoreCase("CHECK"))
        {
        	Util.sheetSecond=newSelection;
        	Util.sheetSecondTest="OK";
        }
        		
        // Closes after any pick, even when no Util slot changed.
        frameA.dispose();
        
        
    }
    
	
	 public static String  createAndShowGUI(ArrayList<String> ar,String file) {
        //Create and set up the frame.
        frameA = new JFrame(file);
        // Closing without a pick leaves the Util fields untouched.
        frameA.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        //Create and set up the content pane.
        JComponent newContentPane = new ComboBoxDemo2(ar,frameA);
        newContentPane.setOpaque(true); //content panes must be opaque
        frameA.setContentPane(newContentPane);
 
        //Display the window.
        frameA.pack();
        frameA.setVisible(true);
       
      // setVisible does not wait for a pick. The chosen name reaches callers through the Util
      // fields set in actionPerformed.
      String sheet=((ComboBoxDemo2)newContentPane).getCurrentSheet();
      return sheet;
        
     
    }



	public String getCurrentSheet() {
		return currentSheet;
	}



	public void setCurrentSheet(String currentSheet) {
		this.currentSheet = currentSheet;
	}

	
    public static void main(String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	ArrayList<String> ar=new ArrayList<String>();
            	ar.add("test");
            	ar.add("test2");
                createAndShowGUI(ar,"pippo.xss");
            }
        });
    } 
}
