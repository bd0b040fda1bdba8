package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

//CSVデータを編集する画面
public class edit_sheet extends Activity implements View.OnClickListener
{
	private String pathtmp,filterkey;
	private String delimitG;
	private String[] KoumokuBuff;
	private int csvnum;                     //csv項目数
	private FileHandleFunc readtmp;
	private Intent intent;                  //自分を呼び出したインテント

	private TableRadioGroup tablegroup;
	private EditText editText;
	private EditText Editbuff;
	private String selectedData;            //選択されたデータ
	private String HeadData;
	/**
	 * Header fields from the split; they are copied into KoumokuName, whose size fixes the number
	 * of input boxes.
	 */
	private String[] LineArrayBuff;         //編集するcsvの内容を入れておくところ
	/**
	 * Replaced in onCreate by the caller's list; index 0 is the header, so a row id of "0" refers
	 * to the header line itself.
	 */
	private ArrayList<String> LineArray = new ArrayList<String>();
	ArrayList<String> KoumokuName = new ArrayList<String>();    //表頭を入れておくところ
	ArrayList<String> ButtonText  = new ArrayList<String>();    //radiobutton名 を入れておくところ
	ArrayList<EditText> koumokuEdit = new ArrayList<>(); //データを入れるEditboxオブジェクト
	private int rawsize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//タイトル非表示（コンテントビュー前に呼ぶ必要あり）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_sheet);

		Intent intent	= getIntent();
		pathtmp			= intent.getStringExtra("FILE_PATH");        //main画面から引数でもらったpathを入れる
		delimitG		= intent.getStringExtra("DELIMIT");
		filterkey		= intent.getStringExtra("FILTER");
		selectedData	= intent.getStringExtra("CSVID");

		//CSVファイルのファイルハンドリングをするオブジェクトを作成
		readtmp = new FileHandleFunc(pathtmp);
		//呼び出し元からArrayListを取得
		LineArray		= intent.getStringArrayListExtra("ArrayList");
		// The first element is assumed to be the header.
		HeadData		= LineArray.get(0);                         //一行目は表頭

		// The same delimiter string is used both to split lines here and to join boxes in
		// CsvDataWrite.
		if(delimitG.equals("tab"))
		{
			delimitG = "\t";
		}
		//表頭を取り出す
		LineArrayBuff = HeadData.split(delimitG);
		for(String stbuff:LineArrayBuff)
		{
			KoumokuName.add(stbuff);
		}
		// Example: header "a,b,c" gives csvnum 3, so boxes with ids 0, 1 and 2 are created.
		csvnum = KoumokuName.size();

		//表頭を可変にした場合
		ScrollView Scroll    = (ScrollView)findViewById(R.id.list_sheet);
		// A horizontal scroller inside the vertical one lets wide rows scroll in both directions.
		HorizontalScrollView hsv    = new HorizontalScrollView(this);
		Scroll.addView(hsv);
		tablegroup = new TableRadioGroup(this);
		tablegroup.setOrientation(LinearLayout.VERTICAL);  //縦方向
		hsv.addView(tablegroup);

		for(int bufferId=0;bufferId < csvnum;bufferId++)
		{
			TableRow tableRow   = new TableRow(this);   //テーブルrawを追加
			TextView textview   = new TextView(this);
			textview.setText(KoumokuName.get(bufferId));

			EditText editText   = new EditText(this);
			// The column index is used as the view id, so findViewById(i) retrieves the box for
			// column i in the other methods.
			editText.setId(bufferId);
			tableRow.addView(textview);
			tableRow.addView(editText);   //各行に追加
			tablegroup.addView(tableRow);
		}

		//データを書き込み
		if(!selectedData.equals("NEWDATA"))
		{
			KoumokuBuff = LineArray.get(Integer.parseInt(selectedData)).split(delimitG);
			// The clamp fills only as many boxes as both sides have. Header "a,b,c" with row "x,y"
			// fills boxes 0 and 1 only. split also drops trailing empty fields, so "x,y," fills
			// just two boxes as well.
			int endpoint = Math.min(KoumokuBuff.length, csvnum);
			for(int bufferId=0;bufferId < endpoint;bufferId++)
			{
				Editbuff = (EditText)findViewById(bufferId);
				Editbuff.setText(KoumokuBuff[bufferId]);
			}
		}

		//Buttonの設定
		findViewById(R.id.return2_button).setOnClickListener(this);//戻る
		findViewById(R.id.edit2_button).setOnClickListener(this);//編集・追記
		findViewById(R.id.add_button).setOnClickListener(this);//追記
	}

	public void onClick(View v)
	{
		final int id = v.getId();
		if		(id == R.id.return2_button)
		{//一つ前の画面へ戻る
			Intent intentret = new Intent();
			intentret.putExtra("FILTER",filterkey);
			setResult(RESULT_OK,intentret);
			finish();
		}
		else if	(id == R.id.edit2_button)
		{
			textboxmake("edit");
		}
		else if (id == R.id.add_button)
		{
			textboxmake("add");
		}
	}//onclick

	//textboxの入力内容を確認して書き込む関数
	public void textboxmake(String editflg)
	{
		int endpoint;
		endpoint = csvnum;
		//入力済みのテキストボックス数を数える
		int textchk = 0;
		// Counts the non-empty boxes; a single filled box is enough to allow a write, except for
		// the header row.
		for(int i = 0;i < endpoint; i++)
		{
			editText = (EditText)findViewById(i);
			String buff = editText.getText().toString();
			if(!buff.equals(""))
			{
				textchk++;
			}
		}

		if(textchk > 0)
		{
			// True only when the header line is being edited.
			boolean ChkData = "0".equals(selectedData);
			// The header line must have every box filled. With csvnum 3, two filled boxes and row
			// "0", the EditMes1 toast is shown and nothing is written, while row "5" in the same
			// state is written.
			if(!((textchk == csvnum)) & ChkData)
			{
				Toast.makeText(this, getString(R.string.EditMes1), Toast.LENGTH_LONG).show();
			}
			else
			{
				// The result of the write is not checked; the toast depends only on the flag.
				CsvDataWrite(editflg);
				if(editflg.equals("edit"))
				{
					Toast.makeText(this, getString(R.string.EditMes2), Toast.LENGTH_LONG).show();
				}
				else if(editflg.equals("add"))
				{
					Toast.makeText(this, getString(R.string.EditMes3), Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.EditMes4), Toast.LENGTH_LONG).show();
		}
	}

	//一行分の各editbox内容をcsv変換して再保存する
	public void CsvDataWrite(String flgString)
	{
		// Empty boxes keep their position: "a", "" and "c" with "," join to "a,,c".
		StringBuffer sb = new StringBuffer();
		int endpoint;
		endpoint = csvnum;
		for(int i = 0;i < endpoint; i++)
		{
			editText = (EditText)findViewById(i);
			if(i == endpoint-1)
			{
				sb.append(editText.getText().toString());
			}else{
				sb.append(editText.getText().toString()+delimitG);
			}
		}
		//筆数変わるかもなので新たに代入
		if(!selectedData.equals("NEWDATA"))
		{
			//既存データを編集するとき、または追記するとき
			if(flgString.equals("edit"))
			{
				LineArray.set(Integer.parseInt(selectedData),sb.toString());
			}
			else if(flgString.equals("add"))
			{
				LineArray.add(sb.toString());
			}
		}
		else
		{
			LineArray.add(sb.toString());
		}
		// Every line, header first, goes to the file in one call, encoded as UTF-8 with LF line
		// endings.
		rawsize = LineArray.size();
		String[] WriteLine = LineArray.toArray(new String[rawsize]);
		readtmp.Writetextall(WriteLine, false, "UTF-8", "LF");	//全行をファイルに書き込む
	}

	//month,dayを文字列処理で2桁表記にしてあげる
	public String date2keta(String dayval)
	{
		String dayvaltmp;
		// Only a one-character input is padded: "7" becomes "07", while "12" and "" are returned
		// unchanged.
		if(dayval.length() == 1)
		{
			dayvaltmp = "0"+dayval;
		}
		else
		{
			dayvaltmp = dayval;
		}
		return dayvaltmp;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		// Back behaves like the Return button, ending the screen and returning the filter key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intentret = new Intent();
			intentret.putExtra("FILTER",filterkey);
			setResult(RESULT_OK,intentret);
			finish();
			ret = false;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}//edit_sheet
