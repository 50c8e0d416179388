/*
 * One action entry: an index into a frame list, plus a repeat count that DAction expands into
 * separate entries.
 */
package android.qjsg.ayx.scene;

import java.io.DataInputStream;
import java.io.IOException;

public class DSequence
{
	public int id;
	public int duration;
	
	public DSequence(final DSequence s)
	{
		this.id = s.id;
		this.duration = s.duration;
	}
	
	public DSequence(final DataInputStream dis) throws IOException
	{
		this.id = dis.readShort();
		this.duration = dis.readShort();
	}
}
