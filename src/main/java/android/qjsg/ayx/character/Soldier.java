/*
 * Runs one battlefield soldier, for either side, frame by frame. run() either plays the death
 * sequence or calls normalRun. normalRun stops the soldier beside the nearest opposing hero,
 * soldier or base, walks it otherwise, and lands melee hits or fires arrows on an attack cooldown.
 * Each hit goes through setHeroState, setSoldierState or setBaseState, which roll dodge and crit,
 * apply the type modifiers, add damage pop-ups and settle deaths, kills and experience in the
 * shared GameUI and DataManagement state. Effects keyed on the other side's hero ID run on this
 * soldier's timers, and freeHeroRes releases them once they end.
 */
package android.qjsg.ayx.character;

import android.qjsg.ayx.data.SoldierData;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.map.Damage;
import android.qjsg.ayx.map.Food;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.Tools;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * CollisionFather supplies the character animation and the getColX/getColW/getColY collision box
 * that every range and hit test here uses. sd.x and sd.y are world positions, and Hero.offX is
 * added to them only when drawing.
 */
public class Soldier extends CollisionFather {
    /**
     * Collision box height and width, cached from the animation by savePro on the first active
     * frame. draw() uses them to size and place the health bar and the skill effects.
     */
    public int c_h;
    public int c_w;
    /**
     * Index into DataManagement.soldierData and the barLevel rows, taken from the constructor's
     * type argument. sd.type is read from the template and is what the combat code compares, so
     * the two can differ.
     */
    private int id;
    /**
     * Animation for the current stun, freeze or buff effect. The constructor or effectSkill
     * creates it when first needed, and freeHeroRes or free releases it once the effect is over.
     */
    public DCharacter additional_texiao;
    /**
     * Second skill animation, used for damage over time, the end of a freeze and skill hits. It is
     * never created in this class; here it is only painted and released.
     */
    public DCharacter hero_texiao2;
    public SoldierData sd;
    /**
     * Attack cooldown. Whenever it reports isCD it is restarted for aspd / 10, so aspd 15 restarts
     * it with 1.5; this is what spaces melee hits and arrow shots.
     */
    public Timer atkCD;
    /**
     * Paces the blink after death: run restarts it with 0.2 on each visibility toggle.
     */
    public Timer blinkCD;
    /**
     * Shared by stun and damage over time. effectSkill starts it with 2.0 for a stun, or with
     * getBeDotTime for each DoT tick, and normalRun ends the stun or applies a DoT tick when it
     * reports isCD.
     */
    public Timer beDotCD;
    /**
     * Overall length of a freeze, DoT or jiangong effect. It is not started in this class; while
     * it is still running, effects keep drawing and DoT ticks keep being rescheduled.
     */
    public Timer beDurationCD;
    /**
     * Counts visibility toggles during the blink after death; at four the soldier is marked
     * removable.
     */
    private int blinkCount;
    /**
     * Floating damage and heal numbers above this soldier. Other soldiers' hits and the hero-24
     * heal add to it as well, and runDamage drops entries once they finish.
     */
    public Vector v_value;
    /**
     * Arrows this soldier has fired and that are still flying. runArrow moves them, attactArrow
     * checks them for hits, and run clears them on death.
     */
    Vector v_jian;
    /**
     * Scratch reference to the arrow handled by the current loop.
     */
    Arrow arrow;
    Random random;
    /**
     * Scratch reference to the current target soldier. setSoldierState reads this field instead of
     * taking a parameter, so callers must assign the target just before every call; isMove and
     * runMengHuo also overwrite it.
     */
    Soldier soldier;
    /**
     * Rolled each active frame against attackAllRate. For a horde 0 type 2 soldier, a true roll
     * keeps the attacking flag off after a hit, so the attack loops can go on to more targets.
     */
    boolean isOpenAllAtk;
    /**
     * Toggled during the blink after death. While it is true the body and its effects are not
     * drawn, though arrows and pop-ups still are.
     */
    boolean isNotShowRole;

    /**
     * horde 0 is the own side and horde 1 the enemy, and type 0 to 3 picks the role animation;
     * other values load none here. id is set before init, which reads it. The skill hero is the
     * other side's hero: enemyHeroID for horde 0 and ownHeroID for horde 1.
     */
    public Soldier(int horde, int type, int x, int y) {
        super();
        this.id = type;
        if (horde == 0) {
            if (type == 0) {
                character = new DCharacter(ResManager.getDAnimat("/bubing.role", 1));
            } else if (type == 1) {
                character = new DCharacter(ResManager.getDAnimat("/qiangbing.role", 1));
            } else if (type == 2) {
                character = new DCharacter(ResManager.getDAnimat("/qibing.role", 1));
            } else if (type == 3) {
                character = new DCharacter(ResManager.getDAnimat("/gongbing.role", 1));
            }
        } else if (horde == 1) {
            if (type == 0) {
                character = new DCharacter(ResManager.getDAnimat("/enemy_bubing.role", 1));
            } else if (type == 1) {
                character = new DCharacter(ResManager.getDAnimat("/enemy_qiangbing.role", 1));
            } else if (type == 2) {
                character = new DCharacter(ResManager.getDAnimat("/enemy_qibing.role", 1));
            } else if (type == 3) {
                character = new DCharacter(ResManager.getDAnimat("/enemy_gongbing.role", 1));
            }
        }
        // State 0 is the one the code returns to whenever the soldier is idle. State 1 is
        // attacking, 2 is death, and 3 is the blink after death.
        character.setDire(0);
        atkCD = TimerFactory.createTimer();
        blinkCD = TimerFactory.createTimer();
        beDotCD = TimerFactory.createTimer();
        beDurationCD = TimerFactory.createTimer();
        // Empty stats object; init fills it from the template at index id and from formulas that
        // depend on the side.
        sd = new SoldierData();
        v_jian = new Vector();
        v_value = new Vector();
        random = new Random();
        // init runs before setUseSkillHeroID, so nothing in init can depend on the skill hero.
        init(horde, x, y);
        if (horde == 0) {
            sd.setUseSkillHeroID(GameUI.enemyHeroID);
        } else if (horde == 1) {
            sd.setUseSkillHeroID(GameUI.ownHeroID);
        }
        // Hero 6's buff animation is created up front when the buff is already on. freeHeroRes
        // removes it, and restores attack, once isJianGong turns false.
        if (sd.getUseSkillHeroID() == 6 && additional_texiao == null && sd.isJianGong()) {
            additional_texiao = new DCharacter(ResManager.getDAnimat("/pangtong_2.role", 1));
        }
    }

    /**
     * A stunned soldier stands idle until beDotCD reports isCD, which also ends the stun, and a
     * frozen soldier just stands idle. Otherwise the soldier decides whether to stop, moves, and
     * attacks while its collision x is nonzero. The hero-24 heal and the release of effect
     * animations run in every state.
     */
    private void normalRun() {
        if (sd.isXuanyun()) {
            if (beDotCD.isCD) {
                sd.setXuanyun(false);
            }
            character.setDire(0);
        } else if (sd.isFrozen()) {
            character.setDire(0);
        } else {
            // Re-rolled every frame, so the attack-all behaviour in setSoldierState and
            // setHeroState holds only on frames where the roll succeeds; attackAllRate 30 gives
            // about a 30 percent chance.
            isOpenAllAtk = random.nextInt(100) < sd.attackAllRate;
            savePro();
            isMove();
            move();
            // No attack or arrow check is attempted while the collision x is still 0.
            if (getColX() != 0) {
                // sd.type below 4 fights in melee and tries soldier, then hero, then base. A hit
                // sets the attacking flag, so the later tries usually do nothing that frame. Types
                // 4 and up fire arrows instead.
                if (sd.type < 4) {
                    attackSoldier();
                    attackHero();
                    attackBase();
                } else {
                    addArrow();
                }
                // Arrow hits are checked every frame whether the soldier fights in melee or at
                // range, so arrows already in flight still land.
                attactArrow();
                // When a one-shot animation such as the attack has finished, go back to the idle
                // state.
                if (character.isOver()) {
                    character.setDire(0);
                }
            }
            // A DoT tick lands each time beDotCD runs out. setSoldierDotState then calls
            // effectSkill, which restarts beDotCD while beDurationCD is still running, so the
            // ticks repeat until the duration ends.
            if (sd.isInfectDot() && beDotCD.isCD) {
                setSoldierDotState(sd.getDotValue());
            }
        }
        runMengHuo();
        freeHeroRes();
    }

    /**
     * Moves each arrow forward by calling its run(); i is stepped back after each removal so that
     * the element shifted into slot i is not skipped.
     */
    private void runArrow() {
        if (v_jian.size() > 0) {
            for (int i = 0; i < v_jian.size(); i++) {
                arrow = (Arrow) v_jian.elementAt(i);
                arrow.run();
                // 1280 matches the screen width that draw uses when it resets the clip, so arrows
                // are dropped once they pass that width.
                if (arrow.offX > 1280) {
                    v_jian.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Runs each pop-up and removes the finished ones, stepping i back after each removal so the
     * next entry is not skipped.
     */
    private void runDamage() {
        Damage damage;
        if (v_value.size() > 0) {
            for (int i = 0; i < v_value.size(); i++) {
                damage = (Damage) v_value.elementAt(i);
                damage.run();
                if (damage.isOver) {
                    v_value.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    // 保存此NPC属性
    private void savePro() {
        // c_w also serves as the "not yet cached" marker; if the animation reports width 0, the
        // read is repeated next frame.
        if (c_w == 0) {
            c_h = character.getColH();
            c_w = character.getColW();
        }
    }

    /**
     * Horde 0 walks toward larger x and horde 1 toward smaller x, by speed per frame. The soldier
     * walks only when isMove allowed it and no hit is in progress.
     */
    private void move() {
        if (sd.isMove() && !sd.isAttacking()) {
            if (sd.getHorde() == 0) {
                sd.x += sd.speed;
            } else if (sd.getHorde() == 1) {
                sd.x -= sd.speed;
            }
        }
    }

    // 判断是否可以移动
    private void isMove() {
        // 判断是否碰到对方将领
        if (sd.horde == 0) {
            // Stops when the gap to a living opposing hero is within range. For horde 0 the gap is
            // the hero's colX minus this box's right edge: colX 100, width 40, hero colX 150 and
            // range 20 give |150 - 140| = 10, so the soldier stops. Each stop returns at once,
            // which leaves the injured flag and attackedCount untouched.
            if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
                if (Math.abs(GameUI.hero_enemy.getColX() - getColX() - getColW()) <= sd.range) {
                    sd.setMove(false);
                    return;
                }
            }
        } else if (sd.horde == 1) {
            // Horde 1 walks left, so its gap is this colX minus the hero's right edge.
            if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
                if (Math.abs(getColX() - GameUI.hero_own.getColX() - GameUI.hero_own.getColW()) <= sd.range) {
                    sd.setMove(false);
                    return;
                }
            }
        }
        // 判断是否碰到对方士兵
        if (sd.horde == 0) {
            // Any living opposing soldier within range stops the soldier. Dead soldiers still in
            // the list are ignored, so the soldier walks through them.
            for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
                soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
                if (!soldier.sd.isDead()) {
                    if (Math.abs(soldier.getColX() - getColX() - getColW()) <= sd.range) {
                        sd.setMove(false);
                        return;
                    }
                }
            }
        } else if (sd.horde == 1) {
            for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
                soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
                if (!soldier.sd.isDead()) {
                    if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= sd.range) {
                        sd.setMove(false);
                        return;
                    }
                }
            }
        }
        // 判断是否碰到对方主城
        if (sd.horde == 0) {
            // The base is checked last. It is null once destroyed, and after that nothing here
            // stops the soldier at the base.
            if (GameUI.base_enemy != null) {
                if (Math.abs(getColX() + getColW() - GameUI.base_enemy.getColX()) <= sd.range) {
                    sd.setMove(false);
                    return;
                }
            }
        } else if (sd.horde == 1) {
            if (GameUI.base_own != null) {
                if (Math.abs(getColX() - GameUI.base_own.getColW() - GameUI.base_own.getColX()) <= sd.range) {
                    sd.setMove(false);
                    return;
                }
            }
        }
        // No target is in range: go back to idle, allow walking, and clear the attacking flag so
        // the next contact starts a fresh hit.
        character.setDire(0);
        sd.setMove(true);
        // The health bar shows only while the soldier is injured. It stays on if any hit landed
        // since the last free-walking frame, and attackedCount is reset so a soldier that takes no
        // further hits hides the bar on the next such frame.
        if (sd.attackedCount == 0) {
            sd.setInjured(false);
        } else {
            sd.setInjured(true);
            sd.attackedCount = 0;
        }
        sd.setAttacking(false);
    }

    // 攻击将领
    private void attackHero() {
        // When atkCD reports isCD it is restarted and the attacking flag cleared. While it runs,
        // the first frame without the flag lands a hit, provided the hero has hp and
        // Collision.atkAndCol reports overlap; setHeroState then sets the flag, so normally one
        // hit lands per cooldown.
        if (sd.horde == 0) {
            if (GameUI.hero_enemy != null) {
                if (!GameUI.hero_enemy.hd.isDead()) {
                    if (Math.abs(GameUI.hero_enemy.getColX() - getColX() - getColW()) <= sd.range) {
                        if (atkCD.isCD) {
                            atkCD.start(sd.aspd / 10.0f);
                            sd.setAttacking(false);
                        } else {
                            if (!sd.isAttacking()) {
                                character.setDire(1);
                                if (GameUI.hero_enemy.hd.hp > 0
                                        && Collision.atkAndCol(this, GameUI.hero_enemy)) {
                                    // dodge is a percent: with dodge 15, the nextInt(100) values 0
                                    // to 14 miss. A miss still goes through setHeroState with 0
                                    // damage so that a dodge pop-up appears.
                                    if (random.nextInt(100) < GameUI.hero_enemy.hd.dodge) {
                                        setHeroState(GameUI.hero_enemy, 0, false, true);
                                    } else {
                                        // Crit roll against the cri percent; a crit doubles the
                                        // final amount.
                                        if (random.nextInt(100) < sd.cri) {// 暴击
                                            // Type advantage uses whole-number percents. With atk
                                            // 47, the restrain case gives 47 + 14 = 61 and the
                                            // be-restrained case gives 47 - 9 = 38. Horde 0 then
                                            // multiplies by Food.encRate, so encRate 2 with a crit
                                            // turns 61 into 244.
                                            if (sd.getRestrainType() == GameUI.hero_enemy.hd
                                                    .getType()) {
                                                setHeroState(GameUI.hero_enemy, (sd.atk + sd.atk
                                                                * 30 / 100)
                                                                * Food.encRate
                                                                * 2,
                                                        true, false);
                                            } else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd
                                                    .getType()) {
                                                setHeroState(GameUI.hero_enemy, (sd.atk - sd.atk
                                                                * 20 / 100)
                                                                * Food.encRate
                                                                * 2,
                                                        true, false);
                                            } else {
                                                setHeroState(GameUI.hero_enemy, sd.atk * Food.encRate * 2,
                                                        true, false);
                                            }
                                        } else {
                                            if (sd.getRestrainType() == GameUI.hero_enemy.hd
                                                    .getType()) {
                                                setHeroState(GameUI.hero_enemy, (sd.atk + sd.atk
                                                                * 30 / 100)
                                                                * Food.encRate,
                                                        false, false);
                                            } else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd
                                                    .getType()) {
                                                setHeroState(GameUI.hero_enemy, (sd.atk - sd.atk
                                                                * 20 / 100)
                                                                * Food.encRate,
                                                        false, false);
                                            } else {
                                                setHeroState(GameUI.hero_enemy, sd.atk * Food.encRate, false,
                                                        false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (sd.horde == 1) {
            // Horde 1 uses the same rolls and modifiers against hero_own, but without the
            // Food.encRate factor.
            if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
                if (Math.abs(getColX() - GameUI.hero_own.getColX() - GameUI.hero_own.getColW()) <= sd.range) {
                    if (atkCD.isCD) {
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                    } else {
                        if (!sd.isAttacking()) {
                            character.setDire(1);
                            if (GameUI.hero_own.hd.hp > 0
                                    && Collision.atkAndCol(this, GameUI.hero_own)) {
                                if (random.nextInt(100) < GameUI.hero_own.hd.dodge) {
                                    setHeroState(GameUI.hero_own, 0, false, true);
                                } else {
                                    if (random.nextInt(100) < sd.cri) {// 暴击
                                        if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {
                                            setHeroState(GameUI.hero_own, (sd.atk + sd.atk
                                                            * 30 / 100) * 2,
                                                    true, false);
                                        } else if (sd.getBeRestrainType() == GameUI.hero_own.hd
                                                .getType()) {
                                            setHeroState(GameUI.hero_own, (sd.atk - sd.atk
                                                            * 20 / 100) * 2,
                                                    true, false);
                                        } else {
                                            setHeroState(GameUI.hero_own, sd.atk * 2, true, false);
                                        }
                                    } else {
                                        if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {
                                            setHeroState(GameUI.hero_own, sd.atk + sd.atk
                                                    * 30 / 100, false, false);
                                        } else if (sd.getBeRestrainType() == GameUI.hero_own.hd
                                                .getType()) {
                                            setHeroState(GameUI.hero_own, sd.atk - sd.atk
                                                    * 20 / 100, false, false);
                                        } else {
                                            setHeroState(GameUI.hero_own, sd.atk, false, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 攻击士兵
    private void attackSoldier() {
        // Melee against opposing soldiers, checked in list order. After a hit the attacking flag
        // stops further hits, unless a horde 0 type 2 soldier won its attack-all roll; then every
        // soldier in range can be hit this frame. Any soldier in range also restarts atkCD when it
        // reports isCD.
        if (sd.horde == 0) {
            for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
                // The field has to hold the target, because setSoldierState applies damage to
                // this.soldier.
                soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
                if (!soldier.sd.isDead) {
                    if (Math.abs(soldier.getColX() - getColX() - getColW()) <= sd.range) {
                        if (atkCD.isCD) {
                            atkCD.start(sd.aspd / 10.0f);
                            sd.setAttacking(false);
                        } else {
                            if (!sd.isAttacking()) {
                                character.setDire(1);
                                if (soldier.sd.hp > 0
                                        && Collision.atkAndCol(this, soldier)) {
                                    // Melee dodge uses the target's dodge alone; defendFarRate is
                                    // added only on the horde 1 arrow path.
                                    if (random.nextInt(100) < soldier.sd.dodge) {// 闪避
                                        setSoldierState(0, false, true);
                                    } else {
                                        if (random.nextInt(100) < sd.cri) {// 暴击
                                            // Same +30 and -20 percent modifiers and crit doubling
                                            // as for heroes; horde 0 also multiplies by
                                            // Food.encRate.
                                            if (sd.getRestrainType() == soldier.sd.getType()) {
                                                setSoldierState((sd.atk + sd.atk
                                                        * 30 / 100)
                                                        * Food.encRate
                                                        * 2, true, false);
                                            } else if (sd.getBeRestrainType() == soldier.sd
                                                    .getType()) {
                                                setSoldierState((sd.atk - sd.atk
                                                        * 20 / 100)
                                                        * Food.encRate
                                                        * 2, true, false);
                                            } else {
                                                setSoldierState(sd.atk * Food.encRate * 2, true, false);
                                            }
                                        } else {
                                            if (sd.getRestrainType() == soldier.sd.getType()) {
                                                setSoldierState((sd.atk + sd.atk
                                                        * 30 / 100)
                                                        * Food.encRate, false, false);
                                            } else if (sd.getBeRestrainType() == soldier.sd
                                                    .getType()) {
                                                setSoldierState((sd.atk - sd.atk
                                                        * 20 / 100)
                                                        * Food.encRate, false, false);
                                            } else {
                                                setSoldierState(sd.atk * Food.encRate, false, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (sd.horde == 1) {
            // Horde 1 version against vs_own_soldier, without the Food.encRate factor.
            for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
                soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
                if (!soldier.sd.isDead) {
                    if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= sd.range) {
                        if (atkCD.isCD) {
                            atkCD.start(sd.aspd / 10.0f);
                            sd.setAttacking(false);
                        } else {
                            if (!sd.isAttacking()) {
                                character.setDire(1);
                                if (soldier.sd.hp > 0
                                        && Collision.atkAndCol(this, soldier)) {
                                    if (random.nextInt(100) < soldier.sd.dodge) {// 闪避
                                        setSoldierState(0, false, true);
                                    } else {
                                        if (random.nextInt(100) < sd.cri) {// 暴击
                                            if (sd.getRestrainType() == soldier.sd.getType()) {
                                                setSoldierState((sd.atk + sd.atk
                                                        * 30 / 100) * 2, true,
                                                        false);
                                            } else if (sd.getBeRestrainType() == soldier.sd
                                                    .getType()) {
                                                setSoldierState((sd.atk - sd.atk
                                                        * 20 / 100) * 2, true,
                                                        false);
                                            } else {
                                                setSoldierState(sd.atk * 2, true, false);
                                            }
                                        } else {
                                            if (sd.getRestrainType() == soldier.sd.getType()) {
                                                setSoldierState(sd.atk + sd.atk
                                                        * 30 / 100, false, false);
                                            } else if (sd.getBeRestrainType() == soldier.sd
                                                    .getType()) {
                                                setSoldierState(sd.atk - sd.atk
                                                        * 20 / 100, false, false);
                                            } else {
                                                setSoldierState(sd.atk, false, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 攻击主城
    private void attackBase() {
        // Bases have no dodge and no type modifier: only crit doubling, plus the Food.encRate
        // factor for horde 0. A hit needs base HP above zero, and setBaseState nulls the base when
        // its HP runs out.
        if (sd.horde == 0) {
            if (GameUI.base_enemy != null) {
                if (Math.abs(getColX() + getColW() - GameUI.base_enemy.getColX()) <= sd.range) {
                    if (atkCD.isCD) {
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                    } else {
                        if (!sd.isAttacking()) {
                            character.setDire(1);
                            if (GameUI.base_enemy_HP > 0
                                    && Collision.atkAndCol(this, GameUI.base_enemy)) {
                                if (random.nextInt(100) < sd.cri) {// 暴击
                                    setBaseState(sd.atk * Food.encRate * 2, true);
                                } else {
                                    setBaseState(sd.atk * Food.encRate, false);
                                }
                            }
                        }
                    }
                }
            }
        } else if (sd.horde == 1) {
            if (GameUI.base_own != null) {
                if (Math.abs(getColX() - GameUI.base_own.getColW() - GameUI.base_own.getColX()) <= sd.range) {
                    if (atkCD.isCD) {
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                    } else {
                        if (!sd.isAttacking()) {
                            character.setDire(1);
                            if (GameUI.base_own_HP > 0
                                    && Collision.atkAndCol(this, GameUI.base_own)) {
                                if (random.nextInt(100) < sd.cri) {// 暴击
                                    setBaseState(sd.atk * 2, true);
                                } else {
                                    setBaseState(sd.atk, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ranged attack. When an opposing hero, soldier or base is in range and atkCD reports isCD, a
     * new arrow is queued and the cooldown restarted. The second Arrow argument is the horde and
     * the third is sd.type - 4, so type 4 gives 0 and type 5 gives 1. No damage is dealt here;
     * attactArrow deals it when the arrow overlaps a target.
     */
    public void addArrow() {
        if (sd.horde == 0) {
            if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
                if (Math.abs(GameUI.hero_enemy.getColX() - getColX() - getColW()) <= sd.range) {
                    if (atkCD.isCD) {
                        v_jian.addElement(new Arrow(1, 0, sd.type - 4));
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                        character.setDire(1);
                    }
                }
            }
            // The hero, the soldiers and the base are checked in that order, all against the same
            // atkCD. Unlike isMove, dead soldiers are skipped here.
            for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
                soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
                if (!soldier.sd.isDead) {
                    if (Math.abs(soldier.getColX() - getColX() - getColW()) <= sd.range) {
                        if (atkCD.isCD) {
                            v_jian.addElement(new Arrow(1, 0, sd.type - 4));
                            atkCD.start(sd.aspd / 10.0f);
                            sd.setAttacking(false);
                            character.setDire(1);
                        }
                    }
                }
            }
            if (GameUI.base_enemy != null && GameUI.base_enemy_HP > 0) {
                if (Math.abs(getColX() + getColW() - GameUI.base_enemy.getColX()) <= sd.range) {
                    if (atkCD.isCD) {
                        v_jian.addElement(new Arrow(1, 0, sd.type - 4));
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                        character.setDire(1);
                    }
                }
            }
        } else if (sd.horde == 1) {
            if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
                if (Math.abs(getColX() - GameUI.hero_own.getColX() - GameUI.hero_own.getColW()) <= sd.range) {
                    if (atkCD.isCD) {
                        v_jian.addElement(new Arrow(1, 1, sd.type - 4));
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                        character.setDire(1);
                    }
                }
            }
            for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
                soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
                if (!soldier.sd.isDead) {
                    if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= sd.range) {
                        if (atkCD.isCD) {
                            v_jian.addElement(new Arrow(1, 1, sd.type - 4));
                            atkCD.start(sd.aspd / 10.0f);
                            sd.setAttacking(false);
                            character.setDire(1);
                        }
                    }
                }
            }
            if (GameUI.base_own != null && GameUI.base_own_HP > 0) {
                if (Math.abs(getColX() - GameUI.base_own.getColW() - GameUI.base_own.getColX()) <= sd.range) {
                    if (atkCD.isCD) {
                        v_jian.addElement(new Arrow(1, 1, sd.type - 4));
                        atkCD.start(sd.aspd / 10.0f);
                        sd.setAttacking(false);
                        character.setDire(1);
                    }
                }
            }
        }
    }

    /**
     * Deals arrow hits in three passes: the opposing hero, then opposing soldiers, then the base.
     * An arrow that overlaps a live target is freed and removed after its damage is dealt, and the
     * index is stepped back so the next arrow is not skipped. Arrows that miss stay until runArrow
     * drops them off-screen. Damage uses the shooter's stats at the moment of impact.
     */
    public void attactArrow() {
        // 判断是否攻击到将领
        if (sd.horde == 0) {
            for (int i = 0; i < v_jian.size(); i++) {
                arrow = (Arrow) v_jian.elementAt(i);
                if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
                    if (Collision.atkAndCol(arrow, GameUI.hero_enemy)) {
                        if (random.nextInt(100) < GameUI.hero_enemy.hd.dodge) {// 闪避
                            setHeroState(GameUI.hero_enemy, 0, false, true);
                        } else {
                            if (random.nextInt(100) < sd.cri) {// 暴击
                                if (sd.getRestrainType() == GameUI.hero_enemy.hd.getType()) {
                                    setHeroState(GameUI.hero_enemy, (sd.atk + sd.atk
                                            * 30 / 100)
                                            * Food.encRate
                                            * 2, true, false);
                                } else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd
                                        .getType()) {
                                    setHeroState(GameUI.hero_enemy, (sd.atk - sd.atk
                                            * 20 / 100)
                                            * Food.encRate
                                            * 2, true, false);
                                } else {
                                    setHeroState(GameUI.hero_enemy, sd.atk * Food.encRate * 2, true, false);
                                }
                            } else {
                                if (sd.getRestrainType() == GameUI.hero_enemy.hd.getType()) {
                                    setHeroState(GameUI.hero_enemy, (sd.atk + sd.atk
                                            * 30 / 100)
                                            * Food.encRate, false, false);
                                } else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd
                                        .getType()) {
                                    setHeroState(GameUI.hero_enemy, (sd.atk - sd.atk
                                            * 20 / 100)
                                            * Food.encRate, false, false);
                                } else {
                                    setHeroState(GameUI.hero_enemy, sd.atk * Food.encRate, false, false);
                                }
                            }
                        }
                        arrow.free();
                        v_jian.removeElementAt(i);
                        i--;
                    }
                }
            }
            // 判断是否攻击到士兵
            for (int j = 0; j < v_jian.size(); j++) {
                arrow = (Arrow) v_jian.elementAt(j);
                for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
                    // soldier is assigned before setSoldierState, which reads the field.
                    soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
                    if (!soldier.sd.isDead) {
                        if (Collision.atkAndCol(arrow, soldier)) {
                            if (random.nextInt(100) < soldier.sd.dodge) {// 闪避
                                setSoldierState(0, false, true);
                            } else {
                                if (random.nextInt(100) < sd.cri) {// 暴击
                                    if (sd.getRestrainType() == soldier.sd.getType()) {
                                        setSoldierState((sd.atk + sd.atk
                                                * 30 / 100)
                                                * Food.encRate
                                                * 2, true, false);
                                    } else if (sd.getBeRestrainType() == soldier.sd
                                            .getType()) {
                                        setSoldierState((sd.atk - sd.atk
                                                * 20 / 100)
                                                * Food.encRate
                                                * 2, true, false);
                                    } else {
                                        setSoldierState(sd.atk * Food.encRate * 2, true, false);
                                    }
                                } else {
                                    if (sd.getRestrainType() == soldier.sd.getType()) {
                                        setSoldierState((sd.atk + sd.atk
                                                * 30 / 100)
                                                * Food.encRate, false, false);
                                    } else if (sd.getBeRestrainType() == soldier.sd
                                            .getType()) {
                                        setSoldierState((sd.atk - sd.atk
                                                * 20 / 100)
                                                * Food.encRate, false, false);
                                    } else {
                                        setSoldierState(sd.atk * Food.encRate, false, false);
                                    }
                                }
                            }
                            arrow.free();
                            v_jian.removeElementAt(j);
                            j--;
                            break;
                        }
                    }
                }
            }
            // 判断是否攻击到主城
            for (int i = 0; i < v_jian.size(); i++) {
                arrow = (Arrow) v_jian.elementAt(i);
                if (GameUI.base_enemy != null && GameUI.base_enemy_HP > 0) {
                    if (Collision.atkAndCol(arrow, GameUI.base_enemy)) {
                        if (random.nextInt(100) < sd.cri) {// 暴击
                            setBaseState(sd.atk * Food.encRate * 2, true);
                        } else {
                            setBaseState(sd.atk * Food.encRate, false);
                        }
                        arrow.free();
                        v_jian.removeElementAt(i);
                        i--;
                    }
                }
            }
        } else if (sd.horde == 1) {
            for (int i = 0; i < v_jian.size(); i++) {
                arrow = (Arrow) v_jian.elementAt(i);
                if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
                    if (Collision.atkAndCol(arrow, GameUI.hero_own)) {
                        if (random.nextInt(100) < GameUI.hero_own.hd.dodge) {// 闪避
                            setHeroState(GameUI.hero_own, 0, false, true);
                        } else {
                            if (random.nextInt(100) < sd.cri) {// 暴击
                                if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {
                                    setHeroState(GameUI.hero_own, (sd.atk + sd.atk
                                            * 30 / 100) * 2, true,
                                            false);
                                } else if (sd.getBeRestrainType() == GameUI.hero_own.hd
                                        .getType()) {
                                    setHeroState(GameUI.hero_own, (sd.atk - sd.atk
                                            * 20 / 100) * 2, true,
                                            false);
                                } else {
                                    setHeroState(GameUI.hero_own, sd.atk * 2, true, false);
                                }
                            } else {
                                if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {
                                    setHeroState(GameUI.hero_own, sd.atk + sd.atk
                                            * 30 / 100, false, false);
                                } else if (sd.getBeRestrainType() == GameUI.hero_own.hd
                                        .getType()) {
                                    setHeroState(GameUI.hero_own, sd.atk - sd.atk
                                            * 20 / 100, false, false);
                                } else {
                                    setHeroState(GameUI.hero_own, sd.atk, false, false);
                                }
                            }
                        }
                        arrow.free();
                        v_jian.removeElementAt(i);
                        i--;
                    }
                }
            }
            // 判断是否攻击到士兵
            for (int j = 0; j < v_jian.size(); j++) {
                arrow = (Arrow) v_jian.elementAt(j);
                for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
                    soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
                    if (!soldier.sd.isDead) {
                        if (Collision.atkAndCol(arrow, soldier)) {
                            // Horde 1 arrows hitting horde 0 soldiers add defendFarRate to the
                            // dodge chance: dodge 10 plus defendFarRate 20 gives a 30 percent
                            // miss. Horde 0 arrows hitting enemy soldiers use dodge alone.
                            if (random.nextInt(100) < soldier.sd.dodge + soldier.sd.defendFarRate) {// 闪避
                                setSoldierState(0, false, true);
                            } else {
                                if (random.nextInt(100) < sd.cri) {// 暴击
                                    if (sd.getRestrainType() == soldier.sd.getType()) {
                                        setSoldierState((sd.atk + sd.atk
                                                * 30 / 100) * 2, true,
                                                false);
                                    } else if (sd.getBeRestrainType() == soldier.sd
                                            .getType()) {
                                        setSoldierState((sd.atk - sd.atk
                                                * 20 / 100) * 2, true,
                                                false);
                                    } else {
                                        setSoldierState(sd.atk * 2, true, false);
                                    }
                                } else {
                                    if (sd.getRestrainType() == soldier.sd.getType()) {
                                        setSoldierState(sd.atk + sd.atk
                                                * 30 / 100, false, false);
                                    } else if (sd.getBeRestrainType() == soldier.sd
                                            .getType()) {
                                        setSoldierState(sd.atk - sd.atk
                                                * 20 / 100, false, false);
                                    } else {
                                        setSoldierState(sd.atk, false, false);
                                    }
                                }
                            }
                            arrow.free();
                            v_jian.removeElementAt(j);
                            j--;
                            break;
                        }
                    }
                }
            }
            // 判断是否攻击到主城
            for (int i = 0; i < v_jian.size(); i++) {
                arrow = (Arrow) v_jian.elementAt(i);
                if (GameUI.base_own != null && GameUI.base_own_HP > 0) {
                    if (Collision.atkAndCol(arrow, GameUI.base_own)) {
                        if (random.nextInt(100) < sd.cri) {// 暴击
                            setBaseState(sd.atk * 2, true);
                        } else {
                            setBaseState(sd.atk, false);
                        }
                        arrow.free();
                        v_jian.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Draws in screen space, at world x plus Hero.offX. With isDraw false, logicAnimation still
     * advances the animation but it is not painted.
     */
    public void draw(Graphics g, boolean isDraw) {
        if (!sd.isDead()) {
            if (sd.isInjured()) {
                // The health bar sits 20 px above the collision box, centred on sd.x. A dark bar
                // c_w wide is drawn first, then a red bar seen through a clip shifted left by the
                // missing fraction. With c_w 40, maxHp 200 and hp 150, the shift is 40*50/200 =
                // 10, so 30 px of red show, which is 75 percent.
                Tools.fillRect(g, sd.x + Hero.offX - (c_w / 2), sd.y - c_h - 20, c_w, 5,
                        0x571500);
                g.setClip(sd.x + Hero.offX - (c_w / 2) - c_w
                                * (sd.maxHp - sd.hp) / sd.maxHp, sd.y
                                - (c_h ) - 20,
                        c_w, 5);
                Tools.fillRect(g, sd.x + Hero.offX - (c_w / 2), sd.y - c_h - 20, c_w, 5,
                        0xff0000);
                // Reset the clip to the full 1280 by 720 screen so later drawing is not cut off.
                g.setClip(0, 0, 1280, 720);
            }
        }
        // Skipped during the hidden phases of the blink after death.
        if (!isNotShowRole) {
            character.logicAnimation(sd.x + Hero.offX, sd.y);
            if (isDraw) {
                character.drawAnimation(g);
            }
            if (Debug.SHOW) {
                character.colKuang(g);
            }
            // The Food bonus effect is drawn over own-side soldiers only while Food.encRate is 2.
            if (sd.horde == 0 && Food.dc_enc != null && Food.encRate == 2) {
                Food.dc_enc.paint(g, sd.x + Hero.offX, sd.y);
            }
            if (!sd.isDead()) {
                drawSkill(g);
            }
            // Hero 8's hit effect is drawn at the feet and kept for reuse once it finishes. Other
            // heroes' effects are drawn at mid-height and released when done.
            if (sd.isHitBySkill() && hero_texiao2 != null) {
                if (sd.getUseSkillHeroID() == 8) {
                    hero_texiao2.paint(g, sd.x + Hero.offX, sd.y);
                } else {
                    hero_texiao2.paint(g, sd.x + Hero.offX, sd.y - (c_h / 2));
                }
                if (hero_texiao2.isOver()) {
                    sd.setHitBySkill(false);
                    if (sd.getUseSkillHeroID() != 8) {
                        hero_texiao2.removeAllImage();
                        hero_texiao2 = null;
                    }
                }
            }
        }
        // Arrows are drawn relative to the centre of this soldier's collision box.
        for (int i = 0; i < v_jian.size(); i++) {
            ((Arrow) v_jian.elementAt(i)).draw(g, character.getColX() + character.getColW() / 2,
                    character.getColY() + character.getColH() / 2);
        }
        if (v_value.size() > 0) {
            for (int i = 0; i < v_value.size(); i++) {
                ((Damage) v_value.elementAt(i)).drawValue(g);
            }
        }
    }

    /**
     * Stun is painted over the head and DoT at mid-height. Freeze and jiangong depend on
     * beDurationCD. While it runs, the ongoing effect shows. Once it reports isCD, a frozen
     * soldier shows hero_texiao2 until that animation ends and then clears the freeze, and
     * jiangong clears at once.
     */
    public void drawSkill(Graphics g) {
        if (sd.isXuanyun()) {// 被眩晕
            if (additional_texiao != null) {
                additional_texiao.paint(g, sd.x + Hero.offX, sd.y - c_h);
            }
        }
        if (sd.isInfectDot()) {// 中毒
            hero_texiao2.paint(g, sd.x + Hero.offX, sd.y - (c_h / 2));
        }
        if (sd.isFrozen()) {// 冰冻
            if (!beDurationCD.isCD) {
                additional_texiao.paint(g, sd.x + Hero.offX, sd.y - (c_h / 4));
            } else {
                hero_texiao2.paint(g, sd.x + Hero.offX, sd.y - (c_h / 4));
                // The freeze ends only after its closing animation has played.
                if (hero_texiao2.isOver()) {
                    sd.setFrozen(false);
                }
            }
        }
        if (sd.isJianGong()) {// 建功立业
            if (!beDurationCD.isCD) {
                additional_texiao.paint(g, sd.x + Hero.offX, sd.y);
            } else {
                // Clearing the flag lets freeHeroRes release the animation and restore attack on
                // the next active frame.
                sd.setJianGong(false);
            }
        }
    }

    // 处理将领技能对兵的影响
    public void effectSkill(int skillId, int harm) {
        // Applies the follow-up effect of the skill hero ID to this soldier. It is called from
        // setHeroState after each hit on a hero, with harm set to half that hit, and from
        // setSoldierDotState after each DoT tick, with harm 0. IDs without a case do nothing.
        switch (skillId) {
            case 19:
                // Stun for 2.0 whenever a hit lands while the opposing hero's durationCD is still
                // running. The stun animation is loaded once and released by freeHeroRes.
                if (sd.horde == 0) {
                    if (GameUI.hero_enemy != null) {
                        if (!GameUI.hero_enemy.durationCD.isCD) {
                            sd.setXuanyun(true);
                            beDotCD.start(2.0f);
                            if (additional_texiao == null) {
                                additional_texiao = new DCharacter(
                                        ResManager.getDAnimat("/xuanyun.role", 1));
                            }
                        }
                    }
                } else if (sd.horde == 1) {
                    if (GameUI.hero_own != null) {
                        if (!GameUI.hero_own.durationCD.isCD) {
                            sd.setXuanyun(true);
                            beDotCD.start(2.0f);
                            if (additional_texiao == null) {
                                additional_texiao = new DCharacter(
                                        ResManager.getDAnimat("/xuanyun.role", 1));
                            }
                        }
                    }
                }
                break;
            case 26:// 吕蒙腐蚀
                // While beDurationCD runs, each tick restarts beDotCD with getBeDotTime, which
                // schedules the next tick in normalRun. Once the duration has run out, the DoT
                // ends and its animation is released.
                if (!beDurationCD.isCD) {
                    beDotCD.start(sd.getBeDotTime());
                } else {
                    sd.setInfectDot(false);
                    if (hero_texiao2 != null) {
                        ResManager.remove("/lvmeng_3.role");
                        hero_texiao2.removeAllImage();
                        hero_texiao2 = null;
                    }
                }
                break;
            case 27:// 反弹
                // While the opposing hero's skill lasts, half of each hit dealt to that hero comes
                // back to this soldier: a 60-point hit reflects 30.
                if (sd.horde == 0) {
                    if (GameUI.hero_enemy != null) {
                        if (!GameUI.hero_enemy.durationCD.isCD) {
                            reboundDamage(harm);
                        }
                    }
                } else if (sd.horde == 1) {
                    if (GameUI.hero_own != null) {
                        if (!GameUI.hero_own.durationCD.isCD) {
                            reboundDamage(harm);
                        }
                    }
                }
                break;
            // Same DoT cycle as case 26, with its own animation.
            case 8:
                if (!beDurationCD.isCD) {
                    beDotCD.start(sd.getBeDotTime());
                } else {
                    sd.setInfectDot(false);
                    if (hero_texiao2 != null) {
                        ResManager.remove("/jiangwei_3.role");
                        hero_texiao2.removeAllImage();
                        hero_texiao2 = null;
                    }
                }
                break;
        }
    }

    /**
     * Releases the body and effect animations and all pop-ups and arrows. run and draw both use
     * character, which is null afterwards.
     */
    public void free() {
        if (character != null) {
            character.removeAllImage();
            character = null;
        }
        if (hero_texiao2 != null) {
            hero_texiao2.removeAllImage();
            hero_texiao2 = null;
        }
        if (additional_texiao != null) {
            additional_texiao.removeAllImage();
            additional_texiao = null;
        }
        for (int i = 0; i < v_value.size(); i++) {
            ((Damage) v_value.elementAt(i)).free();
        }
        v_value.removeAllElements();
        for (int i = 0; i < v_jian.size(); i++) {
            ((Arrow) v_jian.elementAt(i)).free();
        }
        v_jian.removeAllElements();
    }

    // 释放 异常状态下 将领的资源
    public void freeHeroRes() {
        // Releases skill animations once their effect is over; this runs every frame while the
        // soldier is alive. For heroes 3, 7 and 13, the stun animation goes once the stun is off
        // and beDotCD reports isCD.
        if (sd.getUseSkillHeroID() == 3 || sd.getUseSkillHeroID() == 7
                || sd.getUseSkillHeroID() == 13) {
            if (!sd.isXuanyun() && beDotCD.isCD) {
                if (additional_texiao != null) {
                    ResManager.remove("/xuanyun.role");
                    additional_texiao.removeAllImage();
                    additional_texiao = null;
                }
            }
        }
        // Hero 28: both freeze animations are released as soon as the soldier is no longer frozen.
        if (sd.getUseSkillHeroID() == 28) {
            if (!sd.isFrozen()) {
                if (additional_texiao != null) {
                    ResManager.remove("/simayi_2.role");
                    additional_texiao.removeAllImage();
                    additional_texiao = null;
                }
                if (hero_texiao2 != null) {
                    ResManager.remove("/simayi_3.role");
                    hero_texiao2.removeAllImage();
                    hero_texiao2 = null;
                }
            }
        }
        // Hero 19: the stun animation is kept while the hero's skill lasts, so repeated stuns
        // reuse it, and is released once that skill's durationCD reports isCD.
        if (sd.getUseSkillHeroID() == 19) {
            if (!sd.isXuanyun()) {
                if (sd.horde == 0) {
                    if (GameUI.hero_enemy != null) {
                        if (GameUI.hero_enemy.durationCD.isCD) {
                            if (additional_texiao != null) {
                                ResManager.remove("/xuanyun.role");
                                additional_texiao.removeAllImage();
                                additional_texiao = null;
                            }
                        }
                    }
                } else if (sd.horde == 1) {
                    if (GameUI.hero_own != null) {
                        if (GameUI.hero_own.durationCD.isCD) {
                            if (additional_texiao != null) {
                                ResManager.remove("/xuanyun.role");
                                additional_texiao.removeAllImage();
                                additional_texiao = null;
                            }
                        }
                    }
                }
            }
        }
        // Hero 6: when the buff ends, the animation is released and attack is recomputed from str.
        // This runs only while the animation still exists, so the restore happens once per buff.
        if (sd.getUseSkillHeroID() == 6) {
            if (!sd.isJianGong()) {
                if (additional_texiao != null) {
                    ResManager.remove("/pangtong_2.role");
                    additional_texiao.removeAllImage();
                    additional_texiao = null;
                    if (sd.horde == 0) {
                        sd.setAtk(sd.str, true);// 恢复攻击力
                    } else if (sd.horde == 1) {
                        sd.setAtk(sd.str, false);
                    }
                }
            }
        }
    }

    /**
     * Fills sd for a new soldier. Own-side soldiers take their level from barLevel[id][0], and
     * enemies take a difficulty instead. Base attributes come from the soldierData template at
     * index id, and the derived stats come from SoldierData setters whose boolean is true for
     * horde 0.
     */
    public void init(int horde, int x, int y) {
        sd.setHorde(horde);
        if (sd.horde == 0) {
            sd.setLevel(DataManagement.barLevel[id][0]);
        } else {
            // Endless mode uses WUJIN[0] / 2 + 25, so 30 gives 40. Stages use the base difficulty
            // plus an increment per level and per difficulty.
            if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
                sd
                        .setSoldierDifficulty(DataManagement.WUJIN[0]
                                / 2 + 25);
            } else {
                sd
                        .setSoldierDifficulty(StageData.soldierDifficulty
                                + (DataManagement.LEVEL * StageData.soldierDifficultyAdd1)
                                + (DataManagement.LEVEL_Difficulty * StageData.soldierDifficultyAdd2));
            }
        }
        sd.setX(x);
        sd.setY(y);
        sd.setId(DataManagement.soldierData.elementAt(id).getId());
        sd.setName(DataManagement.soldierData.elementAt(id).getName());
        sd.setType(DataManagement.soldierData.elementAt(id).getType());
        sd.setVit(DataManagement.soldierData.elementAt(id).getVit());
        sd.setStr(DataManagement.soldierData.elementAt(id).getStr());
        sd.setAgi(DataManagement.soldierData.elementAt(id).getAgi());
        if (sd.horde == 0) {
            sd.setMaxHp(sd.vit, true);
            sd.setAtk(sd.str, true);
            sd.setDodge(sd.agi, true);
            sd.setCri(sd.agi, true);
            sd.setRange(
                    DataManagement.soldierData.elementAt(id).getRange(), true);
            // Template speed is stored ten times larger, so 25 becomes 2.5 per frame.
            sd
                    .setSpeed(DataManagement.soldierData.elementAt(id).getSpeed() / 10f,
                            true);// 速度除10
            sd.setNextExp(sd.level);// 升级经验值要放在等级后面
            sd.setDefendFarRate(sd.type, true);
            sd.setAttackAllRate(sd.type, true);
        } else {
            sd.setMaxHp(sd.vit, false);
            sd.setAtk(sd.str, false);
            sd.setDodge(sd.agi, false);
            sd.setCri(sd.agi, false);
            sd.setRange(
                    DataManagement.soldierData.elementAt(id).getRange(), false);
            sd
                    .setSpeed(DataManagement.soldierData.elementAt(id).getSpeed() / 10f,
                            false);
            // Kill experience grows with difficulty: template exp 10 at LEVEL_Difficulty 2 gives
            // 30.
            sd.setExp(DataManagement.soldierData.elementAt(id).getExp()
                    * (DataManagement.LEVEL_Difficulty + 1));
        }
        // Full health is set only after maxHp has been computed.
        sd.setHp(sd.maxHp);
        sd.setAspd(DataManagement.soldierData.elementAt(id).getAspd());
        // Both advantage types are derived from sd.type; the attack code compares them with the
        // target's type.
        sd.setRestrainType(sd.type);
        sd.setBeRestrainType(sd.type);
        if (sd.horde == 0) {
            Debug.pl("己方--ID:" + sd.id + ",名字：" + sd.name + ",等级："
                    + sd.level + "," + "难度：" + sd.soldierDifficulty + "," + "体质:"
                    + sd.vit + "," + "力量:" + sd.str + "," + "敏捷:" + sd.agi + ","
                    + "血量:" + sd.maxHp + "," + "攻击：" + sd.atk);
        } else {
            Debug.pl("敌人--ID:" + sd.id + ",名字：" + sd.name + ",等级："
                    + sd.level + "," + "难度：" + sd.soldierDifficulty + "," + "体质:"
                    + sd.vit + "," + "力量:" + sd.str + "," + "敏捷:" + sd.agi + ","
                    + "血量:" + sd.maxHp + "," + "攻击：" + sd.atk + "," + "击杀经验："
                    + sd.exp);
        }
    }

    /**
     * Spends banked experience on levels for own-side soldiers, checked every frame from run.
     * While barLevel[id][1] covers getNextExp, the bank shrinks, the level rises and the stats are
     * recomputed: 250 banked with thresholds 100 then 120 gives two levels and leaves 30. Current
     * hp is not raised along with maxHp.
     */
    public void levelUp() {
        if (sd.horde == 0) {
            while (DataManagement.barLevel[id][1] >= sd.getNextExp()) {
                DataManagement.barLevel[id][1] -= sd.getNextExp();
                DataManagement.barLevel[id][0]++;
                sd.setLevel(DataManagement.barLevel[id][0]);
                sd.setVit(DataManagement.soldierData.elementAt(id)
                        .getVit());
                sd.setStr(DataManagement.soldierData.elementAt(id)
                        .getStr());
                sd.setAgi(DataManagement.soldierData.elementAt(id)
                        .getAgi());
                sd.setMaxHp(sd.vit, true);
                sd.setAtk(sd.str, true);
                sd.setDodge(sd.agi, true);
                sd.setCri(sd.agi, true);
                sd.setNextExp(sd.level);
            }
        }
    }

    /**
     * Damage reflected onto this soldier. Nothing happens while isWuDi; otherwise hp drops and a
     * pop-up appears to the left for horde 0 or to the right for horde 1. Falling to zero starts
     * the death animation, and only enemy deaths pay out the kill count, exp to the selected
     * hero's save row and the task counter.
     */
    public void reboundDamage(int harm) {// 反弹
        if (!sd.isWuDi()) {
            sd.hp -= harm;
            if (sd.horde == 0) {
                v_value.addElement(new Damage(character, getColX() - getColW(), getColY() - 20, harm,
                        sd.horde, 1, false, false));
            } else if (sd.horde == 1) {
                v_value.addElement(new Damage(character, getColX() + getColW(), getColY() - 20, harm,
                        sd.horde, 1, false, false));
            }
            sd.setInjured(true);
            sd.attackedCount++;
            if (sd.hp <= 0) {
                sd.hp = 0;
                sd.setDead(true);
                character.setDire(2);
                character.playOnce = true;
                if (sd.horde == 1) {
                    DataManagement.killed_SoldierCount++;
                    DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += sd.exp;
                    DataManagement.renWu[2][0]++;
                }
                MainCanvas.mc.sound.start(3, 0);
            }
        }
    }

    /**
     * Called every frame. A dead soldier first drops its arrows and slides while the death
     * animation plays, then blinks, and after four toggles it is marked removable for its owner to
     * clear. Pop-ups, arrows and level-up are processed whether the soldier is dead or alive.
     */
    public void run() {
        if (sd.isDead()) {// 播放死亡动画
            if (v_jian.size() > 0) {// 人物死后箭也回收
                for (int i = 0; i < v_jian.size(); i++) {
                    arrow = (Arrow) v_jian.elementAt(i);
                    arrow.free();
                }
                v_jian.removeAllElements();
            }
            if (!sd.isPlayDeadOver()) {
                // isOver marks the end of the death animation, which setDire(2) with playOnce
                // started.
                if (character.isOver) {
                    sd.isPlayDeadOver = true;
                } else {
                    if (sd.horde == 0) {
                        // Slides 5 px per frame, against the direction of travel, until the
                        // animation ends.
                        sd.x -= 5;
                    } else if (sd.horde == 1) {
                        sd.x += 5;
                    }
                }
            } else {
                character.setDire(3);// 闪
                if (blinkCD.isCD()) {
                    isNotShowRole = !isNotShowRole;
                    blinkCD.start(0.2f);
                    blinkCount++;
                }
                // Four toggles, restarted with 0.2 each time, finish the blink.
                if (blinkCount == 4) {
                    sd.setCanRemove(true);
                }
            }
        } else {
            normalRun();
        }
        runDamage();
        runArrow();
        levelUp();// 士兵升级
    }

    // 技能启动和执行放在一个函数里
    public void runMengHuo() {
        // While that hero's durationCD runs, its injuredValue is spent as a pool on wounded
        // soldiers in list order, each taking at most its missing hp. A pool of 50 with soldiers
        // at 180/200 and 100/200 heals 20 and then 30, leaving 0. Healing stops once the pool is
        // empty.
        if (sd.useSkillHeroID == 24) {
            // A soldier's skill hero is the opposing hero, so a horde 1 soldier sees the player's
            // hero 24: it heals horde 0's soldiers (vs_own_soldier) from hero_own's pool.
            if (sd.horde == 1) {
                if (GameUI.hero_own != null) {
                    if (!GameUI.hero_own.durationCD.isCD) {
                        for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
                            if (GameUI.hero_own.hd.getInjuredValue() > 0) {
                                soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
                                if (soldier.sd.hp < soldier.sd.maxHp
                                        && soldier.sd.hp < soldier.sd.maxHp) {
                                    // The pool exceeds the missing hp: top the soldier up, show
                                    // the missing amount, and keep the rest of the pool for later
                                    // soldiers.
                                    if (GameUI.hero_own.hd.getInjuredValue() + soldier.sd.hp > soldier.sd.maxHp) {
                                        soldier.v_value
                                                .addElement(new Damage(
                                                        soldier.character,
                                                        soldier.getColX()
                                                                - soldier.getColW() / 2,
                                                        soldier.getColY() - 20,
                                                        soldier.sd.maxHp
                                                                - soldier.sd.hp,
                                                        0,
                                                        0, false,
                                                        false));
                                        GameUI.hero_own.hd.setInjuredValue(GameUI.hero_own.hd
                                                .getInjuredValue()
                                                - (soldier.sd.maxHp - soldier.sd.hp));
                                        soldier.sd.setHp(soldier.sd.maxHp);
                                    } else {
                                        soldier.v_value
                                                .addElement(new Damage(
                                                        soldier.character,
                                                        soldier.getColX()
                                                                - soldier.getColW() / 2,
                                                        soldier.getColY() - 20, GameUI.hero_own.hd
                                                        .getInjuredValue(), 0,
                                                        0, false,
                                                        false));
                                        // Otherwise the whole pool goes to this soldier and is
                                        // emptied.
                                        soldier.sd.setHp(soldier.sd.hp
                                                + GameUI.hero_own.hd.getInjuredValue());
                                        GameUI.hero_own.hd.setInjuredValue(0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (sd.horde == 0) {
                if (GameUI.hero_enemy != null) {
                    if (!GameUI.hero_enemy.durationCD.isCD) {
                        for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
                            if (GameUI.hero_enemy.hd.getInjuredValue() > 0) {
                                soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
                                if (soldier.sd.hp < soldier.sd.maxHp
                                        && soldier.sd.maxHp - soldier.sd.hp > 0) {
                                    // This uses a strict greater-than; an exact match takes the
                                    // else branch, which gives the same result.
                                    if (GameUI.hero_enemy.hd.getInjuredValue() > soldier.sd.maxHp
                                            - soldier.sd.hp) {
                                        soldier.v_value
                                                .addElement(new Damage(
                                                        soldier.character,
                                                        soldier.getColX()
                                                                + soldier.getColW() / 2,
                                                        soldier.getColY() - 20,
                                                        soldier.sd.maxHp
                                                                - soldier.sd.hp,
                                                        1,
                                                        0, false,
                                                        false));
                                        GameUI.hero_enemy.hd.setInjuredValue(GameUI.hero_enemy.hd
                                                .getInjuredValue()
                                                - (soldier.sd.maxHp - soldier.sd.hp));
                                        soldier.sd.setHp(soldier.sd.maxHp);
                                    } else {
                                        soldier.v_value
                                                .addElement(new Damage(
                                                        soldier.character,
                                                        soldier.getColX()
                                                                + soldier.getColW() / 2,
                                                        soldier.getColY() - 20, GameUI.hero_enemy.hd
                                                        .getInjuredValue(), 1,
                                                        0, false,
                                                        false));
                                        soldier.sd.setHp(soldier.sd.hp
                                                + GameUI.hero_enemy.hd.getInjuredValue());
                                        GameUI.hero_enemy.hd.setInjuredValue(0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deals base damage, adds the pop-up to GameUI's shared list and marks that base as attacked.
     * At zero HP the base's images are released and the reference nulled, which every base check
     * treats as destroyed, and the soldier goes idle.
     */
    public void setBaseState(int harm, boolean isCrit) {
        sd.setAttacking(true);
        if(sd.isAttacking){
            // The attack sound index is the type plus 3, so type 1 plays sound 4.
            MainCanvas.mc.sound
                    .start(sd.getType() + 4 - 1, 0);// 攻击
        }
        if (sd.horde == 0) {
            GameUI.base_enemy_HP -= harm;
            GameUI.v_value.addElement(new Damage(GameUI.base_enemy, GameUI.base_enemy.getColX(),
                    GameUI.base_enemy.getColY(), harm, -1, 1, isCrit,
                    false));
            DataManagement.isAttackEnemyBase = true;
            if (GameUI.base_enemy_HP <= 0) {
                GameUI.base_enemy_HP = 0;
                GameUI.base_enemy.removeAllImage();
                GameUI.base_enemy = null;
                character.setDire(0);
            }
        } else if (sd.horde == 1) {
            GameUI.base_own_HP -= harm;
            GameUI.v_value.addElement(new Damage(GameUI.base_own, GameUI.base_own.getColX(),
                    GameUI.base_own.getColY(), harm, -1, 1, isCrit, false));
            DataManagement.isAttackOwnBase = true;
            if (GameUI.base_own_HP <= 0) {
                GameUI.base_own_HP = 0;
                GameUI.base_own.removeAllImage();
                GameUI.base_own = null;
                character.setDire(0);
            }
        }
    }

    /**
     * Settles one hit or miss on a hero. The attacking flag is set, except for a horde 0 type 2
     * soldier that won this frame's attack-all roll, and the sound plays only when the flag is
     * set.
     */
    public void setHeroState(Hero hero, int harm, boolean isCrit, boolean isDodge) {
        if (sd.horde == 0) {
            if (sd.type == 2) {
                if (!isOpenAllAtk) {
                    sd.setAttacking(true);
                }
            } else {
                sd.setAttacking(true);
            }
        } else {
            sd.setAttacking(true);
        }
        if(sd.isAttacking){
            MainCanvas.mc.sound
                    .start(sd.getType() + 4 - 1, 0);// 攻击
        }
        if (isDodge) {
            // A dodge only adds a pop-up, to the left of a horde 0 hero or to the right of a horde
            // 1 hero.
            if (hero.hd.horde == 0) {
                hero.v_value.addElement(new Damage(hero.character, hero.getColX() - hero.getColW(),
                        hero.getColY() - 20, harm, 0, 1, false, isDodge));
            } else if (hero.hd.horde == 1) {
                hero.v_value.addElement(new Damage(hero.character, hero.getColX() + hero.getColW(),
                        hero.getColY() - 20, harm, 1, 1, false, isDodge));
            }
        } else {
            if (!hero.hd.isWuDi()) {
                // Damage reduction is a percent: harm 61 with getLessInjuryValue 20 becomes 61 -
                // 12 = 49. The stored injuredValue is what effectSkill halves for rebound and what
                // hero 24 spends as its heal pool.
                int myHarm = harm - (hero.hd.getLessInjuryValue() * harm / 100);// 这里要重新赋值，因为要供反弹使用
                hero.hd.setInjuredValue(myHarm);
                hero.hd.hp -= myHarm;
                hero.hd.setInjured(true);
                hero.hd.attackedCount++;
                if (hero.hd.horde == 0) {
                    hero.v_value.addElement(new Damage(hero.character, hero.getColX() - hero.getColW(),
                            hero.getColY() - 20, myHarm, 0, 1, isCrit,
                            false));
                } else if (hero.hd.horde == 1) {
                    hero.v_value.addElement(new Damage(hero.character, hero.getColX() + hero.getColW(),
                            hero.getColY() - 20, myHarm, 1, 1, isCrit,
                            false));
                }
                // The skill follow-up runs before the death check, so rebound or stun applies even
                // on a killing blow.
                effectSkill(sd.getUseSkillHeroID(), hero.hd.getInjuredValue() / 2);
                if (hero.hd.hp <= 0) {
                    hero.hd.hp = 0;
                    hero.hd.setDead(true);
                    // The death state depends on the hero's side: 3 for horde 0 and 8 for horde 1.
                    hero.character.setDire(3 + hero.hd.horde * 5);
                    hero.character.playOnce = true;
                    character.setDire(0);// 死亡后该兵状态变成0
                    // Killing the enemy hero adds its exp to this soldier type's bank, which
                    // levelUp later spends.
                    if (hero.hd.horde == 1) {
                        DataManagement.barLevel[id][1] += hero.hd.exp;
                        DataManagement.renWu[3][0]++;
                    }
                    MainCanvas.mc.sound.start(3, 0);
                }
            }
        }
    }

    /**
     * Applies one DoT tick to this soldier. effectSkill is called even when isWuDi blocks the
     * damage, so the tick timer keeps being rescheduled or the DoT ends on time.
     */
    public void setSoldierDotState(int harm) {
        if (!sd.isWuDi()) {
            sd.hp -= harm;
            if (sd.horde == 0) {
                v_value.addElement(new Damage(character, getColX() - getColW(), getColY() - 20, harm,
                        sd.horde, 1, false, false));
            } else if (sd.horde == 1) {
                v_value.addElement(new Damage(character, getColX() + getColW(), getColY() - 20, harm,
                        sd.horde, 1, false, false));
            }
            sd.attackedCount++;
            sd.setInjured(true);
        }
        effectSkill(sd.getUseSkillHeroID(), 0);
        if (sd.hp <= 0) {
            sd.hp = 0;
            sd.setDead(true);
            character.setDire(2);
            character.playOnce = true;
            if (sd.horde == 1) {
                DataManagement.killed_SoldierCount++;
                DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += sd.exp;
                DataManagement.renWu[2][0]++;
            }
            MainCanvas.mc.sound.start(3, 0);
        }
    }

    /**
     * Settles a hit or miss on the soldier held in the soldier field, not on this one, so callers
     * assign that field first. The attacking flag and sound follow the same rule as in
     * setHeroState.
     */
    public void setSoldierState(int harm, boolean isCrit, boolean isDodge) {
        if (sd.horde == 0) {
            if (sd.type == 2) {
                if (!isOpenAllAtk) {
                    sd.setAttacking(true);
                }
            } else {
                sd.setAttacking(true);
            }
        } else {
            sd.setAttacking(true);
        }
        if(sd.isAttacking){
            MainCanvas.mc.sound
                    .start(sd.getType() + 4 - 1, 0);// 攻击
        }
        if (isDodge) {
            if (soldier.sd.horde == 0) {
                soldier.v_value.addElement(new Damage(soldier.character, soldier
                        .getColX() - soldier.getColW(), soldier.getColY() - 20, harm,
                        soldier.sd.horde, 1, false, isDodge));
            } else if (soldier.sd.horde == 1) {
                soldier.v_value.addElement(new Damage(soldier.character, soldier
                        .getColX()
                        + soldier.getColW(), soldier.getColY() - 20, harm,
                        soldier.sd.horde, 1, false, isDodge));
            }
        } else {
            // isWuDi blocks the damage, but the attacker still counts as attacking and the sound
            // still plays.
            if (!soldier.sd.isWuDi()) {
                soldier.sd.hp -= harm;
                if (soldier.sd.horde == 0) {
                    soldier.v_value.addElement(new Damage(soldier.character,
                            soldier.getColX() - soldier.getColW(), soldier
                            .getColY() - 20, harm, soldier.sd.horde, 1,
                            isCrit, false));
                } else if (soldier.sd.horde == 1) {
                    soldier.v_value.addElement(new Damage(soldier.character,
                            soldier.getColX() + soldier.getColW(), soldier
                            .getColY() - 20, harm, soldier.sd.horde,
                            1, isCrit, false));
                }
                soldier.sd.attackedCount++;
                soldier.sd.setInjured(true);
                if (soldier.sd.hp <= 0) {
                    soldier.sd.hp = 0;
                    soldier.sd.setDead(true);
                    soldier.character.setDire(2);
                    soldier.character.playOnce = true;
                    character.setDire(0);// 杀人后该兵状态变成空闲
                    // Only own-side killers get credit: the kill count, the target's exp added to
                    // this type's bank, and the task counter.
                    if (sd.horde == 0) {// 士兵死则加杀人数
                        DataManagement.killed_SoldierCount++;
                        DataManagement.barLevel[id][1] += soldier.sd.exp;
                        DataManagement.renWu[2][0]++;
                    }
                    MainCanvas.mc.sound.start(3, 0);
                }
            }
        }
    }
}
