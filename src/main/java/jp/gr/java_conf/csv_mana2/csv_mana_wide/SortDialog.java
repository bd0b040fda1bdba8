/*
 * Builds a sort-criteria dialog on a caller-supplied Activity with two sort keys, each made of a
 * column, an ascending/descending choice and a text/numeric type. The constructor splits the
 * header line into column names and loads the localized order and type labels. show() places six
 * labelled spinners in a scroll view and opens an AlertDialog. OK passes the six selected
 * positions to the registered SortListener, and Cancel passes -1 for all six, so setSortListener
 * has to be called before either button is pressed.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

//並び替えダイアログ
public class SortDialog extends Activity
{
	
	/**
	 * Created in show() and read by the OK handler, so they are only non-null once show() has run.
	 */
	Spinner spinnerItem1,spinnerItem2;
	Spinner spinnerOrder1,spinnerOrder2;
	Spinner spinnerKata1,spinnerKata2;
	private Activity	activity		= null;
	private SortListener listener		= null;

	/**
	 * Column names taken from the header; a spinner position on an item spinner is the index of
	 * that column in the header line.
	 */
	private	String[]	sortrule;
	/**
	 * Index 0 is the ascending label and index 1 the descending label, so an order spinner reports
	 * 0 or 1.
	 */
	private	String[]	orderrule		= new	String[2];
	/**
	 * Index 0 is the text label and index 1 the numeric label, matching the positions reported for
	 * the type spinners.
	 */
	private	String[]	Katarule		= new String[2];
	private	String	inhead;
	/* コンストラクタ */
	public SortDialog(Activity activity,String head,String delimit)
	{
		this.activity = activity;
		//delimitの判定によって処理を変える
		inhead	= head;
		// The keyword "tab" becomes a real tab character; any other value goes to String.split
		// unchanged, which reads it as a regular expression.
		if(delimit.equals("tab"))
		{
			delimit = "\t";
		}
		// Example: head "name,age,city" with delimit "," gives three entries, so the item spinners
		// offer positions 0 to 2.
		sortrule = inhead.split(delimit);
		//並び替え文字の初期化
		orderrule[0] = activity.getString(R.string.ascMes);
		orderrule[1] = activity.getString(R.string.desMes);
		Katarule[0]	= activity.getString(R.string.TextMes);
		Katarule[1]	= activity.getString(R.string.NumMes);
	}

	public void show()
	{
		//AlertDialogを構築
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.SortMes1));
		dialog.setIcon(android.R.drawable.ic_menu_sort_alphabetically);

		// A ScrollView takes a single direct child, so every label and spinner goes into the inner
		// layouts and that one layout is wrapped by the scroll view.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layouts = new LinearLayout(activity);
		layouts.setOrientation(LinearLayout.VERTICAL);

		ScrollView scroll = new ScrollView(activity);

		/* itemリスト */

		layouts.addView(make_TextView(activity.getString(R.string.SortMes2_1)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter
				= new ArrayAdapter<String>(
						activity, android.R.layout.simple_spinner_item, sortrule);
		// リソースリストをセットして
		sortadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerItem1 = new Spinner(activity);
		// Each item spinner gets its own adapter over the same sortrule array, so both keys offer
		// identical column lists.
		spinnerItem1.setAdapter(sortadapter);
		layouts.addView(spinnerItem1);

		/*昇順、降順リスト*/

		layouts.addView(make_TextView(activity.getString(R.string.SortMes3_1)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter1
			= new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, orderrule);
		// リソースリストをセットして
		sortadapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerOrder1 = new Spinner(activity);
		spinnerOrder1.setAdapter(sortadapter1);
		layouts.addView(spinnerOrder1);

		/*型（文字・数値）リスト*/

		layouts.addView(make_TextView(activity.getString(R.string.SortMes4_1)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter2
			= new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Katarule);
		// リソースリストをセットして
		sortadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerKata1 = new Spinner(activity);
		spinnerKata1.setAdapter(sortadapter2);
		layouts.addView(spinnerKata1);

		/* itemリスト */
		layouts.addView(make_TextView(activity.getString(R.string.SortMes2_2)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter3
				= new ArrayAdapter<String>(
						activity, android.R.layout.simple_spinner_item, sortrule);
		// リソースリストをセットして
		sortadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerItem2 = new Spinner(activity);
		// Second sort key; it is built the same way as the first, and its selections are reported
		// separately.
		spinnerItem2.setAdapter(sortadapter3);
		layouts.addView(spinnerItem2);

		/*昇順、降順リスト*/

		layouts.addView(make_TextView(activity.getString(R.string.SortMes3_2)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter4
			= new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, orderrule);
		// リソースリストをセットして
		sortadapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerOrder2 = new Spinner(activity);
		spinnerOrder2.setAdapter(sortadapter4);
		layouts.addView(spinnerOrder2);

		/*型（文字・数値）リスト*/

		layouts.addView(make_TextView(activity.getString(R.string.SortMes4_2)));
		// アダプターを作って
		ArrayAdapter<String> sortadapter5
			= new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Katarule);
		// リソースリストをセットして
		sortadapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定します。
		spinnerKata2 = new Spinner(activity);
		spinnerKata2.setAdapter(sortadapter5);
		layouts.addView(spinnerKata2);

		scroll.addView(layouts);
		layout.addView(scroll);
		// ダイアログにレイアウトを設定
		dialog.setView(layout);

		// positiveボタンの設定
		dialog.setPositiveButton(
			"Ok",
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int value)
				{
					// Positions are zero-based indexes into the backing arrays; choosing the third
					// column, descending, numeric for key 1 yields 2, 1 and 1.
					int itemNumber1	= spinnerItem1.	getSelectedItemPosition();
					int orderNumber1	= spinnerOrder1.getSelectedItemPosition();
					int itemNumber2	= spinnerItem2.	getSelectedItemPosition();
					int orderNumber2	= spinnerOrder2.getSelectedItemPosition();
					int itemKata1		= spinnerKata1.	getSelectedItemPosition();
					int itemKata2		= spinnerKata2.	getSelectedItemPosition();


					// Argument order is item1, order1, item2, order2, then both types, so the type
					// values are not interleaved with their keys.
					listener.onClickSortFunc(itemNumber1,orderNumber1,itemNumber2,orderNumber2,
					                         itemKata1,itemKata2);
				}
			}
		);

		// negativeボタンの設定
		dialog.setNegativeButton(
			"Cancel",
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int value)
				{
					// Every value is -1 so the listener can tell a cancel from a real choice,
					// since every real position is 0 or more.
					listener.onClickSortFunc(-1,-1,-1,-1,-1,-1);
				}
			}
		);

		// ダイアログ表示
		dialog.show();
	}
	//見出しラベルの設定
	private TextView make_TextView(String sMessage)
	{
		TextView tv = new TextView(this.activity);
		tv.setText(sMessage);
		// Header labels get a grey-blue background with white text so they stand apart from the
		// spinners.
		int	bgcolor	= Color.rgb(0x77,0x77,0x99);
		tv.setBackgroundColor(bgcolor);
		tv.setTextColor(Color.rgb(255,255,255));
		return tv;
	}

	/**
	 * The listener stays null until this is set, and both button handlers call it directly.
	 */
	public void setSortListener(SortListener listener)
	{
		this.listener = listener;
	}

	/* 並び替えダイアログのインターフェース */
	public interface SortListener
	{
		/**
		 * Receives zero-based spinner positions for the two keys, or -1 in every argument on
		 * cancel.
		 */
		void onClickSortFunc(int itemsl1, int orderse1 , int itemsl2, int orderse2,
		                     int kata1, int kata2);
	}
}
