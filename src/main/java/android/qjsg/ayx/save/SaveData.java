/*
 * Queues save requests for twelve numbered data groups held by NeedSave, and turns those groups
 * into text. Each saveGameDataN call has NeedSave rebuild group N at once, then appends a Things
 * record whose id is N-1. start moves to SEND, and each changeState(END) call applies the record
 * at saveLoop through change until the last one, when SUCCESS clears the queue and resets the loop
 * (FAILED does the same). The string methods join a group's values with commas and the twelve
 * groups with semicolons. The setValueState helpers change one int cell in place and return the
 * whole array as strings.
 */
package android.qjsg.ayx.save;

import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.utils.Maths;

import java.util.Vector;

public class SaveData {

	public MainCanvas mc;
	public NeedSave needSave;
	/**
	 * Set by start and startToGouMai, cleared only by stop().
	 */
	public boolean isSaving;
	/**
	 * Queue of Things records, taken in insertion order at index saveLoop and emptied on SUCCESS
	 * or FAILED.
	 */
	public Vector things;
	public int saveLoop;//当前第几项正在保存
	/**
	 * Static, so shared by every instance; set true by start and startToGouMai and never cleared
	 * in this class.
	 */
	public static boolean needShow = false;
	/**
	 * Last state passed to changeState, one of the constants below.
	 */
	public int sendState;
	/**
	 * False while a queued run is active, true once SUCCESS or FAILED has been reached.
	 */
	public boolean stop;
	/**
	 * 0 after a run starts, 1 after SUCCESS, 2 after FAILED.
	 */
	public int sendType;
	public boolean danji = false;
	/**
	 * SEND and SAVING have no case in changeState, so they are only stored in sendState.
	 */
	public final int SEND = 0;
	public final int SAVING = 1;
	public final int END = 2;
	public final int SUCCESS = 3;
	public final int FAILED = 4;
	public SaveData(MainCanvas c) {
		mc = c;
		needSave = new NeedSave();
		things = new Vector();
	}
	/**
	 * Group data is rebuilt now, before queueing; the record stores type as saveValue and discount
	 * as type. saveGameData2 to saveGameData12 repeat this with ids 1 to 11.
	 */
	public void saveGameData1(int saveIndex,int type,int discount){
		needSave.makeSaveData1();
		Things t = new Things(0,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData2(int saveIndex,int type,int discount){
		needSave.makeSaveData2();
		Things t = new Things(1,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData3(int saveIndex,int type,int discount){
		needSave.makeSaveData3();
		Things t = new Things(2,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData4(int saveIndex,int type,int discount){
		needSave.makeSaveData4();
		Things t = new Things(3,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData5(int saveIndex,int type,int discount){
		needSave.makeSaveData5();
		Things t = new Things(4,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData6(int saveIndex,int type,int discount){
		needSave.makeSaveData6();
		Things t = new Things(5,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData7(int saveIndex,int type,int discount){
		needSave.makeSaveData7();
		Things t = new Things(6,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData8(int saveIndex,int type,int discount){
		needSave.makeSaveData8();
		Things t = new Things(7,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData9(int saveIndex,int type,int discount){
		needSave.makeSaveData9();
		Things t = new Things(8,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData10(int saveIndex,int type,int discount){
		needSave.makeSaveData10();
		Things t = new Things(9,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData11(int saveIndex,int type,int discount){
		needSave.makeSaveData11();
		Things t = new Things(10,saveIndex,type,discount);
		things.addElement(t);
	}
	public void saveGameData12(int saveIndex,int type,int discount){
		needSave.makeSaveData12();
		Things t = new Things(11,saveIndex,type,discount);
		things.addElement(t);
	}
	/**
	 * Uses the arrays as they stand, without rebuilding; e.g. groups "1,2" and "3" give "1,2;3",
	 * with no separator after group 11.
	 */
	public String getAllString(){
		String str = "";
		for(int i=0;i<12;i++){
			if(i==11){
				str += getStringById(i);
			}else{
				str += getStringById(i)+";";
			}
		}
		return str;
	}
	/**
	 * Same layout as getAllString, but every group is rebuilt first through getStringByIdMake.
	 */
	public String getAllStringMake(){
		String str = "";
		for(int i=0;i<12;i++){
			if(i==11){
				str += getStringByIdMake(i);
			}else{
				str += getStringByIdMake(i)+";";
			}
		}
		return str;
	}
	/**
	 * Ids outside 0 to 11 hit the default case and change nothing.
	 */
	public void change(int saveId){
		switch (saveId) {
		case 0:
			needSave.updateSaveData1();
			break;
		case 1:
			needSave.updateSaveData2();
			break;
		case 2:
			needSave.updateSaveData3();
			break;
		case 3:
			needSave.updateSaveData4();
			break;
		case 4:
			needSave.updateSaveData5();
			break;
		case 5:
			needSave.updateSaveData6();
			break;
		case 6:
			needSave.updateSaveData7();
			break;
		case 7:
			needSave.updateSaveData8();
			break;
		case 8:
			needSave.updateSaveData9();
			break;
		case 9:
			needSave.updateSaveData10();
			break;
		case 10:
			needSave.updateSaveData11();
			break;
		case 11:
			needSave.updateSaveData12();
			break;
		default:
			break;
		}
	}
	/**
	 * Only END, SUCCESS and FAILED do work; END recurses into changeState with SEND or SUCCESS.
	 */
	public void changeState(int newState) {
		sendState = newState;
		switch (sendState) {
		case END:
			// each END step applies one queued item, then waits in SEND for the next
			Things t = (Things) things.elementAt(saveLoop);
			change(t.saveId);
			// With three records, END at 0 and 1 advances saveLoop; END at 2 equals size-1 and
			// goes to SUCCESS.
			if(saveLoop<things.size()-1)
			{
				saveLoop++;
				changeState(SEND);
			}
			else
			{
				changeState(SUCCESS);
			}
			break;
		case SUCCESS:
			// Resetting saveLoop here is what lets the next start begin from the first record,
			// since start does not reset it.
			saveLoop = 0;
			stop = true;
			things.removeAllElements();
			sendType = 1;
			break;
		case FAILED:
			saveLoop = 0;
			stop = true;
			things.removeAllElements();
			sendType = 2;
			break;
		default:
			break;
		}
	}
	
	public void savingEnd(){
	}
	
	public void sendConsume(String module,int useGold,int useVoucher,String detail){
		
	}
	
	/**
	 * An empty queue leaves every flag and state unchanged.
	 */
	public void start(){		
		if(!things.isEmpty()){
			stop = false;
			isSaving = true;
			stop = false;
			needShow = true;
			changeState(SEND);
			// Set after changeState(SEND); SEND does not touch sendType, so the order has no
			// effect.
			sendType = 0;
		}
		
	}
	/**
	 * Performs the same steps as start.
	 */
	public void startToGouMai(){		
		if(!things.isEmpty()){
			stop = false;
			isSaving = true;
			needShow = true;
			changeState(SEND);
			sendType = 0;
		}
		
	}
	/**
	 * Leaves the queue, saveLoop and the stop field as they are.
	 */
	public void stop(){
		isSaving = false;
	}
	/**
	 * Rebuilds the chosen group, then comma-joins its values; unknown ids return an empty string.
	 */
	public String getStringByIdMake(int id){
		String str = "";
		switch (id) {
		case 0:
			needSave.makeSaveData1();
			String[] s1 = needSave.getSaveDataArray1();
			for(int i=0;i<s1.length;i++){
				if(i==s1.length-1){
					str += s1[i];
				}else{
					str += s1[i]+",";
				}
			}
			break;
		case 1:
			needSave.makeSaveData2();
			String[] s2 = needSave.getSaveDataArray2();
			for(int i=0;i<s2.length;i++){
				if(i==s2.length-1){
					str += s2[i];
				}else{
					str += s2[i]+",";
				}
			}
			break;
		case 2:
			needSave.makeSaveData3();
			String[] s3 = needSave.getSaveDataArray3();
			for(int i=0;i<s3.length;i++){
				if(i==s3.length-1){
					str += s3[i];
				}else{
					str += s3[i]+",";
				}
			}
			break;
		case 3:
			needSave.makeSaveData4();
			// Groups 3 and 7 are two-dimensional: rows are flattened into one comma list, e.g.
			// rows {a,b} and {c} give "a,b,c".
			for(int i=0;i<NeedSave.saveData4.length;i++){
				String[] s4 = needSave.getSaveDataArray4(i);
				for(int j=0;j<s4.length;j++){
					// Only the last element of the last row skips its comma, so row boundaries
					// leave no mark in the text.
					if(i==NeedSave.saveData4.length-1){
						if(j==s4.length-1){
							str += s4[j];
						}else{
							str += s4[j]+",";
						}
					}else{
						str += s4[j]+",";
					}
				}
			}
			break;
		case 4:
			needSave.makeSaveData5();
			String[] s5 = needSave.getSaveDataArray5();
			for(int i=0;i<s5.length;i++){
				if(i==s5.length-1){
					str += s5[i];
				}else{
					str += s5[i]+",";
				}
			}
			break;
		case 5:
			needSave.makeSaveData6();
			String[] s6 = needSave.getSaveDataArray6();
			for(int i=0;i<s6.length;i++){
				if(i==s6.length-1){
					str += s6[i];
				}else{
					str += s6[i]+",";
				}
			}
			break;
		case 6:
			needSave.makeSaveData7();
			String[] s7 = needSave.getSaveDataArray7();
			for(int i=0;i<s7.length;i++){
				if(i==s7.length-1){
					str += s7[i];
				}else{
					str += s7[i]+",";
				}
			}
			break;
		case 7:
			needSave.makeSaveData8();
			for(int i=0;i<NeedSave.saveData8.length;i++){
				String[] s8 = needSave.getSaveDataArray8(i);
				for(int j=0;j<s8.length;j++){
					if(i==NeedSave.saveData8.length-1){
						if(j==s8.length-1){
							str += s8[j];
						}else{
							str += s8[j]+",";
						}
					}else{
						str += s8[j]+",";
					}
				}
			}
			break;
		case 8:
			needSave.makeSaveData9();
			String[] s9 = needSave.getSaveDataArray9();
			for(int i=0;i<s9.length;i++){
				if(i==s9.length-1){
					str += s9[i];
				}else{
					str += s9[i]+",";	
				}
			}
			break;
		case 9:
			needSave.makeSaveData10();
			String[] s10 = needSave.getSaveDataArray10();
			for(int i=0;i<s10.length;i++){
				if(i==s10.length-1){
					str += s10[i];
				}else{
					str += s10[i]+",";
				}
			}
			break;
		case 10:
			needSave.makeSaveData11();
			String[] s11 = needSave.getSaveDataArray11();
			for(int i=0;i<s11.length;i++){
				if(i==s11.length-1){
					str += s11[i];
				}else{
					str += s11[i]+",";
				}
			}
			break;
		case 11:
			needSave.makeSaveData12();
			String[] s12 = needSave.getSaveDataArray12();
			for(int i=0;i<s12.length;i++){
				if(i==s12.length-1){
					str += s12[i];
				}else{
					str += s12[i]+",";
				}
			}
			break;
		}
		return str;
	}
	/**
	 * Same output format as getStringByIdMake, but it reads the current arrays without rebuilding
	 * them.
	 */
	public String getStringById(int id){
		String str = "";
		switch (id) {
		case 0:
			String[] s1 = needSave.getSaveDataArray1();
			for(int i=0;i<s1.length;i++){
				if(i==s1.length-1){
					str += s1[i];
				}else{
					str += s1[i]+",";
				}
			}
			break;
		case 1:
			String[] s2 = needSave.getSaveDataArray2();
			for(int i=0;i<s2.length;i++){
				if(i==s2.length-1){
					str += s2[i];
				}else{
					str += s2[i]+",";
				}
			}
			break;
		case 2:
			String[] s3 = needSave.getSaveDataArray3();
			for(int i=0;i<s3.length;i++){
				if(i==s3.length-1){
					str += s3[i];
				}else{
					str += s3[i]+",";
				}
			}
			break;
		case 3:
			for(int i=0;i<NeedSave.saveData4.length;i++){
				String[] s4 = needSave.getSaveDataArray4(i);
				for(int j=0;j<s4.length;j++){
					if(i==NeedSave.saveData4.length-1){
						if(j==s4.length-1){
							str += s4[j];
						}else{
							str += s4[j]+",";
						}
					}else{
						str += s4[j]+",";
					}
				}
			}
			break;
		case 4:
			String[] s5 = needSave.getSaveDataArray5();
			for(int i=0;i<s5.length;i++){
				if(i==s5.length-1){
					str += s5[i];
				}else{
					str += s5[i]+",";
				}
			}
			break;
		case 5:
			String[] s6 = needSave.getSaveDataArray6();
			for(int i=0;i<s6.length;i++){
				if(i==s6.length-1){
					str += s6[i];
				}else{
					str += s6[i]+",";
				}
			}
			break;
		case 6:
			String[] s7 = needSave.getSaveDataArray7();
			for(int i=0;i<s7.length;i++){
				if(i==s7.length-1){
					str += s7[i];
				}else{
					str += s7[i]+",";
				}
			}
			break;
		case 7:
			for(int i=0;i<NeedSave.saveData8.length;i++){
				String[] s8 = needSave.getSaveDataArray8(i);
				for(int j=0;j<s8.length;j++){
					if(i==NeedSave.saveData8.length-1){
						if(j==s8.length-1){
							str += s8[j];
						}else{
							str += s8[j]+",";
						}
					}else{
						str += s8[j]+",";
					}
				}
			}
			break;
		case 8:
			String[] s9 = needSave.getSaveDataArray9();
			for(int i=0;i<s9.length;i++){
				if(i==s9.length-1){
					str += s9[i];
				}else{
					str += s9[i]+",";
				}
			}
			break;
		case 9:
			String[] s10 = needSave.getSaveDataArray10();
			for(int i=0;i<s10.length;i++){
				if(i==s10.length-1){
					str += s10[i];
				}else{
					str += s10[i]+",";
				}
			}
			break;
		case 10:
			String[] s11 = needSave.getSaveDataArray11();
			for(int i=0;i<s11.length;i++){
				if(i==s11.length-1){
					str += s11[i];
				}else{
					str += s11[i]+",";
				}
			}
			break;
		case 11:
			String[] s12 = needSave.getSaveDataArray12();
			for(int i=0;i<s12.length;i++){
				if(i==s12.length-1){
					str += s12[i];
				}else{
					str += s12[i]+",";
				}
			}
			break;
		}
		return str;
	}
	/**
	 * newS 0 adds n to a[i], any other value overwrites it; e.g. a={5,7}, i=1, n=3, newS=0 leaves
	 * a={5,10}.
	 */
	public String[] setValueState(int i,int[] a,int n,int newS) {
		
		String[] s;
		if(newS==0)
		{
		// Writes into the caller's array, so the change persists after the returned strings are
		// dropped.
		a[i] = a[i] + n;
		s = getSaveData(a);
		}
		else {
			a[i] =n;
			s = getSaveData(a);
		}
		return s;
	}
	 /**
	  * One string per element, converted with Maths.getString, in the same order.
	  */
	 public String[] getSaveData(int[] a) {
			String[] s = new String[a.length];
			for (int i = 0; i < s.length; i++) {
				s[i] =  Maths.getString(a[i]);
			}
			return s;
	}
	 /**
	  * Two-dimensional form of setValueState: cell a[i][j] is added to or overwritten the same
	  * way, then the whole table is flattened.
	  */
	 public String[] setValueState(int i,int j,int[][] a,int n,int newS) {
			String[] s;
			if(newS==0)
			{
			a[i][j] = a[i][j] + n;
			s=getSaveArrayTwo(a);
			}
			else{
				a[i][j] =n;
				s=getSaveArrayTwo(a);
			}
			
			return s;
	}
	 public String[] getSaveArrayTwo(int[][] a) {
			// Assumes every row is as long as row 0; an empty outer array makes a[0] throw.
			String[] s = new String[a.length * a[0].length];
			for (int i = 0; i < s.length; i++) {
				// Row-major mapping: with 3 columns, i=4 reads row 4/3=1, column 4%3=1.
				s[i] =  Maths.getString(a[i / a[0].length][i % a[0].length]);
			}
			return s;
	}
}
