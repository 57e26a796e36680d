/*
 * A modal Swing dialog collects export options before saving: an optional list of day ranges, a
 * naming-convention index and a folder-hierarchy flag. The constructor builds a fixed-coordinate
 * layout, attaches listeners and then calls init, which relabels or disables controls according to
 * the owner's save-as code. Day ranges are kept as dd-MM-yyyy strings in a table, and Apply parses
 * them into the owner's from and to lists and sets its saveAs flag. Cancel and the window close
 * button both ask for confirmation and, on yes, dispose the dialog and clear saveAs.
 */
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class SaveDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	JDateChooser fromCal,toCal;
	private JTable dateTable;
	JButton btnAdd,btnRemove;
	JLabel lblNamingConvention;
	JComboBox nameComboBox;
	JCheckBox chckbxFolderFilter;
	/**
	 * These flags mirror the two checkboxes and change only in their action listeners, so both
	 * start false to match the unchecked boxes.
	 */
	boolean dateFilter,folderFilter;
	int indexComboBox;
	/**
	 * These hold the last pair of dates read by Add; the table, not these fields, is what Apply
	 * turns into ranges.
	 */
	Date from,to;
	/**
	 * The owning frame, which receives the results through its saveAs, indexCB, from and to
	 * members.
	 */
	MainFrame main;
	/**
	 * This is a day-only format, used both to write table cells and to compare ranges, so any time
	 * of day chosen in a calendar is dropped.
	 */
	DateFormat df=new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Create the dialog.
	 */
	public SaveDialog(Frame parent, boolean modal) {
		super(parent,modal);
		// The parent must be a MainFrame, or this cast throws ClassCastException before any
		// component is built.
		main=(MainFrame)parent;
		setResizable(false);
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	String warn="Do you want to cancel the changes?";
            	// Closing the window shows this confirmation, and only a yes answer disposes the
            	// dialog and clears main.saveAs; on no the dialog stays open unchanged.
            	int ans=JOptionPane.showConfirmDialog(SaveDialog.this,
            			warn,"Acme EMLX Converter",
            			JOptionPane.YES_NO_OPTION,
            			JOptionPane.INFORMATION_MESSAGE,new ImageIcon(MainFrame.class.getResource("/about-icon.png")));
    			if(ans==JOptionPane.YES_OPTION){
    				dispose();
					main.saveAs=false;
    			}
            }
        });
		// This stops Swing from closing the window by itself, so the closing listener above alone
		// decides whether the dialog goes away.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle("V19.0");
		ImageIcon img=new ImageIcon(MainFrame.class.getResource("/main.png"));
		setIconImage(img.getImage());
		setBounds(100, 100, 500, 456);
		getContentPane().setLayout(null);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBounds(0, 0, 500, 435);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		
		final JCheckBox dateFilterCB = new JCheckBox("Date Filter");
		dateFilterCB.setBounds(21, 79, 97, 23);
		contentPanel.add(dateFilterCB);
		dateFilterCB.setFocusPainted(false);
		dateFilterCB.setFont(new Font("Calibri", Font.PLAIN, 13));
		dateFilterCB.setBackground(Color.WHITE);
		dateFilterCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(dateFilterCB.isSelected()){
					fromCal.setEnabled(true);
					toCal.setEnabled(true);
					// After the choosers are enabled, their text editors are switched off again,
					// so a date can only come from the popup calendar and not from typed text.
					fromCal.getDateEditor().setEnabled(false);
					toCal.getDateEditor().setEnabled(false);
					btnAdd.setEnabled(true);
					btnRemove.setEnabled(true);
					dateFilter=true;
				}else{
					fromCal.setEnabled(false);
					toCal.setEnabled(false);
					dateFilter=false;
					btnAdd.setEnabled(false);
					btnRemove.setEnabled(false);
				}
				
			}
		});
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		// This blank title makes the border draw a gap at its top, which is where the Date Filter
		// checkbox overlaps the panel.
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "                           ", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(10, 84, 479, 177);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		JLabel lblFrom = new JLabel("From :");
		lblFrom.setFont(new Font("Calibri", Font.PLAIN, 13));
		lblFrom.setBounds(20, 30, 40, 16);
		panel.add(lblFrom);
		
		fromCal= new JDateChooser();
		fromCal.setBackground(Color.WHITE);
		fromCal.getCalendarButton().setFocusPainted(false);
		fromCal.setIcon(new ImageIcon(MainFrame.class.getResource("date-filter.png")));
		fromCal.getCalendarButton().setContentAreaFilled(false);
		fromCal.getCalendarButton().setBorderPainted(false);
		fromCal.setBounds(65, 24, 135, 32);
		panel.add(fromCal);
		fromCal.setEnabled(false);
		fromCal.setEnabled(false);
				
		
		JLabel lblTo = new JLabel("To :");
		lblTo.setFont(new Font("Calibri", Font.PLAIN, 13));
		lblTo.setBounds(205, 30, 24, 16);
		panel.add(lblTo);
		
		toCal= new JDateChooser();
		toCal.setBackground(Color.WHITE);
		toCal.getCalendarButton().setFocusPainted(false);
		toCal.setIcon(new ImageIcon(MainFrame.class.getResource("date-filter.png")));
		toCal.getCalendarButton().setContentAreaFilled(false);
		toCal.getCalendarButton().setBorderPainted(false);
		toCal.setBounds(235, 24, 135, 32);
		panel.add(toCal);
		toCal.setEnabled(false);
		toCal.setEnabled(false);
						
		
		btnAdd = new JButton("");
		btnAdd.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				btnAdd.setIcon(new ImageIcon(MainFrame.class.getResource("/add-btn-hvr.png")));
			}
			public void mouseExited(MouseEvent e) {
				btnAdd.setIcon(new ImageIcon(MainFrame.class.getResource("/add-btn.png")));
			}
		});
		btnAdd.setFocusPainted(false);
		btnAdd.setIcon(new ImageIcon(MainFrame.class.getResource("/add-btn.png")));
		btnAdd.setBounds(378, 86, 80, 28);
		panel.add(btnAdd);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both calendars must hold a date; otherwise the user is told to select a range
				// and nothing is added.
				if(fromCal.getDate()!=null && toCal.getDate() !=null){
					boolean flag=true;
					from=fromCal.getDate();
					to=toCal.getDate();
					// Formatting to day strings discards the time, so a start later in the day
					// than the end on the same day still yields equal strings, which is accepted.
					String fromString=df.format(from);
					String toString=df.format(to);
					DefaultTableModel model=(DefaultTableModel)dateTable.getModel();
					// Add is enabled only while the checkbox is selected, so this check normally
					// passes. If it fails, the click does nothing.
					if(dateFilterCB.isSelected()){	
				        try {
				        	// The days are compared, so a range within a single day is accepted.
				        	if(!df.parse(fromString).after(df.parse(toString))){
					        	// Only an exact match of both start and end strings counts as a
					        	// duplicate; overlapping or nested ranges are still added.
					        	for(int i=0;i<dateTable.getRowCount();i++){
					        		String tempFrom=dateTable.getValueAt(i, 0)+"";
					        		String tempTo=dateTable.getValueAt(i, 1)+"";
					        		if(tempFrom.equals(fromString) && tempTo.equals(toString)){
					        			JOptionPane.showMessageDialog(SaveDialog.this, "Selected date range already exists",
							        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
							        			new ImageIcon(MainFrame.class.getResource("/information.png")));
					        			flag=false;
					        		}	        		
					        	}				        	
					        	if(flag){
					        		model.addRow(new Object[]{fromString,toString});
					        	}
					        	
				        	}else{
				        		JOptionPane.showMessageDialog(SaveDialog.this, "Please enter a valid date range",
					        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
					        			new ImageIcon(MainFrame.class.getResource("/information.png")));
				        	}				        
				        }catch (Exception ex) {
				        	JOptionPane.showMessageDialog(SaveDialog.this, "Please enter a valid date range",
				        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
				        			new ImageIcon(MainFrame.class.getResource("/information.png")));
				        }
					}
				}else{
        			JOptionPane.showMessageDialog(SaveDialog.this, "Please select date range",
		        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
		        			new ImageIcon(MainFrame.class.getResource("/information.png")));
        		}
			}
		});
		btnAdd.setEnabled(false);
		
		btnRemove = new JButton("");
		btnRemove.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				btnRemove.setIcon(new ImageIcon(MainFrame.class.getResource("/remove-btn-hvr.png")));
			}
			public void mouseExited(MouseEvent e) {
				btnRemove.setIcon(new ImageIcon(MainFrame.class.getResource("/remove-btn.png")));
			}
		});
		btnRemove.setFocusPainted(false);
		btnRemove.setIcon(new ImageIcon(MainFrame.class.getResource("/remove-btn.png")));
		btnRemove.setBounds(378, 125, 80, 28);
		panel.add(btnRemove);
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model=(DefaultTableModel) dateTable.getModel();
	        	try{	        		
	        		// With an empty table a message is shown instead of reading a selection.
	        		if(dateTable.getRowCount()==0){
	        			JOptionPane.showMessageDialog(SaveDialog.this, "Table is not containing any items",
			        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
			        			new ImageIcon(MainFrame.class.getResource("/information.png")));
	        		}else{
	        			// No row sorter is set here, so the selected view indices equal model
	        			// indices. Selecting rows 1 and 3 removes row 1, then row 3-1=2, which is
	        			// the original row 3.
	        			int rows[]=dateTable.getSelectedRows();
			        	if(rows.length!=0){
				        	// each removal shifts the later selected rows up by one
				        	for(int i=0;i<rows.length;i++){
				        		model.removeRow(rows[i]-i);
				        	}
			        	}else{
		        			JOptionPane.showMessageDialog(SaveDialog.this, "Please select date range",
				        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
				        			new ImageIcon(MainFrame.class.getResource("/information.png")));
		        		}
	        		}
	        	}catch(Exception f){
	        		
	        	}
	        }
		});
		btnRemove.setEnabled(false);
		
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(20, 57, 348, 109);
		panel.add(scrollPane);
		
		dateTable = new JTable();
		dateTable.setFont(new Font("Calibri", Font.PLAIN, 13));
		dateTable.setModel(new DefaultTableModel(
			null,new String[] {"Start Date","End Date"}) {
			// Both columns are read-only, so rows change only through Add and Remove and always
			// keep the dd-MM-yyyy text that Apply parses.
			boolean[] columnEditables = new boolean[] {
				false,false
			};
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		// Fixed column order keeps column 0 as the start and column 1 as the end; getValueAt uses
		// view columns, so dragging them would swap the two in Add and Apply.
		dateTable.getTableHeader().setReorderingAllowed(false);
		dateTable.getTableHeader().setFont(new Font("Calibri", Font.BOLD, 13));
		dateTable.setFillsViewportHeight(true);
		scrollPane.setViewportView(dateTable);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		panel_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_2.setBounds(10, 272, 479, 107);
		contentPanel.add(panel_2);
		panel_2.setLayout(null);
		
		lblNamingConvention = new JLabel("Naming Convention :");
		lblNamingConvention.setFont(new Font("Calibri", Font.PLAIN, 13));
		lblNamingConvention.setBounds(10, 29, 133, 16);
		panel_2.add(lblNamingConvention);
		
		nameComboBox = new JComboBox();
		nameComboBox.setFont(new Font("Calibri", Font.BOLD, 13));
		nameComboBox.setBounds(177, 26, 252, 27);
		panel_2.add(nameComboBox);
		// The order of these items defines the index handed to main.indexCB on Apply, 0 for the
		// first through 6 for the last, so inserting or reordering items changes what each index
		// means.
		nameComboBox.addItem("Subject");
		nameComboBox.addItem("Date(DD-MM-YYYY)");
		nameComboBox.addItem("Date(DD-MM-YYYY)+Subject");
		nameComboBox.addItem("Subject+Date(DD-MM-YYYY)");
		nameComboBox.addItem("From+Subject");
		nameComboBox.addItem("Subject+From");
		nameComboBox.addItem("AutoIncrement");
		
		chckbxFolderFilter = new JCheckBox("Maintain Folder hierarchy");
		chckbxFolderFilter.setFocusPainted(false);
		chckbxFolderFilter.setBounds(10, 66, 400, 25);
		panel_2.add(chckbxFolderFilter);
		chckbxFolderFilter.setFont(new Font("Calibri", Font.PLAIN, 13));
		chckbxFolderFilter.setBackground(Color.WHITE);
		// The flag is written only from this listener, so it always equals the checkbox state
		// after any user click.
		chckbxFolderFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(chckbxFolderFilter.isSelected()){
					folderFilter=true;
				}else{
					folderFilter=false;
				}
				
			}
		});
		
		final JButton okButton = new JButton("");
		okButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				okButton.setIcon(new ImageIcon(MainFrame.class.getResource("/apply-btn-hvr.png")));
			}
			public void mouseExited(MouseEvent e) {
				okButton.setIcon(new ImageIcon(MainFrame.class.getResource("/apply-btn.png")));
			}
		});
		okButton.setFocusPainted(false);
		okButton.setIcon(new ImageIcon(MainFrame.class.getResource("/apply-btn.png")));
		okButton.setBounds(159, 396, 80, 28);
		contentPanel.add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// saveAs is set at the start of Apply, before the date table is checked, so it is
				// already true when the dialog stays open for a missing range.
				main.saveAs=true;
				// Unlike df, this format carries a time, so each stored day can be widened to a
				// whole-day span.
				DateFormat df2=new SimpleDateFormat("dd-MM-yyyy HH:mm");
				// The chained assignment stores the same selected index both in this dialog and in
				// the owner frame.
				main.indexCB=indexComboBox=nameComboBox.getSelectedIndex();
				// With the filter on, Apply needs at least one table row; an empty table shows a
				// message and keeps the dialog open.
				if(dateFilterCB.isSelected()){
					if(dateTable.getRowCount()!=0){
						for(int i=0;i<dateTable.getRowCount();i++){
							try {
								String tempFrom=dateTable.getValueAt(i, 0)+"";
								// The table holds only dd-MM-yyyy strings, so the time suffix must
								// match df2's " HH:mm" part. The start day is taken from 00:00 and
								// the end day up to 23:59, so both end days fall inside the range.
								// main.from and main.to are appended in row order, so the same
								// index in both lists describes one table row.
								main.from.add(df2.parse(tempFrom+" 00:00"));
								String tempTo=dateTable.getValueAt(i, 1)+"";
								main.to.add(df2.parse(tempTo+" 23:59"));
							} catch (ParseException ex) {
								// A row whose text fails to parse is logged and the loop moves on
								// to the next row.
								Logger.getLogger(SaveDialog.class.getName()).log(Level.SEVERE, null, ex);
							}
						}
						main.saveAs=true;
						// The dialog closes only after every row has been read into the owner's
						// lists.
						dispose();
					}else{
						JOptionPane.showMessageDialog(SaveDialog.this, "Please add date range",
			        			"Acme EMLX Converter", JOptionPane.INFORMATION_MESSAGE,
			        			new ImageIcon(MainFrame.class.getResource("/information.png")));
					}					
				}else{
					// Without the date filter the dialog closes at once and nothing is added to
					// the owner's from and to lists.
					dispose();
				}	
				
			}
		});
		okButton.setActionCommand("OK");
		// As the default button, Apply also fires when Enter is pressed anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		
		final JButton cancelButton = new JButton("");
		cancelButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				cancelButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn-hvr.png")));
			}
			public void mouseExited(MouseEvent e) {
				cancelButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn.png")));
			}
		});
		cancelButton.setFocusPainted(false);
		cancelButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn.png")));
		cancelButton.setBounds(249, 396, 80, 28);
		contentPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String warn="Do you want to cancel the changes?";
            	int ans=JOptionPane.showConfirmDialog(SaveDialog.this,
            			warn,"Acme EMLX Converter",
            			JOptionPane.YES_NO_OPTION,
            			JOptionPane.INFORMATION_MESSAGE,new ImageIcon(MainFrame.class.getResource("/about-icon.png")));
    			// This repeats the window-closing confirmation, so Cancel and the close button end
    			// the same way.
    			if(ans==JOptionPane.YES_OPTION){
    				dispose();
					main.saveAs=false;
    			}
			}
		});
		cancelButton.setActionCommand("Cancel");
		
		JLabel top = new JLabel("");
		top.setBounds(0, 0, 500, 73);
		top.setIcon(new ImageIcon(SaveDialog.class.getResource("/2nd-topbar.png")));
		contentPanel.add(top);
		
		JLabel bottom = new JLabel("");
		bottom.setIcon(new ImageIcon(SaveDialog.class.getResource("/bottombar.png")));
		bottom.setBounds(0, 390, 567, 45);
		contentPanel.add(bottom);
		// init must run last because it touches the checkbox, label, combo box and calendars,
		// which are null until the steps above create them.
		init();
	}
	
	/**
	 * getSaveAs() returns an int code; code 1 relabels the folder checkbox, and codes 1, 5, 11 and
	 * 13 disable the naming controls. Nothing here enables them again, so a later call with
	 * another code leaves them disabled.
	 */
	public void init(){		
		if(main.getSaveAs()==1){
			chckbxFolderFilter.setText("Create Separate MBOX files for Folders");
		}else{
			chckbxFolderFilter.setText("Maintain Folder hierarchy");
		}
		if(main.getSaveAs()==1 || main.getSaveAs()==5 || main.getSaveAs()==11 ||main.getSaveAs()==13){
			lblNamingConvention.setEnabled(false);
			nameComboBox.setEnabled(false);
		}		
		// The os.name check is case-insensitive. On any platform whose name lacks "windows", both
		// popup calendars get a fixed 250x150 preferred size.
		if(!System.getProperty("os.name").toLowerCase().contains("windows")){
			fromCal.getJCalendar().setPreferredSize(new Dimension(250, 150));
			toCal.getJCalendar().setPreferredSize(new Dimension(250, 150));
		}
	}
	/**
	 * This returns the index captured at the last Apply, not the live combo selection, and is 0
	 * until Apply has run.
	 */
	public int getIndexComboBox() {
		return indexComboBox;
	}
	
	/**
	 * This reflects the checkbox state at the moment of the call, whether or not Apply was
	 * pressed.
	 */
	public boolean isDateFilter() {
		return dateFilter;
	}

	/**
	 * Like isDateFilter, this reports the folder checkbox's current state, as kept by its
	 * listener.
	 */
	public boolean isFolderFilter() {
		return folderFilter;
	}
}
