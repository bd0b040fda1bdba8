/*
 * Line-oriented text file helper bound to one path, or to a source and destination pair for
 * copying. Each method opens, processes and closes the file within a single call, so no stream
 * stays open between calls. Read and write errors are logged rather than thrown, except in
 * copy_func. Writers report success with a boolean, Readtextall returns null for a missing file,
 * and the single-line readers fall back to an empty string.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileHandleFunc {

    private String filepathtmp;
    private String SrcPathtmp;
    private String DestPathtmp;

    /**
     * Only copy_func uses the path pair; every other method uses filepathtmp, so each object suits
     * one constructor's methods.
     */
    FileHandleFunc(String filepath){
        filepathtmp = filepath;
    }

    FileHandleFunc(String SrcPath,String DestPath){
        SrcPathtmp = SrcPath;
        DestPathtmp = DestPath;
    }

    /**
     * writeflg true appends and false truncates; the platform line separator is added after
     * buftext.
     */
    boolean Writetext(boolean writeflg, String buftext){

        boolean writeret = false;
        File file = new File(filepathtmp);
        try{
            FileWriter fos = new FileWriter(file,writeflg);
            fos.write(buftext + System.getProperty( "line.separator" ));
            fos.close();
            writeret = true;
        } catch (IOException e) {
            Log.e("error_man", e.toString());
        }
        return writeret;
    }

    /**
     * Rewrites the whole file from ArrayDel, leaving out the element at index delid. A delid
     * outside the list keeps every line.
     */
    boolean Deletetextall(ArrayList<String> ArrayDel,int delid,String delimit){

        boolean DelReturn = false;

        boolean writeflg = false;
        File file = new File(filepathtmp);

        //ファイルへの書き込み処理
        try {
            FileWriter fos = new FileWriter(file,writeflg);
            int count = 0;
            while(count < ArrayDel.size() )
            {
                if(count != delid){
                    //filtercode
                    ArrayDel.get(count).split(delimit);
                    fos.write(ArrayDel.get(count) + System.getProperty( "line.separator" ));
                }
                count++;
            }
            fos.close();
            DelReturn = true;
        }
        catch (IOException e) {
            //エラーが出た場合
            Log.e("Write error", e.toString());
        }
        return DelReturn;
    }

    /**
     * fileflag true appends. kaicode "LF" ends each line with "\n" and any other value with
     * "\r\n". An unknown mojicode raises an IOException subclass, so it ends up as a false return.
     */
    boolean Writetextall(String[] bufArray,boolean fileflag,String mojicode,String kaicode){

        boolean writeret = false;

        try {
            FileOutputStream fos = new FileOutputStream(filepathtmp,fileflag);
            OutputStreamWriter fos2 = new OutputStreamWriter(fos,mojicode);

            for (int ii = 0; ii < bufArray.length; ii++){

                //改行コードの設定
                String kaicodetmp;
                if(kaicode.equals("LF")){
                    kaicodetmp = "\n";
                }else{
                    kaicodetmp = "\r\n";
                };
                fos2.write(bufArray[ii] + kaicodetmp);
            }
            fos2.close();
            writeret = true;

        } catch (IOException e) {
            Log.e("error_message", e.getMessage());
        }
        return writeret;
    }

    /**
     * Returns the lines without their terminators, or null when the file is missing. After a read
     * error, the lines read so far are returned.
     */
    ArrayList<String> Readtextall(String mojicode){

        String Linetmp;
        ArrayList<String> lineArr = new ArrayList<String>();
        File file = new File(filepathtmp);

        if (file.exists() == true){

            try {
                FileInputStream frs = new FileInputStream(file);
                InputStreamReader frs2 =  new InputStreamReader(frs, mojicode);
                BufferedReader br = new BufferedReader(frs2);

                while ((Linetmp = br.readLine())!= null) {
                    lineArr.add(Linetmp);
                }
                frs.close();
            } catch (IOException e) {
                Log.e("error_readall", e.toString());
            }
        }else{
            lineArr = null;
        }
        return lineArr;
    }


    /**
     * Returns the first line, or "" when the file is empty or cannot be read.
     */
    String HeadRead(){

        String headtmp = "";

        File file = new File(filepathtmp);

        try {
            FileReader frs = new FileReader(file);
            BufferedReader br = new BufferedReader(frs);

            String line = br.readLine();
            headtmp = (line != null) ? line : "";
            frs.close();
        }catch(IOException e){
            Log.e("error_head", e.toString());
        }
        return headtmp;
    }

    /**
     * Splits each line on commas and returns the first line whose field at index equals findtxt
     * exactly. Containment plus equal length means equality, so "ab" matches "ab" but not "abc".
     * Returns "" when no line matches.
     */
    String Readtext(String findtxt,int index){

        String linetmp = "";
        File file = new File(filepathtmp);

        try {
            FileReader frs = new FileReader(file);
            BufferedReader br = new BufferedReader(frs);
            String line = null;

            while ((line = br.readLine()) != null) {
                String[] lineArray = line.split(",");
                if (lineArray[index].indexOf(findtxt) != -1){
                    if (lineArray[index].length()== findtxt.length()){
                        linetmp = line;
                        break;
                    }
                }
            }

            br.close();
            frs.close();
        }catch(IOException e){
            Log.e("error_man1", e.toString());
        }
        return linetmp;
    }

    /**
     * A missing source does nothing. Otherwise the destination is deleted and the whole source is
     * copied over channels, and both channels are closed even if the transfer throws.
     */
    void copy_func() throws IOException{

        File motofile = new File(SrcPathtmp);
        File delfile = new File(DestPathtmp);

        if(motofile.exists()){

            //コピー先の既存ファイルを削除
            if (delfile.exists()){
                delfile.delete();
            }

            FileChannel SrcChannel = new FileInputStream(SrcPathtmp).getChannel();
            FileChannel DestChannel = new FileOutputStream(DestPathtmp).getChannel();

            try {
                SrcChannel.transferTo(0, SrcChannel.size(), DestChannel);
            }
            finally {
                SrcChannel.close();
                DestChannel.close();
            }
        }
    }

}
