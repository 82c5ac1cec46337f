/*
 * Relays a message to a target Handler in two hops: each method posts a Runnable to uiHandler, and
 * when that Runnable runs on uiHandler's thread it builds a Message with what set to code and obj
 * set to the payload, then sends it to toHandle. The send therefore waits behind any work already
 * queued on uiHandler. A null toHandle drops the message without error. uiHandler must be
 * non-null, because post is called on it directly. The payload reference is stored as-is, so a
 * list, map or array changed before delivery is seen changed by the receiver.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;

public class HandlerCommunication
{

	public static void sendMessage(final Handler toHandle, final int code, final String parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				// toHandle is checked when the Runnable runs, not when the method is called.
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}

	public static void sendListMessage(final Handler toHandle, final int code, final List parms, final Handler uiHandler)
	{
		Runnable list_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(list_run);
	}

	/**
	 * No payload is set, so obj in the delivered Message is null and only what carries the code.
	 */
	public static void sendEmpty(final Handler toHandle, final int code, final Handler uiHandler)
	{
		Runnable empty_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					toHandle.sendEmptyMessage(code);
				}
			}
		};
		uiHandler.post(empty_run);
	}

	public static void sendObjectMessage(final Handler toHandle, final int code, final Object parms, final Handler uiHandler)
	{
		Runnable object_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(object_run);
	}

	/**
	 * The int is autoboxed into an Integer in obj, not stored in arg1, so the receiver must cast
	 * obj to Integer; for example parms 5 arrives as Integer 5.
	 */
	public static void sendIntMessage(final Handler toHandle, final int code, final int parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}

	/**
	 * As with the int variant, the value is boxed, here as a Double in obj.
	 */
	public static void sendDoubleMessage(final Handler toHandle, final int code, final double parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}

	public static void sendMapMessage(final Handler toHandle, final int code, final Map<String, Double> parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}

	public static void sendByteMessage(final Handler toHandle, final int code, final byte[] parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}

	/**
	 * The Class object itself is delivered, not an instance of it.
	 */
	public static <E> void sendClassMessage(final Handler toHandle, final int code, final Class<E> parms, final Handler uiHandler)
	{
		Runnable message_run = new Runnable()
		{
			@Override
			public void run()
			{
				if (toHandle != null)
				{
					Message message = new Message();
					message.obj = parms;
					message.what = code;
					toHandle.sendMessage(message);
				}
			}
		};
		uiHandler.post(message_run);
	}
}
