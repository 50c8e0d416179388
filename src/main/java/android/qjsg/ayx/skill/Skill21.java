/*
 * Runs a self-buff skill with no target, whose end phase also sets the hero's feijian_x, xhd_x and
 * isShowFeijian fields. The cast effect and portrait shout play first, and the cast phase passes
 * through at once. The end phase then starts durationCD with the hero's skill duration and frees
 * this skill's images. The hero_texiao1 animation from init stays with the hero.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class Skill21 extends SkillFather{
    Hero h;
    
    public Skill21(Hero h){
        this.h=h;
        castEffect=new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
        state = START;
        isRun=true;
        init();
    }

    /**
     * The cast and end phases draw nothing here; the cast effect and shout are the only visuals.
     */
    public void draw(Graphics g) {
        switch(state){
    	case START:
    		castEffect.drawAnimation(g);
    		break;
    		
    	case SHOUT:
    		drawShout(g);
    		break;
    		
    	case CAST:
    		break;
    		
    	case END:
    		break;
    	}
    }
    
    public void drawShout(Graphics g){
        // Drawn only while t_gd.isCD() returns true; side 1 mirrors the portrait and lifts the
        // text 60 px.
        if(t_gd.isCD()){
            if(h.hd.horde==0){
                dc_head.paint(g,headX,Bit.SCREEN_HEIGHT/2);
            }else if(h.hd.horde==1){
                dc_head.paint(g, Bit.SCREEN_WIDTH-headX,Bit.SCREEN_HEIGHT/2);
            }

            if(h.hd.horde==0){
                shout();
            }else if(h.hd.horde==1){
                shout1();
            }
            if(isShowWord){
                Tools.drawString(g, h.hd.sayWord, head.getWidth()+80,Bit.SCREEN_HEIGHT/2-head.getHeight()/2-h.hd.horde*60, 0xffffff, 0);
            }
        }
    }
    
    public void init() {
        dc_head=new DCharacter(ResManager.getDAnimat("/by_021.role", 9));
        dc_head.setDire(h.hd.horde);
        head=BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_021.png"));
        
        // Held by the hero and left in place by this skill's end phase.
        h.hero_texiao1=new DCharacter(ResManager.getDAnimat("/xiahoudun_2.role", 1));
        h.hero_texiao1.setDire(h.hd.horde);
        
        // Side 0 starts the portrait one width off the left edge; side 1 starts at 0, drawn at
        // SCREEN_WIDTH.
        if(h.hd.horde==0){
            headX=-head.getWidth();
        }else{
            headX=0;
        }
    }

    public void run() {
        switch(state){
        case START:
            runCastEffect(h.hd.x+Hero.offX, h.hd.y-40);
            break;
            
        case SHOUT:
            break;
            
        case CAST:
            // Nothing happens in the cast phase apart from advancing the state.
            changeState();
            break;
            
        case END://状态3用于资源释放
            // feijian_x starts at the hero's drawn anchor, and xhd_x is reset to 0 before
            // isShowFeijian is set, so each cast starts from the hero.
            h.feijian_x=h.hd.x+Hero.offX;//飞剑坐标初始
            h.xhd_x=0;
            h.isShowFeijian=true;//启动飞剑位移
            
            // The duration timer starts in the same frame that the feijian fields are set, after
            // the visual phases have finished.
            h.durationCD.start(h.hd.getSkillDurationCD());
            ResManager.remove("/shifang_1.role");
            castEffect.removeAllImage();
            castEffect=null;
            
            ImageCreat.removeImage("/head/by_021.png");
            if(head!=null){
                head.recycle();
                head=null;
            }
            ResManager.remove("/by_021.role");
            dc_head.removeAllImage();
            dc_head=null;
            
            changeState();
            break;
        }
        
    }

}
