/*
 * Shows the saved history as a single-choice list and returns the picked entry. The constructor
 * reads every line of the given file as UTF-8; each line is a file path and a delimiter,
 * optionally followed by a layout code, joined by "#de#". show turns the lines into labels in
 * reverse order, onClick records the tapped index, and the select button parses the matching raw
 * line for the listener.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class HistorySelectDialog extends Activity implements DialogInterface.OnClickListener {

	private Activity activity = null;
	private OnHistorySelectDialogListener listener;

	private ArrayList<String> histlist = null;
	private String[] itemsbase;
	private String[] items;
	/**
	 * Raw lines in the same reversed order as items, so Selectid indexes both arrays.
	 */
	private String[] itemscust;
	/**
	 * Index of the tapped row, -1 until a row is tapped; select does nothing while it is -1.
	 */
	private int Selectid = -1;

	private FileHandleFunc histobj;

	public interface OnHistorySelectDialogListener {
		void onClickHistorySelect(String file, String delimit,int layout);
	}

	public HistorySelectDialog(Activity activity,String filepath) {
	    this.activity = activity;


	    this.histobj = new FileHandleFunc(filepath);
	    this.histlist = this.histobj.Readtextall("UTF-8");
	}

	public void show() {
		itemsbase = this.histlist.toArray(new String[this.histlist.size()]);
		items = new String[itemsbase.length];
		itemscust = new String[itemsbase.length];

		// newest entries are listed first
		int i = itemsbase.length - 1;
		for( String item : itemsbase) {
			// With three lines, the first goes to index 2 and the last to index 0.
			itemscust[i] = item;

			String[] itemstmp = item.split("#de#");

			String layoutSt = "";

			// A two-part line has no layout code and counts as plain; code 0 is plain and any
			// other code is spread; other part counts show NG.
			if( itemstmp.length == 2){
				layoutSt = "plain";
			}else if( itemstmp.length == 3){

				if( itemstmp[2].equals("0")){
					layoutSt = "plain";
				}else{
					layoutSt = "spread";
				}
			}else{
				layoutSt = "NG";
			}
			items[i] = "●File:" + itemstmp[0] + System.getProperty("line.separator") + "●Delimit:" + itemstmp[1]+ System.getProperty("line.separator") + "●layout:" + layoutSt;

			i--;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.HistSelectMes1));
        builder.setSingleChoiceItems(items, -1, this);
        builder.setPositiveButton("select", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			if(Selectid != -1){
        				String[] tmp = itemscust[Selectid].split("#de#");

        				int laycode;

        				if(tmp.length == 2){
        					laycode = 0;
        				}else{
        					// For the line a.csv#de#,#de#1 this gives 1, the spread layout.
        					laycode = Integer.valueOf(tmp[2]);
        				}
        				listener.onClickHistorySelect(tmp[0], tmp[1],laycode);
        			}
        		}
        	});
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			// Cancel reports a null file and delimiter with layout -1.
        			listener.onClickHistorySelect(null, null,-1);
        		}
        	});
        builder.show();
    }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Selectid = id;
	}

	public void setOnHistorySelectDialogListener(OnHistorySelectDialogListener listener) {
		this.listener = listener;
	}
}
