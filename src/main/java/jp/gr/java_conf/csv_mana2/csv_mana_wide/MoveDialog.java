/*
 * Asks for a target position number and, if it is in range, reports moving the item at delnum to
 * that position through the listener. The "up" and "down" buttons each shift the typed number by
 * one depending on which side of delnum it falls. The sum is accepted only when it falls in
 * [downval, upval); otherwise a Toast is shown and the listener is not called. Cancel reports (-1,
 * -1).
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MoveDialog extends Activity
{

    private Activity activity = null;
    /**
     * Position of the item being moved. It is passed back unchanged as the first listener
     * argument.
     */
    private int delnum;
    private int movenum;
    /**
     * Exclusive upper bound for the resulting position.
     */
    private int upval;
    /**
     * Inclusive lower bound for the resulting position.
     */
    private int downval;
    private MoveDialog.OnMoveDialogListener listener = null;
    private EditText movenumber = null;

	public MoveDialog(Activity activity,int delnum ,int down ,int up )
    {
		this.activity = activity;
		this.delnum = delnum;
		this.downval = down;
		this.upval = up;
    }

	public void show()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.MoveMes1));
        dialog.setIcon(android.R.drawable.ic_menu_edit);
        
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(make_TextView(activity.getString(R.string.MoveMes2)));
        movenumber = new EditText(activity);
        // The number input type limits entry to digits, and empty text is caught before parsing.
        movenumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(movenumber);
        dialog.setView(layout);
        
        dialog.setPositiveButton("up", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                if(!"".equals(movenumber.getText().toString()))
                {
                    int diffval = 0;
                    movenum = Integer.parseInt(movenumber.getText().toString());
                    // When moving up past the item itself, the target is reduced by one. For
                    // example, delnum 3 with 5 typed gives 4, while 2 typed stays 2.
                    if(movenum > delnum)
                        diffval--;
                    MoveDialog.this.movefunc(diffval ,movenum);
                } else
                {
                    Toast.makeText(activity, activity.getString(R.string.MoveMes3), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.setNeutralButton("down", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                if(!"".equals(movenumber.getText().toString()))
                {
                    int diffval = 0;
                    movenum = Integer.parseInt(movenumber.getText().toString());
                    // When moving down to a number below the item, the target is raised by one.
                    // For example, delnum 3 with 1 typed gives 2, while 5 typed stays 5.
                    if(movenum < delnum)
                        diffval++;
                    MoveDialog.this.movefunc(diffval ,movenum);
                } else
                {
                    Toast.makeText(activity, activity.getString(R.string.MoveMes3), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
            	// -1 for both values tells the listener that the dialog was cancelled.
            	listener.onClickMoveSelect(-1, -1);
            }
        });
        dialog.show();
    }
	
	private TextView make_TextView(String sMessage)
	    {
        TextView tv = new TextView(activity);
        tv.setText(sMessage);
        tv.setBackgroundColor(0xff777799);
        tv.setTextColor(Color.rgb(255, 255, 255));
        return tv;
    }
	
	public void movefunc(int diffdat, int movenum)
	{
		
    	// Both operands are booleans, so & gives the same result as &&. For example, with downval
    	// 1 and upval 10, 1 through 9 are accepted and 10 is rejected.
    	if (downval <= movenum + diffdat & movenum+ diffdat < upval) {
    		listener.onClickMoveSelect(delnum, movenum + diffdat);
    	} else {
    		Toast toast = Toast.makeText( activity ,
                "Header",
                Toast.LENGTH_LONG );
            toast.show();
    	}
    	
	}

	public void setOnMoveDialogListener(MoveDialog.OnMoveDialogListener listener) {
		this.listener = listener;
	}
	
	public static interface OnMoveDialogListener {
		void onClickMoveSelect(int delNum, int newNum);
	}

}
