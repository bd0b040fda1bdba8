/*
 * Shows a file browser as a chain of AlertDialogs. show lists one directory, and each tap on a
 * folder, UP or the neutral button builds a fresh dialog for the next path, while a tap on a file
 * ends the browse through OnFileSelectDialogListener. With the "delimitset" mode string the dialog
 * also carries a delimiter field and a plain/spread layout spinner, and their values are read back
 * before every rebuild so they survive navigation. The chosen folder, delimiter and layout are
 * recorded through PrefFunc and later seed the start path and the fields.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used as a helper rather than a screen of its own: every view and dialog is built on the Activity
 * passed to the constructor.
 */
public class FileSelectDialog extends Activity implements DialogInterface.OnClickListener {

	private Activity activity = null;
	private OnFileSelectDialogListener listener = null;
	private List<File> viewFileDataList = null;
	private List<String> viewPathHistory = null;

	private EditText delimiter = null;
	private Spinner objspinnerLayout;
	/**
	 * Layout index into listform, where 0 is plain and 1 is spread; -1 means none has been passed,
	 * and show then uses the saved layout.
	 */
	private int layoutselect = -1;

	String[] listform = {"plain", "spread"};

	private savepath editpathobj;
	private String editpath;
	/**
	 * Only "delimitset" adds the delimiter and layout controls; the empty default gives a bare
	 * file list.
	 */
	private String funcdelim = "";
	// SDK level from which the storage path is taken from savepath
	private int verdiv = 17;
	private String dirPathtmp;

	/**
	 * Receives the chosen file, the delimiter and the layout index; Cancel sends null, null and
	 * -1.
	 */
	public interface OnFileSelectDialogListener {
		void onClickFileSelect(File file, String delimit,int layout);
	}


	public FileSelectDialog(Activity activity) {
	    this.activity = activity;
	    this.viewPathHistory = new ArrayList<String>();
	}
	public FileSelectDialog(Activity activity,String funcdelimit) {
	    this.activity = activity;
	    this.funcdelim = funcdelimit;
	    this.viewPathHistory = new ArrayList<String>();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// which is the row position in the sorted name list, and viewFileDataList was filled in
		// the same order, so the two line up.
		File file = this.viewFileDataList.get(which);
		if(funcdelim.equals("delimitset")){
			// Read the spinner now, because the next show call replaces it with a new one.
			layoutselect = this.objspinnerLayout.getSelectedItemPosition();
		}

		if (file.isDirectory()) {

			if(funcdelim.equals("delimitset")){
				String delimval = delimiter.getText().toString();
				// Opening a folder rebuilds the dialog for it and passes the typed delimiter
				// along, so the new field starts with that text.
				this.show(file.getAbsolutePath() + "/",delimval,layoutselect);
			}else{
				this.show(file.getAbsolutePath() + "/","",layoutselect);
			}

		} else {

			// delimiter is only created in delimitset mode, so this test separates the two modes.
			if(delimiter != null){
				String delimitertmp = delimiter.getText().toString();
				String dirtmp = file.getAbsolutePath();
				PrefFunc saveCode = new PrefFunc("csvedit", activity);
				// Keeps the directory with its trailing slash, e.g. /sdcard/data/a.csv gives
				// /sdcard/data/, which show("first") later reopens.
				saveCode.setValuesST("editpath", dirtmp.substring(0, dirtmp.lastIndexOf("/") + 1));
				saveCode.setValuesST("delimit", delimitertmp);

				PrefFunc layCode = new PrefFunc("selectlayout",activity);
				layCode.setValuesInt("layout", layoutselect);

				// Folder, delimiter and layout are saved even when the delimiter is empty; only a
				// non-empty delimiter completes the selection.
				if(!delimitertmp.equals("")){
					this.listener.onClickFileSelect(file, delimitertmp,layoutselect);
				}else{
					Toast.makeText(activity, "Please set CSV delimiter.", Toast.LENGTH_LONG).show();
					String dirPath = file.getAbsolutePath();
					// Reopens the file's own folder so the user can type a delimiter and pick
					// again.
					show(dirPath.substring(0, dirPath.lastIndexOf("/") + 1),delimitertmp,layoutselect);
				}
			}else{
				this.listener.onClickFileSelect(file, "",layoutselect);
				String dirtmp = file.getAbsolutePath();
				// Without a delimiter field the folder is remembered under csvinit instead, which
				// is where show("initdir") starts.
				PrefFunc saveCode = new PrefFunc("csvinit", activity);
				saveCode.setValuesST("initpath", dirtmp.substring(0, dirtmp.lastIndexOf("/") + 1));
			}
		}

	}

	/**
	 * dirPath is a directory path or one of two tokens: "initdir" starts from the csvinit folder
	 * and "first" from the csvedit folder, each falling back to firstpathfunc when nothing is
	 * stored. An empty getdelimit means the saved delimiter, and a getlayout of -1 means the saved
	 * layout.
	 */
	public void show(String dirPath,String getdelimit,int getlayout) {

		if(dirPath.equals("initdir")){
			PrefFunc memobjI = new PrefFunc("csvinit", activity);
			String getinitpath = memobjI.getValuesST("initpath");
			if(getinitpath.equals("")){
				dirPathtmp = firstpathfunc();
			}else{
				dirPathtmp = getinitpath;
			}

		}else if(dirPath.equals("first")){
			PrefFunc memobjP = new PrefFunc("csvedit", activity);
			String geteditpath = memobjP.getValuesST("editpath");
			if(geteditpath.equals("")){
				dirPathtmp = firstpathfunc();
			}else{
				dirPathtmp = geteditpath;
			}

		}else{
			dirPathtmp = dirPath;
		}
		// A path is appended only when it differs from the last one, so redrawing the same folder
		// adds no duplicate.
		if(this.viewPathHistory.size() == 0 || !dirPathtmp.equals(this.viewPathHistory.get(this.viewPathHistory.size()-1))){
			this.viewPathHistory.add(dirPathtmp);
		}

		// listFiles returns null for a missing or unreadable directory; the list then shows no
		// rows and viewFileDataList keeps its previous contents.
		File[] fileArray = new File(dirPathtmp).listFiles();
		List<String> nameList = new ArrayList<String>();

		if (fileArray != null) {
			Map<String, File> map = new HashMap<String, File>();
			for (File file : fileArray) {
				if (file.isDirectory()) {
					// Folders get a trailing slash so they stand apart in the list and sort by
					// that label.
					nameList.add(file.getName() + "/");

					// Before sorting, map.size() equals the index of the name just added, since
					// names in one directory are distinct and each adds one key.
					map.put(nameList.get(map.size()), file);
				} else {
					nameList.add(file.getName());
					map.put(nameList.get(map.size()), file);
				}
			}

			// Plain String order, so uppercase names sort before lowercase ones.
			Collections.sort(nameList);

			this.viewFileDataList = new ArrayList<File>();
			for (String name : nameList) {
				this.viewFileDataList.add(map.get(name));
			}

		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
		dialog.setTitle(dirPathtmp);
		dialog.setItems(nameList.toArray(new String[0]), this);
		dialog.setIcon(android.R.drawable.ic_menu_save);
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.VERTICAL);


		if(funcdelim.equals("delimitset")){
			PrefFunc memobjD = new PrefFunc("csvedit", activity);


			this.delimiter = new EditText(this.activity);

			layout.addView(this.make_TextView(activity.getString(R.string.FileSelectMes1)));
			layout.addView(this.delimiter);
			if(!getdelimit.equals(null)){
				// An empty getdelimit falls back to the last saved delimiter.
				if(getdelimit.equals("")){
					String valuesST = memobjD.getValuesST("delimit");
					this.delimiter.setText(valuesST);
				}else{
					this.delimiter.setText(getdelimit);
				}
			}

			layout.addView(this.make_TextView(activity.getString(R.string.FileSelectMes2)));

			ArrayAdapter<String> adapterLayout = new ArrayAdapter<String>(this.activity,
			       android.R.layout.simple_list_item_1, listform);
			adapterLayout.setDropDownViewResource(
			       android.R.layout.simple_spinner_dropdown_item);
			this.objspinnerLayout = new Spinner(this.activity);
			this.objspinnerLayout.setAdapter(adapterLayout);

			PrefFunc laycode = new PrefFunc("selectlayout",this.activity);
			// A passed layout wins; -1 defers to the saved layout index.
			if(getlayout != -1){
				objspinnerLayout.setSelection(getlayout);
			}else{
				int valuesInt = laycode.getValuesInt("layout");
				this.objspinnerLayout.setSelection(valuesInt);
			}

			layout.addView(this.objspinnerLayout);


			dialog.setView(layout);
		}

		dialog.setPositiveButton("UP", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(funcdelim.equals("delimitset")){
					layoutselect = objspinnerLayout.getSelectedItemPosition();
				}
				// At the root there is no parent, so UP just redraws /.
				if (!"/".equals(dirPathtmp)) {
					// Parent of a slash-ended path: /sdcard/data/ loses its last slash to give
					// /sdcard/data, then is cut after the last slash to give /sdcard/.
					String dirPathNew = dirPathtmp.substring(0, dirPathtmp.length() - 1);
					dirPathNew = dirPathNew.substring(0, dirPathNew.lastIndexOf("/") + 1);

					viewPathHistory.add(dirPathNew);

					if(funcdelim.equals("delimitset")){
						String delimval = delimiter.getText().toString();
						show(dirPathNew,delimval,layoutselect);
					}else{
						show(dirPathNew,"",layoutselect);
					}
				}else {

					if(funcdelim.equals("delimitset")){
						String delimval = delimiter.getText().toString();
						show(dirPathtmp,delimval,layoutselect);
					}else{
						show(dirPathtmp,"",layoutselect);
					}
				}

			}
		});

		if(funcdelim.equals("delimitset")){
			dialog.setNeutralButton(activity.getString(R.string.ButMes1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Jumps back to the default storage path from firstpathfunc while keeping the
					// entered delimiter and layout.
					dirPathtmp = firstpathfunc();
					layoutselect = objspinnerLayout.getSelectedItemPosition();

					String delimval = delimiter.getText().toString();
					show(dirPathtmp,delimval,layoutselect);
				}
			});
		}

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null file with layout -1 tells the listener that browsing was cancelled.
				listener.onClickFileSelect(null, null,-1);
			}
		});
		dialog.show();
	}

	/**
	 * Below SDK level verdiv the external storage root is used; from that level on, savepath
	 * supplies the path for the running SDK. The result is also kept in editpath.
	 */
	private String firstpathfunc(){
		if(Build.VERSION.SDK_INT < verdiv){
			editpath = Environment.getExternalStorageDirectory().getPath();
		}else{
			editpathobj = new savepath(this.activity,Build.VERSION.SDK_INT);
			editpath = editpathobj.getpath();
		}

		return editpath;
	}

	/**
	 * Caption placed above the delimiter field and above the spinner: white text on an opaque
	 * coloured background.
	 */
	private TextView make_TextView(String sMessage){
		TextView tv;
		tv = new TextView(this.activity);
		tv.setText(sMessage);
	    tv.setBackgroundColor(0xff777799);
	    tv.setTextColor(Color.rgb(255, 255, 255));
		return tv;
	}

	/**
	 * Must be set before the user taps a file or Cancel, since those handlers call the listener
	 * directly.
	 */
	public void setOnFileSelectDialogListener(OnFileSelectDialogListener listener) {
		this.listener = listener;
	}
}
