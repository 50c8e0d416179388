/*
 * One queued save request: group id, index, value and type, set by the constructor.
 */
package android.qjsg.ayx.save;

public class Things {
 public int saveId;       //编号
 public int saveIndex;
 public int saveValue;
 public int type;
 
 public Things(int id,int si,int sv,int t){
 	saveId = id;
 	saveIndex = si;
 	saveValue = sv;
 	type = t;
 }
}
