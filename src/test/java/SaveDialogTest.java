/*
 * Tests for SaveDialog that drive it over a real MainFrame on the Swing event thread. Each test
 * first opens the modal dialog through press, so it is already showing. The press, find and click
 * helpers then act on the dialog. They answer any JOptionPane it raises and return that message.
 * The tests then check what the dialog wrote back into MainFrame's fields.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the dialog as a user does, over a real MainFrame, answering each message it shows. */
class SaveDialogTest {

	/**
	 * JUnit builds a new instance for each test by default, so every test gets a fresh frame with
	 * output format 0 and a fresh dialog.
	 */
	MainFrame main=new MainFrame(0);
	SaveDialog dialog=new SaveDialog(main,true);

	@BeforeEach
	void open() throws Exception {
		// A modal setVisible blocks until the dialog closes, so it goes through press, which
		// queues it. The answer 0 is unused because no message is shown.
		press(() -> dialog.setVisible(true),0);
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog.dispose();
			main.dispose();
		});
	}

	/** Runs the action on the event thread, answers the message it shows, if any, and returns that message. */
	static String press(Runnable action,int answer) throws Exception {
		// The action is queued rather than run here because it may show a modal window. The later
		// invokeAndWait blocks run inside that window's nested event loop, so they can still reach
		// it.
		SwingUtilities.invokeLater(action);
		String[] message={null};
		SwingUtilities.invokeAndWait(() -> {
			for(Window w:Window.getWindows()){
				// Only a showing JDialog whose first content component is a JOptionPane counts as
				// a message.
				if(w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JOptionPane pane){
					message[0]=pane.getMessage()+"";
					// Setting the pane's value ends its blocking show call, which returns this
					// answer to the code that raised it.
					pane.setValue(answer);
				}
			}
		});
		// This empty round trip lets the rest of the action run after the message closes, before
		// the result is checked.
		SwingUtilities.invokeAndWait(() -> {});
		return message[0];
	}

	/**
	 * Depth-first search in component order that returns the first match or null. A null command
	 * matches any component of the type. Otherwise the match is cast to AbstractButton, so type
	 * must be a button type.
	 */
	static <T> T find(Container root,Class<T> type,String command) {
		for(Component c:root.getComponents()){
			if(type.isInstance(c) && (command==null || command.equals(((AbstractButton)c).getActionCommand()))){
				return type.cast(c);
			}
			T found=c instanceof Container k ? find(k,type,command) : null;
			if(found!=null){
				return found;
			}
		}
		return null;
	}

	String click(String command) throws Exception {
		return click(find(dialog,AbstractButton.class,command));
	}

	static String click(AbstractButton button) throws Exception {
		// Every confirmation raised by a click is answered YES.
		return press(button::doClick,JOptionPane.YES_OPTION);
	}

	String add(Date from,Date to) throws Exception {
		// The calendars are set in code because their text editors stay disabled, as
		// dateFilterBoxEnablesTheRangeControls checks.
		dialog.fromCal.setDate(from);
		dialog.toCal.setDate(to);
		return click(dialog.btnAdd);
	}

	static Date day(int dayOfMonth,int hour,int minute) {
		// Month index 0 is January.
		return new GregorianCalendar(2026,0,dayOfMonth,hour,minute).getTime();
	}

	JTable table() {
		return find(dialog,JTable.class,null);
	}

	@Test
	void startOpensTheDialogAndPrintsWhatItHandsBack() throws Exception {
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed,true));
		try{
			// main blocks in the modal dialog, so it runs on its own thread.
			Thread start=new Thread(() -> MainFrame.main(new String[]{"2"}));
			start.start();
			SaveDialog opened=null;
			// Polls up to 100 times, 100 ms apart, for a showing SaveDialog other than the test's
			// own one. If none appears, opened stays null and the next line throws.
			for(int i=0;i<100 && opened==null;i++){
				Thread.sleep(100);
				for(Window w:Window.getWindows()){
					if(w instanceof SaveDialog s && s!=dialog && s.isShowing()){
						opened=s;
					}
				}
			}
			assertTrue(opened.isModal());
			assertEquals("V19.0",opened.getTitle());
			opened.nameComboBox.setSelectedIndex(4);
			click(find(opened,AbstractButton.class,"OK"));
			start.join(5000);
		}finally{
			System.setOut(out);
		}
		// No range lines are expected because the date filter stays off, so both lists stay empty.
		assertEquals("Applied: true\nNaming convention: 4\nDate filter: false\nFolder filter: false\n",printed.toString());
	}

	@Test
	void outputFormatSetsFolderLabelAndNamingLock() {
		assertEquals("Maintain Folder hierarchy",dialog.chckbxFolderFilter.getText());
		assertTrue(dialog.nameComboBox.isEnabled());
		assertTrue(dialog.lblNamingConvention.isEnabled());
		assertEquals("Create Separate MBOX files for Folders",new SaveDialog(new MainFrame(1),true).chckbxFolderFilter.getText());
		// Formats 1, 5, 11 and 13 lock the naming convention, and format 0 does not.
		for(int format:new int[]{1,5,11,13}){
			SaveDialog locked=new SaveDialog(new MainFrame(format),true);
			assertFalse(locked.nameComboBox.isEnabled());
			assertFalse(locked.lblNamingConvention.isEnabled());
		}
	}

	@Test
	void dateFilterBoxEnablesTheRangeControls() throws Exception {
		click("Date Filter");
		assertTrue(dialog.isDateFilter());
		assertTrue(dialog.fromCal.isEnabled() && dialog.toCal.isEnabled() && dialog.btnAdd.isEnabled() && dialog.btnRemove.isEnabled());
		assertFalse(dialog.fromCal.getDateEditor().getUiComponent().isEnabled());
		assertFalse(dialog.toCal.getDateEditor().getUiComponent().isEnabled());
		click("Date Filter");
		assertFalse(dialog.isDateFilter());
		assertFalse(dialog.fromCal.isEnabled() || dialog.toCal.isEnabled() || dialog.btnAdd.isEnabled() || dialog.btnRemove.isEnabled());
	}

	@Test
	void addPutsARangeInTheTable() throws Exception {
		click("Date Filter");
		// add returns null when no message appears. The table shows dd-MM-yyyy text.
		assertNull(add(day(5,10,0),day(20,9,0)));
		assertEquals("05-01-2026",table().getValueAt(0,0));
		assertEquals("20-01-2026",table().getValueAt(0,1));
	}

	@Test
	void addRefusesMissingReversedAndRepeatedRanges() throws Exception {
		click("Date Filter");
		assertEquals("Please select date range",click(dialog.btnAdd));
		assertEquals("Please enter a valid date range",add(day(20,0,0),day(5,0,0)));
		add(day(5,0,0),day(20,0,0));
		// The times differ from the stored range, yet it is still refused, so ranges compare by
		// day.
		assertEquals("Selected date range already exists",add(day(5,8,0),day(20,8,0)));
		assertEquals(1,table().getRowCount());
	}

	@Test
	void removeTakesTheSelectedRows() throws Exception {
		click("Date Filter");
		assertEquals("Table is not containing any items",click(dialog.btnRemove));
		add(day(1,0,0),day(2,0,0));
		add(day(3,0,0),day(4,0,0));
		add(day(5,0,0),day(6,0,0));
		assertEquals("Please select date range",click(dialog.btnRemove));
		// Two separate intervals select rows 0 and 2 and leave the middle row, which starts on the
		// 3rd.
		table().addRowSelectionInterval(0,0);
		table().addRowSelectionInterval(2,2);
		click(dialog.btnRemove);
		assertEquals(1,table().getRowCount());
		assertEquals("03-01-2026",table().getValueAt(0,0));
	}

	@Test
	void applyWithoutDateFilterHandsOnTheNamingConventionAndCloses() throws Exception {
		assertEquals("Subject+Date(DD-MM-YYYY)",dialog.nameComboBox.getItemAt(3));
		dialog.nameComboBox.setSelectedIndex(6);
		click("OK");
		assertEquals(6,main.indexCB);
		assertEquals(6,dialog.getIndexComboBox());
		assertTrue(main.saveAs);
		assertFalse(dialog.isShowing());
	}

	@Test
	void folderBoxSetsTheFolderOption() throws Exception {
		// The box is found by its label because a button's action command falls back to its text.
		click(dialog.chckbxFolderFilter.getText());
		assertTrue(dialog.isFolderFilter());
		click(dialog.chckbxFolderFilter.getText());
		assertFalse(dialog.isFolderFilter());
	}

	@Test
	void applyHandsOnEachRangeFromStartToEndOfDay() throws Exception {
		assertSame(find(dialog,AbstractButton.class,"OK"),dialog.getRootPane().getDefaultButton());
		click("Date Filter");
		// With the filter on and no ranges, OK is refused and the dialog stays open.
		assertEquals("Please add date range",click("OK"));
		assertTrue(dialog.isShowing());
		add(day(5,12,0),day(6,12,0));
		add(day(1,12,0),day(2,12,0));
		click("OK");
		assertTrue(main.saveAs);
		assertFalse(dialog.isShowing());
		// Ranges keep the order they were added in. Each start is moved to 00:00, and each end to
		// 23:59 of its day.
		assertEquals(List.of(day(5,0,0),day(1,0,0)),main.from);
		assertEquals(List.of(day(6,23,59),day(2,23,59)),main.to);
	}

	@Test
	void cancelAsksBeforeClosing() throws Exception {
		main.saveAs=true;
		// A NO answer keeps the dialog open and leaves saveAs unchanged. A YES answer closes it
		// and clears saveAs.
		assertEquals("Do you want to cancel the changes?",press(find(dialog,AbstractButton.class,"Cancel")::doClick,JOptionPane.NO_OPTION));
		assertTrue(dialog.isShowing());
		assertTrue(main.saveAs);
		click("Cancel");
		assertFalse(dialog.isShowing());
		assertFalse(main.saveAs);
		press(() -> dialog.setVisible(true),0);
		main.saveAs=true;
		// Closing from the window frame raises the same question as Cancel.
		assertEquals("Do you want to cancel the changes?",press(() -> dialog.dispatchEvent(new WindowEvent(dialog,WindowEvent.WINDOW_CLOSING)),JOptionPane.YES_OPTION));
		assertFalse(dialog.isShowing());
		assertFalse(main.saveAs);
	}
}
