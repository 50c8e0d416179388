/*
 * Loads animation resources from the app's assets, reached through QJSGActivity.DEFAULT_ACTIVITY,
 * which must be set before any load. getDAnimat builds the asset path from a type code, opens it
 * as a data stream and parses it into a DAnimat. The other helpers open files or read
 * length-prefixed byte blocks.
 */
package android.qjsg.ayx.scene;

import android.content.res.AssetManager;
import android.qjsg.ayx.main.QJSGActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ResManager
{
	public static Hashtable animatContain;
	
	static
	{
		ResManager.animatContain = new Hashtable();
	}
	
	/**
	 * Returns null when any step fails, including a missing image asset inside the DAnimat
	 * constructor, and prints the exception. The prefixed path, without ".role", becomes the
	 * AnimatId.
	 */
	public static DAnimat getDAnimat(String filePath, final int type)
	{
		DAnimat result = null;
		try
		{
			switch (type)
			{
			case 1:
				filePath = "/role" + filePath;
				break;
			case 2:
				filePath = "/boss" + filePath;
				break;
			case 3:
				filePath = "/common" + filePath;
				break;
			case 4:
				filePath = "/skill" + filePath;
				break;
			case 5:
				filePath = "/ui" + filePath;
				break;
			case 6:
				filePath = "/council" + filePath;
				break;
			case 7:
				filePath = "/scene" + filePath;
				break;
			case 8:
				filePath = "/game" + filePath;
				break;
			case 9:
				filePath = "/head" + filePath;
				break;
			}
			result = new DAnimat(openDataFileStream(filePath), filePath, type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	private static InputStream getInputStreamFromRes(String fileNameInSource)
	{
		try
		{
			final AssetManager assets = QJSGActivity.DEFAULT_ACTIVITY.getAssets();
			// The leading slash is dropped because AssetManager paths are relative to the assets
			// root, so "/role/a.role" opens "role/a.role".
			fileNameInSource = fileNameInSource.substring(1);
			return assets.open(fileNameInSource);
		}
		catch (Exception e)
		{
			throw new RuntimeException("error loading file " + fileNameInSource, e);
		}
	}
	
	public static DataInputStream loadSubStream(final DataInputStream dis) throws IOException
	{
		return new DataInputStream(new ByteArrayInputStream(openStream(dis)));
	}
	
	public static DataInputStream openDataFileStream(String filePath)
	{
		// ".role" is appended only when the path does not already contain it anywhere.
		if (filePath.indexOf(".role") < 0)
		{
			filePath += ".role";
		}
		return new DataInputStream(openFileStream(filePath));
	}
	
	public static InputStream openFileStream(final String filePath)
	{
		return getInputStreamFromRes(filePath);
	}
	
	public static byte[] openStream(final DataInputStream dis) throws IOException
	{
		return openStream(dis, 0);
	}
	
	public static byte[] openStream(final DataInputStream dis, final int skip) throws IOException
	{
		byte[] result = null;
		dis.skip(skip);
		// The block is a big-endian 4-byte length followed by that many bytes. readFully throws
		// EOFException if the stream ends early.
		final int len = dis.readInt();
		result = new byte[len];
		dis.readFully(result);
		return result;
	}
	
	public static void remove(final String key)
	{
		if (ResManager.animatContain.get(key) != null)
		{
			ResManager.animatContain.remove(key);
		}
	}
	
	public static void removeAll()
	{
		ResManager.animatContain.clear();
	}
}
