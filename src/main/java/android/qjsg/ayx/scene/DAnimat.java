/*
 * Parses one animation resource in a fixed order: image names, module rows, actions, then frames.
 * Each section is preceded by a UTF label that is read and discarded. Images are decoded at once
 * from PNG assets in a folder chosen by the type code, and the parsed arrays are later taken over
 * by DCharacter.
 */
package android.qjsg.ayx.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class DAnimat
{
	public DFrame[] frames;
	public DAction[] action;
	
	public String AnimatId;
	public String[] srcBit;
	
	public int charType;
	public Bitmap[] drawImg;
	public String[] nameImage;
	public short[][] Modules;
	
	public int danimat;
	
	public DAnimat(final DataInputStream dis, final String id, final int type) throws IOException
	{
		String subPath = null;
		this.AnimatId = id;
		this.charType = type;
		// Types 1 to 9 choose a subfolder. Any other type leaves subPath null, and images then
		// load from the asset root.
		switch (type)
		{
		case 1:
			subPath = "role";
			break;
		case 2:
			subPath = "boss";
			break;
		case 3:
			subPath = "common";
			break;
		case 4:
			subPath = "skill";
			break;
		case 5:
			subPath = "ui";
			break;
		case 6:
			subPath = "council";
			break;
		case 7:
			subPath = "scene";
			break;
		case 8:
			subPath = "game";
			break;
		case 9:
			subPath = "head";
			break;
		}
		dis.readUTF();
		this.srcBit = new String[dis.readShort()];
		for (int i = 0; i < this.srcBit.length; ++i)
		{
			this.srcBit[i] = dis.readUTF();
		}
		this.drawImg = new Bitmap[this.srcBit.length];
		this.nameImage = new String[this.srcBit.length];
		for (int j = 0; j < this.drawImg.length; ++j)
		{
			if (subPath != null)
			{
				this.nameImage[j] = "/" + subPath + "/" + this.srcBit[j] + ".png";
			}
			else
			{
				this.nameImage[j] = "/" + this.srcBit[j] + ".png";
			}
			// A missing image makes openFileStream throw a RuntimeException, which aborts the
			// whole constructor, so no partial DAnimat is returned.
			this.drawImg[j] = BitmapFactory.decodeStream(ResManager.openFileStream(this.nameImage[j]));
		}
		dis.readUTF();
		this.Modules = new short[dis.readShort()][];
		for (int k = 0; k < this.Modules.length; ++k)
		{
			// Each module row has its own length prefix. DCharacter reads entries 0 to 4 of a row
			// as image index, source x, source y, width and height.
			this.Modules[k] = new short[dis.readShort()];
			for (int l = 0; l < this.Modules[k].length; ++l)
			{
				this.Modules[k][l] = dis.readShort();
			}
		}
		dis.readUTF();
		this.action = new DAction[dis.readShort()];
		for (int m = 0; m < this.action.length; ++m)
		{
			this.action[m] = new DAction(dis);
		}
		dis.readUTF();
		this.frames = new DFrame[dis.readShort()];
		final Vector vec = new Vector();
		for (int i2 = 0; i2 < this.frames.length; ++i2)
		{
			this.frames[i2] = new DFrame(dis);
			vec.addElement(this.frames[i2]);
		}
		dis.readUTF();
	}
}
