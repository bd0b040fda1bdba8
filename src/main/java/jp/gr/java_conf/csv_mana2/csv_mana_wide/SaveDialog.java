/*
 * Shows a file-browser dialog that lists every entry of a directory, sorted, with an edit box for
 * the file name to save under. Tapping a directory rebuilds the dialog there and keeps the typed
 * name. Tapping a file copies its name into the box and rebuilds the dialog for the same
 * directory. Save passes the current directory and the box text to the listener. Cancel passes ""
 * and null. show("initdir") starts at the storage root chosen by firstpathfunc.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveDialog extends Activity implements DialogInterface.OnClickListener {
	
		private Activity activity = null;
		private SaveDialogListener listener = null;
		private List<File> viewFileDataList = null;
		private EditText fileEdit = null;
		private savepath editpathobj;
		/**
		 * dirPathtmp is the directory currently shown. inFileName carries the name across
		 * rebuilds, because each show creates a new EditText.
		 */
		private String dirPathtmp,editpath ,inFileName;
		private int verdiv = 17;
		
		public SaveDialog(Activity activity,String FileName) {
			this.activity = activity;
			this.inFileName = FileName;
		}
	
		public void onClick(DialogInterface dialog, int which)
		{
			
		   	File file = viewFileDataList.get(which);
		   	if (file.isDirectory()==true) {
		   		// The typed name is saved before show replaces fileEdit.
		   		inFileName = fileEdit.getText().toString();
			   	show(file.getAbsolutePath() + "/");
			} else {
				// Picking an existing file copies its name into the box, so that file can be
				// chosen as the save target.
				inFileName = file.getName();
				show(dirPathtmp);
			}
		}

		public void show(String dirPath)
		{
			if (dirPath.equals("initdir")){
				dirPathtmp = firstpathfunc();
			} else {
				dirPathtmp = dirPath;
			}
		    // A null result leaves the item list empty and viewFileDataList unchanged.
		    File[] fileArray = new File(dirPathtmp).listFiles();
			List<String> nameList = new ArrayList<String>(); 
			
		    if (fileArray != null) {
		        Map<String, File> map = new HashMap<String, File>();
		        for (File file : fileArray) {
		        	if (file.isDirectory() == true) {
		        		nameList.add(file.getName() + "/");
		        		// map.size() equals the index of the name just added, because each added
		        		// name is put into the map straight after it is added.
		        		map.put(nameList.get(map.size()), file);
		        	} else {
		        		nameList.add(file.getName());
		        		map.put(nameList.get(map.size()), file);
		        	}
		        }
		        Collections.sort(nameList);
		        viewFileDataList = new ArrayList<File>();
		        for (String name : nameList) {
		        	viewFileDataList.add(map.get(name));
		        }
		    }
		    AlertDialog.Builder dialog =  new AlertDialog.Builder(activity);
		    dialog.setTitle(dirPathtmp);
		    dialog.setItems(nameList.toArray(new String[0]), SaveDialog.this);
		    dialog.setIcon(android.R.drawable.ic_menu_save);
		    
		    LinearLayout layout = new LinearLayout(activity);		    
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.addView(make_TextView(activity.getString(R.string.SavePathMes1)));
		    fileEdit = new EditText(activity);
		    // inFileName must be non-null here. It comes from the constructor or from an earlier
		    // EditText.
		    if (inFileName.equals("") == false ) {
		    	fileEdit.setText(inFileName);
		    }
		    layout.addView(fileEdit);
		    dialog.setView(layout);
		    
			dialog.setPositiveButton("Save", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						String Filename = fileEdit.getText().toString();
						// Both branches pass the box text, so an empty name reaches the listener
						// as "".
						if (Filename.equals("") == false){
						listener.SaveFunc(dirPathtmp,Filename);
						} else {
							listener.SaveFunc(dirPathtmp, "");
						}
					}
				}); 		
			dialog.setNeutralButton("UP", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						String dirPathNew;
						// The trailing "/" is dropped, then the string is cut after the previous
						// "/". For example, "/sdcard/out/" becomes "/sdcard/". The typed name is
						// kept.
						if ("/".equals(dirPathtmp) == false) {
							dirPathNew = dirPathtmp.substring(0, dirPathtmp.length() - 1);
							dirPathNew = dirPathNew.substring(0, dirPathNew.lastIndexOf("/") + 1);
							inFileName = fileEdit.getText().toString();
							show(dirPathNew);
						} else {
							show(dirPathtmp);
						}
					}
				});
		    dialog.setNegativeButton("Cancel",
		    	new DialogInterface.OnClickListener()
		    	{
				    	public void onClick(DialogInterface dialog, int which)
		    		{
		    			// An empty path with a null name tells the listener that the dialog was
		    			// cancelled.
		    			listener.SaveFunc("", null);
		    		}
	    	   	});
		    dialog.show();
		} 
		
		/**
		 * Uses the same SDK-level rule as the import/export dialog: the external storage directory
		 * below verdiv, otherwise savepath.getpath.
		 */
		private String firstpathfunc() {
			if (Build.VERSION.SDK_INT < verdiv ){
				editpath = Environment.getExternalStorageDirectory().getPath();
			} else {
				editpathobj = new savepath(activity, Build.VERSION.SDK_INT);
				editpath = editpathobj.getpath();
				}
			return editpath;
			
		}
		
	    private TextView make_TextView(String sMessage){
	    	TextView tv = new TextView(activity);
	    	tv.setText(sMessage);
	    	tv.setBackgroundColor(0xff777799);
	    	tv.setTextColor(Color.rgb(255, 255, 255));
	    	return(tv);
	    }
	    
	    public void setOnFileSelectDialogListener(SaveDialogListener listener) {
			this.listener = listener;
		}
		
		public static interface SaveDialogListener {
			void SaveFunc(String SPath ,String Sfile);
		}

}
