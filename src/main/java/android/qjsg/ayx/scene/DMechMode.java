/*
 * Wraps a length-prefixed list of big-endian shorts. The copy constructor gives the copy its own
 * array.
 */
package android.qjsg.ayx.scene;

import java.io.DataInputStream;
import java.io.IOException;

public class DMechMode
{
	public short[] ap;
	
	public DMechMode(final DMechMode mechmode)
	{
		this.ap = new short[mechmode.ap.length];
		for (int i = 0; i < this.ap.length; ++i)
		{
			this.ap[i] = mechmode.ap[i];
		}
	}
	
	public DMechMode(final DataInputStream dis) throws IOException
	{
		this.ap = new short[dis.readShort()];
		for (int i = 0; i < this.ap.length; ++i)
		{
			this.ap[i] = dis.readShort();
		}
	}
}
