/*
 * Holds one action as a flat list of per-tick frame references plus a DMechMode. It is built
 * either as a deep copy or from a stream in which each stored sequence entry may repeat.
 */
package android.qjsg.ayx.scene;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class DAction
{
	public DMechMode mechmode;
	
	public DSequence[] seques;
	
	public int FrameNum;
	
	public DAction(final DAction action)
	{
		this.mechmode = new DMechMode(action.mechmode);
		this.FrameNum = action.FrameNum;
		this.seques = new DSequence[this.FrameNum];
		for (int i = 0; i < this.FrameNum; ++i)
		{
			this.seques[i] = new DSequence(action.seques[i]);
		}
	}
	
	public DAction(final DataInputStream dis) throws IOException
	{
		this.mechmode = new DMechMode(dis);
		final DSequence[] sq = new DSequence[dis.readShort()];
		for (int i = 0; i < sq.length; ++i)
		{
			sq[i] = new DSequence(dis);
		}
		final Vector vec = new Vector();
		for (int i = 0; i < sq.length; ++i)
		{
			// Expansion example: stored durations 2, 0 and 3 yield 2 + 1 + 3 = 6 entries. An entry
			// with a duration of zero or below is kept once, as the same object rather than a
			// copy.
			if (sq[i].duration > 0)
			{
				for (int j = 0; j < sq[i].duration; ++j)
				{
					vec.addElement(new DSequence(sq[i]));
				}
			}
			else
			{
				vec.addElement(sq[i]);
			}
		}
		this.FrameNum = vec.size();
		this.seques = new DSequence[this.FrameNum];
		for (int k = 0; k < this.FrameNum; ++k)
		{
			this.seques[k] = (DSequence)vec.elementAt(k);
		}
	}
	
	/**
	 * For ops 1 to 3, each entry's frame is cloned from animatRebuild, transformed by DFrame.tran
	 * and appended, and the entry is repointed at the new index. Entries that share an id each get
	 * their own clone. Any other op changes nothing.
	 */
	public void rebuild_action(final Vector animatRebuild, final int op, final short[][] modules)
	{
		switch (op)
		{
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < this.FrameNum; ++i)
			{
				final DFrame temp = new DFrame((DFrame)animatRebuild.elementAt(this.seques[i].id));
				temp.tran(op, modules);
				animatRebuild.addElement(temp);
				this.seques[i].id = animatRebuild.size() - 1;
			}
			break;
		}
	}
}
