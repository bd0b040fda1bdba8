/*
 * Setup screen for the app's files. It picks the history file location by API level and shows it.
 * Its buttons delete that history file, choose a folder, file name and delimiter through
 * FolderSelectDialog (stored by onClickDirSelect), build header input rows, and cut an existing
 * file down to its header line (onClickFileSelect). The header button works in two phases that
 * share bufferId and koumokuNumbak. The first press with a count creates that many boxes. Later
 * presses, once a folder is chosen and the count is unchanged, join the boxes into one header line
 * and write it to the chosen file.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

//初期設定を行う画面
public class initialize_sheet extends Activity implements
		View.OnClickListener,
		FolderSelectDialog.OnFolderSelectDialogListener,
		FileSelectDialog.OnFileSelectDialogListener
{
	/**
	 * Used only to show the chosen save path.
	 */
	private String inpathtmp = "";  //入力フォルダ・ファイル選択値入れる
	private savepath histpath;
	private savepath inifilepath;
	private savepath ConfPath;
	private String editpath;
	private String histfullpath;
	private EditText editText;
	/**
	 * Doubles as the row-building loop counter; after the first build it equals the item count, so
	 * a non-zero value means the rows already exist.
	 */
	private int bufferId = 0;
	private File Dirpathgp		= null;
	private String filenamegp	= null;
	private String delimitgp	= null;
	private EditText koumoku;
	/**
	 * The item count the rows were built with; a write is allowed only while the count field still
	 * matches it.
	 */
	private String koumokuNumbak = "";
	private EditText editpop;
	/**
	 * API-level threshold for choosing where the history file lives.
	 */
	private int verdiv			= 17;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//タイトル非表示（コンテントビュー前に呼ぶ必要あり）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initialize_sheet);
		/*  APIレベルによって履歴ファイルの保存先を変える  */
		if(Build.VERSION.SDK_INT < this.verdiv)
		{
			histpath	= new savepath("csvmana","histfile.txt");
			histfullpath	= histpath.getpath();
			editpath		= Environment.getExternalStorageDirectory().getPath();
		}
		else
		{
			histpath		= new savepath(this,Build.VERSION.SDK_INT);
			histfullpath	= histpath.getpath() + "/histfile.txt";           //履歴ファイルのパスを設定
			editpath		= histpath.getpath();
		}

		TextView histlabel = (TextView)findViewById(R.id.notihist2);                 //履歴ファイルのファイル名
		histlabel.setText("    history file："+histfullpath);                            //ファイルの場所を表記する

		//ButtonなどのUIオブジェクトを設定
		findViewById(R.id.initial_ret).setOnClickListener(this);                        //戻る
		findViewById(R.id.histinit_file).setOnClickListener(this);                      //履歴ファイル初期化
		findViewById(R.id.initialpath_file).setOnClickListener(this);//保存先フォルダ選択
		findViewById(R.id.initial_file).setOnClickListener(this);   //ファイル選択
		findViewById(R.id.initial_head).setOnClickListener(this);   //項目数作成
	}

	public void onClick(View v)
	{
		final TableLayout tablelayout = (TableLayout)findViewById(R.id.inittable);
		final int id = v.getId();
		if		(id == R.id.initial_file)
		{
			FileSelectDialog dialogF = new FileSelectDialog(this);
			dialogF.setOnFileSelectDialogListener(this);
			dialogF.show("initdir","",-1);
		}
		else if	(id == R.id.histinit_file)
		{
			//履歴ファイルの初期化
			File file = new File(this.histfullpath);
			if(file.exists())
			{
				//ファイルが存在するときのみ削除
				file.delete();
				Toast.makeText(this,getString(R.string.InitialMes1)+"("+this.histfullpath+")",Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this,getString(R.string.InitialMes2),Toast.LENGTH_LONG).show();
			}
		}
		else if	(id == R.id.initialpath_file)
		{
			//csvファイルの保存先選択
			FolderSelectDialog dialog = new FolderSelectDialog(this);
			dialog.setFolderSelectDialogListener(this);
			// Browsing starts at editpath, which was chosen by API level in onCreate.
			dialog.show(this.editpath,"","");
		}
		else if	(id == R.id.initial_head)
		{
			//項目数のEditboxのテキストを取得
			koumoku = (EditText) findViewById(R.id.koumoku_edit);
			String koumokuNumtmp = koumoku.getText().toString();
			//初回のtableレイアウト作成処理（エディットボックスＩＤに対して必要）
			if(!koumokuNumtmp.equals("") & (bufferId == 0))
			{
				//int数字のはず
				int koumokuNum = Integer.parseInt(koumokuNumtmp);
				for(bufferId=0;bufferId < koumokuNum;bufferId++)
				{
					TableRow tableRow   = new TableRow(this);
					TextView textview   = new TextView(this);
					editText         = new EditText(this);
					textview.setText("   ・item"+(bufferId+1));
					editText.setId(bufferId);
					//エディットボックスを3列分に広げる
					TableRow.LayoutParams rowlayout = new TableRow.LayoutParams();
					// The box spans three table columns so it is wider than the label.
					rowlayout.span = 3;
					tableRow.addView(textview);
					tableRow.addView(editText,rowlayout);
					//テーブルレイアウトに生成した１行を追加
					tablelayout.addView(tableRow);
				}
				//ボタンの書き換え
				Button comment = (Button)findViewById(R.id.initial_head);
				comment.setText(getString(R.string.InitialMes11));
				TextView comment2 = (TextView)findViewById(R.id.noti2);
				comment2.setText(getString(R.string.InitialMes3));
				koumokuNumbak = koumokuNumtmp;
			}
			//Pathを選択されていなければ選択してと表示
			else if(this.Dirpathgp == null)
			{
				Toast.makeText(this,getString(R.string.InitialMes4),Toast.LENGTH_SHORT).show();
			}
			//項目数のEditboxが空の場合は項目数を入力してといれて下さいを表示
			else if(koumokuNumtmp.equals(""))
			{
				Toast.makeText(this,getString(R.string.InitialMes5),Toast.LENGTH_LONG).show();
			}
			else if(koumokuNumbak.equals(koumokuNumtmp))
			{
				// filenamegp is set together with Dirpathgp in onClickDirSelect, so it is non-null
				// whenever this branch is reached.
				String savepathtmp = this.Dirpathgp.getAbsolutePath() +"/"+this.filenamegp.trim();
				int datack = 0;
				//項目数取得→int型に変換
				int koumokuNum = Integer.parseInt(koumokuNumtmp);
				// Joins boxes with the chosen delimiter and none after the last box; "id", "name"
				// and "price" with "," give "id,name,price".
				StringBuffer sb = new StringBuffer();
				//row単位でデータ内容をとってくる
				for(int popid = 0;popid < koumokuNum;popid++)
				{
					//各テキストボックス値を取得
					editText = (EditText)findViewById(popid);
					String textboxdata = editText.getText().toString();
					if(!"".equals(textboxdata))
					{
						datack++;
					}
					if(popid == koumokuNum-1)
					{
						//最後は区切り入れない
						sb.append(textboxdata);
					}
					else
					{
						sb.append(textboxdata + this.delimitgp);
					}
				}

				// The header is written only when every box is filled; otherwise the InitialMes7
				// toast is shown.
				if(datack == koumokuNum)
				{
					FileHandleFunc inittmp = new FileHandleFunc(savepathtmp);
					//１回上書きにしないと、表頭だけの行がファイル下部に追加されるから…
					inittmp.Writetext(false,sb.toString());
					Toast.makeText(this,getString(R.string.InitialMes6),Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this,getString(R.string.InitialMes7),Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this,getString(R.string.InitialMes8),Toast.LENGTH_LONG).show();
			}
		}
		else if	(id == R.id.initial_ret)
		{//一つ前の画面へ戻る
			finish();
		}
	}

	//csvファイル設定ファイルの内容を生成する
	public void confmake(String confpath)
	{
		FileHandleFunc conftmp	= new FileHandleFunc(confpath);
		conftmp.Writetext(false, "##### input rule #####");
	}

	@Override
	public void onClickDirSelect(File Dirpath,String filename,String delimit)
	{
		//選択されたフォルダ・ファイル名・区切り文字を記憶する
		if(Dirpath != null)
		{
			inpathtmp = Dirpath.getPath() +"/"+ filename;
			TextView comment= (TextView)findViewById(R.id.notipath);
			comment.setText("    save path："+inpathtmp);
			//Global変数へ記憶
			this.Dirpathgp	= Dirpath;
			this.filenamegp	= filename.trim();
			// The "tab" keyword becomes a tab character, and this string later separates the
			// header fields.
			String deltmp	= delimit.trim();
			if(deltmp.equals("tab"))
			{
				deltmp = "\t";
			}
			this.delimitgp = deltmp;
		}
	}

	@Override
	public void onClickFileSelect(File file,String delimit,int layoutselect)
	{
		if(file != null)
		{
			// Reads the first line and writes the file back with only that line, so every data row
			// is discarded while the header stays.
			FileHandleFunc headinit = new FileHandleFunc(file.getAbsolutePath());
			String HeadData = headinit.HeadRead();
			//ファイルを表頭だけにして書き直す
			boolean ret = headinit.Writetext(false,HeadData);
			if(ret == true)
			{
				Toast.makeText(this,getString(R.string.InitialMes9),Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this,getString(R.string.InitialMes10),Toast.LENGTH_LONG).show();
			}
		}
	}

}
