/*
 * Shows short-length toasts, either with caller text, with a string resource id, or with one of
 * several fixed resource strings.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.R;

public class MyToast
{
	public static void toast(Context c, String msg)
	{
		Toast t = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		t.show();
	}

	/**
	 * The int is taken as a string resource id by the makeText overload, not shown as a number.
	 */
	public static void toasts(Context c, int id)
	{
		Toast t = Toast.makeText(c, id, Toast.LENGTH_SHORT);
		t.show();
	}

	public static void netToast(Context c)
	{
		Toast t = Toast.makeText(c, c.getString(R.string.net_unconnect), Toast.LENGTH_SHORT);
		t.show();
	}

	public static void unknowExceptionToast(Context c)
	{
		Toast t = Toast.makeText(c, c.getString(R.string.unknow_exception), Toast.LENGTH_SHORT);
		t.show();
	}

	public static void refreshToast(Context c)
	{
		Toast t = Toast.makeText(c, c.getString(R.string.aready_refresh), Toast.LENGTH_SHORT);
		t.show();
	}

	public static void lastPageToast(Context c)
	{
		Toast t = Toast.makeText(c, c.getString(R.string.last_page), Toast.LENGTH_SHORT);
		t.show();
	}
}
