/*
 * Main menu screen that starts sheet creation, opens a delimited text file through a file dialog
 * or a history dialog, writes encoding-converted copies for import and export, and keeps a short
 * history of opened files. onClick opens a dialog, and the dialog calls back into
 * onClickFileSelect, onClickHistorySelect or IOSelect. The two open callbacks record the file
 * through histremake and then start a list activity, passing the path, delimiter and line
 * separator as extras. IOSelect instead writes a converted copy next to the chosen file. When
 * addflg is true, a banner and an interstitial ad are set up in onCreate, and the banner is
 * reloaded whenever a dialog returns a null file.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Csv_Mana extends Activity implements View.OnClickListener, FileSelectDialog.OnFileSelectDialogListener, HistorySelectDialog.OnHistorySelectDialogListener, IOFileSelectDialog.IOSelectDialogListener {

    /**
     * Request codes handed to startActivityForResult: this one for the sheet-creation screen, the
     * next for either list screen.
     */
    private static final int REQ_ACT_INIT = 1;
    private static final int REQ_ACT_EDIT = 2;

    /**
     * Recreated on every histremake call, so it always points at histfullpath.
     */
    private FileHandleFunc histfile;
    private String histfullpath;
    /**
     * Locates the history file's folder; onCreate picks its constructor by API level.
     */
    private savepath histpath;
    private File file;
    /**
     * Shared between onClick and onClickFileSelect: onClick makes a fresh Intent before the file
     * dialog opens, and onClickFileSelect adds extras to that same object, so that callback relies
     * on an earlier onClick.
     */
    private Intent intent;
    private String pathtmp;
    private int intentResult;
    private InterstitialAd interstitial;
    private AdRequest adRequest;

    /**
     * API-level threshold compared with Build.VERSION.SDK_INT in onCreate to choose how the
     * history path is built.
     */
    private int verdiv = 17;
    private LinearLayout addlay;
    private AdView adView=null;
    /**
     * When false, no ad views are created and every ad call below is skipped; adView then stays
     * null.
     */
    private boolean addflg = true; //広告表示のON/OFF

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトル非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This comes after requestWindowFeature, because window features must be requested before
        // any content is set.
        setContentView(R.layout.activity_csv_mana);

        // 広告表示
        if (addflg) {
            // The banner container has to be found before showadd runs, since showadd adds the
            // AdView into it.
            addlay = (LinearLayout) findViewById(R.id.head_sheet);
            showadd();
            fulladd();
        }

        //ファイル操作　argument filename
        if (Build.VERSION.SDK_INT < verdiv) {
            // Below the threshold, savepath is given a folder name and a file name, and getpath
            // already includes the file name.
            histpath = new savepath("csvmana", "histfile.txt");
            histfullpath = histpath.getpath();
        } else {
            // From the threshold upward, savepath gets the context and API level, and the file
            // name is appended here.
            histpath = new savepath(this, Build.VERSION.SDK_INT);
            histfullpath = histpath.getpath() + "/histfile.txt";
        }

        // Field holding the history file; the history button and histremake both test whether it
        // exists.
        file = new File(histfullpath);

        //各ボタンにOnClickListenerを登録
        findViewById(R.id.initial_button).setOnClickListener(this);
        findViewById(R.id.edit_button).setOnClickListener(this);
        findViewById(R.id.history_button).setOnClickListener(this);
        findViewById(R.id.import_button).setOnClickListener(this);
        findViewById(R.id.export_button).setOnClickListener(this);
        findViewById(R.id.agreement_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        intent = new Intent();
        // Reset on every click; only the branches that start an activity for a result set it.
        intentResult = 0;  //Activityの振り分け用

        int id = v.getId();

        if(id == R.id.initial_button){
            intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", "jp.gr.java_conf.csv_mana2.csv_mana_wide.initialize_sheet");
            intentResult = REQ_ACT_INIT;
            startActivityForResult(intent, intentResult);

        }else if(id ==R.id.edit_button){
            //ファイルダイアログの表示
            FileSelectDialog dialogF = new FileSelectDialog(this, "delimitset");

            // ファイルが選択されたときの処理をセットする
            dialogF.setOnFileSelectDialogListener(this);

            // ファイル選択ダイアログを表示
            dialogF.show("first","",-1);
        }else if(id ==R.id.history_button){
            // The history dialog opens only when the history file exists; otherwise a message is
            // shown.
            if (file.exists() == true ){
                //履歴選択ダイアログを作成
                HistorySelectDialog dialogH = new HistorySelectDialog(this, histfullpath);

                // 履歴が選択されたときの処理をセットする
                dialogH.setOnHistorySelectDialogListener(this);

                // 履歴選択ダイアログを表示
                dialogH.show();
            }else{
                Toast.makeText(this, getString(R.string.CsvManaMes1), Toast.LENGTH_LONG).show();
            }
        }else if(id ==R.id.import_button){
            //インポート
            IOFileSelectDialog importD = new IOFileSelectDialog(this, "import");

            importD.setOnFileSelectDialogListener(this);

            importD.show("first",-1,-1);

        }else if(id ==R.id.export_button){
            //エキスポート
            IOFileSelectDialog exportD = new IOFileSelectDialog(this, "export");

            exportD.setOnFileSelectDialogListener(this);

            exportD.show("first",-1,-1);

        }else if(id ==R.id.agreement_button){
            // The agreement screen is started without a request code, so no result comes back from
            // it.
            intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", "jp.gr.java_conf.csv_mana2.csv_mana_wide.ruleclass");
            startActivity(intent);
        }

    }

    // ファイル選択ダイアログでファイルを選択したときの処理
    @Override
    public void onClickFileSelect(File file, String delimit, int layoutselect){
        //Listの選択番号で次のステップのActivityクラス名を振り分け
        String listprog = "none";  //初期値はnone

        // A null file leads only to a banner reload. A non-null file with an empty delimiter does
        // nothing at all.
        if(file != null){
            if(!delimit.equals("")) {
                if (file.exists()) {    //ファイルの存在チェック

                    pathtmp = file.getAbsolutePath();

                    // The history is updated before the list screen is launched, so the entry is
                    // saved even when no activity starts below.
                    histremake(pathtmp,delimit,layoutselect);

                    //取得したパスをリストのActivityに投げる
                    intent.putExtra("FILE_PATH", pathtmp);
                    intent.putExtra("DELIMIT", delimit);
                    // FILTER carries the platform line separator, for example "\n" on Android.
                    intent.putExtra("FILTER", System.getProperty( "line.separator" ));
                    // Only this path sets ImListFlg; onClickHistorySelect does not.
                    intent.putExtra("ImListFlg",0);
                    //listselect
                    if (layoutselect == 0) {
                        // layoutselect chooses the screen: 0 gives list_select and 1 gives
                        // list_select_t. Any other value leaves listprog as "none", so nothing is
                        // started.
                        listprog = "jp.gr.java_conf.csv_mana2.csv_mana_wide.list_select";
                    } else if (layoutselect == 1) {
                        listprog = "jp.gr.java_conf.csv_mana2.csv_mana_wide.list_select_t";
                    }

                    //有効な値は対応するActivityへジャンプ
                    if (listprog.equals("none") == false) {
                        intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", listprog);
                        intentResult = REQ_ACT_EDIT;
                        startActivityForResult(intent, intentResult);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.CsvManaMes2), Toast.LENGTH_LONG).show();
                }
            }
        }else{
            if(addflg){
                adView.loadAd(adRequest);  //バナー広告
            }
        }

    }

    // ファイル選択ダイアログで履歴を選択したときの処理
    @Override
    public void onClickHistorySelect(String filepath, String delimit, int layoutselect){

        String listprog = "none";  //初期値はnone
        // Unlike onClickFileSelect, this callback builds its own Intent, so it does not depend on
        // onClick having run first.
        intent = new Intent();
        if (filepath != null) {
            // This local file shadows the history-file field within this method.
            File file = new File(filepath);

            if (file.exists()) {    //ファイルの存在チェック
                histremake(filepath,delimit,layoutselect);

                //取得したパスをリストのActivityに投げる
                intent.putExtra("FILE_PATH", filepath);
                intent.putExtra("DELIMIT", delimit);
                intent.putExtra("FILTER", System.getProperty("line.separator"));
                //listselect
                if (layoutselect == 0) {
                    listprog = "jp.gr.java_conf.csv_mana2.csv_mana_wide.list_select";
                } else if (layoutselect == 1) {
                    listprog = "jp.gr.java_conf.csv_mana2.csv_mana_wide.list_select_t";
                }

                //有効な値は対応するActivityへジャンプ
                if (listprog.equals("none") == false) {
                    intent.setClassName("jp.gr.java_conf.csv_mana2.csv_mana_wide", listprog);
                    intentResult = REQ_ACT_EDIT;
                    startActivityForResult(intent, intentResult);
                }
            } else {
                // A missing file reuses the same message as a missing history file (CsvManaMes1).
                Toast.makeText(this, getString(R.string.CsvManaMes1), Toast.LENGTH_LONG).show();
            }
        }else{
            if(addflg){
                adView.loadAd(adRequest);  //バナー広告
            }
        }

    }

    // ファイル選択ダイアログでIOを選択したときの処理
    @Override
    public void IOSelect(File file, String mojiItem, String kaiItem,String IOflg){

        if (file != null){
            // Readtextall returns null only for a missing file, which this check rules out for the
            // reads below.
            if (file.exists() == true){    //ファイルの存在チェック

                pathtmp = file.getAbsolutePath();
                FileHandleFunc iohand = new FileHandleFunc(pathtmp);
                ArrayList<String> getList = new ArrayList<String>();

                String Pname = file.getParent();
                String Fname = file.getName();

                boolean test;
                // Export reads the file as UTF-8 and writes it in the chosen encoding (mojiItem)
                // and line ending (kaiItem). For example, /sdcard/a.csv is written to
                // /sdcard/exp_a.csv. Import does the reverse, reading in mojiItem and writing
                // UTF-8 to imp_a.csv.
                if (IOflg.equals("export")) {
                    getList = iohand.Readtextall("UTF-8");
                    int ListSize = getList.size();
                    String[] WriteLine = getList.toArray(new String[ListSize]);

                    // With fileflag false, any existing exp_ file is overwritten.
                    test = new FileHandleFunc(Pname + "/" + "exp_" + Fname).Writetextall(WriteLine, false,mojiItem, kaiItem);
                    // A toast appears only on success; a failed write is only logged inside
                    // FileHandleFunc.
                    if (test == true) {
                        Toast.makeText(this, getString(R.string.CsvManaMes3) + "exp_" + Fname, Toast.LENGTH_LONG).show();
                    }
                }
                if(IOflg.equals("import")) {
                    getList = iohand.Readtextall(mojiItem);
                    int ListSize = getList.size();
                    String[] WriteLine = getList.toArray(new String[ListSize]);

                    test = new FileHandleFunc(Pname + "/" + "imp_" + Fname).Writetextall(WriteLine, false, "UTF-8", kaiItem);
                    if (test == true) {
                        Toast.makeText(this, getString(R.string.CsvManaMes3) + "imp_" + Fname, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }else{
            if(addflg){
                adView.loadAd(adRequest);  //バナー広告
            }
        }

    }

    public void histremake(String filepathtmp,String delimit,int layoutselect){

        histfile = new FileHandleFunc(histfullpath);
        ArrayList<String> hisList = new ArrayList<String>();

        hisList = histfile.Readtextall("UTF-8");
        int hismax = 0;
        if (hisList != null){
            hismax = hisList.size();
        }

        //履歴ファイルの作りがバージョンアップしてるかどうかの判定
        if (file.exists() == true ){
            String[] countArray = hisList.get(0).split("#de#");
            if (countArray.length == 2){
                //レイアウト指定がない場合、その履歴ファイルはバージョンアップ前の古いバージョン
                //なので、一旦全データを仮0画面で読み出して、保存しなおす
                for (int i = 0;i < hismax;i++){
                    // The first write truncates the file and the following writes append.
                    boolean writeflg = (i==0) ? false : true;
                    histfile.Writetext(writeflg,hisList.get(i) + "#de#0");
                }
                hisList = histfile.Readtextall("UTF-8");

                hismax = 0;
                if (hisList != null){
                    hismax = hisList.size();
                }
            }
        }

        // For example, "/sdcard/a.csv", "," and 0 give "/sdcard/a.csv#de#,#de#0".
        String newfile = filepathtmp + "#de#"+ delimit + "#de#" + Integer.toString(layoutselect);

        boolean writeflg = false;

        // hismax is 0 when the history file is missing (Readtextall returned null) or empty.
        if(hismax != 0){
            int hismin = 0;
            int hismaxtmp = hismax;

            if (hismax > 9){
                hismin = hismax -9 ;
            }

            //履歴の書き出し指定
            for(int i = hismin;i < hismaxtmp;i++){
                // This is a substring test: any old line that contains the new entry is dropped,
                // so a repeated open moves to the end instead of appearing twice.
                if (hisList.get(i).indexOf(newfile) == -1){
                    histfile.Writetext(writeflg, hisList.get(i));
                    writeflg = true;
                }
            }

            //最新の選択ファイルを無条件に登録
            histfile.Writetext(writeflg, newfile);
        }else{
            histfile.Writetext(false, newfile);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows the interstitial if one is loaded, then finishes the activity and consumes
        // the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(addflg){
                displayInterstitial();
            }

            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading the interstitial at startup gives it time to be ready when Back is pressed.
     */
    public void fulladd(){
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // This local request shadows the field; the field is set only in showadd and reused for
        // banner reloads.
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    public void showadd(){
        // 最初のAdViewをつくる
        adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);

        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.BANNER);

        // adViewを登録する
        addlay.addView(adView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        //ここで読み込みを開始する
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        //バナー広告
        if(addflg){
            // Banner lifecycle calls are forwarded only when addflg is set, since adView exists
            // only then.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //バナー広告
        if(addflg){
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        //バナー広告
        if(addflg){
            adView.destroy();
        }
        super.onDestroy();
    }

    public void displayInterstitial() {
        // If the ad has not loaded yet, nothing is shown and the Back handler simply finishes.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
