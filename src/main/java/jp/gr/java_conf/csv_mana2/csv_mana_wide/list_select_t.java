/*
 * Shows a delimited text file as a table of radio-button rows and lets the user filter, sort,
 * move, delete, edit, add and save lines. onCreate reads FILE_PATH, DELIMIT and FILTER from the
 * starting intent, and show_list loads every line through FileHandleFunc into LineArray. Each
 * radio button's id is the line's index in LineArray, so the checked id is what edit, delete and
 * move act on. Most changes end by finishing and restarting this activity with its own intent,
 * which reloads the file. Sorting only reorders LineArray and sets sortAlert, so later actions
 * first ask for confirmation through SortAfterDialog.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class list_select_t extends Activity implements View.OnClickListener ,Search_Dialog.OnSearchSelectDialogListener , MoveDialog.OnMoveDialogListener, SortDialog.SortListener, SaveDialog.SaveDialogListener
{
	private static final int REQ_ACT=1;
	private static final int Edit = 1;
	private static final int New = 2;
	private static final int Del  =3;
	private static final int Move = 4;
	private static final int REQ_Filter = 2;
	private String pathtmp;
	private String linetmp;
	private int bufferId;
	private String delimitG;
	private String headline = "";
	int caseID[] = new int[5];
	private ArrayList<String> LineArray;
	/**
	 * The platform line separator is the "no filter" marker: a FILTER extra equal to it shows
	 * every line.
	 */
	private String filterkey = System.getProperty("line.separator");
	private boolean filterstate = false;
	private boolean sortAlert = false;
	/**
	 * Holds which action (Edit, New, Del or Move) waits for the post-sort confirmation dialog to
	 * run it.
	 */
	private int Clickfuncflg = -1;
	private String searchbuf;
	private Intent intent;
	/**
	 * The handler for the file that was last read or saved; move and delete write through it.
	 */
	private FileHandleFunc readtmp;
	private int rawsize;
	private TableRadioGroup tablegroup;
	private AdView adView=null;
	private LinearLayout addlay;
	private AdRequest adRequest;
	private boolean addflg = true;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.list_select_t);
	    if (addflg)
	    {
	    	addlay = (LinearLayout)findViewById(R.id.add_point);
	    	showadd();
	    }
	    Intent intent= getIntent();
	    pathtmp = intent.getStringExtra("FILE_PATH");
	    delimitG = intent.getStringExtra("DELIMIT");
	    filterkey = intent.getStringExtra("FILTER");
	    // A null filter or one equal to the line separator leaves filterstate false, so edits
	    // return with REQ_ACT and reload unfiltered.
	    if( ( filterkey != null ) && ( !filterkey.equals(System.getProperty("line.separator")) ) )
	    {
	    	filterstate = true;
	    	searchbuf =filterkey;
	    }
	    // The delimiter is later used as a regex in String.split, so the word "tab" is turned into
	    // a real tab character here.
	    if(delimitG.equals("tab"))
	    {
	    	delimitG = "\t";
	    }
	    TextView ListTittle = (TextView) findViewById(R.id.listtitle);
	    ListTittle.setText("File："+pathtmp);
	    // Passing false makes show_list read the file from disk instead of reusing LineArray.
	    show_list( filterkey ,false);

	    Button funcButton = (Button)findViewById(R.id.return_button);
	    funcButton.setOnClickListener(this);
	    funcButton = (Button)findViewById(R.id.edit_button);
	    funcButton.setOnClickListener(this);
	    funcButton = (Button)findViewById(R.id.new_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.del_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.filter_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.sort_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.reset_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.move_button);
	    funcButton.setOnClickListener(this);

	    funcButton = (Button)findViewById(R.id.save_button);
	    funcButton.setOnClickListener(this);

	}

	public void onClick(View v)
	{
		// A fresh Intent is made on every click; editfunc and newfunc fill this field, so they
		// rely on onClick having run first.
		this.intent=new Intent();

		if (v.getId() == R.id.return_button)
		{
			intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (v.getId() == R.id.edit_button)
		{
			// -1 from getCheckedRadioButtonId means no row is checked.
			if (tablegroup.getCheckedRadioButtonId() == -1)
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes1),
				        	   Toast.LENGTH_SHORT).show();
			}
			else if (sortAlert)
			{
				// After a sort the action is only remembered here and runs from the dialog's OK
				// button.
				this.Clickfuncflg = Edit;
				SortAfterDialog();
				return;
			}
			else
			{
				editfunc();
			}
		}
		else if (v.getId() == R.id.new_button)
		{
			if (sortAlert)
			{
				this.Clickfuncflg = New;
				SortAfterDialog();
				return;
			}
			else
			{
				newfunc();
			}
		}
		else if (v.getId() == R.id.del_button)
		{
			int radiobt = tablegroup.getCheckedRadioButtonId();
			if (radiobt == -1)
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes2),
				        	   Toast.LENGTH_SHORT).show();
			}
			else if (sortAlert)
			{
				this.Clickfuncflg = Del;
				SortAfterDialog();
				return;
			}
			else
			{
				DelFunc(radiobt);
			}
		}
		else if (v.getId() == R.id.filter_button)
		{
			Search_Dialog dialogS = new Search_Dialog(this);
		    dialogS.setOnSearchSelectDialogListener(this);
		    dialogS.show("");
        }
		else if (v.getId() == R.id.sort_button)
		{
			if (!headline.equals(""))
			{
				SortDialog dialogSort = new SortDialog(this,headline,delimitG);
				dialogSort.setSortListener(this);
				dialogSort.show();
			}
			else
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes10),
				   	           Toast.LENGTH_LONG).show();
			}
		}
		else if (v.getId() == R.id.reset_button)
		{
			Toast.makeText(list_select_t.this,
					getString(R.string.listselectMes13),
	   	               Toast.LENGTH_LONG).show();
			// Restarting with the line-separator filter rereads the file, which drops the current
			// filter and any sort not yet saved.
			finish();
			Intent intentret = getIntent();
			intentret.putExtra("FILTER",System.getProperty("line.separator"));
			startActivity(intentret);
		}
		else if (v.getId() == R.id.move_button)
		{
			if (tablegroup.getCheckedRadioButtonId() == -1)
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes5),
				   	           Toast.LENGTH_LONG).show();
			}
			else if (sortAlert)
			{
				this.Clickfuncflg = Move;
				SortAfterDialog();
				return;
			}
			else
			{
				MoveFunc();
			}
        }
		else if (v.getId() == R.id.save_button )
		{
			SaveFunc();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result data from edit_sheet is not read; both branches only restart this activity to
		// reload the file.
		if( requestCode == REQ_ACT )
		{
			if ( resultCode == RESULT_OK )
			{
				finish();
				Intent intentret = getIntent();
				intentret.putExtra("FILTER",System.getProperty("line.separator"));
				startActivity(intentret);
			}
		}
		else if( requestCode == REQ_Filter )
		{
			if ( resultCode == RESULT_OK )
			{
				finish();
				Intent intentret = getIntent();
				// Reads the FILTER this activity was started with and puts it back, so the reload
				// keeps the same filter.
				String Searchkey = intentret.getStringExtra("FILTER");
				intentret.putExtra("FILTER",Searchkey);
				startActivity(intentret);
			}
		}
	}

  	public void onClickSearchSelect(String SearchKey)
    {
		// Only a non-null key restarts the list; searchbuf keeps the key so that editfunc and
		// newfunc can pass it on.
		if( SearchKey != null )
		{
			finish();
			Intent intentret = getIntent();
			intentret.putExtra("FILTER",SearchKey);
			searchbuf = SearchKey;
			startActivity(intentret);
		}
    }

  	public void show_list( String filterkeytmp ,Boolean sortflg)
    {

	   int count = 0;
	   ScrollView Scroll = ( ScrollView )findViewById( R.id.list_sheet );
	   // With sortflg true the in-memory, already sorted LineArray is redrawn after clearing the
	   // old views; otherwise the whole file is read again as UTF-8.
	   if(sortflg)
	   {
		 Scroll.removeAllViews();
	   }
	   else
	   {
		 readtmp = new FileHandleFunc(pathtmp);
		 LineArray = readtmp.Readtextall("UTF-8");
	   }

	   HorizontalScrollView hsv = new HorizontalScrollView(this);
	   Scroll.addView(hsv);

  	   tablegroup = new TableRadioGroup(this);
	   tablegroup.setOrientation(TableLayout.VERTICAL);

	   rawsize = LineArray.size();
   	   hsv.addView(tablegroup);
   	   if(LineArray.size() > 0 )
	   {
   		  for( bufferId = 0 ; bufferId < rawsize ; bufferId++ )
	      {
   			linetmp = LineArray.get(bufferId);

   			if( bufferId == 0 )
   			{
   				headline = linetmp;
   			}

			// A null filter draws no rows at all.
			if(filterkeytmp == null)
			{
				// 操作なし
			}
   			else if( bufferId == 0 )
			{
		  	 	make_radioButton(bufferId,linetmp,count);
		  	 	count++;
			}
   			else if( filterkeytmp.equals(System.getProperty("line.separator")) )
   			{
   				make_radioButton(bufferId,linetmp,count);
   				count++;
   			}
			else
			{
				try
				{
					// The filter is a regex searched anywhere in the line with find(), so "ab"
					// matches "xaby".
					Pattern p = Pattern.compile(filterkeytmp);
					Matcher m = p.matcher(linetmp);
					if( m.find() )
					{
						make_radioButton(bufferId,linetmp,count);
						count++;
					}
				}
				catch(PatternSyntaxException e)
				{
						Toast.makeText(list_select_t.this,
								getString(R.string.listselectMes6),
				    	               Toast.LENGTH_LONG).show();
				}
			}
	      }
   		  if(count <= 0 )
   		  {
   			Toast.makeText(list_select_t.this,
   					getString(R.string.listselectMes7),
				        	   Toast.LENGTH_LONG).show();
   		  }
	   }
   	   else
   	   {
   		  // An empty file shows a message and closes the list.
   		  Toast.makeText(list_select_t.this,
   				  getString(R.string.listselectMes8),
		           	           Toast.LENGTH_LONG).show();
   		  finish();
   	   }

	}

	/**
	 * count is the row's position among the rows shown, not its line index, so the alternating
	 * backgrounds stay even when a filter skips lines.
	 */
	public void make_radioButton(int id ,String linebuf ,int count)
	{

		RadioButton objRadioBTN = new RadioButton(this);
		   try
	       {
				// The line index becomes the button id, so a checked button maps straight back to
				// LineArray.
				objRadioBTN.setId( id );
		   }
	   	   catch( Exception e )
		   {
			    Toast.makeText(list_select_t.this,
			    		getString(R.string.listselectMes9),
		        	           Toast.LENGTH_LONG).show();
			    finish();
		   }
		TableRow tablerow = new TableRow(this);
		objRadioBTN.setText("("+String.valueOf(id)+") ") ;
		tablerow.addView(objRadioBTN);

		// The line is split with the delimiter as a regex, so "a,b,c" with "," gives three cells,
		// each padded with spaces.
		String[] arraybuf = linebuf.split(this.delimitG);
		int maxline = arraybuf.length;
		for( int i = 0 ; i < maxline; i++)
		{
			TextView textbuf = new TextView(this);
			textbuf.setText(" "+arraybuf[i]+"  ");
			if( count%2 == 1 )
			{
				textbuf.setBackgroundResource(R.drawable.boarder1);
			}
			else
			{
				textbuf.setBackgroundResource(R.drawable.boarder2);
			}
			tablerow.addView(textbuf);
		}
		 tablegroup.addView( tablerow );

   }


	/**
	 * Moves one line by removing it and inserting it at the new index; for [H,a,b,c] with delnum 1
	 * and insnum 3 the result is [H,b,c,a].
	 */
	public void onClickMoveSelect(int delnum ,int insnum)
	{
		 if(  ( delnum != -1 ) | ( insnum != -1 )  )
		 {
			 String msg = LineArray.get(delnum);
			 LineArray.remove(delnum);
			 LineArray.add(insnum,msg);
			 int rawsizetmp = LineArray.size();
			 // The whole of LineArray is written with LF endings, so a sorted order still in
			 // memory is also saved to the file here.
			 String WriteLine[]  = LineArray.toArray( new String[rawsizetmp] );
			 readtmp.Writetextall( WriteLine, false,"UTF-8","LF" );
		 }

		 finish();
		 Intent intentret = getIntent();
		 intentret.putExtra("FILTER",System.getProperty("line.separator"));
		 startActivity(intentret);
	}

	//保存ダイアログボタンが押された場合の処理
	public void SaveFunc(String path, String filename)
	{
	  	 if(filename != null)
		 {
			if(!filename.equals(""))
			{
			  	 // path must already end with a separator, as the one built by SaveFunc() does.
			  	 pathtmp = path + filename;
			  	 Log.d("save_path",pathtmp);
				 int rawsizetmp = LineArray.size();
				 String WriteLine[]  = LineArray.toArray( new String[rawsizetmp] );
				 // readtmp and pathtmp now point at the new file, so later moves and deletes write
				 // there.
				 readtmp= new FileHandleFunc(pathtmp);
				 readtmp.Writetextall( WriteLine, false,"UTF-8","LF" );
			}
			else
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes14),
		        	           Toast.LENGTH_LONG).show();
			}
		 }
	}

	//ソートボタンが押された場合の処理
	public void onClickSortFunc(int itemNumber1, int orderNumber1,
            					int itemNumber2, int orderNumber2,
            					int itemKata1, int itemKata2)
	{
		// Set even when no column is chosen, so any later edit, new, delete or move asks for
		// confirmation first.
		sortAlert = true;
		if( itemNumber1 != -1 )
		{
			// ArrayListの要素数を取得する(-Header)
			int LineSize = LineArray.size()-1;
			// Sortクラス生成
			rowSort rowSort1[]= new rowSort[LineSize];
			// Sortクラスを作成
			for( int i = 0 ;i < LineSize ; i++ )
			{
				rowSort1[i] = new rowSort(LineArray.get(i+1),
										  itemNumber1,orderNumber1,
										  itemNumber2,orderNumber2,
										  itemKata1,  itemKata2      ,delimitG);
			}
			// Sort実行
			Arrays.sort(rowSort1);
			// 書き込み
			LineArray.clear();
			LineArray.add(headline);
			for( int i = 0 ;i < LineSize ; i++ )
			{
				LineArray.add(rowSort1[i].getValue());
			}

			 // Redraws from the sorted LineArray with the current filter, without rereading or
			 // writing the file.
			 show_list(filterkey,true);
		}
	}

	public void SortAfterDialog()
	{
		// Dialog生成
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.listselectMes11)
		.setPositiveButton("OK",
		    		new DialogInterface.OnClickListener()
		    		{

						public void onClick(DialogInterface dialog, int which)
						{
							switch(Clickfuncflg)
							{
							case Edit :
								editfunc();
								break;
							case New :
								newfunc();
								break;
							case Del :
								// The checked row is read again when OK is pressed, not when the
								// delete button was clicked.
								int radiobt = tablegroup.getCheckedRadioButtonId();
								DelFunc(radiobt);
								break;
							case Move :
								MoveFunc();
								break;
							}
						}
					}
					)
				.setNegativeButton("CANCEL", null)
				.show();
	}

  	public void editfunc()
	{
   		intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide",
		"jp.gr.java_conf.csv_mana2.csv_mana_wide.edit_sheet");
   		// CSVID is the checked line index as a string; edit_sheet also gets the whole LineArray,
   		// the path and the already converted delimiter.
   		intent.putExtra("CSVID",String.valueOf(tablegroup.getCheckedRadioButtonId()));
   		intent.putExtra("FILE_PATH",pathtmp);
	    intent.putExtra("DELIMIT",delimitG);
	    if( searchbuf != null )
	    {
	    	intent.putExtra("FILTER",searchbuf);
	    }
	    else
	    {
	    	intent.putExtra("FILTER",System.getProperty("line.separator"));
	    }
	    intent.putStringArrayListExtra("ArrayList", LineArray);
	    // The request code chooses how onActivityResult restarts the list: REQ_ACT without a
	    // filter, REQ_Filter keeping the filter.
	    if(!filterstate)
	    {
	    	 startActivityForResult(intent,REQ_ACT);
	    }
	    else
	    {
	    	startActivityForResult(intent,REQ_Filter);
	    }
    }

	public void newfunc()
	{
	     intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide","jp.gr.java_conf.csv_mana2.csv_mana_wide.edit_sheet");
		 // "NEWDATA" in place of a line index tells edit_sheet to add a line rather than change
		 // one.
		 intent.putExtra("CSVID","NEWDATA");
		 intent.putExtra("FILE_PATH",pathtmp);
		 intent.putExtra("DELIMIT",delimitG);
		 if(searchbuf != null)
		 {
			 intent.putExtra("FILTER",searchbuf);
		 }
		 else
		 {
			 intent.putExtra("FILTER",System.getProperty("line.separator"));
		 }
		 intent.putStringArrayListExtra("ArrayList", LineArray);
		 if(!filterstate)
		  {
		    	 startActivityForResult(intent,REQ_ACT);
		  }
		 else
		  {
		    	startActivityForResult(intent,REQ_Filter);
		  }
	}

	public void DelFunc(int radiobt)
	{
		 // Deleting the header is refused only when it is the last line left; both sides of & are
		 // always evaluated.
		 if((radiobt == 0)&(LineArray.size() == 1))
		 {
			 Toast.makeText(list_select_t.this,getString(R.string.listselectMes3),
	        	     Toast.LENGTH_LONG).show();
	     }
		 else
		 {
			boolean ret;
			ret = readtmp.Deletetextall( LineArray,radiobt,this.delimitG );
			// The activity finishes before the result is checked; a failed delete shows its
			// message with no restart.
			finish();
			if(ret)
			{
			    Intent intentret = getIntent();
			    if(filterkey  != null)
			    {
			    	if(!filterkey.equals(System.getProperty("line.separator")))
			    	{
			    		intentret.putExtra("FILTER",filterkey);
			    	}
			    	else
			    	{
			    		intentret.putExtra("FILTER",System.getProperty("line.separator"));
			    	}
			    }
			    startActivity(intentret);
		    }
			else
			{
				Toast.makeText(list_select_t.this,
						getString(R.string.listselectMes4),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void MoveFunc()
	{
		int RadioSelect = tablegroup.getCheckedRadioButtonId();
		rawsize = LineArray.size();
		// The move dialog gets the checked line index, 0 and the current line count.
		MoveDialog dialogM = new MoveDialog(this, RadioSelect, 0, rawsize);
		dialogM.setOnMoveDialogListener(this);
		dialogM.show();
	}

	public void SaveFunc()
	{
		// Splits at the last '/', so "/sdcard/d/list.csv" gives path "/sdcard/d/" and name
		// "list.csv"; with no '/' the path is empty and the name is the whole string.
		String path = pathtmp.substring( 0, pathtmp.lastIndexOf("/")+1);
	   	String name = pathtmp.substring( pathtmp.lastIndexOf("/")+1 ,pathtmp.length());
	   	Log.d("path",path+":"+name);
	   	SaveDialog sd = new SaveDialog(this, name);
	   	sd.setOnFileSelectDialogListener(this);
	   	sd.show(path);
	}

	public void showadd()
	{
		// Builds a banner ad and adds it to the add_point layout; adView exists only when addflg
		// is true.
		adRequest = new AdRequest.Builder().build();
    	adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        addlay.addView(adView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd(adRequest);
	}

	@Override
	public void onPause()
	{
    	// The same addflg guard as in onCreate keeps these lifecycle calls off a null adView.
    	if(addflg)
    	{
    	    adView.pause();
    	}
        super.onPause();
	}

	@Override
    public void onResume()
	{
        super.onResume();
        if(addflg)
        {
            adView.resume();
        }
    }

    @Override
    public void onDestroy()
    {
    	if(addflg)
    	{
    		adView.destroy();
    	}
        super.onDestroy();
    }
}
