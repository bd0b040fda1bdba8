/*
 * Shows a file-browser dialog that lists one directory and offers two spinners, one for the
 * character encoding and one for the line ending, so the user can pick a file to import or export.
 * Tapping a directory rebuilds the whole dialog for that directory and carries the current spinner
 * positions over. Tapping a file stores its directory and both spinner positions in the preference
 * file chosen by IOflg, then hands the file, both spinner strings and IOflg to the listener. The
 * listener must be set and IOflg must be non-null before show is called, because both are used
 * without null checks.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOFileSelectDialog extends Activity implements DialogInterface.OnClickListener
{		
		/**
		 * Dialogs, views, strings and preferences are all built on this activity, not on this
		 * class's own Activity base.
		 */
		private Activity activity = null;
		private Spinner objspinner;
		private Spinner objspinnerKai;
		/**
		 * "export" selects the preference file manawideEXP and any other value selects
		 * manawideIMP. The value is also passed back to the listener unchanged.
		 */
		private String IOflg = null;
		private IOSelectDialogListener listener = null;
		/**
		 * Appended to "^.*" and followed by "$", so it is matched as a regex suffix. When it is
		 * empty, every file is listed.
		 */
		private String extension = "";
		/**
		 * Holds File objects in the same sorted order as the dialog items, so the clicked index
		 * maps straight to its file.
		 */
		private List<File> viewFileDataList = null;
		/**
		 * A path is appended only when it differs from the last entry, so no two consecutive
		 * entries are the same.
		 */
		private List<String> viewPathHistory = null;
		private savepath toppath;
		private String dirPathtmp,mojiItem,kaiItem,linecd;
		/**
		 * Spinner positions carried from one dialog rebuild to the next.
		 */
		private int posi,posikai;
		/**
		 * Below this SDK level the external storage directory is the starting root; from this
		 * level up, the path comes from savepath.getpath.
		 */
		private int verdiv = 17;
		/**
		 * The saved "mojiCode" preference is an index into this array, so reordering or inserting
		 * entries changes what previously saved values mean.
		 */
		String[] codekind = new String[] {"ISO-8859-1","ISO-8859-15","KOI8-R","windows-1250",
			"windows-1251","windows-1252","windows-1253","windows-1254","windows-1255","windows-1256",
			"windows-1257","windows-1258","Big5","Big5-HKSCS","GBK","EUC-KR","TIS-620","UTF-8","SJIS","EUC_JP"
		};
		/**
		 * The saved "KaiCode" preference is an index into this array.
		 */
		String[] kaigyo = new String[] {"LF","CRLF"};
		
		public IOFileSelectDialog(Activity activity) {
			this.activity = activity;
			this.viewPathHistory = new ArrayList<String>();
		}
		
		public IOFileSelectDialog(Activity activity ,String IOflg ) {
			this.activity = activity;
			this.IOflg = IOflg;
			this.viewPathHistory = new ArrayList<String>();
		}
	
		public void onClick(DialogInterface dialog, int which)
		{
			
		   	// which is the item's position in the sorted list, which matches the order of
		   	// viewFileDataList.
		   	File file = viewFileDataList.get(which);
		   	
		   	// Positions are read here, before show replaces both spinner fields with new Spinner
		   	// objects.
		   	posi = objspinner.getSelectedItemPosition();
		   	posikai = objspinnerKai.getSelectedItemPosition();
			
		   	if (file.isDirectory()==true) {
			   	show(file.getAbsolutePath() + "/",posi,posikai);
			} else {
				mojiItem = objspinner.getSelectedItem().toString();
				kaiItem = objspinnerKai.getSelectedItem().toString();
				
				PrefFunc saveCode ;
				if (IOflg.equals("export")){
					saveCode = new PrefFunc("manawideEXP",activity);
				} else {
					saveCode = new PrefFunc("manawideIMP",activity);
				}
				String dirtmp;
				dirtmp = file.getAbsolutePath();
				// Keeps everything up to and including the last "/". For example,
				// "/sdcard/data/a.csv" is stored as "/sdcard/data/".
				saveCode.setValuesST("iopath", dirtmp.substring(0, dirtmp.lastIndexOf("/") + 1));
				saveCode.setValuesInt("mojiCode", posi);
				saveCode.setValuesInt("KaiCode", posikai);
				
				listener.IOSelect(file,mojiItem ,kaiItem ,IOflg);
			}
		}

		/**
		 * dirPath is either "first" or a directory path ending in "/". A position of -1 means the
		 * saved preference is used instead.
		 */
		public void show(String dirPath,int getPosi ,int getPosiKai)
		{
			if (viewPathHistory.size() == 0 || dirPath.equals(viewPathHistory.get(viewPathHistory.size() - 1)) == false ) {
				viewPathHistory.add(dirPath);
			}
			if (dirPath.equals("first")) {
				PrefFunc savePath;
				if (IOflg.equals("export")){
					savePath = new PrefFunc("manawideEXP",activity);
				} else {
					savePath = new PrefFunc("manawideIMP",activity);
				}
				// getValuesST returns "" when nothing has been saved yet, which triggers the
				// storage-root fallback below.
				dirPathtmp = savePath.getValuesST("iopath");
				if (dirPathtmp.equals("")){
					if (Build.VERSION.SDK_INT < verdiv ){
						dirPathtmp = Environment.getExternalStorageDirectory().getPath();
					} else {
						toppath = new savepath(activity, Build.VERSION.SDK_INT);
						dirPathtmp = toppath.getpath();
						}
				}
			} else {
				dirPathtmp = dirPath;
			}
		    // listFiles returns null when the path is not a readable directory. The item list is
		    // then empty, and viewFileDataList keeps its previous contents.
		    File[] fileArray = new File(dirPathtmp).listFiles();
			List<String> nameList = new ArrayList<String>(); 
			
		    if (fileArray != null) {
		        Map<String, File> map = new HashMap<String, File>();
		        for (File file : fileArray) {
		        	if (file.isDirectory() == true) {
		        		// Directories get a trailing "/", so they show as folders and cannot share
		        		// a map key with a file of the same name.
		        		nameList.add(file.getName() + "/");
		        		// map.size() equals the index of the name just added, because every added
		        		// name is put into the map straight after it is added.
		        		map.put(nameList.get(map.size()), file);
		        	} else if ("".equals(extension) || file.getName().matches("^.*" + extension + "$")) {
		        		nameList.add(file.getName());
		        		map.put(nameList.get(map.size()), file);
		        	}
		        }
		        // Names are sorted in natural String order, so uppercase comes before lowercase.
		        // The File list is rebuilt in that order through the map.
		        Collections.sort(nameList);
		        viewFileDataList = new ArrayList<File>();
		        for (String name : nameList) {
		        	viewFileDataList.add(map.get(name));
		        }
		    }
		    AlertDialog.Builder dialog =  new AlertDialog.Builder(activity);
		    dialog.setTitle(dirPathtmp);
		    dialog.setItems(nameList.toArray(new String[0]), IOFileSelectDialog.this);
		    dialog.setIcon(android.R.drawable.ic_menu_save);
		    
		    LinearLayout layout = new LinearLayout(activity);		    
		    layout.setOrientation(LinearLayout.VERTICAL);
		    String MojiCodeLabel = activity.getString(R.string.IOFileMes1);
		    layout.addView(make_TextView(MojiCodeLabel));
		    dialog.setView(layout);
		    
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,codekind);
			// spinnerのドロップダウンのデザインを設定
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			objspinner = new Spinner(activity);
			objspinner.setAdapter(adapter);
			// -1 is also what getValuesInt returns for a missing key, so in both cases no
			// selection is set and the spinner shows its first item.
			if (getPosi != -1) {
				objspinner.setSelection(getPosi);
			} else {
				PrefFunc saveMojiCode;
				if (IOflg.equals("export")){
					saveMojiCode = new PrefFunc("manawideEXP",activity);
				} else {
					saveMojiCode = new PrefFunc("manawideIMP",activity);
				}
				getPosi = saveMojiCode.getValuesInt("mojiCode");
				if (getPosi != -1){
					objspinner.setSelection(getPosi);
				}
			}
			layout.addView(objspinner);
			
			ArrayAdapter<String> adapterkai = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,kaigyo);
			// spinnerのドロップダウンのデザインを設定
			adapterkai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			objspinnerKai = new Spinner(activity);
			objspinnerKai.setAdapter(adapterkai);
			if (getPosiKai != -1) {
				objspinnerKai.setSelection(getPosiKai);
			} else {
				PrefFunc saveKaiCode;
				if (IOflg.equals("export")){
					saveKaiCode = new PrefFunc("manawideEXP",activity);
				} else {
					saveKaiCode = new PrefFunc("manawideIMP",activity);
				}
				int valuesInt = saveKaiCode.getValuesInt("KaiCode");
				if (valuesInt != -1){
					objspinnerKai.setSelection(valuesInt);
				}
			}
			layout.addView(objspinnerKai);

			
		    dialog.setPositiveButton("UP", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						String dirPathNew;
						// The trailing "/" is dropped, then the string is cut just after the
						// previous "/". For example, "/sdcard/data/" becomes "/sdcard/data" and
						// then "/sdcard/". At "/" the same directory is shown again.
						if (dirPathtmp.equals("/") == false) {
							dirPathNew = dirPathtmp.substring(0, dirPathtmp.length() - 1);
							dirPathNew = dirPathNew.substring(0, dirPathNew.lastIndexOf("/") + 1);
							// show will not add this path again, because it now equals the last
							// history entry.
							viewPathHistory.add(dirPathNew);
							
						   	posi = objspinner.getSelectedItemPosition();
						   	posikai = objspinnerKai.getSelectedItemPosition();
							show(dirPathNew ,posi ,posikai);
						} else {
							posi = objspinner.getSelectedItemPosition();
							posikai = objspinnerKai.getSelectedItemPosition();
							show(dirPathtmp ,posi ,posikai);
						}
					}
				}); 		
		    dialog.setNeutralButton(activity.getString(R.string.ButMes1), 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// Jumps to the same storage root that a first show with no saved path
						// uses, and keeps the spinner choices.
						if (Build.VERSION.SDK_INT < verdiv ){
							dirPathtmp = Environment.getExternalStorageDirectory().getPath();
						} else {
							toppath = new savepath(activity, Build.VERSION.SDK_INT);
							dirPathtmp = toppath.getpath();
							}
						posi = objspinner.getSelectedItemPosition();
						posikai = objspinnerKai.getSelectedItemPosition();
						show(dirPathtmp ,posi ,posikai);
					}
					
				});
		    dialog.setNegativeButton("Cancel",
		    	new DialogInterface.OnClickListener()
		    	{
				    	public void onClick(DialogInterface dialog, int which)
		    		{
		    			// A null file tells the listener that the dialog was cancelled.
		    			listener.IOSelect(null,null,null,null);
		    		}
	    	   	});
		    dialog.show();
		} 
		
	    private TextView make_TextView(String sMessage){
	    	TextView tv = new TextView(activity);
	    	tv.setText(sMessage);
	    	tv.setBackgroundColor(0xff777799);
	    	tv.setTextColor(Color.rgb(255, 255, 255));
	    	return(tv);
	    }
	    
	    public void setOnFileSelectDialogListener(IOSelectDialogListener listener) {
			this.listener = listener;
		}
		
		public static interface IOSelectDialogListener {
			void IOSelect(File file ,String  mojiItem ,String kaiItem,String IOflg);
		}

}
