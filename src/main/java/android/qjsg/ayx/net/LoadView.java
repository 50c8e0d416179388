/*
 * Draws a loading spinner, which is a background image with eight dots that step around a ring,
 * plus an optional battle-loading banner. init loads the spinner bitmaps and sets Bit.NETING.
 * NETING gates draw, drawSpinner and drawBattleLoading. free recycles every bitmap and clears
 * NETING, so the next init loads the bitmaps again.
 */
package android.qjsg.ayx.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class LoadView{
	/**
	 * Offsets of the eight ring positions from the spinner's top-left corner. They circle a point
	 * near (35,35).
	 */
	private final int[][] NUM_COORD={   {35,14},
										{50,20},
										{57,35},
										{50,50},
										{35,57},
										{20,50},
										{14,35},
										{20,20}};
	public static int loop;
	public Bitmap[] load;
	public Bitmap img_num;
	public DCharacter loadDC;
	/**
	 * Ring position of each dot, starting at 0 to 7. All entries advance together, so num[i] stays
	 * (i + steps) mod 8 and no two dots share a position.
	 */
	private int[] num=new int[8];{
		num[1]=1; num[2]=2; num[3]=3; num[4]=4; num[5]=5; num[6]=6; num[7]=7;};
	private int time;
	public boolean isCenter;
	/**
	 * Shows one 11-pixel-wide frame of a horizontal strip. The clip keeps an 11x100 window and the
	 * image shifts left by num*11, so num 2 shows strip pixels 22 to 32. The clip then returns to
	 * the full screen.
	 */
	public void circle(Graphics g,Bitmap img,int num,int x,int y){
		g.setClip(x,y,11,100);
		Tools.drawImage(g, img, x-num*11, y, 0);
		g.setClip(0,0,Bit.SCREEN_WIDTH,Bit.SCREEN_HEIGHT);
	}

	public void init(){
		if(!Bit.NETING){
			load=new Bitmap[3];
			try{
				if(load!=null){
					for(int i=0;i<load.length;i++){
						load[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/load/load"+i+".png"));
					}
				}
			}catch(Exception e){}
			Bit.NETING=true;
		}
	}
	public void draw(Graphics g){
		if(Bit.NETING){
			drawLoad(g,load,558,440);
		}
		if(Bit.NETERROR){

		}
	}
	public void drawSpinner(Graphics g){
		if(Bit.NETING){
			if(isCenter){
				// Needs init to have loaded load[0], whose width centres the spinner.
				drawLoad(g,load,(Bit.SCREEN_WIDTH-load[0].getWidth())/2,(Bit.SCREEN_HEIGHT/2+130) );
			}else{
				drawLoad(g,load,1130,600);
			}
		}
	}
	private Bitmap[] load1;
	public void drawBattleLoading(Graphics g){
		if(load1==null){
			load1=new Bitmap[2];
			for(int i=0;i<load1.length;i++){
				load1[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/load/ui_"+(63+i)+".png"));
			}
		}
		if(Bit.NETING&&load1!=null){
			Tools.drawImage(g, load1[0],540,340, 0);
			for(int i=0;i<3;i++){
				// Three copies of the second image sit right of the first, 5 px after it and
				// width+3 apart. With widths 100 and 10 they land at x 645, 658 and 671.
				Tools.drawImage(g, load1[1],540+load1[0].getWidth()+5+(load1[1].getWidth()+3)*i,350, 0);
			}
			drawLoad(g, load, 1130, 600);
		}
	}
	public void drawLoad(Graphics g,Bitmap[] img,int x,int y){
		if(img==null){
			img=new Bitmap[3];
			for(int i=0;i<img.length;i++){
				img[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/load/load"+i+".png"));
			}
		}
		time++;
		// The ring moves one position every third call, so its speed follows the caller's frame
		// rate.
		if(time%3==0){
			for(int i=0;i<num.length;i++)num[i]++;
		}
		for(int i=0;i<num.length;i++)if(num[i]>7)num[i]=0;
		if(img[0]==null||img[1]==null||img[2]==null)return;
		Tools.drawImage(g, img[0], x, y, 0);
		// first four dots use frame 0, the trailing dots fade through frames 1-4
		for(int i=0;i<4;i++)circle(g,img[1],0,  x+NUM_COORD[num[i]][0], y+NUM_COORD[num[i]][1]);
		// num[7] sits one position behind num[0] and num[4] four behind, so frames 1 to 4 go to
		// ever more distant dots. After two steps num[0]=2, num[7]=1 and num[4]=6.
		circle(g,img[1],1,  x+NUM_COORD[num[7]][0], y+NUM_COORD[num[7]][1]);
		circle(g,img[1],2,  x+NUM_COORD[num[6]][0], y+NUM_COORD[num[6]][1]);
		circle(g,img[1],3,  x+NUM_COORD[num[5]][0], y+NUM_COORD[num[5]][1]);
		circle(g,img[1],4,  x+NUM_COORD[num[4]][0], y+NUM_COORD[num[4]][1]);
	}
	public void free(){
		// Does nothing unless NETING is set.
		if(Bit.NETING ){
			if(loadDC!=null){
				loadDC.free();
				loadDC=null;
			}
			if(img_num!=null){
				img_num.recycle();
				img_num=null;
			}
			if(load!=null){
				for(int i=0;i<load.length;i++){
					if(load[i]!=null){
						load[i].recycle();
					}
				}
				load=null;
			}
			if(load1!=null){
				for(int i=0;i<load1.length;i++){
					if(load1[i]!=null){
						load1[i].recycle();
					}
				}
				load1=null;
			}
			loop=0;
			isCenter=false;
			Bit.NETING=false;
			ImageCreat.removeAllImage();
		}
	}
}
