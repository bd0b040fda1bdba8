/*
 * Shows the rule_sheet screen without a title bar; its close button finishes the activity and
 * returns to the caller.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ruleclass extends Activity implements View.OnClickListener
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.rule_sheet);
	    //クローズボタンの動作設定
        Button closeButton = (Button)findViewById(R.id.return2_button);
        closeButton.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		finish();
	}
}
