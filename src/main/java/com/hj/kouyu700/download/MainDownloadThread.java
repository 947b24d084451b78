/*
 * Runs a file download on a background thread and reports to the UI through a Handler. run creates
 * the downloader, sizes the seek bar, posts makeSure, then blocks on this object's monitor until
 * resume clears suspend. The handler answers makeSure by calling resume, so the download begins
 * once the UI thread has handled that message. When progress reaches the file size, the .tmp file
 * is renamed and unpacked, and the book is marked as downloaded.
 */
package com.hj.kouyu700.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.Toast;

import com.hj.kouyu700.R;
import com.hj.kouyu700.utils.UnZip;
import com.hj.kouyu700.view.Page;

import java.io.File;
import java.io.IOException;

public class MainDownloadThread implements Runnable
{
	private Context context;
	// 本地路径
	private String output;
	private AlertDialog alertDialog;
	private String downloadUrl;
	private File saveFileDir;
	private int threadNum;
	private Thread downthread;
	private long totalSize;
	private FileDownloader downer;
	private SeekBar seekbar;
	private Page page;
	/**
	 * Guarded by this object's monitor; run waits while it is true, and resume sets it false.
	 */
	private boolean suspend = true;
	private boolean choose = true;

	public MainDownloadThread(Context context, String downloadUrl, File saveFileDir, int threadNum, Page page)
	{
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.saveFileDir = saveFileDir;
		this.threadNum = threadNum;
		this.page = page;
		seekbar = page.sb;
		alertDialog = page.alertDialog;
	}

	@Override
	public void run()
	{
		try
		{
			// A failure while connecting or reading the size lands in the catch, which posts
			// connectFailed and ends the thread.
			downer = new FileDownloader(context, downloadUrl, saveFileDir, threadNum, 1);
			output = downer.getFilePath();
			seekbar.setMax(downer.getFileSize());
		} catch (IOException e1)
		{
			Message msg = new Message();
			msg.obj = Mode.connectFailed;
			handler.sendMessage(msg);
			e1.printStackTrace();
			return;
		}
		Message doOrNot = new Message();
		doOrNot.obj = Mode.makeSure;
		handler.sendMessage(doOrNot);
		// wait releases the monitor so that resume, itself synchronized, can enter and notify; the
		// loop rechecks suspend after each wakeup.
		synchronized (this)
		{
			try
			{
				while (suspend)
				{
					if (!choose)
					{
						return;
					}
					wait();
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			downer.download(new DownloadProgressListener()
			{
				@Override
				public void onDownloadSize(int size)
				{
					// Kept for getDownloadSize; the value is also posted to the handler because
					// views may be touched only on the UI thread.
					totalSize = size;
					Message msg = new Message();
					msg.obj = Mode.ing;
					msg.getData().putInt("size", size);
					handler.sendMessage(msg);
				}

			});
		} catch (Exception e)
		{
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", context.getResources().getString(R.string.downloadFailed));
			// pause() clears downer: a cancel is no failure
			if (downer != null)
			{
				handler.sendMessage(msg);
			}
		}
	}

	private enum Mode
	{
		makeSure, connectFailed, ing
	}

	/**
	 * Created when the object is built, so messages are handled on the looper of the constructing
	 * thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 从代表消息的对象中提取出数据，显示到界面上
			if (msg.what == -1)
			{
				alertDialog.dismiss();
				Toast.makeText(context, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
				return;
			}
			switch ((Mode) msg.obj)
			{
			case ing:
				int size = msg.getData().getInt("size");
				seekbar.setProgress(size);
				if (seekbar.getMax() == size)
				{
					Toast.makeText(context, context.getResources().getText(R.string.downloadComplete), Toast.LENGTH_SHORT).show();
					if (output.endsWith(".tmp"))
					{
						File temp = new File(output);
						// Strips the four characters ".tmp", e.g. name.zip.tmp becomes name.zip,
						// which is then unpacked.
						File finished = new File(output.substring(0, output.length() - 4));
						temp.renameTo(finished);
						UnZip uz = new UnZip(finished);
						uz.start();

						SharedPreferences account = context.getSharedPreferences("down", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = account.edit();
						editor.putBoolean("down" + Page.bookId, true);
						editor.apply();
					} else
					{
						Toast.makeText(context, context.getResources().getText(R.string.fileIsNotComplete), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case connectFailed:
				alertDialog.dismiss();
				Toast.makeText(context, context.getResources().getText(R.string.connectFailed), Toast.LENGTH_SHORT).show();
				break;
			case makeSure:
				resume();
				break;
			default:
				break;
			}
		}
	};

	public void start()
	{
		downthread = new Thread(this);
		downthread.start();
	}

	public synchronized void resume()
	{
		suspend = false;
		notify();
	}

	/**
	 * Clearing downer first lets run's catch block tell a cancel from a failure and skip the error
	 * message.
	 */
	public void pause()
	{
		if (downer != null)
		{
			downer.pause();
			downer = null;
		}
		if (downthread != null)
		{
			downthread.interrupt();
			downthread = null;
		}
	}

	public float getDownloadSize()
	{
		// Fraction of the file received, e.g. 2,500 of a 10,000 maximum gives 0.25.
		return (float) totalSize / seekbar.getMax();
	}

}
