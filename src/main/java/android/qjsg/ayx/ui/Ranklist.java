/*
 * Shows a leaderboard screen drawn from the shared rank list in MainCanvas.mc.gameData, six
 * entries per page, with a bottom-right return button and a page counter between two arrow images.
 * draw renders the background and button, then drawRanklist draws the table and the player's own
 * rank. drawMessage also recomputes the page field that the paging code in touchEvent and keyDown
 * compares against. Pages move by swipe, by tapping an arrow, or by the D-pad. At most 30 entries,
 * or five pages, are ever reachable.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Ranklist {
	GeneralBG gBg;		//图片通用背景图
	public Bitmap img_Title;//标题
	public Bitmap img_return;//返回
	public Bitmap img_button;
	public Bitmap img_zjt;
	public Bitmap img_yjt;
	/**
	 * Zero-based list position of the first row on the current page. It starts at 0 and only moves
	 * in steps of PAGE_NUM, so it stays a multiple of six; forward moves need index+6 < 30, so it
	 * never passes 24.
	 */
	public int index = 0;
	/**
	 * Number of full pages, written by drawMessage as length/PAGE_NUM. While it is still -1,
	 * before any list has been drawn, no forward-paging test can pass at index 0.
	 */
	public int page = -1;
	public int color = 0xffffff;
	public static final int PAGE_NUM = 6;
	public  Ranklist() {
		init();
		MainCanvas.sendLoading =false;
		Bit.NETING=false;
	}

	
	/**
	 * Masks IDs of ten or more characters to the first three, four asterisks and the last three;
	 * for example "abcdefghij" becomes "abc****hij". Shorter IDs are returned unchanged.
	 */
	public String changeUserId(String UserId){
		String str = "";
		if(UserId.length()>=10){
			str+=UserId.substring(0, 3);
			str+="****";
			str+=UserId.substring(UserId.length()-3);
		}else{
			str = UserId;
		}
		return str;
	}
	public void draw(Graphics g) 
	{
		gBg.draw(g, img_Title);//画背景以及标题
		// Places the button 100 px from the right edge and 25 px from the bottom of the 1280x720
		// layout; the next line centres the return label on it.
		Tools.drawImage(g, img_button, 1280-img_button.getWidth()-100,720-img_button.getHeight()-25,0);
		Tools.drawImage(g, img_return, 1280-img_button.getWidth()-100+(img_button.getWidth()-img_return.getWidth())/2,720-img_button.getHeight()-25+(img_button.getHeight()-img_return.getHeight())/2,0);
		drawRanklist(g);//画排名列表
	}
	
	public void drawMessage(Graphics g) 
	{
		Tools.drawString(g, "排名", 150, 130,0,0, color);
		Tools.drawString(g, "用户名", 400,130, 0, 0, color);
		Tools.drawString(g, "分数", 900,130 ,0,0, color);
		
		// While the loading flag is set, only a status message is drawn; the constructor clears
		// this flag.
		if(MainCanvas.sendLoading){
			Tools.drawString(g, "数据下载中...", Bit.SCREEN_WIDTH/2-100, 350, 20, 16, color);
		}
		else{
			if(MainCanvas.mc.gameData.PASS_RankList == null){
				Tools.drawString(g, "暂无排行", Bit.SCREEN_WIDTH/2-100, 350, 20,16, color);
			}
			else{
				if(MainCanvas.mc.gameData.PASS_RankList == null||MainCanvas.mc.gameData.PASS_RankList.length==0){
					page = 0;
				}
				else{
					page = MainCanvas.mc.gameData.PASS_RankList.length/PAGE_NUM;
					// Draws up to six rows 55 px apart starting at y=210. Each row shows its
					// 1-based rank, the masked ID from column 1, and the score from column 3.
					for(int i = 0;i < PAGE_NUM;i++){
						// Entries after the 30th are never drawn.
						if(index + i >= 30){
							break;
						}
						if(index + i <= MainCanvas.mc.gameData.PASS_RankList.length-1){
							g.setColor(color);
							g.drawString(Integer.toString(i + 1+index),150, i * 55+210, 0);
							g.drawString(changeUserId(MainCanvas.mc.gameData.PASS_RankList[index+i][1]), 400,i * 55+210, 0);
							g.drawString(MainCanvas.mc.gameData.PASS_RankList[index + i][3] ,900, i * 55+210, 0);
						}
					}
					
					// The counter shows the current page over the page total, capped at 5. For
					// example, 14 entries give page=2 and "1/3".
					if(page>4){
						Tools.drawString(g,(index/PAGE_NUM) +1+"/"+(5), 604,633, 0,0, 0xffffff);
					}
					else{
					Tools.drawString(g,(index/PAGE_NUM) +1+"/"+(page+1), 604,633, 0,0, 0xffffff);
					}
					Tools.drawImage(g, img_yjt, 700,633,0);
					Tools.drawImage(g, img_zjt, 500,633,0);
				}
			}
		}
	}

	public void drawMyMessage(Graphics g) 
	{
		if(MainCanvas.mc.gameData.PASS_RankList!=null&&MainCanvas.mc.gameData.PASS_MyRankNo!=null&&MainCanvas.mc.gameData.PASS_MyScore!=null){
			Tools.drawString(g,"我的排名:  "+MainCanvas.mc.gameData.PASS_MyRankNo+"   分数: "+MainCanvas.mc.gameData.PASS_MyScore , 120, 540, 0,0, color);
			Tools.drawString(g,"排行榜的成绩是玩家单关最高得分", 120, 580, 24,0, color);
		}
	}


	public void drawRanklist(Graphics g)
	{	
		drawMessage(g);
		drawMyMessage(g);
	}

	/**
	 * Releases every bitmap and the background. Each field is set to null after release, so a
	 * second call does nothing.
	 */
	public void free() 
	{
		if(gBg!=null)
		{
			gBg.free();
			gBg=null;
		}
		
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}
		
		if (img_button != null) {
			img_button.recycle();
			img_button = null;
		}
		if (img_zjt != null) {
			img_zjt.recycle();
			img_zjt = null;
		}
		if (img_yjt != null) {
			img_yjt.recycle();
			img_yjt = null;
		}
		
		
	}

	/**
	 * 初始化
	 */
    public void init()
	{
    	gBg=new GeneralBG();

    	img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_14.png"));
    	img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
    	img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
    	img_zjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
    	img_yjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_53.png"));
	}

	public int touchX;
	public int touchY;
	/**
	 * The return button's hit box in layout coordinates; only a release inside it leaves the
	 * screen.
	 */
	boolean isBack() {
		return touchX >= 935 && touchX <= 1200 && touchY >= 626 && touchY <= 718;
	}
	
	public void touchEvent(MotionEvent e) {
		// Dividing by the activity's scale factors turns screen pixels into the layout coordinates
		// used by the hit boxes.
		touchX = (int) (e.getX() / QJSGActivity.sx);
		touchY = (int) (e.getY() / QJSGActivity.sy);

		if (isBack() && e.getAction() == MotionEvent.ACTION_UP) {
			MainCanvas.needState = MainCanvas.fromWhere;
			MainCanvas.mc.sound.start(0, 0);
		}
		// The list area takes down and move events first, and a release only after a swipe. So
		// the arrow taps in the final branch act on their whole area.
		if(isLeftOnRight() && e.getAction() == MotionEvent.ACTION_DOWN){
			stX  = (int) (e.getX() / QJSGActivity.sx);
			stY = (int) (e.getY() / QJSGActivity.sy);
		}
		else if(isLeftOnRight() && e.getAction() == MotionEvent.ACTION_MOVE){
			sdX  = (int) (e.getX() / QJSGActivity.sx);
			sdY = (int) (e.getY() / QJSGActivity.sy);
			// A drag of more than 100 px to the right marks a move to the previous page, and one
			// of 100 px or more to the left marks the next page. The page itself changes only on
			// release.
			if(sdX -stX>100){
				goLeft = true;
			}else if(sdX -stX<=-100){
				goRight = true;
			}
		}
		else if(isLeftOnRight() && (goLeft || goRight) && e.getAction() == MotionEvent.ACTION_UP){
			if(goLeft){
				if(index>=PAGE_NUM){
					index = index-PAGE_NUM;
				}
				goLeft = false;
			}else if(goRight){
				if(MainCanvas.mc.gameData.PASS_RankList!=null){
					// Forward rule: with 14 entries (page=2, remainder 2), index goes 0, 6, 12 and
					// then stops, because 12/6 < 2 fails. When the length divides evenly, the
					// limit is one page lower.
					if(MainCanvas.mc.gameData.PASS_RankList.length%PAGE_NUM ==0){
						if( (index/PAGE_NUM)<page-1 && index+PAGE_NUM<30){
							index = index+PAGE_NUM;
						}
					}
					else{
						if((index/PAGE_NUM)<page && index+PAGE_NUM<30){
							index = index+PAGE_NUM;
						}
					}
				}
				goRight = false;
			}
		}
		else if(e.getAction() == MotionEvent.ACTION_UP){
			// A tap inside the left arrow's box moves back one page; a tap inside the right
			// arrow's box applies the same forward rule as a swipe.
			if(touchX>500 &&  touchX<603 &&touchY>613 && touchY<709){
				// 向上翻
				if(index>=PAGE_NUM){
					index = index-PAGE_NUM;
				}
			}
			else if(touchX>700 && touchX<803 && touchY>613  && touchY<709){
					//向下翻
					if(MainCanvas.mc.gameData.PASS_RankList!=null){
						if(MainCanvas.mc.gameData.PASS_RankList.length%PAGE_NUM ==0){
							if( (index/PAGE_NUM)<page-1 && index+PAGE_NUM<30){
								index = index+PAGE_NUM;
							}
						}
						else{
							if((index/PAGE_NUM)<page && index+PAGE_NUM<30){
								index = index+PAGE_NUM;
							}
						}
					}
			}
		}
	}
	/**
	 * The list area that receives swipe gestures.
	 */
	boolean isLeftOnRight(){
		return touchX >= 45 && touchX <= 1212 && touchY >=93  && touchY <= 663;
	}
	
	private boolean goLeft;
	private boolean goRight;
	int stX;
	int stY;
	int sdX;
	int sdY;
	public void run() {
		
	}


	/**
	 * D-pad left and right page through the list using the same limits as touch input. Back
	 * returns to the screen recorded in fromWhere, without the click sound.
	 */
	public void keyDown(int keyCode) {
    	switch (keyCode) {		
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(index>=PAGE_NUM){
				index = index-PAGE_NUM;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(MainCanvas.mc.gameData.PASS_RankList!=null){
				if(MainCanvas.mc.gameData.PASS_RankList.length%PAGE_NUM ==0){
					if( (index/PAGE_NUM)<page-1 && index+PAGE_NUM<30){
						index = index+PAGE_NUM;
					}
				}
				else{
					if((index/PAGE_NUM)<page && index+PAGE_NUM<30){
						index = index+PAGE_NUM;
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = MainCanvas.fromWhere;
			break;
		}
	}

}
