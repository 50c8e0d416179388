/*
 * Base state for a scene element: current, check and final map and screen positions, a direction
 * and state that together select an action, a frame counter, and a packed property word. setDire
 * resets the animation only when the direction actually changes, while setState restarts just the
 * frame counter.
 */
package android.qjsg.ayx.scene;

import android.graphics.Bitmap;

public class DElement
{
	public static final byte MONSTER = 0;
	public static final byte RISKNPC = 1;
	public static final byte PLAYERS = 2;
	public static final byte BULLET = 3;
	public static final byte EXPL = 4;
	public static final byte START = 5;
	public static final byte BUILD = 0;
	public static final byte CHARA = 1;
	public static final byte DIRE_UP = 0;
	public static final byte DIRE_LEFT = 1;
	public static final byte DIRE_DOWN = 2;
	public static final byte DIRE_RIGHT = 3;
	public static final byte STATE_COMMON = 0;
	public static final byte STATE_WALK = 1;
	public static final byte STATE_FIRE = 2;
	public static final byte PRO_TYPE_FRAME = 0;
	public static final byte PRO_TYPE_CLASS = 1;
	public static final byte PRO_TYPE_SPEED = 2;
	public static final byte PRO_TYPE_SIZE1 = 3;
	public static final byte PRO_TYPE_SIZE2 = 4;
	public static final short[] transformMaping = new short[] { 0, 6, 3, 5, 2, 1, 7, 4 };
	public static int VY_MOVE;
	public static int VX_MOVE;
	public boolean ismomelem;
	public byte direCur;
	public byte stateCur;
	public int charType;
	public byte frameSpeed;
	public String AvatarId;
	public boolean finish;
	public boolean elementDle;
	public boolean canThrough;
	public short[][] nDrawPos;
	public int buildType;
	public int mapIdcurx;
	public int mapIdcury;
	public int mapIdcurz;
	public int mapIdfinx;
	public int mapIdfiny;
	public int mapIdfinz;
	public int scrPixcurx;
	public int scrPixcury;
	public int scrPixcurz;
	public int scrPixfinx;
	public int scrPixfiny;
	public int scrPixfinz;
	public int scrPixchex;
	public int scrPixchey;
	public int scrPixchez;
	public String[] im_idx;
	public Bitmap[] images;
	public DAction[] actions;
	public int width;
	public int height;
	public String name;
	public int MOVE;
	public boolean show;
	public DFrame[] frames;
	/**
	 * Tick counter; the sequence index is this value shifted right by frameSpeed.
	 */
	public int frame;
	public boolean isCanMove;
	public boolean isOver;
	public boolean playOnce;
	public int property;
	public int EditorType;
	public int pathIdx;
	public int[][] path;
	public int[] movepath;
	public short[][][] npcItem3;
	
	public DElement()
	{
		this.show = true;
		this.elementDle = false;
		this.MOVE = 0;
		this.isCanMove = true;
		this.playOnce = false;
	}
	
	public void changeDire(final int s)
	{
		this.direCur = (byte)s;
	}
	
	public boolean checkDir(final int s)
	{
		return this.direCur == (byte)s;
	}
	
	/**
	 * EditorType 1 compares the raw frame counter, without the frameSpeed shift, against the
	 * action's last index. Other editor types compare the shifted counter against the length of
	 * the npcItem3 row for the same state and direction.
	 */
	public boolean curActionIsOver()
	{
		boolean ret = true;
		if (this.EditorType == 1)
		{
			if (this.frame < this.actions[this.stateCur * 4 + this.direCur].FrameNum - 1)
			{
				ret = false;
			}
		}
		else if (this.frame >> this.frameSpeed < this.npcItem3[this.stateCur * 4 + this.direCur].length - 1)
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Type 0 is bits 0-3, 1 is bits 4-7, 2 is bits 8-15, 3 is bits 16-23 and 4 is bits 24-31; any
	 * other type returns -1. For 0x12345678 these give 8, 7, 0x56, 0x34 and 0x12. An 8-bit field
	 * of 128 or more comes back negative after the byte cast.
	 */
	public byte getProperty(final byte s)
	{
		byte num = -1;
		switch (s)
		{
		case 0:
			num = (byte)(this.property & 0xF);
			break;
		case 1:
			num = (byte)((this.property & 0xF0) >> 4);
			break;
		case 2:
			num = (byte)((this.property & 0xFF00) >> 8);
			break;
		case 3:
			num = (byte)((this.property & 0xFF0000) >> 16);
			break;
		case 4:
			// The mask is 0xFF000000 and the shift sign-extends, but the byte cast keeps only the
			// top byte.
			num = (byte)((this.property & -16777216) >> 24);
			break;
		}
		return num;
	}
	
	public boolean inSelfTile()
	{
		// moveOver performs the same test of current against final screen position on all three
		// axes.
		return this.scrPixcurx == this.scrPixfinx && this.scrPixcury == this.scrPixfiny && this.scrPixcurz == this.scrPixfinz;
	}
	
	public boolean inSelfTile(final int xMapId, final int yMapId, final int zMapId)
	{
		return xMapId == this.mapIdcurx && yMapId == this.mapIdcury && zMapId == this.mapIdcurz;
	}
	
	public boolean isMoveFinish()
	{
		return this.finish;
	}
	
	public boolean moveOver()
	{
		return this.scrPixcurx == this.scrPixfinx && this.scrPixcury == this.scrPixfiny && this.scrPixcurz == this.scrPixfinz;
	}
	
	/**
	 * A frame of -1 makes the next tick's increment land on 0, so the first entry is shown first.
	 */
	public void resetDire()
	{
		this.playOnce = false;
		this.isOver = false;
		this.frame = -1;
	}
	
	public void setBuildType(final int s)
	{
		this.buildType = s;
	}
	
	public void setCharacterName(final String s)
	{
		this.name = s;
	}
	
	public void setCheScrPix(final int xPix, final int yPix, final int zPix)
	{
		this.scrPixchex = xPix;
		this.scrPixchey = yPix;
		this.scrPixchez = zPix;
	}
	
	public void setCurMapId(final int xMap, final int yMap, final int zMap)
	{
		this.mapIdcurx = xMap;
		this.mapIdcury = yMap;
		this.mapIdcurz = zMap;
	}
	
	public void setCurScrPix(final int xPix, final int yPix, final int zPix)
	{
		this.scrPixcurx = xPix;
		this.scrPixcury = yPix;
		this.scrPixcurz = zPix;
	}
	
	/**
	 * Unlike changeDire, a new direction also clears playOnce and isOver and restarts the counter.
	 * Passing the current direction changes nothing.
	 */
	public void setDire(final int t)
	{
		if (this.direCur != (byte)t)
		{
			this.playOnce = false;
			this.isOver = false;
			this.direCur = (byte)t;
			this.frame = -1;
		}
	}
	
	public void setFinMapId(final int xMap, final int yMap, final int zMap)
	{
		this.mapIdfinx = xMap;
		this.mapIdfiny = yMap;
		this.mapIdfinz = zMap;
	}
	
	public void setFinScrPix(final int xPix, final int yPix, final int zPix)
	{
		this.scrPixfinx = xPix;
		this.scrPixfiny = yPix;
		this.scrPixfinz = zPix;
	}
	
	/**
	 * Stores a shift rather than a rate: speed 1 gives shift 0 (one entry per tick), and speed 3
	 * gives shift 2 (four ticks per entry).
	 */
	public void setFrameSpeed(final int spd)
	{
		this.frameSpeed = (byte)(spd - 1);
	}
	
	public void setMOVE(final int t)
	{
		this.MOVE = t;
	}
	
	public void setMoveFinish(final boolean b)
	{
		this.finish = b;
	}
	
	public void setMoveSpeed(final byte s)
	{
	}
	
	/**
	 * Copies only x and y of the current position into the check position; z keeps its old value.
	 */
	public void setPixchey()
	{
		this.scrPixchex = this.scrPixcurx;
		this.scrPixchey = this.scrPixcury;
	}
	
	/**
	 * With all three positions equal, moveOver and inSelfTile() report true until the final
	 * position changes.
	 */
	public void setPosScrPix(final int xPix, final int yPix, final int zPix)
	{
		this.setCurScrPix(xPix, yPix, zPix);
		this.setCheScrPix(xPix, yPix, zPix);
		this.setFinScrPix(xPix, yPix, zPix);
	}
	
	public void setShow(final boolean b)
	{
		this.show = b;
	}
	
	/**
	 * Only frame restarts; playOnce and isOver keep their values. Because frame becomes 0 rather
	 * than -1, with frameSpeed 0 the next tick shows entry 1 before entry 0.
	 */
	public void setState(final byte c)
	{
		this.stateCur = c;
		this.frame = 0;
	}
	
	public void setThrouth(final boolean b)
	{
		this.canThrough = b;
	}
	
	static
	{
		DElement.VY_MOVE = 5;
		DElement.VX_MOVE = 5;
	}
}
