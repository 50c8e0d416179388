/*
 * Loads hero and soldier stat records from XML files bundled on the classpath, using a kXML pull
 * parser. Both methods walk the events until the end of the document. At each "message" start tag
 * they read its children strictly by position: nextTag moves to the next child and nextText takes
 * its text. So the child order in the XML must match the setter order here, and child names are
 * never checked. Each record becomes one HeroData or SoldierData, appended to a Vector in document
 * order.
 */
package android.qjsg.ayx.data;

import android.qjsg.ayx.utils.Maths;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class XMLRead {
	/**
	 * Reads /assets/xml/hero.xml. Each message needs exactly 16 children in this order: id, name,
	 * type, vit, str, agi, aspd, range, speed, sayWord, the three difficulty exp values, skillCD,
	 * skillDurationCD and skillDotCD. An IOException is printed and the records parsed so far are
	 * returned, while a parse error propagates to the caller.
	 */
	public Vector heroXML() throws XmlPullParserException{
		Vector xmlVector = new Vector();
		KXmlParser pull = new KXmlParser();
        try {
        	InputStream is=	this.getClass().getResourceAsStream("/assets/xml/hero.xml");
        	// A null encoding lets the parser detect the encoding from the document itself.
        	pull.setInput(is, null);
            // 返回事件的类型
            int eventType = pull.getEventType();
            // 1 为文档结束
            while (eventType != 1) {
            	// A new object is built on every event, but only one that passes the message check
            	// below is filled and kept.
            	HeroData data = new HeroData();
                // 判断此事件元素是否是message元素（2 为开始标签）
                if (eventType == 2
                        && pull.getName().equals("message")) {
                        
                    // After each nextText the parser sits on that child's end tag, so the next
                    // nextTag skips whitespace to the following child. For example, with
                    // <message><id>7</id><name>A</name>…, this call lands on <id> and nextText
                    // returns "7". The following nextTag then lands on <name>.
                    pull.nextTag();// 取第一个子元素id
                    int id = Maths.getIntValue(pull.nextText());
                    data.setId(id);
                    
                    pull.nextTag();
                    String name = pull.nextText();
                    data.setName(name);
                    
                    pull.nextTag();
                    int type = Maths.getIntValue(pull.nextText());
                    data.setType(type);
                    
                    pull.nextTag();
                    int vit = Maths.getIntValue(pull.nextText());
                    data.setVit(vit, 0);
                    
                    pull.nextTag();
                    int str = Maths.getIntValue(pull.nextText());
                    data.setStr(str, 0);
                    
                    pull.nextTag();
                    int agi = Maths.getIntValue(pull.nextText());
                    data.setAgi(agi, 0);
                    
                    pull.nextTag();
                    int aspd = Maths.getIntValue(pull.nextText());
                    data.setAspd(aspd);
                    
                    pull.nextTag();
                    int range = Maths.getIntValue(pull.nextText());
                    data.setRange(range);
                    
                    pull.nextTag();
                    int speed = Maths.getIntValue(pull.nextText());
                    data.setSpeed(speed);
                    
                    pull.nextTag();
                    String sayWord = pull.nextText();
                    data.setSayWord(sayWord);
                    
                    pull.nextTag();
                    int lvupNeedExp1 = Maths.getIntValue(pull.nextText());
                    data.setExp_Difficulty1(lvupNeedExp1);
                    
                    pull.nextTag();
                    int lvupNeedExp2 = Maths.getIntValue(pull.nextText());
                    data.setExp_Difficulty2(lvupNeedExp2);
                    
                    pull.nextTag();
                    int lvupNeedExp3 = Maths.getIntValue(pull.nextText());
                    data.setExp_Difficulty3(lvupNeedExp3);
                    
                    pull.nextTag();
                    int skillCD = Maths.getIntValue(pull.nextText());
                    data.setSkillCD(skillCD);
                    
                    pull.nextTag();
                    int skillDurationCD = Maths.getIntValue(pull.nextText());
                    data.setSkillDurationCD(skillDurationCD);
                    
                    pull.nextTag();
                    int skillDotCD = Maths.getIntValue(pull.nextText());
                    data.setSkillDotCD(skillDotCD);
                    
                    // Moves from the last child's end tag onto the closing message tag, so the
                    // next() below steps beyond this record rather than into it.
                    pull.nextTag();
                    
                    xmlVector.addElement(data);
                }
                    // Advances one event whether or not a record was read. The loop stops once
                    // next() reports the end-of-document event (1).
                    eventType = pull.next();
            }
        } catch (IOException e) {
                e.printStackTrace();
        }
        // Never null, and empty when the document holds no message element.
        return xmlVector;
	}
	/**
	 * Performs the same positional walk as heroXML over /assets/xml/soldier.xml. Here each message
	 * holds 10 children: id, name, type, vit, str, agi, aspd, range, speed and exp. I/O failures
	 * are printed and yield the partial Vector, while parse errors propagate.
	 */
	public Vector soldierXML() throws XmlPullParserException{
		Vector xmlVector = new Vector();
		KXmlParser pull = new KXmlParser();
        try {
        	InputStream is=	this.getClass().getResourceAsStream("/assets/xml/soldier.xml");
        	pull.setInput(is, null);
            // 返回事件的类型
            int eventType = pull.getEventType();
            // 1 为文档结束
            while (eventType != 1) {
            	SoldierData data = new SoldierData();
                // 判断此事件元素是否是message元素（2 为开始标签）
                if (eventType == 2
                        && pull.getName().equals("message")) {
                        
                    pull.nextTag();// 取第一个子元素id
                    int id = Maths.getIntValue(pull.nextText());
                    data.setId(id);
                    
                    pull.nextTag();
                    String name = pull.nextText();
                    data.setName(name);
                    
                    pull.nextTag();
                    int type = Maths.getIntValue(pull.nextText());
                    data.setType(type);
                    
                    pull.nextTag();
                    int vit = Maths.getIntValue(pull.nextText());
                    data.setVit(vit);
                    
                    pull.nextTag();
                    int str = Maths.getIntValue(pull.nextText());
                    data.setStr(str);
                    
                    pull.nextTag();
                    int agi = Maths.getIntValue(pull.nextText());
                    data.setAgi(agi);
                    
                    pull.nextTag();
                    int aspd = Maths.getIntValue(pull.nextText());
                    data.setAspd(aspd);
                    
                    pull.nextTag();
                    int range = Maths.getIntValue(pull.nextText());
                    data.setRange(range,false);
                    
                    pull.nextTag();
                    int speed = Maths.getIntValue(pull.nextText());
                    data.setSpeed(speed,false);
                    
                    pull.nextTag();
                    int exp = Maths.getIntValue(pull.nextText());
                    data.setExp(exp);
                    
                    // Steps onto the closing message tag after the tenth child, exactly as heroXML
                    // does after its sixteenth.
                    pull.nextTag();
                    
                    xmlVector.addElement(data);
                }
                    eventType = pull.next();
            }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return xmlVector;
	}

}
