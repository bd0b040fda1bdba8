/*
 * Wraps one text line for Arrays.sort and orders lines by a first column, using a second column
 * only to break ties. Each key column is compared as text or as a number, depending on its kata
 * flag, and the order flag for that column reverses the comparison when it is not ASC. The line is
 * split again on every comparison. A missing column counts as " " for text or 0.0 for numbers, and
 * a number that fails to parse also counts as 0.0.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import android.util.Log;

public class rowSort implements Comparable<Object>
{
	private static final int TEXT = 0;
	private static final int ASC = 0;
	String inListArray;
	int inItemNum1 ;
	int inItemNum2 ;
	int inOrderNum1 ;
	int inOrderNum2 ;
	int inKataNum1 ;
	int inKataNum2 ;
	String inDelimit;

	public rowSort( String ListArray, int itemNum1, int orderNum1,
			  					  int itemNum2, int orderNum2,
			  					  int kataNum1, int kataNum2 ,String delimit)
	{
		this.inListArray = ListArray;
		this.inItemNum1 =  itemNum1;
		this.inItemNum2 =  itemNum2;
		this.inOrderNum1 = orderNum1;
		this.inOrderNum2 = orderNum2;
		this.inKataNum1  = kataNum1;
		this.inKataNum2  = kataNum2;
		// "tab" is accepted as a word and turned into a tab character; a tab passed directly is
		// kept as is.
		this.inDelimit   = (delimit.equals("tab") ? "\t" : delimit);
	}

	public int compareTo(Object obj)
	{
		// Objectをキャストする。
		rowSort castObj = (rowSort)obj;
		int compbuf;
		int retbuf = 1;
		// Text keys use String.compareTo, so "10" sorts before "9" as text but after it as a
		// number.
		if(inKataNum1 == TEXT)
		{
			compbuf = this.getCompValue1().compareTo(castObj.getCompValue1());
		}
		else
		{
			compbuf = this.getCompValueNum1().compareTo(castObj.getCompValueNum1());
		}

		// For example, with numeric ascending keys 10 and 9, compbuf is positive and 1 is
		// returned, so the line with 9 comes first; descending flips this to -1.
		if(compbuf > 0)
		{
			if( inOrderNum1 == ASC)
			{
				retbuf  = 1;
			}
			else
			{
				retbuf  = -1;
			}
		}
		else if(compbuf < 0)
		{
			if( inOrderNum1 == ASC)
			{
				retbuf  = -1;
			}
			else
			{
				retbuf  = 1;
			}
		}
		else
		{
			if(inKataNum2 == TEXT)
			{
				compbuf = this.getCompValue2().compareTo(castObj.getCompValue2());
			}
			else
			{
				compbuf = this.getCompValueNum2().compareTo(castObj.getCompValueNum2());
			}
			if(compbuf > 0)
			{
				if( inOrderNum2 == ASC)
				{
					retbuf  = 1;
				}
				else
				{
					retbuf  = -1;
				}
			}
			else if(compbuf < 0)
			{
				if( inOrderNum2 == ASC)
				{
					retbuf  = -1;
				}
				else
				{
					retbuf  = 1;
				}
			}
			else
			{
				// 0 is returned only when both the first and the second keys compare equal.
				retbuf  = 0;
			}
		}
		return retbuf;
	}

	public String getCompValue1()
	{
		String[] SortItem = inListArray.split(inDelimit);
		// split drops trailing empty fields, so an empty last column reads as missing and gives "
		// ".
		return( SortItem.length <= inItemNum1 ? " " :SortItem[inItemNum1]);
	}

	public Double getCompValueNum1()
	{
		String[] SortItem = inListArray.split(inDelimit);
		Double d;
		if( SortItem.length <= inItemNum1 )
		{
			d = 0.0;
		}
		else
		{
			try
			{
				d = Double.parseDouble(SortItem[inItemNum1].trim());
			}
			catch(NumberFormatException e)
			{
				// 数値でない項目は0として扱う
				Log.d("NumExcept", SortItem[inItemNum1]);
				d = 0.0;
			}
		}
		return d;
	}

	public String getCompValue2()
	{
		String[] SortItem = inListArray.split(inDelimit);
		return( SortItem.length <= inItemNum2 ? " " : SortItem[inItemNum2]);
	}


	public Double getCompValueNum2()
	{
		String[] SortItem = inListArray.split(inDelimit);
		Double d;
		if( SortItem.length <= inItemNum2 )
		{
			d = 0.0;
		}
		else
		{
			try
			{
				d = Double.parseDouble(SortItem[inItemNum2].trim());
			}
			catch(NumberFormatException e)
			{
				// 数値でない項目は0として扱う
				Log.d("NumExcept", SortItem[inItemNum2]);
				d = 0.0;
			}
		}
		return d;
	}

	public String getValue()
	{
		return inListArray;
	}

}
