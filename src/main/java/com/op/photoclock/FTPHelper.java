/*
 * Wraps Apache Commons Net FTPClient calls. Each public method opens its own connection with
 * connect() and closes it in a finally block through close(). The remote layout is one folder per
 * album holding 0.jpg to 9.jpg and info.txt, and local albums are read and written through
 * FileHelper paths. ftpUpload reports failure as a returned string, while listAlbums and
 * ftpDownload throw IOException to the caller.
 */
package com.op.photoclock;

import com.op.photoclock.tracker.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The album server, reached over FTP: one folder per album holding 0.jpg to 9.jpg and info.txt.
 * The connection settings default to the stand-in server on this machine (stubs/ftp-server).
 */
public class FTPHelper
{
	/**
	 * Public static settings, read on every connect(), so a change applies to the next connection.
	 */
	public static String host="localhost";
	public static int port=2121;
	public static String user="photoclock";
	public static String password="photoclock";

	private static FTPClient connect() throws IOException
	{
		FTPClient ftp=new FTPClient();
		ftp.connect(host, port);
		// The greeting code is checked before login. On refusal the server's reply text goes into
		// the exception, and the socket is closed first.
		if(!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, password))
		{
			String reply=ftp.getReplyString();
			ftp.disconnect();
			throw new IOException("Server refused: "+reply);
		}
		// Passive mode is entered after login. Binary type keeps the JPEG bytes unchanged, since
		// ASCII mode would translate line endings.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	/**
	 * An IOException during logout or disconnect is only logged, so it cannot replace the result
	 * or exception of the call that is cleaning up.
	 */
	private static void close(FTPClient ftp)
	{
		try
		{
			ftp.logout();
			ftp.disconnect();
		}
		catch(IOException e)
		{
			Logger.logV("FTPHelper.close: "+e);
		}
	}

	/**
	 * The stream is closed whether or not storing succeeds. A false from storeFile becomes an
	 * IOException carrying the server reply.
	 */
	private static void store(FTPClient ftp, String name, InputStream in) throws IOException
	{
		try
		{
			if(!ftp.storeFile(name, in))
			{
				throw new IOException("Cannot store "+name+": "+ftp.getReplyString());
			}
		}
		finally
		{
			in.close();
		}
	}

	/** Uploads the user album type with info as its description; returns null, or why it failed. */
	public static String ftpUpload(String type, String info)
	{
		try
		{
			FTPClient ftp=connect();
			try
			{
				// The result of makeDirectory is ignored because the folder may already exist;
				// changeWorkingDirectory decides whether the upload can go on.
				ftp.makeDirectory(type);
				if(!ftp.changeWorkingDirectory(type))
				{
					throw new IOException("Cannot open folder "+type+": "+ftp.getReplyString());
				}
				// Each local digit file must exist. A missing one throws FileNotFoundException, an
				// IOException, which becomes the returned "Upload failed: ..." text after the
				// digits before it have already been stored.
				for(int i=0;i<10;i++)
				{
					store(ftp, i+".jpg", new FileInputStream(FileHelper.getImageFile(type, i)));
				}
				store(ftp, "info.txt", new ByteArrayInputStream(info.getBytes("UTF-8")));
			}
			finally
			{
				close(ftp);
			}
			return null;
		}
		catch(IOException e)
		{
			Logger.logE("FTPHelper.ftpUpload: "+e, e.getStackTrace());
			return "Upload failed: "+e.getMessage();
		}
	}

	/** The names of the albums on the server, sorted. */
	public static ArrayList<String> listAlbums() throws IOException
	{
		FTPClient ftp=connect();
		try
		{
			ArrayList<String> names=new ArrayList<String>();
			// Only directories on the server become album names; plain files at the top level are
			// skipped.
			for(FTPFile f:ftp.listDirectories())
			{
				names.add(f.getName());
			}
			Collections.sort(names);
			return names;
		}
		finally
		{
			close(ftp);
		}
	}

	/** Fetches the album's ten pictures into the downloaded albums' folder; nothing stays on failure. */
	public static void ftpDownload(String type) throws IOException
	{
		// The local target is photoclock/o/<type>. connect() runs before the try block, so a
		// connection failure throws before any folder is made.
		File album=new File(FileHelper.getTypeFolder("o"), type);
		FTPClient ftp=connect();
		try
		{
			album.mkdirs();
			for(int i=0;i<10;i++)
			{
				// Files are written straight into the album folder and overwrite any earlier copy
				// with the same digit.
				OutputStream out=new FileOutputStream(new File(album, i+".jpg"));
				try
				{
					if(!ftp.retrieveFile(type+"/"+i+".jpg", out))
					{
						throw new IOException("Cannot fetch "+type+"/"+i+".jpg: "+ftp.getReplyString());
					}
				}
				finally
				{
					out.close();
				}
			}
		}
		catch(IOException e)
		{
			// Any failed digit removes every file in the album folder, including ones from an
			// earlier download of that name, then the folder itself, and rethrows for the caller's
			// message.
			for(File f:album.listFiles())
			{
				f.delete();
			}
			album.delete();
			throw e;
		}
		finally
		{
			close(ftp);
		}
	}
}
