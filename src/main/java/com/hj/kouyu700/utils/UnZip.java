/*
 * Extracts a downloaded zip archive on its own thread into the download folder from ConstantData,
 * then deletes the archive. Each file entry is written flat under its bare file name, and files
 * that already exist are left untouched. Nothing runs until start is called, and callers get no
 * signal when extraction ends.
 */
package com.hj.kouyu700.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZip
{

	private Thread unZip;

	private float compression_ratio;

	private final static int PREPARE = 0;
	private final static int UNZIPING = 1;
	private final static int END = 2;

	public UnZip(final File temp)
	{

		compression_ratio = 0.87f;//压缩率0.87
		unZip = new Thread()
		{
			@Override
			public void run()
			{
				ZipInputStream inZip = null;
				BufferedOutputStream bos = null;
				File file = null;
				try
				{
					long length = 0;

					temp.getName().substring(0, temp.getName().lastIndexOf("."));

					String zipFileString = temp.getPath();
					String outPathString = ConstantData.DOWNLOAD_DIR;

					inZip = new ZipInputStream(new FileInputStream(zipFileString));
					ZipEntry zipEntry;
					String szName = "";

					while ((zipEntry = inZip.getNextEntry()) != null)
					{
						szName = zipEntry.getName();
						// Turns backslashes into slashes so the cut below works, e.g. a\b\c.mp3
						// becomes a/b/c.mp3 and then c.mp3.
						szName = szName.replace("\\", "/");
						if (!zipEntry.isDirectory())
						{
							// keep only the file name, all files go flat into the output directory
							int slashIndex = szName.lastIndexOf("/");
							szName = szName.substring(slashIndex + 1, szName.length());
							
							file = new File(outPathString + "/" + szName);
							// An existing file is kept as it is, so when two entries share a bare
							// name, only the first is written.
							if (!file.exists() )
							{
								FileUtil.createNewFile(file);
								bos = new BufferedOutputStream(new FileOutputStream(file),8192);
								byte[] buffer = new byte[8192];
								int len = -1;
								while ((len = inZip.read(buffer)) != -1)
								{
									bos.write(buffer, 0, len);
									bos.flush();
									length += len;
								}

								bos.close();
								bos = null;
							}
						}
					}
					inZip.close();
					// The archive is removed only after every entry has been read; after an
					// exception it stays on disk.
					temp.delete();
				} catch (Exception e)
				{
					e.printStackTrace();
					// A part-written file is removed, so that a later extraction writes it whole.
					if (bos != null)
					{
						// bos is non-null only between opening and closing one entry's stream, so
						// only a partly written file is removed.
						file.delete();
					}
				} finally
				{
					FileUtil.close(bos);
					FileUtil.close(inZip);
				}
			}
		};
	}

	public void start()
	{
		unZip.start();
	}
}
