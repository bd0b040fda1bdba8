package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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

/**
 * The activity is also the listener for its own search, move, sort and save dialogs, so each
 * dialog reports its result back to one of the callbacks below.
 */
public class list_select extends Activity implements View.OnClickListener,
		Search_Dialog.OnSearchSelectDialogListener, MoveDialog.OnMoveDialogListener, SortDialog.SortListener,SaveDialog.SaveDialogListener {
	// サイズ指定用
	static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	// ソート後の確認ダイアログで実行する処理
	private static final int Edit = 1;
	private static final int New = 2;
	private static final int Del = 3;
	private static final int Move = 4;

	private RadioGroup objRadioGroup;
	private LinearLayout linear;
	private Intent intent;
	private int rawsize;
	/**
	 * Holds every line of the file in order, with index 0 as the header; a radio button's id
	 * equals its line's index here.
	 */
	private ArrayList<String> LineArray;
	private String linetmp;
	private String pathtmp;
	private String delimitG;
	private FileHandleFunc readtmp;

	private int bufferId;

	int[] caseID = new int[5];

	private final static int REQ_ACT = 1;
	private final static int REQ_Filter = 2;

	private String searchbuf;
	/**
	 * A line separator here means "no filter"; the value is replaced in onCreate by the FILTER
	 * extra, which may be null.
	 */
	private String filterkey = System.getProperty("line.separator");
	private boolean filterstate = false;
	/**
	 * Set once any sort callback runs and never cleared, so every later edit, add, delete or move
	 * first goes through SortAfterDialog.
	 */
	private boolean sortAlert = false;
	/**
	 * Remembers which action SortAfterDialog should run when the user presses OK.
	 */
	private int Clickfuncflg = -1;

	private AdView adView=null;
	private AdRequest adRequest;
	private boolean addflg=true;
	private LinearLayout addlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_select_t);
		if(addflg==true){
			addlay=(LinearLayout)findViewById(R.id.add_point);
			showadd();//admob出力
		}
		// パラメータを取得
		Intent intent = getIntent();
		pathtmp = intent.getStringExtra("FILE_PATH");
		delimitG = intent.getStringExtra("DELIMIT");
		filterkey = intent.getStringExtra("FILTER");

		// filterstate is true only for a real filter, and it later chooses REQ_Filter so the
		// filter survives the return from edit_sheet.
		if((filterkey!=null)&&(!filterkey.equals(System.getProperty("line.separator")))){
			filterstate=true;
			searchbuf=filterkey;
		}

		TextView listTittle = (TextView) this.findViewById(R.id.listtitle);
		listTittle.setText("File：" + pathtmp);
		show_list(filterkey,false);

		// イベントリスナをセット
        findViewById(R.id.return_button).setOnClickListener(this);
        findViewById(R.id.edit_button).setOnClickListener(this);
        findViewById(R.id.new_button).setOnClickListener(this);
        findViewById(R.id.del_button).setOnClickListener(this);
        findViewById(R.id.filter_button).setOnClickListener(this);
        findViewById(R.id.sort_button).setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);
        findViewById(R.id.move_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);

	}


	/**
	 * The file's first line, set by show_list; the sort button refuses to open while it is empty.
	 */
	private String headline="";

	public void onClick(View v) {
		// A new Intent is made on each click, and editfunc and newfunc fill it in later, even when
		// they run from the confirmation dialog.
		intent=new Intent();
		if(v.getId()==R.id.return_button) {
			intent=getIntent();
			setResult(RESULT_OK,intent);
			finish();
		}else if(v.getId()==R.id.edit_button) {
			if(objRadioGroup.getCheckedRadioButtonId() == -1){
				Toast.makeText(this,getString(R.string.listselectMes1),Toast.LENGTH_SHORT).show();
			}else{
				//ソートしたかどうかで処理分岐
				if(sortAlert == true){
					Clickfuncflg = Edit;
					SortAfterDialog();
				}else{
					editfunc();
				}
			}
		}else if(v.getId()==R.id.new_button) {
			//ソートしたかどうかで処理分岐
			if(sortAlert == true){
				Clickfuncflg = New;
				SortAfterDialog();
			}else{
				newfunc();
			}

		}else if(v.getId()==R.id.del_button) {
			int radiobt = objRadioGroup.getCheckedRadioButtonId();
			if(radiobt == -1){
				Toast.makeText(this,getString(R.string.listselectMes2),Toast.LENGTH_SHORT).show();
			}else{
				//ソートしたかどうかで処理分岐
				if(sortAlert == true){
					Clickfuncflg = Del;
					SortAfterDialog();
				}else{
					DelFunc(radiobt);
				}
			}

		}else if(v.getId()==R.id.filter_button) {
			Search_Dialog dialogS = new Search_Dialog(this);
			dialogS.setOnSearchSelectDialogListener(this);
			dialogS.show("");

		}else if(v.getId()==R.id.sort_button) {
			// SortDialog needs the header to offer its columns.
			if(!headline.equals("")){
				SortDialog dialogSort = new SortDialog(this,headline,delimitG);
				dialogSort.setSortListener(this);
				dialogSort.show();
			}else{
				Toast.makeText(this,getString(R.string.listselectMes10),Toast.LENGTH_LONG).show();
			}

		}else if(v.getId()==R.id.reset_button) {
			Toast.makeText(this,getString(R.string.listselectMes13),Toast.LENGTH_LONG).show();
			finish();
			// The activity restarts itself with no filter, so the file is reloaded from disk and
			// any unsaved sort order is dropped.
			Intent intentret = getIntent();
			intentret.putExtra("FILTER", System.getProperty("line.separator"));
			startActivity(intentret);
		}else if(v.getId()==R.id.move_button) {
			if(objRadioGroup.getCheckedRadioButtonId() == -1){
				Toast.makeText(this,getString(R.string.listselectMes5),Toast.LENGTH_LONG).show();
			}else{
				//ソートしたかどうかで処理分岐
				if(sortAlert == true){
					Clickfuncflg = Move;
					SortAfterDialog();
				}else{
					MoveFunc();
				}
			}
		}else if(v.getId()==R.id.save_button) {

				SaveFunc();

		}
	}

	/**
	 * REQ_ACT restarts with the filter cleared; REQ_Filter restarts with the same FILTER extra
	 * this activity was started with. Any other result code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==REQ_ACT){
		    switch(resultCode){
			    case RESULT_OK:
			    	finish();
			    	Intent intentret = getIntent();
			    	intentret.putExtra("FILTER",System.getProperty("line.separator"));
					startActivity(intentret);
				    break;
		    }
		}else if(requestCode==REQ_Filter){
		    switch(resultCode){
		    case RESULT_OK:
		    	finish();
		    	Intent intentret = getIntent();
			    String Searchkey=intentret.getStringExtra("FILTER");
			    intentret.putExtra("FILTER",Searchkey);
				startActivity(intentret);
			    break;
		    }
		}
	}

	/**
	 * A null key means the dialog was cancelled; otherwise the activity restarts with the key as a
	 * regular expression filter.
	 */
	@Override
	public void onClickSearchSelect(String SearchKey) {
		if(SearchKey!=null){
			finish();
			Intent intentret = getIntent();
			intentret.putExtra("FILTER", SearchKey);
			searchbuf=SearchKey;
			startActivity(intentret);
		}
	}

    /**
     * When sortflg is true, the list already in LineArray is redrawn; when false, the file is read
     * again as UTF-8. The list is rebuilt into a fresh RadioGroup, so any earlier selection is
     * lost.
     */
    public void show_list(String filterkeytmp,Boolean sortflg){

    	int count=0;

    	ScrollView Scroll=(ScrollView)findViewById(R.id.list_sheet);

    	if(sortflg){
    		Scroll.removeAllViews();
    	}else{
	    	readtmp = new FileHandleFunc(pathtmp);
	    	LineArray = readtmp.Readtextall("UTF-8");
    	}

	    // rawsize bounds the loop below.
	    rawsize = LineArray.size();//行数を取得
	    objRadioGroup = new RadioGroup(this);
	    //横スクロール対応
	    HorizontalScrollView hsv = new HorizontalScrollView(this);

		linear = new LinearLayout(this);
	    linear.setOrientation(LinearLayout.VERTICAL);

		if(LineArray.size()>0){

			for (bufferId = 0; bufferId < rawsize;bufferId++) {
				linetmp = "(" + String.valueOf(bufferId) + ")  " + LineArray.get(bufferId);

				if(bufferId==0){
					headline=LineArray.get(bufferId);
				}
				// With a null filter, no buttons are made, so count stays 0 and the "nothing
				// found" toast appears.
				if(filterkeytmp!=null){
					if(bufferId==0){
						make_radioButton(bufferId,linetmp);
						count++;
					}else if(filterkeytmp.equals(System.getProperty("line.separator"))){
						make_radioButton(bufferId,linetmp);
						count++;
					}else{
						//対象か否か判定して対象のもののみ作成
						try{
							// The pattern is compiled again for each line. A bad pattern shows a
							// toast for every line after the header and leaves that line out.
							Pattern p=Pattern.compile(filterkeytmp);
							Matcher m=p.matcher(LineArray.get(bufferId));
							if(m.find()){
								make_radioButton(bufferId,linetmp);
								count++;
							}
						}catch(PatternSyntaxException e){
							Toast.makeText(this,getString(R.string.listselectMes6), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			// The views are attached only if at least one button was made.
			if(count>0){
				linear.addView(objRadioGroup);
				hsv.addView(linear);
				Scroll.addView(hsv);
			}else{
				Toast.makeText(this, getString(R.string.listselectMes7), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.listselectMes8), Toast.LENGTH_LONG).show();
			finish();
		}
    }

    /**
     * The button id is the line index, and getCheckedRadioButtonId returns it for editing,
     * deleting and moving. It returns -1 when nothing is selected.
     */
    public void make_radioButton(int id,String linebuf){

		RadioButton objRadioBTN = new RadioButton(this);
		try{
			objRadioBTN.setId(id);
		 }
		catch(Exception e){
			Toast.makeText(this, getString(R.string.listselectMes9), Toast.LENGTH_LONG).show();
			finish();
		}

		objRadioGroup.addView(objRadioBTN);
		objRadioBTN.setText(linebuf);
    }

	/**
	 * Takes the line out at delnum and puts it back at insnum, then writes the whole list.
	 * Example: [H,a,b,c] with delnum 1 and insnum 3 becomes [H,b,c] and then [H,b,c,a]. Any
	 * unsaved sort order is written too.
	 */
	@Override
	public void onClickMoveSelect(int delnum,int insnum) {
		//文字入力選択確認
    	   if(delnum!=-1 | insnum!=-1){
    		   	//java.util.ArrayList.removeを使用して、指定したindexの要素を削除する
    		   	String msg=LineArray.get(delnum);
	   			LineArray.remove(delnum);
	   			//java.util.ArrayList.addを使用すると、指定したindexの場所に要素を追加する
	   			LineArray.add(insnum, msg);

	   			// The file is written as UTF-8 with LF line endings, and the activity restarts
	   			// with the filter cleared.
	   			int rawsizetmp=LineArray.size();
	   			String[] WriteLine=new String[rawsizetmp];
	   			WriteLine=LineArray.toArray(WriteLine);
	   			readtmp.Writetextall(WriteLine,false, "UTF-8","LF");
    	   }
			finish();
	    	Intent intentret = getIntent();
	    	intentret.putExtra("FILTER", System.getProperty("line.separator"));
			startActivity(intentret);
	}

	/**
	 * A null filename leaves everything as it is, and an empty one shows a toast. Otherwise
	 * pathtmp and readtmp are moved to the new file, so later deletes and edits target it.
	 */
	public void SaveFunc(String path,String filename) {

		if(filename!=null){
			if(!filename.equals("")){
			   	pathtmp = path + filename;
				Log.d("save_path",pathtmp);
				int rawsizetmp = LineArray.size();
				String[] WriteLine = new String[rawsizetmp];
				WriteLine = LineArray.toArray(WriteLine);
				readtmp = new FileHandleFunc(pathtmp);
				readtmp.Writetextall(WriteLine, false, "UTF-8","LF");
			}else{
				Toast.makeText(this,getString(R.string.listselectMes14),Toast.LENGTH_LONG).show();
			}
		}

	}


	@Override
	public void onClickSortFunc(int itemNumber1, int orderNumber1,
			int itemNumber2, int orderNumber2, int itemKata1, int itemKata2) {

		sortAlert = true;

		if(itemNumber1!=-1){

			int LineSize = LineArray.size()-1;
			rowSort[] rowSort1 = new rowSort[LineSize];
	        for(int i=0;i<LineSize;i++){
	        	String linetmp1 = LineArray.get(i+1); //1行目削除
	        	rowSort1[i]=new rowSort(linetmp1,itemNumber1,orderNumber1,itemNumber2,orderNumber2,itemKata1,itemKata2,delimitG);
	        }

	        Arrays.sort(rowSort1);
		    LineArray.clear();
		    LineArray.add(headline);
            for(int i=0;i<LineSize;i++){
            	LineArray.add(rowSort1[i].getValue());
            }

       		// The list is redrawn from memory, and nothing is written to the file.
       		show_list(filterkey,true);
		}

	}

	/**
	 * On OK, the action stored in Clickfuncflg runs on the current list; CANCEL runs nothing.
	 */
	public void SortAfterDialog() {
                new AlertDialog.Builder(this)
	                .setIcon(android.R.drawable.ic_dialog_alert)
	                .setTitle(R.string.listselectMes11)
	                .setPositiveButton("OK",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                                int whichButton) {
	                        	// OKをクリックしたときの処理
	                        	switch(Clickfuncflg){
	                        	case Edit:
	                        		editfunc();
	                        		break;
	                        	case New:
	                        		newfunc();
	                        		break;
	                        	case Del:
	                        		int radiobt = objRadioGroup.getCheckedRadioButtonId();
	                        		DelFunc(radiobt);
	                        		break;	
	                        	case Move:
	                        		MoveFunc();
	                        		break;
	                        	}
	                        }
	                    }
	                )
	                .setNegativeButton("CANCEL", null)
	                .show();
	}

	/**
	 * CSVID is the selected line's index as a string, and the whole in-memory list goes along with
	 * it. The request code decides whether the filter is kept on return.
	 */
	public void editfunc(){
    	this.intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", "jp.gr.java_conf.csv_mana2.csv_mana_wide.edit_sheet");
    	this.intent.putExtra("CSVID", String.valueOf(objRadioGroup.getCheckedRadioButtonId()));

    	this.intent.putExtra("FILE_PATH", pathtmp);
    	this.intent.putExtra("DELIMIT", delimitG);
    	if(searchbuf!=null){
    		this.intent.putExtra("FILTER", searchbuf);
    	}else{
    		this.intent.putExtra("FILTER", System.getProperty("line.separator"));
    	}
    	this.intent.putStringArrayListExtra("ArrayList", LineArray);
    	if(filterstate==false){
    		startActivityForResult(intent,REQ_ACT);
    	}else{
			startActivityForResult(intent,REQ_Filter);
    	}

	}

	/**
	 * Works like editfunc, but CSVID is the marker NEWDATA instead of a line index.
	 */
	public void newfunc(){
		this.intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", "jp.gr.java_conf.csv_mana2.csv_mana_wide.edit_sheet");
    	this.intent.putExtra("CSVID", "NEWDATA");
    	this.intent.putExtra("FILE_PATH", pathtmp);
    	this.intent.putExtra("DELIMIT", delimitG);
    	if(searchbuf!=null){
    		this.intent.putExtra("FILTER", searchbuf);
    	}else{
    		this.intent.putExtra("FILTER", System.getProperty("line.separator"));
    	}
    	this.intent.putStringArrayListExtra("ArrayList",LineArray);
    	if(filterstate==false){
    		startActivityForResult(intent,REQ_ACT);
    	}else{
			startActivityForResult(intent,REQ_Filter);
    	}
	}

	/**
	 * Deleting the header is refused only when it is the last line left. Deletetextall gets the
	 * list and the index, and its boolean result decides between a restart and a failure toast.
	 */
	public void DelFunc(int radiobt){
		boolean ret;
		if((radiobt == 0) & (LineArray.size() == 1)){
			Toast.makeText(this, getString(R.string.listselectMes3), Toast.LENGTH_LONG).show();
		}else{
	    	//java.util.ArrayList.removeを使用して、指定したindexの要素を削除する
			ret = readtmp.Deletetextall(LineArray, radiobt,delimitG);
			// The activity finishes before the result is checked, so on failure the toast shows
			// and no restart follows.
			finish();
			if(ret==true){
				Intent intentret = getIntent();
				// A null filterkey leaves the FILTER extra as it was in the original intent.
				if(filterkey!=null){
					if(!filterkey.equals(System.getProperty("line.separator"))){
						intentret.putExtra("FILTER", filterkey);
					}else{
						intentret.putExtra("FILTER", System.getProperty("line.separator"));
					}
				}
				startActivity(intentret);
			}else{
				Toast.makeText(this, getString(R.string.listselectMes4), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * MoveDialog gets the selected index, 0 as its lower bound and the current line count.
	 */
	public void MoveFunc(){
		int RadioSelect = objRadioGroup.getCheckedRadioButtonId();
		rawsize = LineArray.size();//行数を取得
		MoveDialog dialogM = new MoveDialog(this, RadioSelect,0, rawsize);
		dialogM.setOnMoveDialogListener(this);
		dialogM.show();
	}

	/**
	 * Splits pathtmp at the last slash. Example: "/sdcard/a/b.csv" gives "/sdcard/a/" and "b.csv".
	 * With no slash, path is empty and name is the whole string.
	 */
	public void SaveFunc(){

		String path = pathtmp.substring(0, pathtmp.lastIndexOf("/")+1);
		String name = pathtmp.substring(pathtmp.lastIndexOf("/")+1,pathtmp.length());

		Log.d("path",path + ":" + name);

		SaveDialog sd = new SaveDialog(this, name);
    	sd.setOnFileSelectDialogListener(this);
    	sd.show(path);

	}

	/**
	 * Builds a banner ad view, adds it to the add_point layout and starts loading an ad.
	 */
	public void showadd(){

		 // 広告を読み込む。
	    //広告表示の追加
	    adRequest = new AdRequest.Builder().build();
	    // Admobのコードを追加
		adView = new AdView(this);//インスタンスを作成
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);//バナーのサイズを指定

	    // アドビューの属性値を設定する
	    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);

		// アドビューをレイアウトに追加、　広告を読み込む
	    addlay.addView(adView , param);
	    adView.loadAd(adRequest);
	}

	/**
	 * The banner is paused, resumed and destroyed along with the activity, but only when addflg is
	 * set, because only then does adView exist.
	 */
	public void onPause() {
    	if(addflg==true){
    		adView.pause();
    	}
    	super.onPause();
    }

	public void onResume() {
        super.onResume();
        if(addflg==true){
        	adView.resume();
        }
    }

    public void onDestroy() {
    	if(addflg==true){
    		adView.destroy();
    	}
    	super.onDestroy();
    }

}
