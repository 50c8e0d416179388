/*
 * Mirrors the saved-game tables of DataManagement through twelve static int buffers. Each
 * makeSaveDataN copies one table into buffer N, each updateSaveDataN copies buffer N back, and
 * each getSaveDataArrayN passes buffer N to Maths.getStringArray. Saving therefore needs make
 * before get, and restoring needs the buffer filled before update. The buffers are static, so
 * every instance shares them. Copies go element by element, so the DataManagement arrays keep
 * their identity.
 */
package android.qjsg.ayx.save;

import android.qjsg.ayx.utils.Maths;

public class NeedSave{
	//保存数据
	public static final String SG_ID_01= "sg_id_01";
	public static final String SG_ID_02 = "sg_id_02";
	public static final String SG_ID_03 = "sg_id_03";
	public static final String SG_ID_04 = "sg_id_04";
	public static final String SG_ID_05= "sg_id_05";
	public static final String SG_ID_06 = "sg_id_06";
	public static final String SG_ID_07 = "sg_id_07";
	public static final String SG_ID_08 = "sg_id_08";
	public static final String SG_ID_09= "sg_id_09";
	public static final String SG_ID_10 = "sg_id_10";
	public static final String SG_ID_11 = "sg_id_11";
	public static final String SG_ID_12 = "sg_id_12";
	
	/**
	 * Each SAVE_DATAn equals n-1, matching buffer saveDataN.
	 */
	public static final int SAVE_DATA1=0;
	public static final int SAVE_DATA2=1;
	public static final int SAVE_DATA3=2;
	public static final int SAVE_DATA4=3;
	public static final int SAVE_DATA5=4;
	public static final int SAVE_DATA6=5;
	public static final int SAVE_DATA7=6;
	public static final int SAVE_DATA8=7;
	public static final int SAVE_DATA9=8;
	public static final int SAVE_DATA10=9;
	public static final int SAVE_DATA11=10;
	public static final int SAVE_DATA12=11;

	/**
	 * Holds only the first of the twelve keys.
	 */
	public static final String[] SG_ID= {
		SG_ID_01};
	public static final int ADD=0;
	public static final int CHANGE=1;

	/**
	 * Buffer lengths are read from the DataManagement tables once, when this class initializes: 16
	 * entries here, 2 in saveData2 and 5 in saveData3.
	 */
	public static int[] saveData1=new int[DataManagement.LEVELDATA.length];
	public static int[] saveData2=new int[DataManagement.YUANBAO.length];
	public static int[] saveData3=new int[DataManagement.VIPLEVER.length];
	/**
	 * One row per hero, 16 rows of 20 values, with the width taken from the first row.
	 */
	public static int[][] saveData4=new int[DataManagement.SAVEHERODATA.length][DataManagement.SAVEHERODATA[0].length];
	public static int[] saveData5=new int[DataManagement.PROPNUM.length];
	public static int[] saveData6=new int[DataManagement.COUNCIL_SKILL_Levels.length];
	public static int[] saveData7=new int[DataManagement.tsflevel.length];
	/**
	 * Fixed at 4 rows of 2, the shape of barLevel. The copy loops run rows up to barLevel.length,
	 * so barLevel can't have more than 4 rows.
	 */
	public static int[][] saveData8=new int[4][2];
	public static int[] saveData9=new int[DataManagement.WUJIN.length];
	public static int[] saveData10=new int[DataManagement.TIME.length];
	public static int[] saveData11=new int[DataManagement.FIRST.length];
	public static int[] saveData12=new int[DataManagement.MUSIC.length];


	/**
	 * The loop runs over the buffer length, so LEVELDATA must be at least that long. Later changes
	 * to LEVELDATA stay out of the buffer until this runs again.
	 */
	public void makeSaveData1(){
		for(int i=0;i<saveData1.length;i++)saveData1[i]=DataManagement.LEVELDATA[i];
	}
	public void makeSaveData2(){
		for(int i=0;i<saveData2.length;i++)saveData2[i]=DataManagement.YUANBAO[i];
	}
	public void makeSaveData3(){
		for(int i=0;i<saveData3.length;i++)saveData3[i]=DataManagement.VIPLEVER[i];
	}
	/**
	 * Copies value by value into existing rows, so saveData4 never shares a row with SAVEHERODATA.
	 */
	public void makeSaveData4(){
		for(int i=0;i<saveData4.length;i++){
			for(int j=0;j<saveData4[i].length;j++){
				saveData4[i][j]=DataManagement.SAVEHERODATA[i][j];
			}
		}
	}
	public void makeSaveData5(){
		for(int i=0;i<saveData5.length;i++){
			saveData5[i]=DataManagement.PROPNUM[i];
		}
	}
	public void makeSaveData6() {
		for(int i=0;i<saveData6.length;i++){
			saveData6[i]=DataManagement.COUNCIL_SKILL_Levels[i];
		}
	}
	public void makeSaveData7(){
		for(int i=0;i<saveData7.length;i++){
			saveData7[i]=DataManagement.tsflevel[i];
		}
	}
	public void makeSaveData8(){
		// Rows come from barLevel.length but columns from the buffer row, so every barLevel row
		// needs at least two entries.
		for(int i=0;i<DataManagement.barLevel.length;i++){
			for(int j=0;j<saveData8[i].length;j++){
				saveData8[i][j]=DataManagement.barLevel[i][j];
			}
		}
	}
	public void makeSaveData9() {
		for(int i=0;i<saveData9.length;i++){
			saveData9[i]=DataManagement.WUJIN[i];
		}
	}
	public void makeSaveData10(){
		for(int i=0;i<saveData10.length;i++)saveData10[i]=DataManagement.TIME[i];
	}
	public void makeSaveData11(){
		for(int i=0;i<saveData11.length;i++)saveData11[i]=DataManagement.FIRST[i];
	}
	public void makeSaveData12(){
		for(int i=0;i<saveData12.length;i++)saveData12[i]=DataManagement.MUSIC[i];
	}
	/**
	 * Writes into the existing LEVELDATA array, so code holding a reference to it sees the
	 * restored values.
	 */
	public void updateSaveData1(){
		for(int i=0;i<saveData1.length;i++)DataManagement.LEVELDATA[i]=saveData1[i];
	}
	public void updateSaveData2(){
		for(int i=0;i<saveData2.length;i++)DataManagement.YUANBAO[i]=saveData2[i];
	}
	public void updateSaveData3(){
		for(int i=0;i<saveData3.length;i++)DataManagement.VIPLEVER[i]=saveData3[i];
	}
	public void updateSaveData4(){
		for(int i=0;i<saveData4.length;i++){
			for(int j=0;j<saveData4[i].length;j++){
				DataManagement.SAVEHERODATA[i][j]=saveData4[i][j];
			}
		}
	}
	public void updateSaveData5(){
		for(int i=0;i<saveData5.length;i++){
			DataManagement.PROPNUM[i]=saveData5[i];
		}
	}
	public void updateSaveData6() {
		for(int i=0;i<saveData6.length;i++){
			DataManagement.COUNCIL_SKILL_Levels[i]=saveData6[i];
		}
	}
	public void updateSaveData7(){
		for(int i=0;i<saveData7.length;i++){
			DataManagement.tsflevel[i]=saveData7[i];
		}
	}
	/**
	 * Same row and column bounds as makeSaveData8.
	 */
	public void updateSaveData8(){
		for(int i=0;i<DataManagement.barLevel.length;i++){
			for(int j=0;j<saveData8[i].length;j++){
				 DataManagement.barLevel[i][j]=saveData8[i][j];
			}
		}
	}
	public void updateSaveData9() {
		for(int i=0;i<saveData9.length;i++){
			DataManagement.WUJIN[i]=saveData9[i];
		}
	}
	public void updateSaveData10() {
		for(int i=0;i<saveData10.length;i++)DataManagement.TIME[i]=saveData10[i];
	}
	public void updateSaveData11() {
		for(int i=0;i<saveData11.length;i++)DataManagement.FIRST[i]=saveData11[i];	
	}
	public void updateSaveData12() {
		for(int i=0;i<saveData12.length;i++)DataManagement.MUSIC[i]=saveData12[i];
	}
	/**
	 * Reflects the buffer as makeSaveData1 last left it, not LEVELDATA itself.
	 */
	public String[] getSaveDataArray1() {
		return Maths.getStringArray(saveData1);
	}
	public String[] getSaveDataArray2() {
		return Maths.getStringArray(saveData2);
	}
	public String[] getSaveDataArray3() {
		return Maths.getStringArray(saveData3);
	}
	/**
	 * Returns one hero row, so num must lie in 0 to 15.
	 */
	public String[] getSaveDataArray4(int num) {
		return Maths.getStringArray(saveData4[num]);
	}
	public String[] getSaveDataArray5() {
		return Maths.getStringArray(saveData5);
	}
	public String[] getSaveDataArray6() {
		return Maths.getStringArray(saveData6);
	}
	public String[] getSaveDataArray7() {
		return Maths.getStringArray(saveData7);
	}
	/**
	 * num must lie in 0 to 3.
	 */
	public String[] getSaveDataArray8(int num) {
		return Maths.getStringArray(saveData8[num]);
	}
	public String[] getSaveDataArray9() {
		return Maths.getStringArray(saveData9);
	}
	public String[] getSaveDataArray10() {
		return Maths.getStringArray(saveData10);
	}
	public String[] getSaveDataArray11() {
		return Maths.getStringArray(saveData11);
	}
	public String[] getSaveDataArray12() {
		return Maths.getStringArray(saveData12);
	}
}
