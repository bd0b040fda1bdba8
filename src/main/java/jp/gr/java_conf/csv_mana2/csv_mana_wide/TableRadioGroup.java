/*
 * Makes the RadioButtons spread over a table's rows act as one group, which a plain RadioGroup
 * cannot do across nested TableRows. addView makes this table the listener of every radio button
 * in an added row. onCheckedChanged then keeps checkedButton on the one checked button and
 * unchecks the previous one. getCheckedRadioButtonId reports the checked button's id.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

//TableRowの中のRadioButtonを一つのグループとして扱うTableLayout
public class TableRadioGroup extends TableLayout implements CompoundButton.OnCheckedChangeListener
{
	private RadioButton checkedButton = null;

	public TableRadioGroup(Context context)
	{
		super(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		super.addView(child, index, params);
		if(child instanceof TableRow)
		{
			TableRow row = (TableRow)child;
			for(int i = 0; i < row.getChildCount(); i++)
			{
				if(row.getChildAt(i) instanceof RadioButton)
				{
					RadioButton button = (RadioButton)row.getChildAt(i);
					button.setOnCheckedChangeListener(this);
					// Replaying the current state lets a row that arrives already checked take
					// over from the earlier choice.
					onCheckedChanged(button, button.isChecked());
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if(isChecked)
		{
			if(checkedButton != null && checkedButton != button)
			{
				// The callback this triggers has isChecked false, so it changes nothing and does
				// not recurse.
				checkedButton.setChecked(false);
			}
			checkedButton = (RadioButton)button;
		}
	}

	public int getCheckedRadioButtonId()
	{
		return (checkedButton == null) ? -1 : checkedButton.getId();
	}
}
