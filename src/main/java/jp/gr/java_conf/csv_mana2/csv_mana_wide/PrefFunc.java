/*
 * Reads and writes int and String values in one named SharedPreferences file in private mode for
 * the given activity. Each call fetches the preferences again from the activity. A missing int
 * reads as -1 and a missing string reads as "". Writes use commit, so each write finishes before
 * the method returns.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefFunc {
	private String PrefNameIn;
	private Activity activityIn;
	
	public PrefFunc(String PrefName ,Activity activity){
		this.PrefNameIn = PrefName;
		this.activityIn = activity;
	}
	
    /**
     * SharedPreferenceから、値（Int）を取得する
     * @param key
     */
    public int getValuesInt(String key)
    {
    	int value;
        SharedPreferences pref = activityIn.getSharedPreferences(PrefNameIn, Context.MODE_PRIVATE);
        // Callers treat -1 as "not saved", so storing -1 cannot be told apart from storing
        // nothing.
        value = pref.getInt(key, -1);
        return value;
    }
    /**
     * SharedPreferenceから、値（String）を取得する
     * @param key
     */
    public String getValuesST(String key)
    {
    	String value;
        SharedPreferences pref = activityIn.getSharedPreferences(PrefNameIn, Context.MODE_PRIVATE);
        value = pref.getString(key, "");
        return value;
    }

    /**
     * SharedPreferenceに、値（Int）を保存する
     * @param key
     */
    public void setValuesInt(String key,int value)
    {
        SharedPreferences pref = activityIn.getSharedPreferences(PrefNameIn, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * SharedPreferenceに、値（String）を保存する
     * @param key
     */
    public void setValuesST(String key,String value)
    {
        SharedPreferences pref = activityIn.getSharedPreferences(PrefNameIn, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
