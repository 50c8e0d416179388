/*
 * A four-page help screen. It draws each page of text with a back button and bouncing arrow hints,
 * and turns pages by D-pad keys, horizontal swipes or taps on the arrows. The constructor loads
 * the bitmaps through init. run advances the arrow animation counter and draw paints the current
 * index, and free recycles the bitmaps. Leaving the screen only sets MainCanvas.needState to the
 * menu state.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Help {
	
	public Bitmap img_Title,img_return,img_button,img_zjt,img_yjt;
	public int touchX,touchY;
	private int stage;
	private int loop;
	/**
	 * Scales loop into a pixel offset for the arrows, so each run step moves them one pixel.
	 */
	private int temp=1;
	/**
	 * Only the page label uses NUM; the last page index is written as the literal 3 in drawHelp,
	 * keyDown and touchEvent.
	 */
	public int NUM=4;
	private int index;
	private boolean goLeft,goRight;
	int stX,stY,sdX,sdY;
	GeneralBG gBg;
	MainCanvas mc;
	public Help(MainCanvas mc){
		this.mc=mc;
		init();
	}
	public void draw(Graphics g){
		gBg.draw(g, img_Title);
		// Coordinates are in a 1280x720 logical space; the button sits 100 px from the right edge
		// and 25 px from the bottom.
		Tools.drawImage(g, img_button, 1280-img_button.getWidth()-100, 720-img_button.getHeight()-25, 0);
		Tools.drawImage(g, img_return, 1280-img_button.getWidth()-100+(img_button.getWidth()-img_return.getWidth())/2, 720-img_button.getHeight()-25+(img_button.getHeight()-img_return.getHeight())/2, 0);
		drawHelp(g);
	}
	public void drawHelp(Graphics g){
		Tools.drawString(g, msgStrings[index], 79,114, 1122,45, 0x00FFFFFF, 0x00000000, false,0);
		Tools.drawString(g, (index+1)+"/"+NUM, 604,633, 0,0, 0x00FFFFFF);
		// The first page shows only the right arrow and index 3 only the left one, signalling no
		// further page that way.
		if(index==0){
			Tools.drawImage(g, img_yjt, 703+temp*loop, 633, 0);
			
		}else if(index==3){
			Tools.drawImage(g, img_zjt, 496-temp*loop, 633, 0);

		}else{
			Tools.drawImage(g, img_yjt, 703+temp*loop, 633, 0);
			Tools.drawImage(g, img_zjt, 496-temp*loop, 633, 0);
		}
	}
	public String[] msgStrings={
			"游戏背景：\n"
			+"东汉末年黄巾军起义。玩家将在游戏中扮演一城之主，经营自己的领地，带着自己的武将去经历黄巾之乱、董卓乱政、逐鹿中原、官渡之战、赤壁之战、平定西川等众多的历史战役。\n"
			+"\n基本操作：\n"
			+"游戏进行中点击屏幕控制己方武将移动。\n"
			+"点击兵种图标出兵。\n"
			+"点击技能图标施放技能。"
			+"\n1技能：武将技能，消耗大量粮草。有cd时间。"
			+"\n2技能：付费技能（己方所有回满血）消耗1水晶。有cd时间。",
					
			"3技能：付费技能（鼓舞小兵）消耗1水晶。有cd时间。"
			+"\n返回键：暂停并呼出游戏内菜单。"
			+"\n\n主城介绍："
			+"\n玩家主城里共有6个主要建筑。"
			+"\n太守府：太守府内可以处理粮草、城防等事宜。"
			+"\n商城：商城里有各种实用的道具。"
			+"\n军机处：在这里可以升级兵种和武将的被动技能。"
			+"\n酒馆：在这里宴请武将，招募四方豪杰。"
			+"\n武将营：武将查看、强化、升级、融合都在这里。"
			+"\n兵营：士兵训练、升级的校场。\n\n",
					
			"兵种相克：\n"
			+"步兵克制枪兵\n枪兵克制骑兵\n骑兵克制弓兵\n弓兵克制步兵"
			+"\n武将也分为：步、枪、骑、弓"
			+"\n特殊武将：术（不在克制关系内）"
			+"\n此克制关系适用于兵与兵之间，兵与将之间，将与将之间\n"
			+"\n武将融合："
			+"\n在武将大营里玩家可以用武将融合的方式打造自己的最强武将！",
			
			"玩家需要牺牲掉一个已有的武将融合给自己心仪的武将，诞生的新武将属性将更加优秀！"
			+"\n在主城的酒馆里可以不断的宴请各方豪杰，获得不同的武将喔~"
			+"\n排行榜的成绩是玩家单关最高得分",
	};
    boolean isBack(){
    	// Back hit box in logical pixels, roughly covering the button drawn in draw.
    	if(touchX>=935 && touchX<=1200 && touchY>=626 && touchY<=718){
    		return true;
    	}
    	return false;
    }
	boolean isLeftOnRight(){
		if(touchX>=45 && touchX<=1212 && touchY>=93 && touchY<=663){
			return true;
		}
		return false;
	}
	/**
	 * Bounces loop between -1 and 6: it climbs to 6, flips to stage 1, then falls to -1 and flips
	 * back, so the right arrow x swings from 702 to 709.
	 */
	public void run(){
		switch(stage){
		case 0:
			loop++;
			if(loop>5) {
				stage=1;
			}
			break;
		case 1:
			loop--;
			if(loop<0) {
				stage=0;
			}
			break;
		}
	}
	/**
	 * Page index is clamped to 0..3, so extra presses at either end do nothing.
	 */
	public void keyDown(int key){
		switch(key){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(index>0){
				index--;	
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(index<3){
				index++;	
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState=MainCanvas.SCREEN_MENU;
			break;
		}
	}
	public void free(){
		gBg.free();
		if(img_Title!=null) {
			img_Title.recycle();
			img_Title=null;
		}
		if(img_return!=null) {
			img_return.recycle();
			img_return=null;
		}
		if(img_button!=null) {
			img_button.recycle();
			img_button=null;
		}
		if(img_zjt!=null) {
			img_zjt.recycle();
			img_zjt=null;
		}
		if(img_yjt!=null) {
			img_yjt.recycle();
			img_yjt=null;
		}
	}
	public void init(){
		gBg=new GeneralBG();
		img_Title=BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_11.png"));
		img_return=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_button=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_zjt=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
		img_yjt=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_53.png"));
	}
	public void touchEvent(MotionEvent motionEvent){	
		// Raw screen pixels are divided by the activity scale factors to map them into the
		// 1280x720 layout.
		touchX = (int)(motionEvent.getX()/QJSGActivity.sx);
		touchY = (int)(motionEvent.getY()/QJSGActivity.sy);
		// Firing on ACTION_UP only, and without returning, so the swipe and tap checks below still
		// run for this event.
		if(isBack() && motionEvent.getAction()==MotionEvent.ACTION_UP){
			MainCanvas.needState=MainCanvas.SCREEN_MENU;
			mc.sound.start(0, 0);
		}
		// a horizontal swipe of more than 100 px turns the page on release
		if(isLeftOnRight() && motionEvent.getAction()==MotionEvent.ACTION_DOWN){
			stX = (int)(motionEvent.getX()/QJSGActivity.sx);
			stY = (int)(motionEvent.getY()/QJSGActivity.sy);
		}else if(isLeftOnRight() && motionEvent.getAction()==MotionEvent.ACTION_MOVE){
			sdX = (int)(motionEvent.getX()/QJSGActivity.sx);
			sdY = (int)(motionEvent.getY()/QJSGActivity.sy);
			// Measured from the ACTION_DOWN point: down at x 300 then move to x 420 gives 120, so
			// goLeft is set and the release shows the previous page.
			if (sdX - stX > 100) {
				goLeft=true;
			} else if (sdX - stX <= -100) {
				goRight=true;
			} 
		}else if(isLeftOnRight() && (goLeft || goRight) && motionEvent.getAction()==MotionEvent.ACTION_UP){
			// goLeft is tested first, so if both flags were set during one drag the page goes
			// back.
			if(goLeft){
				if(index>0){
					index--;	
				}
				goLeft=false;
			}else if(goRight){
				if(index<3){
					index++;	
				}
				goRight=false;
			}	
		}else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
			if(touchX>476 && touchX<579){
				if(touchY>613 && touchY<709){
					if(index>0){
						index--;
					}		
				}
			}else if(touchX>683 && touchX<786){
				if(touchY>613 && touchY<709){
					if(index<3){
						index++;	
					}
				}
			}
		}
	}
}
