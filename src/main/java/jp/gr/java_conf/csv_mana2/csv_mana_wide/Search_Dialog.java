/*
 * Shows a search-text dialog backed by a history of recent searches. The history is stored as one
 * preference string joined with the line separator, oldest first. The constructor loads and splits
 * that history. Tapping a history item reopens the dialog with that text filled in. Select saves
 * the updated history and passes the text to the listener, and Cancel passes null.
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

public class Search_Dialog extends Activity implements DialogInterface.OnClickListener
{
    private Activity activity = null;
    private EditText searchinput = null;
    private PrefFunc saveCode;
    private String searchTmp;
    private String[] searchArray;
    private OnSearchSelectDialogListener listener = null;
    
	public Search_Dialog(Activity activity)
    {
		this.activity = activity;
		saveCode = new PrefFunc("searchKey",activity);
		searchTmp = saveCode.getValuesST("searchString");
		if (searchTmp.equals("") == false){
			// The same separator is used when saving, so the stored string splits back into the
			// saved entries. searchArray stays null when no history exists.
			searchArray = searchTmp.split(System.getProperty("line.separator"));
		}
    }
	
	public void onClick(DialogInterface dialog, int id) {
		// id indexes searchArray, which is also the item list shown, oldest first.
		final String searchtxt = searchArray[id];
		show(searchtxt);
	}
	
	public void show(String histword)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.SearchMes1));
        builder.setIcon(android.R.drawable.ic_menu_search);
        
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        searchinput = new EditText(activity);
        if (searchArray != null) {
        	if (histword.equals("")){
        		// With no word passed in, the newest entry is shown as a hint rather than as text.
        		searchinput.setHint(searchArray[searchArray.length - 1]);
        	} else {
        		searchinput.setText(histword);
        	}
        }
        
        builder.setItems(searchArray, this);
        layout.addView(make_TextView(activity.getString(R.string.SearchMes2)));
        layout.addView(searchinput);
        builder.setView(layout);
        builder.setPositiveButton("select",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        String searchtxt = searchinput.getText().toString();
                        if(searchtxt.equals(""))
                        {
                            Toast.makeText(activity, activity.getString(R.string.SearchMes3), Toast.LENGTH_LONG).show();
                        } else
                        {
                            Search_Data_func(searchtxt);
                        }
                    }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
            	listener.onClickSearchSelect(null);
            }
        });
        builder.show();
    }
	
	private TextView make_TextView(String sMessage)
    {
        TextView tv = new TextView(activity);
        tv.setText(sMessage);
        tv.setBackgroundColor(0xff777799);
        tv.setTextColor(Color.rgb(255, 255, 255));
        return tv;
    }
	
	private void Search_Data_func(String searchtxt)
    {
        StringBuilder sb = new StringBuilder();
        if (searchTmp.equals("") == false )
        {
        	int setten = 0;
        	int maxsize = searchArray.length;
        	// With five or more entries, only indexes 1 to 4 are kept, so the new text brings the
        	// total back to at most five. For example, [a,b,c,d,e] searched with "f" becomes
        	// b,c,d,e,f.
        	if (maxsize > 4) {
        		setten = 1;
        		maxsize = 5;
        	}
            for(int cnt = setten; cnt < maxsize; cnt++)
            {
            	// An existing copy of the same text is skipped, and the text is then appended
            	// last. For example, [a,b,c] searched with "b" becomes a,c,b.
            	if (searchtxt.equals(searchArray[cnt]) == false) {
            		sb.append(searchArray[cnt] + System.getProperty("line.separator"));
            	}
            }

        }
        sb.append(searchtxt);
    	saveCode.setValuesST("searchString", new String(sb));
    	listener.onClickSearchSelect(searchtxt);
    }
    
	public void setOnSearchSelectDialogListener(OnSearchSelectDialogListener listener) {
		this.listener = listener;
	}
	
	public static interface OnSearchSelectDialogListener {
		void onClickSearchSelect(String searchText);
	}

}
