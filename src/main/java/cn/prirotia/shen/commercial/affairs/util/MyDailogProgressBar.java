/*
 * Keeps at most one spinner progress dialog in a static field shared by every caller. Each show
 * method first dismisses any current dialog, then builds a new one on the given Activity with a
 * message; it can be cancelled with back but not by touching outside it. Every exception is caught
 * and ignored, so a failed show leaves no visible error.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.prirotia.shen.commercial.affairs.R;

@SuppressWarnings("deprecation")
public class MyDailogProgressBar
{

	/**
	 * Replaced on each show and never reset to null, so dismiss may be called again on a dialog
	 * already dismissed.
	 */
	private static ProgressDialog m_pDialog;

	public static void showDialog(Activity activity, String content)
	{
		try
		{
			dismiss();
			m_pDialog = new ProgressDialog(activity);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setMessage(content);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(true);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.show();
		}
		catch (Exception e)
		{

		}

	}

	public static void show(Activity activity)
	{
		try
		{
			dismiss();
			m_pDialog = new ProgressDialog(activity);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setMessage(activity.getString(R.string.loading));
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(true);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.show();
		}
		catch (Exception e)
		{

		}

	}

	public static void showDelete(Activity activity)
	{
		try
		{
			dismiss();
			m_pDialog = new ProgressDialog(activity);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setMessage(activity.getString(R.string.deleting));
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(true);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.show();
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Before the first show the field is null; the resulting NullPointerException is caught, so
	 * calling dismiss first does nothing.
	 */
	public static void dismiss()
	{
		try
		{
			m_pDialog.dismiss();
		}
		catch (Exception e)
		{

		}

	}
}
