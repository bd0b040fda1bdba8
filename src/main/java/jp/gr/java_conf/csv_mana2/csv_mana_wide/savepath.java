package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class savepath
{
	private static final String SL = File.separator;
	// SDカードのパスと各ファイルのパス
	private File infilepath = null;
	// パス名
	String infilepathname;
	// ファイル名
	private String infilename;
	// パスの有無
	public boolean mkpathflg;
	// SDカード利用可否
	boolean mExternalStorageAvailable;
	// ver
	private int verdiv = 17;

	// コンストラクタ
	savepath(Activity thisAct, int ver)
	{
		if(ver < verdiv)
		{
			String state = Environment.getExternalStorageState();
			if( Environment.MEDIA_MOUNTED.equals(state) )
			{
				infilepathname = Environment.getExternalStorageDirectory().getPath();
			}
			else
			{
				infilepathname = "error1 not path";
			}
		}
		else
		{
	    	File dir = thisAct.getExternalFilesDir(null);
	    	// getExternalFilesDir can return null when shared storage is not available, which
	    	// leads to the error string.
	    	infilepathname = (dir != null) ? dir.toString() : "error1 not path";
		}
	}

	// コンストラクタ
	savepath(String packname, String confilename)
	{
	    // ファイル名設定
	    infilename = confilename;

		//SD利用可否初期化
		mExternalStorageAvailable=false;
		// SD利用可否判定
		final String state = Environment.getExternalStorageState();
		if( Environment.MEDIA_MOUNTED.equals(state) )
		{
			mExternalStorageAvailable = true;
			// SDroot取得
			File ext_dir = Environment.getExternalStorageDirectory();
			// SDroot文字列取得
			StringBuffer path = new StringBuffer(ext_dir.getPath());
			// ファイルパス取得
			path.append(SL).append("Android").append(SL)
				.append("data").append(SL).append(packname)
			    .append(SL).append(infilename);

			infilepath = new File(path.toString());
	    	// mkdirs returns false when the directories already exist, so a false mkpathflg does
	    	// not by itself mean the path cannot be used.
	    	mkpathflg = infilepath.getParentFile().mkdirs();

	    	// File path set
	    	infilepathname = path.toString();
		}
		else
	    {
			infilepathname = "error1 not path";
		}
	}


	// パス
	public String getpath()
	{
		return infilepathname;
	}
}
