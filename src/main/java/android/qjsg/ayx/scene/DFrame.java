/*
 * One frame of animation: att and bea arrays of equal length, plus the sprites drawn for it. tran
 * rotates or flips every sprite in place.
 */
package android.qjsg.ayx.scene;

import java.io.DataInputStream;
import java.io.IOException;

public class DFrame
{
	public short[] att;
	public short[] bea;
	public DSprite[] sprite;
	
	public DFrame(final DFrame f)
	{
		// Both arrays are copied using att's length, which matches bea because the stream
		// constructor sizes them from one count.
		this.att = new short[f.att.length];
		this.bea = new short[f.bea.length];
		for (int i = 0; i < this.att.length; ++i)
		{
			this.att[i] = f.att[i];
			this.bea[i] = f.bea[i];
		}
		this.sprite = new DSprite[f.sprite.length];
		for (int k = 0; k < this.sprite.length; ++k)
		{
			this.sprite[k] = new DSprite(f.sprite[k]);
		}
	}
	
	public DFrame(final DataInputStream dis) throws IOException
	{
		// Values arrive interleaved as att[0], bea[0], att[1] and so on. DCharacter reads indices
		// 0 to 3 of each array.
		final int l = dis.readShort();
		this.att = new short[l];
		this.bea = new short[l];
		for (int i = 0; i < l; ++i)
		{
			this.att[i] = dis.readShort();
			this.bea[i] = dis.readShort();
		}
		this.sprite = new DSprite[dis.readShort()];
		for (int j = 0; j < this.sprite.length; ++j)
		{
			this.sprite[j] = new DSprite(dis);
		}
	}
	
	public void tran(final int op, final short[][] modules)
	{
		switch (op)
		{
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < this.sprite.length; ++i)
			{
				this.sprite[i].tran(op, modules);
			}
			break;
		}
	}
}
