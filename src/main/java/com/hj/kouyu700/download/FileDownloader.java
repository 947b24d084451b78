package com.hj.kouyu700.download;

import android.content.Context;

import com.hj.kouyu700.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one file over HTTP in threadNum ranged parts into <name>.tmp in saveDir. The caller
 * renames the .tmp once the reported size reaches getFileSize().
 */
public class FileDownloader
{
	private final URL url;
	private final File tmpFile;
	private final int threadNum;
	private final int fileSize;
	private final AtomicInteger downloaded = new AtomicInteger();
	private volatile boolean paused;
	private volatile IOException failure;

	/**
	 * Connects once to learn the size; throws IOException when that fails. The last argument is
	 * not used.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum, int unused) throws IOException
	{
		url = new URL(downloadUrl);
		this.threadNum = threadNum;
		HttpURLConnection conn = open();
		try
		{
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0)
			{
				throw new IOException("cannot download " + downloadUrl + ": " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
		} finally
		{
			conn.disconnect();
		}
		saveDir.mkdirs();
		String path = url.getPath();
		tmpFile = new File(saveDir, path.substring(path.lastIndexOf('/') + 1) + ".tmp");
	}

	private HttpURLConnection open() throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	public String getFilePath()
	{
		return tmpFile.getPath();
	}

	public int getFileSize()
	{
		return fileSize;
	}

	/**
	 * Returns when every part has ended. The running total goes to the listener while the parts
	 * run; the full size is reported once, after they have all ended.
	 */
	public void download(DownloadProgressListener listener) throws IOException, InterruptedException
	{
		RandomAccessFile file = new RandomAccessFile(tmpFile, "rw");
		file.setLength(fileSize);
		file.close();
		int block = (fileSize + threadNum - 1) / threadNum;
		List<Thread> parts = new ArrayList<Thread>();
		for (int start = 0; start < fileSize; start += block)
		{
			final int from = start;
			final int to = Math.min(fileSize, start + block) - 1;
			Thread part = new Thread(new Runnable()
			{
				public void run()
				{
					downloadPart(from, to);
				}
			});
			part.start();
			parts.add(part);
		}
		int last = -1;
		for (Thread part : parts)
		{
			while (part.isAlive())
			{
				part.join(300);
				int size = downloaded.get();
				if (size != last && size < fileSize)
				{
					listener.onDownloadSize(last = size);
				}
			}
		}
		if (failure != null && !paused)
		{
			throw failure;
		}
		listener.onDownloadSize(downloaded.get());
	}

	private void downloadPart(int from, int to)
	{
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		try
		{
			file = new RandomAccessFile(tmpFile, "rw");
			conn = open();
			conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			{
				throw new IOException("range refused: " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			file.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			while (!paused && from <= to && (len = in.read(buffer, 0, Math.min(buffer.length, to - from + 1))) != -1)
			{
				file.write(buffer, 0, len);
				from += len;
				downloaded.addAndGet(len);
			}
			in.close();
			if (!paused && from <= to)
			{
				throw new IOException("part ended early at " + from);
			}
		} catch (IOException e)
		{
			failure = e;
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
			FileUtil.close(file);
		}
	}

	public void pause()
	{
		paused = true;
	}
}
