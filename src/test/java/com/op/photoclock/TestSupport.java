/*
 * Helpers shared by the tests. waitFor pumps the main looper until a condition holds. writeAlbum
 * creates an album folder of numbered pictures. tracked searches the tracker's captured log
 * output. startFtpServer launches the ftp-server process on a free port and returns once the port
 * accepts connections.
 */
package com.op.photoclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Album files, the album server's stand-in and waiting for worker threads, for the tests. */
class TestSupport
{
	/** Runs the main looper until the condition holds, as worker threads post their results there. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Twenty seconds in all before the wait fails.
		long end=System.currentTimeMillis()+20000;
		while(!condition.getAsBoolean())
		{
			// Fails the test with "timed out" instead of hanging when the condition never comes
			// true.
			assertTrue("timed out", System.currentTimeMillis()<end);
			Thread.sleep(20);
			// Runs whatever the worker threads have posted to the main looper since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An album of the given kind holding the digits 0 to digits-1, each file's bytes its own. */
	static File writeAlbum(File kindFolder, String name, int digits) throws IOException
	{
		File album=new File(kindFolder, name);
		album.mkdirs();
		for(int i=0;i<digits;i++)
		{
			// Each file's bytes are the album name, " picture " and the index, so files differ
			// both within and across albums.
			Files.write(new File(album, i+".jpg").toPath(), (name+" picture "+i).getBytes());
		}
		return album;
	}

	static boolean tracked(String text)
	{
		// Only events already dispatched reach the log, under the tracker's tag.
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(l -> l.msg.contains(text));
	}

	/** Starts stubs/ftp-server on the folder and a free port, and points FTPHelper at it. */
	static Process startFtpServer(File folder) throws Exception
	{
		// Port 0 lets the system choose a free port. The socket is closed right away so that the
		// ftp-server process can bind to it.
		ServerSocket socket=new ServerSocket(0);
		FTPHelper.port=socket.getLocalPort();
		socket.close();
		Process server=new ProcessBuilder("stubs/ftp-server", folder.getPath(), ""+FTPHelper.port).redirectErrorStream(true)
				.redirectOutput(new File("target/ftp-server.log")).start();
		// Tries to connect every 50 ms for up to ten seconds. The first connection that succeeds
		// means the server is listening.
		for(long end=System.currentTimeMillis()+10000;System.currentTimeMillis()<end;Thread.sleep(50))
		{
			try(Socket s=new Socket("localhost", FTPHelper.port))
			{
				return server;
			}
			catch(IOException notYet)
			{
			}
		}
		throw new IOException("ftp-server did not start");
	}
}
