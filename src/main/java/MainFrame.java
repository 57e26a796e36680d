import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

/**
 * The program's main window: it holds the chosen output format, which SaveDialog reads, and the
 * save options that SaveDialog hands back.
 */
public class MainFrame extends JFrame {

	boolean saveAs;
	int indexCB;
	List<Date> from=new ArrayList<Date>(),to=new ArrayList<Date>();
	int saveAsType;

	public MainFrame(int saveAsType) {
		this.saveAsType=saveAsType;
	}

	public int getSaveAs() {
		return saveAsType;
	}

	/**
	 * Opens the save-options dialog for the output format given as the one argument (0 when there
	 * is none), and prints what it hands back once it closes.
	 */
	public static void main(String[] args) {
		MainFrame main=new MainFrame(args.length>0 ? Integer.parseInt(args[0]) : 0);
		SaveDialog dialog=new SaveDialog(main,true);
		dialog.setVisible(true);
		System.out.println("Applied: "+main.saveAs);
		System.out.println("Naming convention: "+main.indexCB);
		System.out.println("Date filter: "+dialog.isDateFilter());
		System.out.println("Folder filter: "+dialog.isFolderFilter());
		for(int i=0;i<main.from.size();i++){
			System.out.println("Date range: "+main.from.get(i)+" - "+main.to.get(i));
		}
		main.dispose();
	}
}
