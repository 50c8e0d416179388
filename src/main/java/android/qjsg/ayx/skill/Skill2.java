/*
 * Runs an area attack as a per-frame state machine. In the shout phase it gathers every enemy
 * within 400 through getAllEnemyInRange and creates the hit animation. In the cast phase a slash
 * animation advances ahead of the hero, and each gathered unit it overlaps takes three times the
 * hero's attack once, with the hit animation moved onto that unit. The cast phase ends when the
 * slash finishes, and the end phase frees every image this skill loaded.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Collision;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 *关羽技能
 *范围目标属性减损型技能
 */
public class Skill2 extends SkillFather{
    Hero h;
    /**
     * Filled once in the shout phase; it may hold both Hero and Soldier objects, and each kind is
     * handled separately in the cast phase.
     */
    public Vector target;
    public DCharacter hit;
    /**
     * Units already damaged during this cast, so overlapping them again on later frames does no
     * further damage.
     */
    private Vector struck = new Vector();
    
    public Skill2(Hero h){
        this.h=h;
        castEffect=new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
        state = START;
        isRun=true;
        init();
    }
    

    public void draw(Graphics g) {
        switch(state){
        case START:
            castEffect.drawAnimation(g);
            break;
            
        case SHOUT:
        	drawShout(g);
            break;
            
        case CAST:
            if(animation!=null)
                animation.drawAnimation(g);
            // hit is created only in the shout branch of run, so drawing it here expects that
            // branch to have run with isFindTar set.
            hit.drawAnimation(g);
            break;
            
        case END:
            break;
        }      
    }
    
    public void drawShout(Graphics g){
        // The portrait and line are drawn only while t_gd.isCD() returns true; side 1 mirrors the
        // portrait from the right edge.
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
        dc_head=new DCharacter(ResManager.getDAnimat("/by_02.role", 9));
        dc_head.setDire(h.hd.horde);
        head=BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_02.png"));
        
        // Side 0 starts the portrait one width off the left edge; side 1 starts at 0, which
        // drawShout turns into SCREEN_WIDTH.
        if(h.hd.horde==0){
            headX=-head.getWidth();
        }else{
            headX=0;
        }
        
        animation=new DCharacter(ResManager.getDAnimat("/guanyu_2.role", 1));
        // Plays once; state 2 relies on isOver to finish the skill.
        animation.playOnce=true;
    }

    public void run() {
        switch(state){
        case START:
            runCastEffect(h.hd.x+Hero.offX, h.hd.y-40);
            break;
            
        case SHOUT:
            // isFindTar is cleared at once, so the target list and hit animation are built on one
            // shout frame, not every frame.
            if(isFindTar){
                isFindTar=false;
                // Targets are fixed here; units that come into range later in the cast are not
                // added.
                target=getAllEnemyInRange(h, 400);
                hit=new DCharacter(ResManager.getDAnimat("/guanyu_3.role", 1));
                hit.playOnce=true;
            }
            break;
            
        case CAST:
            if(animation!=null){
                // The slash is placed 40 px ahead of the hero's anchor at the hero's y, and is
                // re-positioned every frame.
                animation.logicAnimation(h.hd.x+Hero.offX+40, h.hd.y);
                if(target!=null&&target.size()!=0){
                    for(int i=0;i<target.size();i++){
                        // Example: with three targets and only the middle one overlapping the
                        // slash on a frame, only that one takes atk*3 and joins struck; the others
                        // are checked again on the next frame.
                        if(target.elementAt(i) instanceof Hero){
                            // Each target is damaged only once, on the first frame it overlaps
                            // the animation.
                            if(!struck.contains(target.elementAt(i))&&Collision.atkAndCol(animation,((Hero)(target.elementAt(i))).character)){
                                struck.addElement(target.elementAt(i));
                                // If several units are struck on the same frame, hit ends on the
                                // last of them in list order.
                                hit.logicAnimation(((Hero)(target.elementAt(i))).hd.x+Hero.offX, ((Hero)(target.elementAt(i))).hd.y);
                                h.setHeroState(((Hero)(target.elementAt(i))), h.hd.atk*3,true, false,false);
                            }
                        }
                        if(target.elementAt(i) instanceof Soldier){
                            if(!struck.contains(target.elementAt(i))&&Collision.atkAndCol(animation,((Soldier)(target.elementAt(i))).character)){
                                struck.addElement(target.elementAt(i));
                                hit.logicAnimation(((Soldier)(target.elementAt(i))).sd.x+Hero.offX, ((Soldier)(target.elementAt(i))).sd.y);
                                h.setSoldierState(((Soldier)(target.elementAt(i))), h.hd.atk*3, false,false);
                            }
                        }
                    }
                }
                // Units the slash never overlapped before it finishes take no damage.
                if(animation.isOver) changeState();
            }else{
                changeState();
            }
            break;
            
        // Frees the cast effect, hit, slash and portrait resources and nulls each field; hit and
        // animation must be non-null here, so the shout and init steps must have run.
        case END://状态3用于资源释放
            ResManager.remove("/shifang_1.role");
            castEffect.removeAllImage();
            castEffect=null;
            
            ResManager.remove("/guanyu_3.role");
            hit.removeAllImage();
            hit=null;
            
            ResManager.remove("/guanyu_2.role");
            animation.removeAllImage();
            animation=null;
            
            ImageCreat.removeImage("/head/by_02.png");
            if(head!=null){
                head.recycle();
                head=null;
            }
            ResManager.remove("/by_02.role");
            dc_head.removeAllImage();
            dc_head=null;
            
            changeState();
            break;
        }
        
    }

}
