/*
 * One placed module of a frame: module index, drawRegion transform code and offset from the
 * character's origin. tran turns the offset and remaps the transform code to match.
 */
package android.qjsg.ayx.scene;

import java.io.DataInputStream;
import java.io.IOException;

public class DSprite
{
	public int id;
	public short trans;
	public int x;
	public int y;
	
	public DSprite(final DSprite s)
	{
		this.id = s.id;
		this.trans = s.trans;
		this.x = s.x;
		this.y = s.y;
	}
	
	public DSprite(final DataInputStream dis) throws IOException
	{
		this.id = dis.readShort();
		this.trans = dis.readShort();
		this.x = dis.readShort();
		this.y = dis.readShort();
	}
	
	public void Rotate(final short Angle)
	{
	}
	
	public void tran(final int op, final short[][] T)
	{
		// x is saved first because ops 1 and 3 overwrite it before computing y.
		final int tx = this.x;
		// For a sprite at (3, 5), op 1 gives (5, -3), op 2 gives (-3, -5) and op 3 gives (-5, 3).
		// Ops 1 and 3 undo each other and op 2 undoes itself, and the code tables invert the same
		// way. Codes outside 0-7 are left unchanged, and any other op changes nothing.
		switch (op)
		{
		case 1:
			this.x = this.y;
			this.y = -tx;
			switch (this.trans)
			{
			case 0:
				this.trans = 6;
				break;
			case 1:
				this.trans = 7;
				break;
			case 2:
				this.trans = 4;
				break;
			case 3:
				this.trans = 5;
				break;
			case 4:
				this.trans = 1;
				break;
			case 5:
				this.trans = 0;
				break;
			case 6:
				this.trans = 3;
				break;
			case 7:
				this.trans = 2;
				break;
			}
			break;
		case 2:
			this.x = -this.x;
			this.y = -this.y;
			switch (this.trans)
			{
			case 0:
				this.trans = 3;
				break;
			case 1:
				this.trans = 2;
				break;
			case 2:
				this.trans = 1;
				break;
			case 3:
				this.trans = 0;
				break;
			case 4:
				this.trans = 7;
				break;
			case 5:
				this.trans = 6;
				break;
			case 6:
				this.trans = 5;
				break;
			case 7:
				this.trans = 4;
				break;
			}
			break;
		case 3:
			this.x = -this.y;
			this.y = tx;
			switch (this.trans)
			{
			case 0:
				this.trans = 5;
				break;
			case 1:
				this.trans = 4;
				break;
			case 2:
				this.trans = 7;
				break;
			case 3:
				this.trans = 6;
				break;
			case 4:
				this.trans = 2;
				break;
			case 5:
				this.trans = 3;
				break;
			case 6:
				this.trans = 0;
				break;
			case 7:
				this.trans = 1;
				break;
			}
			break;
		}
	}
}
