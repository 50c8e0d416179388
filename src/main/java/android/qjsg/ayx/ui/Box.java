/*
 * Runs a treasure-box screen with nine boxes in a 3x3 grid and two modes of play: a purchase
 * prompt, and a picking mode where one box is opened for a prize. In the purchase prompt, paying
 * 20 from DataManagement.YUANBAO[0] rolls new prizes and starts four animation states that slide
 * the boxes together and back apart, ending in the picking mode. Opening a box adds its prize to
 * DataManagement.PROPNUM. The state byte is shared by draw, keyDown and touchEvent, and
 * process_set resets the counters each state needs. While the Message dialog is shown, it takes
 * all key and touch input.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

import javax.microedition.lcdui.Graphics;

public class Box {
	
	/**
	 * Current screen state, one of the constants below; it selects the drawing branch in draw and
	 * the input handler in keyDown and touchEvent.
	 */
	public byte state;
	public static final byte NORMAL=0,//正常状态
	GOUMAI=1,//购买状态 
	DONGHUA1=5,//四角宝箱移出
	DONGHUA2=6,//其余宝箱移出
	DONGHUA3=7,//其余宝箱移回
	DONGHUA4=8;//四角宝箱移回

	
	/**
	 * Nine box animations in grid order: slot i sits at column i%3 and row i/3.
	 */
	public DCharacter[] dcBox;
	DCharacter dCharacter_kuang;
	public Bitmap img_yaoShi;
	public boolean isOpen;
	public boolean isAllOpen;
	public int[] propType;//道具类型，对应strPropName和propSrc的下标
	public int[] propNum;//道具数量
	/**
	 * Quantities for the preview set in img_prop1; entry i has the same type and count as the
	 * prize rdmProp's i-th roll put into a random slot.
	 */
	public int[] propNum1;//道具数量
	public Bitmap[] img_prop;
	public Bitmap[] img_prop1;
	public Bitmap[] img_zi;
	int column,row;
	/**
	 * openNum is set to 1 on each purchase and drops by one per opened box; it decides whether
	 * confirming after a full reveal replays the shuffle or returns to the purchase prompt.
	 */
	public int index,openNum=1;//index宝箱光标位置，第几个宝箱，openNum可打开次数
	private int touchX,touchY;
	public Bitmap img_X,img_shuzi,img_but;
	public Bitmap img_gongXiNinHuoDe;
	public Bitmap img_qudingjixu,img_xuanqu;
	Message msg=new Message();
	GeneralBG gBg;
	public Bitmap butx1,butx2;//购买界面按钮底图，butx2为闪动时使用
	public Bitmap shi,fou;//是和否
	public Bitmap yuanbao,shifouhua;//元宝 是否
	public Bitmap maijinyaoshi;//买金钥匙
	private int goumaiIndex;//0为是，1为否
	private boolean isShan;//闪动按钮颜色
	private int stateShan;
	private int loop;
	private int loopAllOpen;
	MainCanvas mc;
	int loop_donghua1;//动画循环次数
	/**
	 * Animation offsets in pixels: the X values grow by 12 and the Y values by 9 per frame, so 18
	 * frames cover one 216-pixel column and one 162-pixel row exactly.
	 */
	public int speedX1,speedX2,speedY1,speedY2;
	int[] saveIndex=new int[]{5};
	public String[] strPropName=new String[]{
			"杜康酒",
			"高粱酒",
			"能量水晶",
			"强化宝石",
			"力量宝石",
			"体质宝石",
			"敏捷宝石"
			};
	/**
	 * Possible counts for the stackable prize types; types 0, 2 and 3 are always given as 1.
	 */
	public int[] num=new int[]{1,2};
	public String[] propSrc=new String[]{
			"ui_244.png",
			"ui_255.png",
			"ui_233.png",
			"ui_266.png",
			"ui_229.png",
			"ui_337.png",
			"ui_228.png"
			};
	/**
	 * init must run before process_set, because process_set(GOUMAI) is only safe once the boxes
	 * exist; the screen opens on the purchase prompt with the selection on the right-hand button.
	 */
	public Box(MainCanvas mc)
	{
		this.mc=mc;
		init();
		process_set(GOUMAI);
	}
	/**
	 * Maps the prize type in the selected slot to its PROPNUM entry, e.g. type 4 with propNum 2
	 * adds 2 to PROPNUM[3]; an unknown type adds nothing.
	 */
	public void addProp()
	{
		switch(propType[index])
		{
		case 0:
			DataManagement.PROPNUM[6]+=propNum[index];break;
		case 1:
			DataManagement.PROPNUM[5]+=propNum[index];break;
		case 2:
			DataManagement.PROPNUM[0]+=propNum[index];break;
		case 3:
			DataManagement.PROPNUM[1]+=propNum[index];break;
		case 4:
			DataManagement.PROPNUM[3]+=propNum[index];break;
		case 5:
			DataManagement.PROPNUM[2]+=propNum[index];break;
		case 6:
			DataManagement.PROPNUM[4]+=propNum[index];break;
		default:break;
		}
	}
	/**
	 * First shuffle stage: it holds still while the preview prizes show, then slides the four
	 * corner boxes one cell along the border (0 right, 2 down, 6 up, 8 left).
	 */
	public void donghua1(Graphics g)
	{
		// loop_donghua1 counts the preview frames; once it passes 20, every frame pushes the
		// corners further.
		if(loop_donghua1>20)
		{
			for(int i=0;i<9;i++)
				dcBox[i].setDire(0);
			speedX1+=12;
			speedY1+=9;
		}
		else
			loop_donghua1++;
		for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				int id=j*3+i;
				if(id%2==1||id==4)
					dcBox[id].paint(g,i*216+400,j*162+260);
				else if(id==0)
					dcBox[id].paint(g,i*216+400+speedX1,j*162+260);
				else if(id==2)
					dcBox[id].paint(g,i*216+400,j*162+260+speedY1);
				else if(id==6)
					dcBox[id].paint(g,i*216+400,j*162+260-speedY1);
				else if(id==8)
					dcBox[id].paint(g,i*216+400-speedX1,j*162+260);
			}
		// The preview uses img_prop1 and propNum1 in roll order, so the player sees the same nine
		// prizes before they are scattered to other slots.
		if(loop_donghua1<=20)
		{
			for(int i=0;i<9;i++)
			{
				Tools.drawImage(g,img_prop1[i],i%3*216+400,i/3*162+200,0);
				Tools.drawImage(g,img_X,i%3*216+400+40,i/3*162+200+20,0);
				Tools.drawNumber(g,String.valueOf(propNum1[i]), img_shuzi,"0123456789",i%3*216+400+70,i/3*162+200+20, 0, 0);
			}
		}
		// 18 moving frames give speedX1 = 216 and speedY1 = 162, which leaves each corner exactly
		// on a neighbouring edge cell.
		if(speedX1>=216)
		{
			process_set(DONGHUA2);
		}
	}
	/**
	 * Second stage: the edge boxes and the already shifted corners all move toward the centre
	 * cell, while the first-stage offsets stay applied to the corners.
	 */
	public void donghua2(Graphics g)
	{
		speedX2+=12;
		speedY2+=9;
		for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				int id=j*3+i;
				if(id%2==1||id==4)
				{
					if(id==1)
						dcBox[id].paint(g,i*216+400,j*162+260+speedY2);
					else if(id==3)
						dcBox[id].paint(g,i*216+400+speedX2,j*162+260);
					else if(id==5)
						dcBox[id].paint(g,i*216+400-speedX2,j*162+260);
					else if(id==7)
						dcBox[id].paint(g,i*216+400,j*162+260-speedY2);
					else
						dcBox[id].paint(g,i*216+400,j*162+260);
				}
				else if(id==0)
					dcBox[id].paint(g,i*216+400+speedX1,j*162+260+speedY2);
				else if(id==2)
					dcBox[id].paint(g,i*216+400-speedX2,j*162+260+speedY1);
				else if(id==6)
					dcBox[id].paint(g,i*216+400+speedX2,j*162+260-speedY1);
				else if(id==8)
					dcBox[id].paint(g,i*216+400-speedX1,j*162+260-speedY2);
			}
		// After 18 frames speedX2 is 216, the width of one column, so every box sits on the centre
		// cell.
		if(speedX2>=216)
		{
			process_set(DONGHUA3);
		}
	}
	/**
	 * Reverses the second stage by the same 12/9 steps, starting from the 216/162 left by
	 * donghua2, so it ends back on the first-stage layout.
	 */
	public void donghua3(Graphics g)
	{
		speedX2-=12;
		speedY2-=9;
		for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				int id=j*3+i;
				if(id%2==1||id==4)
				{
					if(id==1)
						dcBox[id].paint(g,i*216+400,j*162+260+speedY2);
					else if(id==3)
						dcBox[id].paint(g,i*216+400+speedX2,j*162+260);
					else if(id==5)
						dcBox[id].paint(g,i*216+400-speedX2,j*162+260);
					else if(id==7)
						dcBox[id].paint(g,i*216+400,j*162+260-speedY2);
					else
						dcBox[id].paint(g,i*216+400,j*162+260);
				}
				else if(id==0)
					dcBox[id].paint(g,i*216+400+speedX1,j*162+260+speedY2);
				else if(id==2)
					dcBox[id].paint(g,i*216+400-speedX2,j*162+260+speedY1);
				else if(id==6)
					dcBox[id].paint(g,i*216+400+speedX2,j*162+260-speedY1);
				else if(id==8)
					dcBox[id].paint(g,i*216+400-speedX1,j*162+260-speedY2);
			}
		if(speedX2<=0)
		{
			process_set(DONGHUA4);
		}
	}
	/**
	 * Reverses the first stage, taking the corners back to their own cells; at zero it enters
	 * NORMAL, which resets the cursor to slot 0.
	 */
	public void donghua4(Graphics g)
	{
		speedX1-=12;
		speedY1-=9;
		for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				int id=j*3+i;
				if(id%2==1||id==4)
					dcBox[id].paint(g,i*216+400,j*162+260);
				else if(id==0)
					dcBox[id].paint(g,i*216+400+speedX1,j*162+260);
				else if(id==2)
					dcBox[id].paint(g,i*216+400,j*162+260+speedY1);
				else if(id==6)
					dcBox[id].paint(g,i*216+400,j*162+260-speedY1);
				else if(id==8)
					dcBox[id].paint(g,i*216+400-speedX1,j*162+260);
			}
		if(speedX1<=0)
		{
			process_set(NORMAL);
		}
	}
	/**
	 * The background is painted first and the dialog last, so the dialog appears above every
	 * state.
	 */
	public void draw(Graphics g)
	{
		gBg.draw(g, null);
		switch(state)
		{
		case NORMAL:
			for(int i=0;i<9;i++)
			{
				dcBox[i].paint(g,i%3*216+400,i/3*162+260);
				// After run has marked the reveal as complete, every slot's prize and count is
				// drawn over its box.
				if(isAllOpen)
				{
					Tools.drawImage(g,img_prop[i],i%3*216+360,i/3*162+200,0);
					Tools.drawImage(g,img_X,i%3*216+400+40,i/3*162+200+40,0);
					Tools.drawNumber(g,String.valueOf(propNum[i]), img_shuzi,"0123456789",i%3*216+400+70,i/3*162+200+30, 0, 0);
				}
			}
			Tools.drawImage(g,img_but,522,650,0);
			// Once a box is opened, its prize is repeated in the top banner, with the name looked
			// up via propType, and the button reads as confirm.
			if(isOpen)
			{
				Tools.drawImage(g,img_prop[index],index%3*216+360,index/3*162+200,0);
				Tools.drawImage(g,img_X,index%3*216+400+40,index/3*162+200+45,0);
				Tools.drawNumber(g,String.valueOf(propNum[index]), img_shuzi,"0123456789",index%3*216+400+70,index/3*162+200+30, 0, 0);
				Tools.drawImage(g,img_gongXiNinHuoDe,100,90,0);
				Tools.drawString(g,strPropName[propType[index]], 420, 95, 0, 0, 268431375);
				Tools.drawImage(g,img_X,500+100,100,0);
				Tools.drawNumber(g,String.valueOf(propNum[index]), img_shuzi,"0123456789",500+150,99, 0, 0);
				Tools.drawImage(g,img_qudingjixu,522+(236-img_qudingjixu.getWidth())/2,650+(71-img_qudingjixu.getHeight())/2,0);
			}
			else
			{
				// Before opening, the banner shows openNum and the selection frame and key icon
				// follow the cursor index.
				Tools.drawImage(g,img_zi[1], 130, 90, 0);
				Tools.drawImage(g,img_zi[2], 370, 90, 0);
				Tools.drawNumber(g,String.valueOf(openNum), img_shuzi,"0123456789",340,97, 0, 0);
				Tools.drawImage(g,img_zi[3], 420, 90, 0);
				Tools.drawImage(g,img_xuanqu,522+(236-img_xuanqu.getWidth())/2,650+(71-img_xuanqu.getHeight())/2,0);
				dCharacter_kuang.paint(g,index%3*216+400,index/3*162+220);
				Tools.drawImage(g,img_yaoShi,index%3*216+400-120,index/3*162+195,96);
			}
			break;
		case GOUMAI://消费
			Tools.drawImage(g,shifouhua,210,90,0);
			Tools.drawImage(g,yuanbao,500,90,0);
			Tools.drawNumber(g,"20", img_shuzi,"0123456789",400,97, 0, 0);
			Tools.drawImage(g,maijinyaoshi,610,90,0);
			// The boxes are redrawn with setDire(1) on every frame, which undoes the setDire(2)
			// left by an earlier reveal.
			for(int i=0;i<9;i++)
				dcBox[i].setDire(1);
			for(int i=0;i<9;i++)
				dcBox[i].paint(g,i%3*216+400,i/3*162+260);
			// Two buttons at x 200 and 940 (goumaiIndex*740+200); only the selected one alternates
			// between butx1 and butx2, following isShan.
			for(int i=0;i<2;i++)
			if(i==goumaiIndex)
			{
				if(isShan)
					Tools.drawImage(g,butx2,goumaiIndex*740+200,640,0);
				else
					Tools.drawImage(g,butx1,goumaiIndex*740+200,640,0);
			}
			else
				Tools.drawImage(g,butx1,i*740+200,640,0);
			
			Tools.drawImage(g,shi,(butx1.getWidth()-shi.getWidth())/2+200,(butx1.getHeight()-shi.getHeight())/2+640,0);
			Tools.drawImage(g,fou,(butx1.getWidth()-fou.getWidth())/2+940,(butx1.getHeight()-fou.getHeight())/2+640,0);
			Tools.drawImage(g,img_yaoShi,70,105,96);
			break;
		case DONGHUA1:
			Tools.drawImage(g,img_zi[1], 130, 90, 0);
			Tools.drawImage(g,img_zi[2], 370, 90, 0);
			Tools.drawNumber(g,String.valueOf(openNum), img_shuzi,"0123456789",340,97, 0, 0);
			Tools.drawImage(g,img_zi[3], 420, 90, 0);
			donghua1(g);
			break;
		case DONGHUA2:
			Tools.drawImage(g,img_zi[1], 130, 90, 0);
			Tools.drawImage(g,img_zi[2], 370, 90, 0);
			Tools.drawNumber(g,String.valueOf(openNum), img_shuzi,"0123456789",340,97, 0, 0);
			Tools.drawImage(g,img_zi[3], 420, 90, 0);
			donghua2(g);
			break;
		case DONGHUA3:
			Tools.drawImage(g,img_zi[1], 130, 90, 0);
			Tools.drawImage(g,img_zi[2], 370, 90, 0);
			Tools.drawNumber(g,String.valueOf(openNum), img_shuzi,"0123456789",340,97, 0, 0);
			Tools.drawImage(g,img_zi[3], 420, 90, 0);
			donghua3(g);
			break;
		case DONGHUA4:
			Tools.drawImage(g,img_zi[1], 130, 90, 0);
			Tools.drawImage(g,img_zi[2], 370, 90, 0);
			Tools.drawNumber(g,String.valueOf(openNum), img_shuzi,"0123456789",340,97, 0, 0);
			Tools.drawImage(g,img_zi[3], 420, 90, 0);
			donghua4(g);
			break;
		}
		if(msg.isShow())
			msg.draw(g);
	}
	/**
	 * Releases every bitmap and box animation and nulls the references; gBg is not null-checked,
	 * so this relies on init having run.
	 */
	public void free()
	{
		gBg.free();
		gBg=null;
		if(yuanbao!=null)
		{
			yuanbao.recycle();
			yuanbao=null;
		}
		if(dcBox!=null)
		{
			for(int i=0;i<dcBox.length;i++)
			{
				if(dcBox[i]!=null)
					dcBox[i].free();
			}
			dcBox=null;
		}
		if(img_yaoShi!=null)
		{
			img_yaoShi.recycle();
			img_yaoShi=null;
		}
		if(dCharacter_kuang!=null)
		{
			dCharacter_kuang.free();
			dCharacter_kuang=null;
		}
		if(img_X!=null)
		{
			img_X.recycle();
			img_X=null;
		}
		if(img_shuzi!=null)
		{
			img_shuzi.recycle();
			img_shuzi=null;
		}
		if(img_gongXiNinHuoDe!=null)
		{
			img_gongXiNinHuoDe.recycle();
			img_gongXiNinHuoDe=null;
		}
		if(img_but!=null)
		{
			img_but.recycle();
			img_but=null;
		}
		
		if(img_qudingjixu!=null)
		{
			img_qudingjixu.recycle();
			img_qudingjixu=null;
		}
		if(img_xuanqu!=null)
		{
			img_xuanqu.recycle();
			img_xuanqu=null;
		}
		if(butx1!=null)
		{
			butx1.recycle();
			butx1=null;
		}
		if(butx2!=null)
		{
			butx2.recycle();
			butx2=null;
		}
		if(shi!=null)
		{
			shi.recycle();
			shi=null;
		}
		if(fou!=null)
		{
			fou.recycle();
			fou=null;
		}
		if(shifouhua!=null)
		{
			shifouhua.recycle();
			shifouhua=null;
		}
		if(maijinyaoshi!=null)
		{
			maijinyaoshi.recycle();
			maijinyaoshi=null;
		}
		if(img_prop1!=null)
		{
			for(int i=0;i<img_prop1.length;i++)
			{
				if(img_prop1[i]!=null)
				img_prop1[i].recycle();
			}
			img_prop1=null;
		}
		if(img_prop!=null)
		{
			for(int i=0;i<img_prop.length;i++)
			{
				if(img_prop[i]!=null)
				img_prop[i].recycle();
			}
			img_prop=null;
		}
		if(img_zi!=null)
		{
			for(int i=0;i<img_zi.length;i++)
			{
				if(img_zi[i]!=null)
					img_zi[i].recycle();
			}
			img_zi=null;
		}
	}
	/**
	 * Left and right choose between pay (0) and leave (1); Back does the same as leaving.
	 */
	public void gouMaiKey(int key_code)
	{
		switch (key_code) {
		case KeyEvent.KEYCODE_DPAD_CENTER://确定
			if(goumaiIndex==0)
			{
				// On success it resets openNum to 1, rerolls the prizes and starts the shuffle;
				// the analytics event is logged only when the charge goes through.
				if(DataManagement.YUANBAO[0]>=20)
				{
					DataManagement.YUANBAO[0]-=20;
					MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, "openbox");
					isOpen=false;
					isAllOpen=false;
					openNum=1;
					rdmProp();
					process_set(DONGHUA1);
				}
				else
				{
					// Not enough currency: a type 2 dialog is raised with command 1 preselected,
					// so a plain confirm closes it and does not open the recharge screen.
					msg.setMsg("元宝不足是否充值？", (byte)2, (byte)2);
					msg.setCmdID(1);
					msg.showMsg();
				}
			}
			else if(goumaiIndex==1)
			{
				// Saves before switching away; the target screen depends on whether the tutorial
				// flag is set.
				MainCanvas.saveData();
				if(DataManagement.isTeach)
				{
					MainCanvas.needState=MainCanvas.SCREEN_SCENE;
				}
				else
				{
					MainCanvas.needState=MainCanvas.SCREEN_GUANKA;
				}
			}				
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT://左
			goumaiIndex=0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT://右
			goumaiIndex=1;
			break;		
		case KeyEvent.KEYCODE_BACK://返回
			
			MainCanvas.saveData();
			if(DataManagement.isTeach)
			{
				MainCanvas.needState=MainCanvas.SCREEN_SCENE;
			}
			else
			{
				MainCanvas.needState=MainCanvas.SCREEN_GUANKA;
			}
			break;
		}
	}
	/**
	 * Loads every bitmap and box animation from resources and allocates the nine-slot arrays that
	 * rdmProp fills.
	 */
	public void init()
	{
		gBg=new GeneralBG();
		img_zi=new Bitmap[4];
		img_prop=new Bitmap[9];
		propNum=new int[9];
		propType=new int[9];
		img_prop1=new Bitmap[9];
		propNum1=new int[9];
		for(int i=0;i<img_zi.length;i++)
			img_zi[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_"+(43+i)+".png"));
		dcBox=new DCharacter[9];
		for(int i=0;i<dcBox.length;i++)
		{
			dcBox[i]=new DCharacter(ResManager.getDAnimat("/mizhibaoxiang.role",3));
		}
		dCharacter_kuang=new DCharacter(ResManager.getDAnimat("/xuankuang.role",3));
		img_yaoShi=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_35.png"));
		img_X=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_shuzi=BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
		img_gongXiNinHuoDe=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_52.png"));
		img_but=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_57.png"));
		img_qudingjixu=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_47.png"));
		img_xuanqu=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_49.png"));
		butx1=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_7.png"));
		butx2=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_8.png"));
		shi=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_11.png"));
		fou=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_12.png"));
		shifouhua=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_50.png"));
		yuanbao=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_3.png"));
		maijinyaoshi=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_51.png"));
		
		// Prizes are already rolled here; paying rolls them again before the shuffle.
		rdmProp();
		
	}
	/**
	 * Hit test for the dialog's right-hand button; as a side effect it selects command 1 when it
	 * hits.
	 */
	boolean isNo()
	{
		boolean flag=true;
		if(touchX>741&&touchX<890&&touchY>461&&touchY<564)
			msg.setCmdID(1);
		else
			flag=false;
		return flag;
	}
	/**
	 * Hit test for the dialog's left-hand button; as a side effect it selects command 0 when it
	 * hits.
	 */
	boolean isYes()
	{
		boolean flag=false;
		if(touchX>388&&touchX<538&&touchY>461&&touchY<564)
		{
			msg.setCmdID(0);
			flag=true;
		}
		return flag;
	}
	/**
	 * Only NORMAL and GOUMAI take keys, so input during the shuffle states is ignored.
	 */
	public void keyDown(int key_code)
	{
		if(msg.isShow())
		{
			keyMsg(key_code);
		}
		else
		{
			switch(state)
			{
			case NORMAL:
				normalKey(key_code);
				break;
			case GOUMAI:
				gouMaiKey(key_code);
				break;
			}
		}
	}
	/**
	 * Only the centre key acts on the dialog; every other key goes to msg.key, which can change
	 * the command that confirm then reads.
	 */
	public void keyMsg(int key_code)
	{
		if(key_code==KeyEvent.KEYCODE_DPAD_CENTER)
		{
			if(msg.getMsgType()==2)
			{
				if(msg.getMsgEvent()==1)
				{
					if(msg.getCmdID()!=0)
					{
						msg.closeMsg();
					}
				}
				else if(msg.getMsgEvent()==2)
				{
					// For the recharge dialog (event 2), command 0 switches to the charge screen,
					// and any other command just closes it.
					if(msg.getCmdID()==0)
					{
						MainCanvas.needState=MainCanvas.SCREEN_CHARGE;
						msg.closeMsg();
					}
					else
					{
						msg.closeMsg();
					}
				}
				else if(msg.getMsgEvent()==3)
				{
					if(msg.getCmdID()==0)
					{
						msg.closeMsg();
					}
					else
					{
						msg.closeMsg();
					}
				}
			}
		}
		else 
		{
			msg.key(key_code);
		}
	}
	/**
	 * Before a box is opened the keys move the cursor or open the box; after opening, only confirm
	 * does anything, and only once run has finished the reveal.
	 */
	public void normalKey(int key_code)
	{
		if(isOpen)
		{
			if(isAllOpen)
			{
				switch (key_code) {
				case KeyEvent.KEYCODE_DPAD_CENTER://确定
					// With boxes still to open, the shuffle plays again with fresh prizes;
					// otherwise the screen goes back to the purchase prompt.
					if(openNum>0)
					{
						process_set(DONGHUA1);
						isOpen=false;
						isAllOpen=false;
						for(int i=0;i<9;i++)
						{
							dcBox[i].setDire(1);
						}
						loopAllOpen=0;
						rdmProp();
					}
					else
					{
						loopAllOpen=0;
						isAllOpen=false;
						process_set(GOUMAI);
					}
					break;
				}
			}
		}
		else
		{
			switch (key_code) {
			case KeyEvent.KEYCODE_DPAD_DOWN://下
				// Up and down move by a whole row and are ignored when they would leave the grid,
				// e.g. from 7 down stays at 7.
				index=index+3>8?index:index+3;
				break;
			case KeyEvent.KEYCODE_DPAD_UP://上
				index=index-3<0?index:index-3;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT://左
				// Left and right step through the slot order and clamp at 0 and 8, so moving left
				// from 3 wraps to 2 at the end of the row above.
				index=--index>=0?index:0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT://右
				index=++index>8?8:index;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER://确定
				isOpen=true;
				openNum--;
				dcBox[index].setDire(2);
				loopAllOpen=0;
				addProp();
				break;
			}
		}
	}
	/**
	 * Changes state and resets only what the new state needs; DONGHUA3 and DONGHUA4 keep the
	 * offsets left by the stage before them.
	 */
	public void process_set(byte modify)
	{
		byte mark=state;
		state=modify;
		switch(state)
		{
		case NORMAL:
			index=0;
			for(int i=0;i<9;i++)
			{
				if(i==index)
				{
					dcBox[index].setDire(0);
				}
				else
					dcBox[i].setDire(1);
			}
			break;
		case GOUMAI:
			// The selection defaults to the leave button every time the prompt opens, and also
			// when the shuffle starts.
			goumaiIndex=1;
			break;
		case DONGHUA1:
			goumaiIndex=1;
			for(int i=0;i<9;i++)
			{
				dcBox[i].setDire(2);
			}
			loop_donghua1=0;
			speedX1=0;
			speedY1=0;
			break;
		// The second stage starts its own offsets from zero while speedX1 and speedY1 stay at 216
		// and 162.
		case DONGHUA2:
			speedX2=0;
			speedY2=0;
			break;
		}
	}
	public void rdmProp()
	{
		//道具随机
		if(img_prop!=null)
		{
			// Slots must be reset to null, because the placement loop below finds free slots by
			// looking for null bitmaps.
			for(int i=0;i<9;i++)
			{
				if(img_prop[i]!=null)
				{
					img_prop[i].recycle();
					img_prop[i]=null;
				}
			}
		}
		for(int i=0;i<9;i++)
		{
			// Weighted draw: 0–19 gives type 1, 20–39 type 4, 40–59 type 5, 60–79 type 6, and
			// 80–84, 85–89 and 90–94 give types 0, 2 and 3; e.g. rand 83 gives type 0 with count
			// 1.
			int rand=Maths.nextInt(95);
			int index = -1,numIndex;
			if(rand<20)//高粱酒
				index=1;
			else if(rand<40)//力量宝石
				index=4;
			else if(rand<60)//体质宝石
				index=5;
			else if(rand<80)//敏捷宝石
				index=6;
			else if(rand<85)
				index=0;
			else if(rand<90)
				index=2;
			else if(rand<95)
				index=3;
			// Picks the count from num for stackable types; it is drawn even when the type later
			// forces a count of 1.
			numIndex=Maths.nextInt(2);
			img_prop1[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/common/"+propSrc[index]));
			if(index==0||index==2||index==3)
				propNum1[i]=1;
			else				
				propNum1[i]=num[numIndex];
			//随机选一个空位放置道具
			int slot=Maths.nextInt(9);
			// Nine prizes fill nine slots, so each roll is placed in a distinct slot; the last
			// roll retries until it hits the single slot left.
			while(img_prop[slot]!=null)
			slot=Maths.nextInt(9);
			img_prop[slot]=BitmapFactory.decodeStream(ResManager.openFileStream("/common/"+propSrc[index]));
			propType[slot]=index;
			if(index==0||index==2||index==3)
				propNum[slot]=1;
			else				
				propNum[slot]=num[numIndex];
		}
	}
	/**
	 * Advances per-tick timers: the reveal delay after opening, and the blink of the selected
	 * purchase button.
	 */
	public void run()
	{
		if(isOpen)
			if(loopAllOpen<20)
				loopAllOpen++;
			else
			{
				isAllOpen=true;
				for(int i=0;i<9;i++)
				{
					dcBox[i].setDire(2);
				}
			}
		// loop climbs from 0 until it passes 5, then falls until it drops below 0, so isShan
		// switches about every 7 ticks.
		switch(stateShan)
		{
		case 0:
			loop++;
			if(loop>5)
			{
				isShan=true;
				stateShan=1;
			}
			break;
		case 1:
			loop--;
			if(loop<0)
			{	
				isShan=false;
				stateShan=0;
			}			
			break;
		}
	}
	/**
	 * Touch input mirrors keyDown: the dialog takes priority, then the current state; the shuffle
	 * states ignore touches.
	 */
	public void touchEvent(MotionEvent event)
	{
		// Divides by the activity's scale factors to turn screen pixels into the fixed layout
		// coordinates used for every hit box here.
		touchX=(int) (event.getX()/QJSGActivity.sx);
		touchY=(int) (event.getY()/QJSGActivity.sy);
		if(msg.isShow())
		{
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				if(msg.getMsgType()==2)
				{
					if(msg.getMsgEvent()==1)
					{
						if(isYes()&&msg.getCmdID()==0)
						{
							
						}
						else if(msg.getCmdID()==1&&isNo())
						{
							msg.closeMsg();
						}
					}
					else if(msg.getMsgEvent()==2)
					{
						if(isYes()&&msg.getCmdID()==0)
						{
							MainCanvas.needState=MainCanvas.SCREEN_CHARGE;
							msg.closeMsg();
						}
						else if(isNo()&&msg.getCmdID()==1)
						{
							msg.closeMsg();
						}
					}
					else if(msg.getMsgEvent()==3)
					{
						if(msg.getCmdID()==0&&isYes())
						{
							msg.closeMsg();
						}
						else if(msg.getCmdID()==1&&isNo())
						{
							msg.closeMsg();
						}
					}
				}
			}
		}
		else
		{
			switch(state)
			{
			case NORMAL:
				if(event.getAction()==MotionEvent.ACTION_DOWN&&!isOpen)
				{
					// A press in the grid area only moves the cursor; opening needs a release on
					// the button below the grid.
					if(touchX>300&&touchY>170&&touchX<900&&touchY<620)
					{
						column=(touchX-300)/216;
						row=(touchY-170)/162;
						// This equals row*3+column; e.g. a touch at (650,400) gives column 1, row
						// 1 and slot 4.
						index=row+column+row*2;
					}
				}
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					// The bottom button does what the centre key does in normalKey, whether to
					// open the box or to continue after the reveal, and plays a click sound.
					if(touchX>522&&touchX<684&&touchY>650&&touchY<687)
					{
						if(isOpen)
						{
							if(isAllOpen)
							{
								if(openNum>0)
								{
									process_set(DONGHUA1);
									isOpen=false;
									isAllOpen=false;
									for(int i=0;i<9;i++)
									{
										dcBox[i].setDire(1);
									}
									loopAllOpen=0;
									rdmProp();
									
								}
								else
								{
									loopAllOpen=0;
									isAllOpen=false;
									process_set(GOUMAI);
								}
							}
						}
						else
						{
							isOpen=true;
							openNum--;
							dcBox[index].setDire(2);
							loopAllOpen=0;
							addProp();
						}
						mc.sound.start(0,0);
					}
				}
				break;
			case GOUMAI:
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				if(touchX>200&&touchX<274&&touchY>640&&touchY<683)
				{
					goumaiIndex=0;
				}
				else if(touchX>940&&touchX<1014&&touchY>640&&touchY<683)
				{
					goumaiIndex=1;
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// Releasing on the pay button acts without needing a prior press to select it, and
				// charges exactly as gouMaiKey does.
				if(touchX>200&&touchX<274&&touchY>640&&touchY<683)
				{
					if(DataManagement.YUANBAO[0]>=20)
					{
						DataManagement.YUANBAO[0]-=20;
						MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, "openbox");
						isOpen=false;
						isAllOpen=false;
						openNum=1;
						rdmProp();
						process_set(DONGHUA1);
					}
					else
					{
						msg.setMsg("元宝不足是否充值？", (byte)2, (byte)2);
						msg.setCmdID(1);
						msg.showMsg();
					}
					mc.sound.start(0,0);
				}
				else if(touchX>940&&touchX<1014&&touchY>640&&touchY<683)
				{
					// Leaving saves the game as the key path does, but here the target screen is
					// set before saving.
					if(DataManagement.isTeach)
					{
						MainCanvas.needState=MainCanvas.SCREEN_SCENE;
						MainCanvas.saveData();
					}
					else
					{
						MainCanvas.needState=MainCanvas.SCREEN_GUANKA;
						MainCanvas.saveData();
					}
					mc.sound.start(0,0);
				}
			}
			break;
			}
		}
	}
}
