/*
 * Runs a single-target hero skill as a per-frame state machine, with run advancing the logic and
 * draw rendering whichever phase state names. The phases go from the cast effect, through the
 * portrait shout, to the strike animation. During the cast phase getTarget picks the nearest
 * living opposing unit ahead of the hero, within one screen width, and deals three times the
 * hero's attack to it once. It stores that unit's position in x and y, so the strike animation
 * plays there. The end phase releases every image this skill loaded, then makes its final state
 * change.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class Skill17 extends SkillFather {
    Hero h;
    /**
     * Where the strike animation is drawn; it stays at the off-screen default -200,-200 if
     * getTarget finds no unit in range.
     */
    int x=-200,y=-200;
    /**
     * Guards getTarget so damage lands only once, even though run calls it on every cast-phase
     * frame.
     */
    boolean isUse=true;
    
    /**
     * Everything this skill draws is loaded here, through the cast effect and init, so all
     * resources exist before the first frame; state starts at START.
     */
    public Skill17(Hero h){
        this.h=h;
        castEffect=new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
        state = START;
        isRun=true;
        init();
    }
    
    //判断释放技能的影响范围和目标
    private void getTarget(){    
        // Each side uses two passes: the first finds the smallest forward distance, the second
        // damages every living unit at exactly that distance. Example: with the hero at x 100,
        // soldiers at 180 and 250, and the enemy hero at 180, mindir becomes 80. Both the soldier
        // and the enemy hero at 180 take atk*3, and x ends at the enemy hero's position because
        // the hero check runs last.
        if(isUse){
            // Starting at SCREEN_WIDTH means nothing matches in the second pass when no unit is in
            // range, because candidates must be strictly closer than SCREEN_WIDTH.
            int mindir=Bit.SCREEN_WIDTH;
            // Side 0 faces right and attacks units in vs_enemy_soldier and hero_enemy whose x is
            // greater than its own; side 1 mirrors this to the left against vs_own_soldier and
            // hero_own.
            if(h.hd.horde==0){
                for(int i=0;i<GameUI.vs_enemy_soldier.size();i++){
                    Soldier soldier=(Soldier)GameUI.vs_enemy_soldier.elementAt(i);
                    if(!soldier.sd.isDead()){
                        // A unit at the same x as the hero is excluded, so every counted distance
                        // is positive.
                        if(soldier.sd.x-h.hd.x<Bit.SCREEN_WIDTH&&soldier.sd.x>h.hd.x){
                            if(mindir>soldier.sd.x-h.hd.x) mindir=soldier.sd.x-h.hd.x;
                        }
                    }
                }
                
                if(GameUI.hero_enemy!=null&&!GameUI.hero_enemy.hd.isDead()){
                    if(GameUI.hero_enemy.hd.x-h.hd.x<Bit.SCREEN_WIDTH&&GameUI.hero_enemy.hd.x>h.hd.x){
                        if(mindir>GameUI.hero_enemy.hd.x-h.hd.x)mindir=GameUI.hero_enemy.hd.x-h.hd.x;
                    }
                }
                
                for(int i=0;i<GameUI.vs_enemy_soldier.size();i++){
                    Soldier soldier=(Soldier)GameUI.vs_enemy_soldier.elementAt(i);
                    if(!soldier.sd.isDead()){
                        if(soldier.sd.x-h.hd.x<Bit.SCREEN_WIDTH&&soldier.sd.x>h.hd.x){
                            if(mindir==soldier.sd.x-h.hd.x){
                                // Aims the strike at the unit's horizontal anchor and half its
                                // height above its y.
                                x=soldier.sd.x+Hero.offX;
                                y=soldier.sd.y-soldier.c_h/2;
                                h.setSoldierState(soldier,h.hd.atk*3, false,false);
                            }
                        }
                    }
                }
                
                if(GameUI.hero_enemy!=null&&!GameUI.hero_enemy.hd.isDead()){
                    if(GameUI.hero_enemy.hd.x-h.hd.x<Bit.SCREEN_WIDTH&&GameUI.hero_enemy.hd.x>h.hd.x){
                        if(mindir==GameUI.hero_enemy.hd.x-h.hd.x){
                            x=GameUI.hero_enemy.hd.x+Hero.offX;
                            y=GameUI.hero_enemy.hd.y-GameUI.hero_enemy.c_h/2;
                            h.setHeroState(GameUI.hero_enemy,h.hd.atk*3,true,false,false);
                        }
                    }
                }
            }else if(h.hd.horde==1){
                for(int i=0;i<GameUI.vs_own_soldier.size();i++){
                    Soldier soldier=(Soldier)GameUI.vs_own_soldier.elementAt(i);
                    if(!soldier.sd.isDead()){
                        if(h.hd.x-soldier.sd.x<Bit.SCREEN_WIDTH&&soldier.sd.x<h.hd.x){
                            if(mindir>h.hd.x-soldier.sd.x) mindir=h.hd.x-soldier.sd.x;
                        }
                    }
                }
                
                if(GameUI.hero_own!=null&&!GameUI.hero_own.hd.isDead()){
                    if(h.hd.x-GameUI.hero_own.hd.x<Bit.SCREEN_WIDTH&&GameUI.hero_own.hd.x<h.hd.x){
                        if(mindir>h.hd.x-GameUI.hero_own.hd.x)mindir=h.hd.x-GameUI.hero_own.hd.x;
                    }
                }
                
                for(int i=0;i<GameUI.vs_own_soldier.size();i++){
                    Soldier soldier=(Soldier)GameUI.vs_own_soldier.elementAt(i);
                    if(!soldier.sd.isDead()){
                        if(h.hd.x-soldier.sd.x<Bit.SCREEN_WIDTH&&soldier.sd.x<h.hd.x){
                            if(mindir==h.hd.x-soldier.sd.x){
                                x=soldier.sd.x+Hero.offX;
                                y=soldier.sd.y-soldier.c_h/2;
                                h.setSoldierState(soldier,h.hd.atk*3, false,false);
                            }
                        }
                    }
                }
                
                if(GameUI.hero_own!=null&&!GameUI.hero_own.hd.isDead()){
                    if(h.hd.x-GameUI.hero_own.hd.x<Bit.SCREEN_WIDTH&&GameUI.hero_own.hd.x<h.hd.x){
                        if(mindir==h.hd.x-GameUI.hero_own.hd.x){
                            x=GameUI.hero_own.hd.x+Hero.offX;
                            y=GameUI.hero_own.hd.y-GameUI.hero_own.c_h/2;
                            h.setHeroState(GameUI.hero_own,h.hd.atk*3,true,false,false);
                        }
                    }
                }
            }
            // Set even when no target was found, so a missed cast does not search again on later
            // frames.
            isUse=false;
        }
    }
    
    

    /**
     * The strike animation is drawn only if it still exists, and nothing is drawn in the end
     * phase.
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
            if(animation!=null){
                animation.drawAnimation(g);
            }
            break;
            
        case END:
            break;
        }     
    }
    
    public void drawShout(Graphics g){
        // The portrait and spoken line are drawn only while t_gd.isCD() returns true.
        if(t_gd.isCD()){
            if(h.hd.horde==0){
                dc_head.paint(g,headX,Bit.SCREEN_HEIGHT/2);
            }else if(h.hd.horde==1){
                // Side 1 mirrors the portrait about the right edge, so headX counts inward from
                // that edge.
                dc_head.paint(g, Bit.SCREEN_WIDTH-headX,Bit.SCREEN_HEIGHT/2);
            }

            if(h.hd.horde==0){
                shout();
            }else if(h.hd.horde==1){
                shout1();
            }
            if(isShowWord){
                // The text sits 80 px right of the portrait width and is raised a further 60 px
                // for side 1 (horde*60).
                Tools.drawString(g, h.hd.sayWord, head.getWidth()+80,Bit.SCREEN_HEIGHT/2-head.getHeight()/2-h.hd.horde*60, 0xffffff, 0);
            }
        }
    }

    /**
     * Loads the portrait animation and bitmap, plus the strike animation, each facing the hero's
     * side; head must decode, since its width is read straight away.
     */
    public void init() {
        dc_head=new DCharacter(ResManager.getDAnimat("/by_017.role", 9));
        dc_head.setDire(h.hd.horde);
        head=BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_017.png"));
        
    	animation=new DCharacter(ResManager.getDAnimat("/yuanshao_2.role", 1));
    	animation.setDire(h.hd.horde);
    	
        // Side 0 starts the portrait one full width off the left edge; side 1 starts at 0, which
        // drawShout turns into SCREEN_WIDTH, the right edge.
        if(h.hd.horde==0){
            headX=-head.getWidth();
        }else{
            headX=0;
        }
    }

    public void run() {
        switch(state){
        case START:
            // The cast effect plays 40 px above the hero's y.
            runCastEffect(h.hd.x+Hero.offX, h.hd.y-40);
            break;
            
        case SHOUT:
            break;
            
        case CAST:
            // Targeting runs before the animation step, so x and y are already set on the first
            // cast frame.
            getTarget();
            if(animation!=null){
                animation.logicAnimation(x,y);
                // The cast phase ends only when the strike animation reports isOver; with no
                // animation it ends at once.
                if(animation.isOver) changeState();
            }else{
                changeState();
            }
            break;
            
        // Removes each resource from ResManager or ImageCreat and nulls its field before the last
        // state change; animation is expected to be non-null here, since init creates it.
        case END:
            ResManager.remove("/shifang_1.role");
            castEffect.removeAllImage();
            castEffect=null;
            
            ResManager.remove("/yuanshao_2.role");
            animation.removeAllImage();
            animation=null;
            
            ImageCreat.removeImage("/head/by_017.png");
            if(head!=null){
                head.recycle();
                head=null;
            }
            ResManager.remove("/by_017.role");
            dc_head.removeAllImage();
            dc_head=null;
            
            changeState();
            break;
        }
    }
    
}
