/*
 * Plays an animation from a DAnimat whose arrays it holds by reference. Each paint call first runs
 * logicAnimation, which advances the frame counter, picks the sequence entry from the action at
 * stateCur * 4 + direCur and refreshes the body and attack boxes. It then runs drawAnimation,
 * which draws every sprite of that frame as a clipped image region.
 */
package android.qjsg.ayx.scene;

import javax.microedition.lcdui.Graphics;

public class DCharacter extends DElement
{
	public boolean change1;
	public boolean change2;
	public boolean isStop;
	public boolean isBo;
	public int cl;
	public int cr;
	public int ct;
	public int cb;
	public int al;
	public int ar;
	public int at;
	public int ab;
	int screenX;
	int screenY;
	DSequence seques;
	
	public int colX;
	public int colY;
	
	public int colW;
	public int colH;
	
	public int atkX;
	public int atkY;
	
	public int atkW;
	public int atkH;
	
	/**
	 * The arrays are assigned, not copied, so characters made from the same DAnimat share them and
	 * see each other's changes to their contents.
	 */
	public DCharacter(final DAnimat animat)
	{
		this.seques = null;
		this.colX = 0;
		this.colY = 0;
		this.colW = 0;
		this.colH = 0;
		this.atkX = 0;
		this.atkY = 0;
		this.atkW = 0;
		this.atkH = 0;
		this.playOnce = false;
		this.isBo = true;
		this.AvatarId = animat.AnimatId;
		this.im_idx = animat.srcBit;
		this.images = animat.drawImg;
		this.nDrawPos = animat.Modules;
		this.actions = animat.action;
		this.frames = animat.frames;
		this.width = 1;
		this.height = 1;
		this.buildType = 1;
		this.EditorType = 1;
		this.canThrough = false;
		this.charType = animat.charType;
	}
	
	public boolean checkOver()
	{
		return this.isOver;
	}
	
	public void colKuang(final Graphics g)
	{
	}
	
	/**
	 * Nothing is drawn while isBo is false, or before the first logicAnimation has chosen an
	 * entry. An exception is printed and ends drawing for this call, skipping the remaining
	 * sprites.
	 */
	public void drawAnimation(final Graphics g)
	{
		try
		{
			if (this.isBo)
			{
				final int po_x = this.screenX + this.scrPixcurx;
				final int po_y = this.screenY + this.scrPixcury;
				if (this.seques != null)
				{
					final DSprite[] si = this.frames[this.seques.id].sprite;
					for (int i = 0; i < si.length; ++i)
					{
						final short[] specSrcNums = this.nDrawPos[si[i].id];
						// Sprite offsets are added to screenX/screenY plus the scrPixcur offset,
						// while the boxes set in logicAnimation use screenX/screenY alone.
						int x = po_x + si[i].x;
						int y = po_y + si[i].y;
						final short transform = si[i].trans;
						short ax = specSrcNums[1];
						short ay = specSrcNums[2];
						int aw = specSrcNums[3];
						int ah = specSrcNums[4];
						// shift the anchor so the transformed region keeps its place
						switch (transform)
						{
						case 1:
							y -= ah;
							break;
						case 2:
							x -= aw;
							break;
						case 3:
							x -= aw;
							y -= ah;
							break;
						// Cases 5 to 7 subtract the height from x and the width from y, because
						// those drawRegion transforms swap the region's on-screen width and
						// height.
						case 5:
							x -= ah;
							break;
						case 6:
							y -= aw;
							break;
						case 7:
							x -= ah;
							y -= aw;
							break;
						}
						// Clamps the source region to the image. For a 64-pixel-wide image with ax
						// 60 and aw 10, aw becomes 4. A negative ax is raised to 0 without
						// shrinking aw.
						if (ax < 0)
						{
							ax = 0;
						}
						if (ay < 0)
						{
							ay = 0;
						}
						if (aw + ax > this.images[specSrcNums[0]].getWidth())
						{
							aw = this.images[specSrcNums[0]].getWidth() - ax;
						}
						if (ah + ay > this.images[specSrcNums[0]].getHeight())
						{
							ah = this.images[specSrcNums[0]].getHeight() - ay;
						}
						// Anchor 20 is TOP | LEFT, so x and y give the top-left corner of the
						// drawn region.
						g.drawRegion(this.images[specSrcNums[0]], ax, ay, aw, ah, transform, x, y, 20);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void free()
	{
	}
	
	public int getAtkH()
	{
		return this.atkH;
	}
	
	public int getAtkW()
	{
		return this.atkW;
	}
	
	public int getAtkX()
	{
		return this.atkX;
	}
	
	public int getAtkY()
	{
		return this.atkY;
	}
	
	public int getColH()
	{
		return this.colH;
	}
	
	public int getColW()
	{
		return this.colW;
	}
	
	public int getColX()
	{
		return this.colX;
	}
	
	public int getColY()
	{
		return this.colY;
	}
	
	public boolean isOver()
	{
		return this.isOver;
	}
	
	public void logicAnimation(final int x, final int y)
	{
		if (this.isBo)
		{
			this.screenX = x;
			this.screenY = y;
			this.seques = null;
			// frame >> frameSpeed is the sequence index, so with frameSpeed 1 each entry lasts two
			// ticks. A frame of -1 left by setDire or resetDire shifts to -1 and is incremented to
			// 0 here.
			if (this.frame >> this.frameSpeed < this.actions[this.stateCur * 4 + this.direCur].FrameNum - 1)
			{
				++this.frame;
			}
			else
			{
				// At the last frame the counter wraps to 0 either way; playOnce additionally
				// stops the animation, and isOver is set in both cases.
				if (this.playOnce)
				{
					this.frame = 0;
					this.isBo = false;
				}
				else
				{
					this.frame = 0;
				}
				this.isOver = true;
			}
			// Falls back to the first entry when the counter is past the current action's end, for
			// example after changeDire switched to a shorter action without resetting frame.
			if (this.frame >> this.frameSpeed >= this.actions[this.stateCur * 4 + this.direCur].FrameNum)
			{
				this.seques = this.actions[this.stateCur * 4 + this.direCur].seques[0];
			}
			else
			{
				this.seques = this.actions[this.stateCur * 4 + this.direCur].seques[this.frame >> this.frameSpeed];
			}
			// Box width is index 2 minus index 0, and height is index 3 minus index 1. For bea[0]
			// -10, bea[2] 10 and screenX 100, colX is 90 and colW is 20.
			this.cb = this.frames[this.seques.id].bea[3];
			this.cl = this.frames[this.seques.id].bea[0];
			this.cr = this.frames[this.seques.id].bea[2];
			this.ct = this.frames[this.seques.id].bea[1];
			this.colX = this.cl + this.screenX;
			this.colY = this.ct + this.screenY;
			this.colW = this.cr - this.cl;
			this.colH = this.cb - this.ct;
			this.ab = this.frames[this.seques.id].att[3];
			this.al = this.frames[this.seques.id].att[0];
			this.ar = this.frames[this.seques.id].att[2];
			this.at = this.frames[this.seques.id].att[1];
			this.atkX = this.al + this.screenX;
			this.atkY = this.at + this.screenY;
			this.atkW = this.ar - this.al;
			this.atkH = this.ab - this.at;
		}
	}
	
	/**
	 * Each call advances the animation one tick before drawing, so calling it twice per refresh
	 * plays the animation at double speed.
	 */
	public void paint(final Graphics g, final int x, final int y)
	{
		this.logicAnimation(x, y);
		this.drawAnimation(g);
	}
	
	public void removeAllImage()
	{
	}
	
	public void setAtkH(final int atkH)
	{
		this.atkH = atkH;
	}
	
	public void setAtkW(final int atkW)
	{
		this.atkW = atkW;
	}
	
	public void setAtkX(final int atkX)
	{
		this.atkX = atkX;
	}
	
	public void setAtkY(final int atkY)
	{
		this.atkY = atkY;
	}
	
	public void setColH(final int colH)
	{
		this.colH = colH;
	}
	
	public void setColW(final int colW)
	{
		this.colW = colW;
	}
	
	public void setColX(final int colX)
	{
		this.colX = colX;
	}
	
	public void setColY(final int colY)
	{
		this.colY = colY;
	}
}
