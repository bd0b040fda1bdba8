/*
 * Lets the user browse to a folder and enter a file name and a delimiter for a new file. show
 * lists only the subdirectories of one path in a fresh AlertDialog. Tapping a folder or pressing
 * UP rebuilds the dialog for the new path, first copying the typed name and delimiter into the
 * buffer fields so the new text boxes are refilled. Set hands the current folder and both texts to
 * OnFolderSelectDialogListener, and Cancel sends nulls.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderSelectDialog extends Activity implements DialogInterface.OnClickListener {

	private Activity activity = null;
	private OnFolderSelectDialogListener listener = null;
	/**
	 * The directory currently shown; Set reports it as the chosen folder.
	 */
	private File fileData = null;
	private List<File> viewFileDataList = null;
	private EditText filename = null;
	private EditText delimiter = null;
	/**
	 * Typed text kept across rebuilds, since each show call replaces both EditTexts.
	 */
	private String filenameBuf = "";
	private String delimitBuf  = "";

	public interface OnFolderSelectDialogListener {
		void onClickDirSelect(File dir,String getfilename,String getdelimit);
	}

	public FolderSelectDialog(Activity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read before show, which replaces filename and delimiter with new fields.
		this.filenameBuf = this.filename.getText().toString();
		this.delimitBuf = this.delimiter.getText().toString();
		// which matches viewFileDataList because both follow the sorted name order.
		this.show(this.viewFileDataList.get(which).getAbsolutePath() + "/",this.filenameBuf,this.delimitBuf);
	}

	public void show(String dirPath,String getfilename,String getdelimit) {
		this.fileData = new File(dirPath);
		File[] fileArray = this.fileData.listFiles();
		List<String> nameList = new ArrayList<String>();

		if (fileArray != null) {
			Map<String, File> map = new HashMap<String, File>();
			for (File file : fileArray) {
				// Plain files are skipped, so only folders can be entered.
				if (file.isDirectory()) {
					nameList.add(file.getName() + "/");
					// map.size() is the index of the name just added, because each folder adds one
					// name and one key.
					map.put(nameList.get(map.size()), file);
				}
			}
			Collections.sort(nameList);

			this.viewFileDataList = new ArrayList<File>();
			for (int i = 0; i < nameList.size(); i++) {
				this.viewFileDataList.add(map.get(nameList.get(i)));
			}
		}

		this.filename = new EditText(this.activity);
		this.delimiter = new EditText(this.activity);

		if(!this.filename.equals("")){
			this.filename.setText(getfilename);
		}
		if(!this.delimiter.equals("")){
			this.delimiter.setText(getdelimit);
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
		dialog.setTitle(dirPath);
		dialog.setIcon(android.R.drawable.ic_menu_save);
		dialog.setItems(nameList.toArray(new String[0]), this);

		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(this.make_TextView(this.activity.getString(R.string.FolderSelectMes1)));
		layout.addView(this.filename);
		layout.addView(this.make_TextView(this.activity.getString(R.string.FolderSelectMes2)));
		layout.addView(this.delimiter);
		dialog.setView(layout);


		dialog.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				filenameBuf = filename.getText().toString();
				delimitBuf = delimiter.getText().toString();
				// Both fields are required; otherwise the same folder is shown again with the
				// typed text kept.
				if(filenameBuf.equals("") | delimitBuf.equals("")){
					Toast.makeText(activity, "Please input a file name and a delimiter. ", Toast.LENGTH_LONG).show();
					show(dirPath,filenameBuf,delimitBuf);
				}else{
					listener.onClickDirSelect(fileData,filenameBuf,delimitBuf);
				}
			}
		});

		dialog.setNeutralButton("UP", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				filenameBuf = filename.getText().toString();
				delimitBuf = delimiter.getText().toString();
				// Parent path: /sdcard/data/ becomes /sdcard/, while / stays where it is.
				if (!"/".equals(dirPath)) {
					String dirPathNew = dirPath.substring(0, dirPath.length() - 1);
					dirPathNew = dirPathNew.substring(0, dirPathNew.lastIndexOf("/") + 1);

					show(dirPathNew,filenameBuf,delimitBuf);
				}else {
					show(dirPath,filenameBuf,delimitBuf);
				}
			}
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// All-null arguments tell the listener that the choice was cancelled.
				listener.onClickDirSelect(null, null, null);
			}
		});
		dialog.show();
	}

	private TextView make_TextView(String sMessage){
		TextView tv;
		tv = new TextView(this.activity);
		tv.setText(sMessage);
	    tv.setBackgroundColor(0xff777799);
	    tv.setTextColor(Color.rgb(255, 255, 255));
		return tv;
	}


	public void setFolderSelectDialogListener(OnFolderSelectDialogListener listener) {
		this.listener = listener;
	}
}
