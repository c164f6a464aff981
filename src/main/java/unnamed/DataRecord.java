package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.*;

import mip.MIP;

/** One contact: id, nick, the values the server reports and the last message received. */
public final class DataRecord implements CommandListener{
  String id,nick,lastMessage;
  int flags,caps,unread;
  long time;
  private final Hashtable values=new Hashtable();

DataRecord(String id,String nick){this.id=id;this.nick=nick;}

String getString(int k){return k==0?id:nick;}

String getText(){return nick;}

void setText(String s){nick=s;}

int getInt(int k){Integer v=(Integer)values.get(new Integer(k));return v==null?-1:v.intValue();}

void setInt(int k,int v){values.put(new Integer(k),new Integer(v));}

boolean hasFlag(int f){return (flags&f)!=0;}

boolean hasCapability(int c){return (caps&c)!=0;}

/** Asks the server to add this contact to the roster. */
void process(){Network.post(new Request(this,0));}

public String toString(){return nick;}

/** Yes of the dialogs of actions 9 (remove) and 10 (off that contact's roster); no goes back. */
public void commandAction(Command c,Displayable d){Session.current().show(MIP.display);int i=CommandUtil.getCommandIndex(c,2);if(i==3||i==5){Network.post(new Request(this,i==3?2:3));}}
}
