/*
 * Drives the main menus and the input form. buildMenu fills one shared item list for a menu type
 * and hands it to a Screen. handleAction runs the action picked from a menu and records it in
 * currentState. commandAction handles LCDUI commands and reads currentState to tell which dialog
 * or alert an OK belongs to. The constructor must run first: it sets the static instance that
 * dialogs use as their listener and creates the Vector that buildMenu clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import mip.MIP;

/**
 * Building the object again replaces the static instance and the shared menu Vector that every
 * static method uses.
 */
public final class MainScreen implements CommandListener{
  private static MainScreen instance;
  public static Form mainForm;
  private static Form dialogForm;
  /**
   * Holds the last code given to handleAction. commandAction reads it to decide whether OK stores
   * an alert setting (60 to 69) or posts a dialog result (41 or 42).
   */
  public static int currentState;
  /**
   * Set by saveDspState and written back by restoreDspState. It starts at 1, so a restore before
   * any save sets dspState to 1.
   */
  private static int savedDspState=1;
  /**
   * Only buildMenu(1, …) sets this, from MIP.record. The handleAction cases that read it depend on
   * that menu having been built first.
   */
  public static DataRecord currentData;
  private Command sendCommand;
  private static Command backCommand=new Command(StringDecoder.decode("K0"),Command.BACK,1);
  private static Command closeCommand=new Command(StringDecoder.decode("P0"),Command.OK,1);
  public static TextField inputField;
  public static TextField messageField;
  private static Vector menuItems;
  /**
   * Indexes from the last selection list (actions 42 and 43). commandAction maps the list's chosen
   * position through this array to a Session item.
   */
  private static int[] selectedIndexes;
  private static TextField dialogField;
  
  /**
   * Builds a new form on every call and shows it. Its OK and Back commands come back to
   * commandAction through instance.
   */
  private static void showInputDialog(String t,String label,String text,int filter)
{
dialogForm=new Form(StringDecoder.decode(t));
// The field holds 16 characters, or the given text when longer. Title and label are decoded keys; the text is used as
// given.
dialogField=new TextField(StringDecoder.decode(label),text,text==null?16:Math.max(16,text.length()),TextField.ANY);
dialogForm.append(dialogField);
dialogForm.addCommand(closeCommand);
dialogForm.addCommand(backCommand);
dialogForm.setCommandListener(instance);
MIP.display.setCurrent(dialogForm);
}
  
/**
 * Checks in order: send, then the dialog's OK or Back, then the rename and send-request lists,
 * then alert confirmation, then the remaining command sets. Each branch that acts returns, so only
 * one branch runs.
 */
public final void commandAction(Command cmd,Displayable disp){
if(cmd==sendCommand){
// Both fields are saved before any network call, so they are kept even when the status update
// fails.
Preferences.set(39,inputField.getString());
Preferences.set(7,messageField.getString());
Preferences.save();
if(Network.isLoggedIn()){
// A fatal protocol error stops here. A non-fatal one carries on to record the entry and show menu
// 6.
try{Network.setStatus(Preferences.getValue(94));}catch(ProtocolException e){ProtocolException.handle(e);if(e.isFatal()){return;}}
}
Session.current().setEntry(MIP.controller.records.getRecord(Network.getId()),Clock.now());
buildMenu(6,Session.current());
return;
}
// OK of the input dialog adds a group (41) or renames the picked entry (42); both go back to menu 3.
if(cmd==closeCommand||cmd==backCommand){
// The menu is rebuilt for Back and OK alike. Only OK in state 41 or 42 then sends anything.
buildMenu(3,Session.current());
// currentState-41 gives request type 0 for a new group and 1 for a rename. A new group starts from
// an empty record whose text comes from the dialog.
if(cmd==closeCommand&&(currentState==41||currentState==42)){DataRecord d=currentState==41?new DataRecord("",""):Session.getItem(selectedIndexes[CommandUtil.selectedIndex()]);d.setText(dialogField.getString());Network.post(new Request(d,currentState-41));}
return;
}
if(CommandUtil.getCommandIndex(cmd,2)==1){
// currentState is still 42 from the selection that showed this list, so OK in the dialog that
// opens renames the chosen item.
showInputDialog("O3","n2",Session.getItem(selectedIndexes[CommandUtil.selectedIndex()]).getText(),0);
return;
}
if(CommandUtil.getCommandIndex(cmd,3)==1){
// Sends a type-2 request for the chosen item. Nothing is dispatched when the send throws.
Request rq=new Request(Session.getItem(selectedIndexes[CommandUtil.selectedIndex()]),2);
try{Network.send(rq);Dispatcher.dispatch("R4",rq,false);}catch(ProtocolException e){ProtocolException.handle(e);return;}
}else{
if(CommandChecker.matches(cmd)){
// Each state from 60 to 69 stores MIP.alerts.value under its own preference key. For example,
// state 63 writes key 118. Any other state stores nothing but still commits, saves and reopens
// menu 4.
switch(currentState){
case 60:Preferences.set(114,MIP.alerts.value);break;
case 61:Preferences.set(116,MIP.alerts.value);break;
case 62:Preferences.set(117,MIP.alerts.value);break;
case 63:Preferences.set(118,MIP.alerts.value);break;
case 64:Preferences.set(119,MIP.alerts.value);break;
case 65:Preferences.set(120,MIP.alerts.value);break;
case 66:Preferences.set(121,MIP.alerts.value);break;
case 67:Preferences.set(122,MIP.alerts.value);break;
case 68:Preferences.set(123,MIP.alerts.value);break;
case 69:Preferences.set(124,MIP.alerts.value);break;
default:break;
}
CommandUtil.commit();
Preferences.save();
buildMenu(4,Session.current());
return;
}
// Index 3 of set 1 exits without asking again, and index 4 resets the session.
if(CommandUtil.getCommandIndex(cmd,1)==3){confirmExit(true);return;}
if(CommandUtil.getCommandIndex(cmd,1)==4){Session.reset();return;}
if(CommandUtil.getCommandIndex(cmd,15)!=3&&CommandUtil.getCommandIndex(cmd,15)==4){buildMenu(0,Session.current());}
}
}
  
/**
 * Makes the shared menu Vector and the main form with a 100-character field and a 500-character
 * field. On send, commandAction saves them under preference keys 39 and 7.
 */
public MainScreen(){instance=this;menuItems=new Vector();sendCommand=new Command(StringDecoder.decode("L0"),Command.OK,1);mainForm=new Form("Xtraz");inputField=new TextField(StringDecoder.decode("q0"),"",100,TextField.ANY);messageField=new TextField(StringDecoder.decode("b0"),"",500,TextField.ANY);mainForm.append(inputField);mainForm.append(messageField);mainForm.addCommand(sendCommand);mainForm.setCommandListener(this);}
  
/**
 * With false it only shows a confirmation dialog, whose text gains an extra line when
 * Session.pendingCount() is above zero. With true it closes the network, disconnects the session,
 * waits 400 ms and destroys the MIDlet. Any exception from the disconnect or the wait is dropped.
 */
private static void confirmExit(boolean flag){if(!flag){String s=StringDecoder.decode("p2")+"\n";if(Session.pendingCount()>0){s+=StringDecoder.decode("p0");}CommandUtil.showDialog(StringDecoder.decode("e1"),s,1,instance,1);return;}Network.close();try{Session.disconnect();Thread.sleep(400);}catch(Exception e){}try{MIP.midlet.destroyApp(true);}catch(MIDletStateChangeException e){}}
  
/**
 * The second MenuItem argument is the code handleAction later receives; for example, the items of
 * menu 4 carry 60 to 69, matching its alert cases. Types 3, 4 and 7 leave the screen choice to the
 * caller, and any other unknown type shows an empty list.
 */
public static void buildMenu(int menuType,Screen scr){
menuItems.removeAllElements();
switch(menuType){
case 0:
// A closed network offers only action 13, which connects. Otherwise actions 15 and 14 are offered,
// and 14 is the one that closes the connection.
if(Network.isClosed()){menuItems.addElement(new MenuItem("v1",13,16,0));}else{menuItems.addElement(new MenuItem("F2",15,0,0));menuItems.addElement(new MenuItem("S1",14,17,0));}
menuItems.addElement(new MenuItem("v0",47,CommandUtil.toInt(Preferences.getNumber(192)),1));
menuItems.addElement(new MenuItem("h1",48,Preferences.getValue(94),4));
if(Network.isLoggedIn()){menuItems.addElement(new MenuItem("B1",44,1,0));menuItems.addElement(new MenuItem("S2",19,30,0));menuItems.addElement(new MenuItem("15",20,31,0));}
menuItems.addElement(new MenuItem("l3",21,3,0));
menuItems.addElement(new MenuItem("G4",23,22,0));
menuItems.addElement(new MenuItem("Z0",24,4,0));
menuItems.addElement(new MenuItem("Y1",25,26,0));
MIP.setScreen(0);
break;
case 1:
currentData=Session.load(MIP.record);
menuItems.addElement(new MenuItem("Z3",0,14,1));
if(currentData.hasFlag(8)){menuItems.addElement(new MenuItem("71",71,28,0));}
if(currentData.hasFlag(2)){menuItems.addElement(new MenuItem("P3",4,16,1));}
if(currentData.hasCapability(4)){menuItems.addElement(new MenuItem("l2",72,16,1));}
// These items appear only when dspState is not 1. Their actions 34, 36 and 37 call restoreDspState
// when they finish.
if(MIP.dspState!=1){menuItems.addElement(new MenuItem("y1",36,39,0));menuItems.addElement(new MenuItem("x1",34,38,0));}
// A value of -1 in field 197 hides this item. Any other value is passed to it as is.
if(currentData.getInt(197)!=-1){menuItems.addElement(new MenuItem("Q3",6,currentData.getInt(197),2));}
if(CommandUtil.getSelection()!=null){menuItems.addElement(new MenuItem("a5",49,18,0));}
menuItems.addElement(new MenuItem("z0",50,35,0));
menuItems.addElement(new MenuItem("v2",1,9,0));
menuItems.addElement(new MenuItem("25",7,33,0));
if(MIP.dspState!=1){menuItems.addElement(new MenuItem("P",37,37,0));}
menuItems.addElement(new MenuItem("Y",12,7,0));
menuItems.addElement(new MenuItem("N3",11,11,0));
// Needs field 192 set and field 73 at 8 or more. For example, 73 = 7 hides the item.
if(currentData.getInt(192)!=-1&&currentData.getInt(73)>=8){menuItems.addElement(new MenuItem("g2",2,8,0));}
menuItems.addElement(new MenuItem("I3",9,34,0));
menuItems.addElement(new MenuItem("J3",10,40,0));
menuItems.addElement(new MenuItem("I1",8,10,0));
if(MIP.dspState!=1){menuItems.addElement(new MenuItem("K1",38,36,0));}
MIP.setScreen(16);
break;
case 2:
menuItems.addElement(new MenuItem("m3",26,12,0));
menuItems.addElement(new MenuItem("s3",27,13,0));
if(Preferences.getValue(83)==2){menuItems.addElement(new MenuItem("E",54,19,0));}
menuItems.addElement(new MenuItem("q3",28,14,0));
menuItems.addElement(new MenuItem("r3",29,20,0));
menuItems.addElement(new MenuItem("u3",46,15,0));
menuItems.addElement(new MenuItem("o3",30,23,0));
menuItems.addElement(new MenuItem("C4",32,24,0));
menuItems.addElement(new MenuItem("n3",31,9,0));
menuItems.addElement(new MenuItem("c0",33,29,0));
menuItems.addElement(new MenuItem("n0",53,32,0));
MIP.setScreen(2);
break;
case 3:
menuItems.addElement(new MenuItem("O0",40,2,0));
menuItems.addElement(new MenuItem("61",41,28,0));
break;
case 4:
menuItems.addElement(new MenuItem("d0",60,29,0));
menuItems.addElement(new MenuItem("e0",61,29,0));
menuItems.addElement(new MenuItem("f0",62,29,0));
menuItems.addElement(new MenuItem("g0",63,29,0));
menuItems.addElement(new MenuItem("h0",64,29,0));
menuItems.addElement(new MenuItem("i0",65,29,0));
menuItems.addElement(new MenuItem("j0",66,29,0));
menuItems.addElement(new MenuItem("k0",67,29,0));
menuItems.addElement(new MenuItem("l0",68,29,0));
menuItems.addElement(new MenuItem("m0",69,29,0));
break;
case 6:{
MIP.setScreen(13);
menuItems.addElement(new MenuItem("34",16,CommandUtil.toInt(Preferences.getNumber(192)),1));
int i=Preferences.getValue(95);
// A stored -1 for key 95 is shown as 0.
menuItems.addElement(new MenuItem("44",17,i==-1?0:i,2));
// Key 115 is shown one lower; a stored 3 appears as 2.
menuItems.addElement(new MenuItem("54",18,Preferences.getValue(115)-1,3));
break;
}
case 7:
menuItems.addElement(new MenuItem("x1",74,38,0));
break;
default:break;
}
// The same Vector object goes to scr, so the next buildMenu call also empties the items of
// whichever screen shows this menu.
scr.items=menuItems;
scr.refresh(1);
Screen.mode=0;
scr.layout();
scr.show(MIP.display);
}
  
/**
 * Paired with restoreDspState. Actions 24 and 6 bracket work that may change MIP.dspState.
 */
public static void saveDspState(){System.out.println("saving dsp! "+MIP.dspState);MIP.display.getCurrent();savedDspState=MIP.dspState;}
  
public static void resetSession(){CommandUtil.clear();}
  
public static void restoreDspState(){System.out.println("restoring dsp! "+savedDspState);MIP.dspState=savedDspState;}
  
/**
 * Stores the code before running it, so commandAction later knows which action opened a dialog.
 * Codes with no case, such as 2 or 11, and cases 3 and 5 do nothing more.
 */
public static void handleAction(int action){
currentState=action;
switch(action){
case 0:CommandUtil.setData(currentData,null);break;
case 1:CommandUtil.setScreen(Screen.current());MIP.setScreen(17);CommandUtil.showInfo(currentData.getString(0),currentData.getString(1));break;
case 3:break;
case 4:CommandUtil.invoke(10002,currentData,"f1","y3");break;
case 5:break;
case 6:
// request the contact's away status through the server plugin
try{
String target=currentData.getString(0);
String xml="<N><QUERY>"+PacketWriter.encode("<Q><PluginID>srvMng</PluginID></Q>")+"</QUERY><NOTIFY>"+PacketWriter.encode("<srv><id>cAwaySrv</id><req><id>AwayStat</id><trans>1")+PacketWriter.encode("</trans><senderId>"+Preferences.getString(254)+"</senderId></req></srv>")+"</NOTIFY></N>";
int seq=PacketWriter.nextSequence();
long now=System.currentTimeMillis();
// The body is 92 bytes plus the XML. The buffer adds 11 header bytes, the target, 95 more bytes
// and 4 at the end. For example, a 9-character target and 300-character XML give bodyLength 392
// and an array of 11+9+95+392+4 = 511 bytes.
int bodyLength=92+xml.length();
byte[] data=new byte[11+target.length()+95+bodyLength+4];
// The header is the current time value at 0, zero at 4, word 2 at 8 and the target length at 10,
// then the target bytes from 11.
PacketWriter.put(data,0,now,false);
PacketWriter.put(data,4,0L,false);
PacketWriter.putWord(data,8,2);
PacketWriter.put(data,10,target.length());
System.arraycopy(PacketWriter.toBytes(target),0,data,11,target.length());
int offset=11+target.length();
PacketWriter.putWord(data,offset,5);
offset+=2;
PacketWriter.putWord(data,offset,bodyLength+55+36);
offset+=2;
PacketWriter.putWord(data,offset,0);
offset+=2;
PacketWriter.put(data,offset,now,false);
offset+=4;
PacketWriter.put(data,offset,0L,false);
offset+=4;
PacketWriter.put(data,offset,155587401L);
PacketWriter.put(data,offset+4,1283396049L);
PacketWriter.put(data,offset+8,-2111683515L);
PacketWriter.put(data,offset+12,1398013952L);
offset+=16;
PacketWriter.put(data,offset,655362L);
offset+=4;
PacketWriter.put(data,offset,0L);
offset+=2;
PacketWriter.put(data,offset,983040L);
offset+=4;
PacketWriter.putWord(data,offset,10001);
offset+=2;
PacketWriter.putWord(data,offset,bodyLength+51);
offset+=2;
PacketWriter.put(data,offset,27,false);
offset+=2;
PacketWriter.put(data,offset,8);
offset++;
PacketWriter.put(data,offset,0L);
PacketWriter.put(data,offset+4,0L);
PacketWriter.put(data,offset+8,0L);
PacketWriter.put(data,offset+12,0L);
offset+=16;
PacketWriter.put(data,offset,3L);
offset+=4;
PacketWriter.put(data,offset,0L);
offset+=4;
// The same sequence number is written twice, with the value 14 between the two copies.
PacketWriter.put(data,offset,seq,false);
offset+=2;
PacketWriter.put(data,offset,14,false);
offset+=2;
PacketWriter.put(data,offset,seq,false);
offset+=2;
PacketWriter.put(data,offset,0L);
offset+=4;
PacketWriter.put(data,offset,0L);
offset+=4;
PacketWriter.put(data,offset,0L);
offset+=4;
PacketWriter.put(data,offset,26);
offset++;
PacketWriter.put(data,offset,0);
offset++;
PacketWriter.put(data,offset,0,false);
offset+=2;
PacketWriter.putWord(data,offset,256);
offset+=2;
// writeHeader returns the offset after its header, and writeOptions continues from it. The offset
// it returns is where the XML length fields start.
int textOffset=PacketFields.writeOptions(data,PacketFields.writeHeader(data,offset));
// The XML is preceded by its length plus 4 and then its length, each 4 bytes. A 300-character XML
// gets 304 and then 300.
PacketWriter.put(data,textOffset,xml.length()+4,false);
textOffset+=4;
PacketWriter.put(data,textOffset,xml.length(),false);
textOffset+=4;
System.arraycopy(PacketWriter.toBytes(xml),0,data,textOffset,xml.length());
PacketWriter.put(data,textOffset+xml.length(),196608L);
// The finished buffer goes to the sender's queue rather than being sent here. The display state is
// restored only when building it did not throw.
Network.sender.enqueue(new Packet(4,6,0L,new byte[0],data));
restoreDspState();
}catch(Exception e){}
break;
case 7:currentData.process();break;
case 8:CommandUtil.setScreen(Screen.current());MIP.setScreen(18);CommandUtil.openData(currentData);break;
case 9:CommandUtil.showDialog(StringDecoder.decode("I3")+"?",StringDecoder.decode("I3")+" "+currentData.getString(1)+"?",2,currentData,1);break;
case 10:CommandUtil.showDialog(StringDecoder.decode("J3")+"?",StringDecoder.decode("K3")+currentData.getString(1)+"?",2,currentData,2);break;
case 12:MIP.setScreen(8);SessionTask.launch(currentData.getString(0),currentData.getString(1));break;
// The server address is read from preference 91 and the session is initialised before the
// connection opens.
case 13:Network.serverAddress=Preferences.getValue(91);Session.init();Network.connect();break;
// The 500 ms pause comes before the main menu is rebuilt. That menu picks its connect or
// disconnect items from Network.isClosed().
case 14:Network.close();Thread.yield();Session.stop();try{Thread.sleep(500);}catch(InterruptedException e){}buildMenu(0,Session.current());break;
case 15:MIP.setScreen(12);Dispatcher.clear();break;
case 16:MIP.setScreen(4);MIP.controller.select(0);break;
case 17:MIP.setScreen(5);MIP.controller.select(1);break;
case 18:MIP.setScreen(6);MIP.controller.select(3);break;
case 19:buildMenu(3,Session.current());break;
case 21:MIP.setScreen(2);Preferences.reset();buildMenu(2,Session.current());break;
case 23:MIP.setScreen(3);AppState.controller.setActive(true);AppState.controller.owner.attach(MIP.display);break;
// The display state is saved before the screen changes, so a later restoreDspState returns to the
// value held now.
case 24:saveDspState();MIP.setScreen(3);MIP.display.getCurrent();CommandUtil.reset();break;
case 25:confirmExit(false);break;
case 26:Preferences.actions.select(0);break;
case 27:Preferences.actions.select(1);break;
case 28:Preferences.actions.select(2);break;
case 29:Preferences.actions.select(3);break;
case 30:Preferences.actions.select(4);break;
case 31:Preferences.actions.select(7);break;
case 32:Preferences.actions.select(6);break;
case 33:buildMenu(4,Session.current());break;
case 34:Account.update(currentData.getString(0),currentData.getString(1));restoreDspState();break;
case 36:CommandUtil.showText(Account.get(currentData.getString(0)));restoreDspState();break;
case 37:Account.set(currentData.getString(0),currentData.getString(1));restoreDspState();break;
case 38:CommandUtil.runCommand("K1",CommandUtil.pendingAction,currentData,3,true);break;
case 40:(new Connection(false)).open().start(TextField.NUMERIC);break;
// Opens an empty dialog. With currentState 41, its OK posts a new record as request type 0.
case 41:showInputDialog("61","n2",null,0);break;
// A single-choice list answered through command set 2, which leads to the rename dialog.
case 42:selectedIndexes=CommandUtil.select("O3",2,instance,Choice.EXCLUSIVE,-1);break;
// A multiple-choice list answered through command set 3, which sends a type-2 request.
case 43:selectedIndexes=CommandUtil.select("J1",3,instance,Choice.MULTIPLE,-1);break;
case 44:MIP.setScreen(1);Session.reset();break;
case 46:Preferences.actions.select(5);break;
case 47:MIP.setScreen(13);buildMenu(6,Session.current());break;
case 48:MIP.setScreen(14);MIP.controller.select(2);break;
case 49:CommandUtil.setData(currentData,CommandUtil.getSelection());break;
case 50:CommandUtil.showText(currentData.getString(0));restoreDspState();break;
case 51:MIP.display.setCurrent(dialogForm);break;
case 52:MIP.display.setCurrent(dialogForm);break;
case 54:Preferences.actions.select(8);break;
// Each code from 60 to 69 opens the alert editor with the value stored under its key.
// commandAction's OK writes MIP.alerts.value back to that same key.
case 60:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(114));break;
case 61:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(116));break;
case 62:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(117));break;
case 63:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(118));break;
case 64:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(119));break;
case 65:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(120));break;
case 66:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(121));break;
case 67:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(122));break;
case 68:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(123));break;
case 69:MIP.alerts.show(MIP.display.getCurrent(),instance,Preferences.getValue(124));break;
// Only the first of the ten query fields is filled. The query is dispatched even when the send
// threw a protocol error.
case 71:{String[] fields=new String[10];fields[0]=currentData.getString(0);Query q=new Query(new Connection(true),fields);try{Network.send(q);}catch(ProtocolException e){ProtocolException.handle(e);}Dispatcher.dispatch("R4",q,false);break;}
// Field 70 is lowered by one before the send. A fatal error returns before Session.reset().
case 72:currentData.setInt(70,currentData.getInt(70)-1);try{Network.send(new MessageTask(new Message(4,currentData.getString(0),true,"")));}catch(ProtocolException e){ProtocolException.handle(e);if(e.isFatal()){return;}}Session.reset();break;
// Acts only when the current screen is a ListScreen, showing its first item's text and refreshing
// it. Any other screen leaves this case with no effect.
case 74:if(Screen.current() instanceof ListScreen){ListScreen list=(ListScreen)Screen.current();CommandUtil.showText(list.getItemText(0,false));Screen.current().refresh(0);return;}break;
default:break;
}
}
  
}
