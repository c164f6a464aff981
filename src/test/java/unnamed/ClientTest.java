/*
 * Runs the MIDlet in MicroEmulator's headless launcher against a server process started from
 * stubs/ImServer.java on port 5190, and drives screens by calling their command listeners
 * directly. Tests run in name order and build on each other: the login as 1001, a second socket
 * logged in as 1003 and the roster they fill all carry over. Frames read from that socket show
 * what the client sent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

import mip.MIP;

/** The MIDlet in the emulator's Headless mode, against the stand-in server, which carol's peer socket also uses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest{
  static Process server;
  static Session s;
  /**
   * Socket logged in as 1003, opened in bConnectAndLogIn; later tests read from it and write
   * frames to it.
   */
  static DataInputStream peer;
  static OutputStream peerOut;

@BeforeClass public static void start() throws Exception{
server=new ProcessBuilder("java","stubs/ImServer.java").inheritIO().start();
new Thread(new Runnable(){public void run(){org.microemu.app.Headless.main(new String[]{"--rms","memory","--appclassloader","system","mip.MIP"});}}).start();
// startApp sets midlet last, so this waits until every shared object exists.
while(MIP.midlet==null){Thread.sleep(50);}
s=Session.current();
while(true){try{new Socket("localhost",5190).close();break;}catch(IOException e){Thread.sleep(100);}}
}

@AfterClass public static void stop(){server.destroy();}

/**
 * The pause lets work done on other threads reach the display first.
 */
static Displayable shown() throws Exception{Thread.sleep(300);return MIP.display.getCurrent();}

static String menu(){String t="|";for(int i=0;i<s.size();i++){t+=s.getString(i)+"|";}return t;}

/**
 * Reads the first item of a Form, or else the screen itself, as an alert, text box, text field or
 * string item.
 */
static String text() throws Exception{Displayable d=shown();Object i=d instanceof Form?((Form)d).get(0):d;return i instanceof Alert?((Alert)i).getString():i instanceof TextBox?((TextBox)i).getString():i instanceof TextField?((TextField)i).getString():((StringItem)i).getText();}

/**
 * Selects the line with that text and fires SELECT_COMMAND as the implicit list would; if no line
 * matches, the test fails with the menu.
 */
static void pick(String t) throws Exception{shown();for(int i=0;i<s.size();i++){if(s.getString(i).equals(t)){s.setSelectedIndex(i,true);s.commandAction(List.SELECT_COMMAND,s);return;}}fail(t+menu());}

/** Selects in the list shown the roster entry that Session.find gives. */
static void choose(String id,String nick) throws Exception{((List)shown()).setSelectedIndex(Session.roster.indexOf(Session.find(id,nick)),true);}

static void open(String nick) throws Exception{MainScreen.handleAction(44);pick(nick);}

static Object call(Object o,String m) throws Exception{Method x=Displayable.class.getDeclaredMethod(m);x.setAccessible(true);return x.invoke(o);}

/** Presses the command of the screen shown: that of group and index, or its first when group is 0. */
static void press(int group,int index) throws Exception{Displayable d=shown();Vector v=(Vector)call(d,"getCommands");Command c=group==0?(Command)v.elementAt(0):CommandUtil.cmd(group,index,"",0);assertTrue(v.contains(c));((CommandListener)call(d,"getCommandListener")).commandAction(c,d);}

static void type(String t) throws Exception{Displayable d=shown();if(d instanceof TextBox){((TextBox)d).setString(t);}else{((TextField)((Form)d).get(0)).setString(t);}}

/**
 * Waits up to five seconds for 1004 to reach the roster, which marks the login as finished.
 */
static void login() throws Exception{Preferences.set(254,"1001");MainScreen.handleAction(13);for(int i=0;i<50&&Session.find("1004",null)==null;i++){Thread.sleep(100);}}

/**
 * Sends the same login frame as Network.connect; the timeout makes read fail rather than hang.
 */
static Socket connect(String id) throws Exception{Socket k=new Socket("localhost",5190);k.setSoTimeout(5000);k.getOutputStream().write(new Packet(1,2,0,new byte[0],id.getBytes()).frame);return k;}

/** The data of the next packet of that family and command that reaches in. */
static byte[] read(DataInputStream in,int family,int command) throws Exception{while(true){byte[] b=new byte[in.readUnsignedByte()|in.readUnsignedByte()<<8];in.readFully(b);if(PacketWriter.readWord(b,0,true)==family&&PacketWriter.readWord(b,2,true)==command){byte[] d=new byte[b.length-8];System.arraycopy(b,8,d,0,d.length);return d;}}}

/**
 * These are the offsets of Network.handle less the 8 header bytes that read strips; d[15] is the n
 * used there.
 */
static String message() throws Exception{byte[] d=read(peer,4,7);return new String(d,5+14+d[15],d.length-19-d[15]);}

/**
 * Back, command 15,4, from the l3 submenu rebuilds the same main menu.
 */
@Test public void aMainMenuAndBack() throws Exception{
assertEquals("|v1|v0 -1|h1 -1|l3|G4|Z0|Y1|",menu());
pick("l3");
assertTrue(menu().startsWith("|m3|s3|q3|"));
press(15,4);
assertEquals("|v1|v0 -1|h1 -1|l3|G4|Z0|Y1|",menu());
}

@Test public void bConnectAndLogIn() throws Exception{
assertEquals(127<<24|1,Preferences.getValue(91));
login();
assertEquals(1001,Network.getId());
assertTrue(AppState.bytes>0);
assertEquals("|F2|S1|v0 -1|h1 -1|B1|S2|15|l3|G4|Z0|Y1|",menu());
Socket k=connect("1003");peer=new DataInputStream(k.getInputStream());peerOut=k.getOutputStream();
}

@Test public void cRosterAndContactMenu() throws Exception{
Thread.sleep(500);
open("dave");
assertEquals("|Z3 14|71|l2 16|z0|v2|25|Y|N3|I3|J3|I1|",menu());
open("carol");
assertEquals("|Z3 14|P3 16|z0|v2|25|Y|N3|g2|I3|J3|I1|",menu());
}

@Test public void dMessages() throws Exception{
open("carol");
// Action 0 opens the editor, and its send command 6,3 posts a MessageTask to 1003.
MainScreen.handleAction(0);type("hi");press(6,3);
assertEquals("hi",message());
// A message from 1003 to 1001 raises that contact's unread count.
peerOut.write(new MessageTask(new Message(1,"1001",false,"yo")).frame);
Thread.sleep(500);
assertEquals(1,Session.pendingCount());
MainScreen.handleAction(25);
assertEquals("p2\np0",text());
press(1,4);
pick("carol");
assertEquals(0,Session.pendingCount());
MainScreen.handleAction(8);
assertEquals("yo",text());
MainScreen.handleAction(50);
MainScreen.buildMenu(1,s);
MainScreen.handleAction(49);
assertEquals("1003",text());
}

@Test public void eInfoAndRequests() throws Exception{
open("carol");
MainScreen.handleAction(1);
// Info shows the id and nick on two lines; its back command returns to the session list.
assertEquals("1003\ncarol",text());
press(6,1);
assertSame(s,shown());
MainScreen.handleAction(4);
assertEquals("f1",((Alert)shown()).getTitle());
assertEquals("y3",message());
open("dave");
MainScreen.currentData.setText("x");
MainScreen.handleAction(71);
assertEquals("R4",((Alert)shown()).getTitle());
assertEquals("dave",MainScreen.currentData.getText());
open("bob");
// Once removed locally, 1002 returns after the server answers action 7.
Session.roster.removeElement(MainScreen.currentData);
MainScreen.handleAction(7);
Thread.sleep(500);
assertNotNull(Session.find("1002",null));
MainScreen.handleAction(12);
assertEquals("bob",shown().getTitle());
}

@Test public void fDeleteAndOffTheirRoster() throws Exception{
open("bob");
MainScreen.handleAction(10);
// Command 2,5 confirms action 10, which DataRecord sends as roster op 3.
press(2,5);
Thread.sleep(300);
Socket bob=connect("1002");
DataInputStream in=new DataInputStream(bob.getInputStream());
read(in,1,3);
assertTrue(new String(read(in,3,11)).endsWith("carol"));
bob.close();
Thread.sleep(500);
open("bob");
MainScreen.handleAction(9);
// Command 2,3 confirms removal, op 2; the server's command 10 reply takes 1002 off the roster.
press(2,3);
Thread.sleep(500);
assertNull(Session.find("1002",null));
}

@Test public void gSelectionAndAccounts() throws Exception{
MainScreen.buildMenu(7,s);
MainScreen.handleAction(74);
// Action 74 in menu 7 makes x1 the selection, which action 38 later sends to 1003.
assertEquals("x1",CommandUtil.getSelection());
MainScreen.buildMenu(0,s);
MainScreen.handleAction(24);
pick("carol");
assertEquals("|Z3 14|P3 16|y1|x1|a5|z0|v2|25|P|Y|N3|g2|I3|J3|I1|K1|",menu());
MainScreen.handleAction(34);
assertEquals(0,MIP.dspState);
MainScreen.handleAction(36);
assertEquals("carol",text());
MainScreen.handleAction(37);
// Action 37 makes the opened contact the own id, preference 254.
assertEquals("1003",Preferences.getString(254));
MainScreen.handleAction(38);
assertEquals("x1",message());
}

@Test public void hStatus() throws Exception{
MainScreen.handleAction(47);
assertEquals("|34 -1|44 0|54 -2|",menu());
MainScreen.handleAction(16);
// Editing the value to 2 in the preference form shows it in the rebuilt menu.
type("2");
press(7,1);
assertEquals("|34 2|44 0|54 -2|",menu());
}

@Test public void iExtraStatus() throws Exception{
MainScreen.handleAction(48);
type("5");
press(7,1);
// The page whose first key is 94 returns to the main form rather than to menu 6.
assertSame(MainScreen.mainForm,shown());
MainScreen.inputField.setString("t");
press(0,0);
assertEquals("t",Preferences.getString(39));
byte[] d=read(peer,3,11);
assertEquals(5,d[4]);
assertEquals("|34 2|44 0|54 -2|",menu());
assertNotNull(Session.find("1001",null));
}

@Test public void jOptionsAreKept() throws Exception{
MainScreen.handleAction(21);
assertFalse(menu().contains("|E|"));
MainScreen.handleAction(29);
type("2");
press(7,1);
assertTrue(menu().contains("|E|"));
// A 101-char value must come through the form, whose fields hold up to 500 chars.
Preferences.set(7,String.format("%101s",""));
MainScreen.handleAction(54);
assertEquals(101,((TextField)((Form)shown()).get(1)).getString().length());
// This value is set but not saved, so after action 21 it reads as empty, while the saved 83 keeps
// its value.
Preferences.set(7,"unsaved");
MainScreen.handleAction(21);
assertEquals(2,Preferences.getValue(83));
assertEquals("",Preferences.getString(7));
}

@Test public void kAlertModes() throws Exception{
MainScreen.handleAction(33);
// Event 1 stores its mode under key 116, which is 115+event in Notifier.
MainScreen.handleAction(61);
((List)shown()).setSelectedIndex(2,true);
press(5,1);
assertEquals(2,Preferences.getValue(116));
assertTrue(menu().startsWith("|d0|e0|"));
MainScreen.handleAction(61);
assertEquals(2,((List)shown()).getSelectedIndex());
// Mode 2 has only bit 1 set, so signal vibrates without a sound and returns 2.
assertEquals(2,Notifier.signal(1,null));
}

@Test public void lGroups() throws Exception{
MainScreen.handleAction(19);
assertEquals("|O0|61|",menu());
MainScreen.handleAction(41);
type("grp");
press(0,0);
Thread.sleep(300);
MainScreen.handleAction(42);
// A group has an empty id, so find matches it by nick.
choose("","grp");
press(2,1);
assertEquals("grp",text());
type("grp2");
press(0,0);
Thread.sleep(300);
MainScreen.handleAction(43);
choose("","grp2");
press(3,1);
assertEquals("R4",shown().getTitle());
Thread.sleep(300);
assertNull(Session.find("","grp2"));
MainScreen.handleAction(40);
type("1002");
// Searches for 1002 with a Query; the answer adds it back to the roster.
press(6,2);
Thread.sleep(300);
assertNotNull(Session.find("1002",null));
MainScreen.handleAction(42);
choose("1005",null);
press(2,1);
assertEquals("erin_with_a_long_nick",text());
}

@Test public void mTraffic() throws Exception{
MainScreen.handleAction(23);
// The traffic screen shows AppState.bytes as its only item.
assertEquals(String.valueOf(AppState.bytes),text());
peerOut.write(new MessageTask(new Message(1,"1001",false,"yo")).frame);
assertSame(s,shown());
assertTrue(menu().contains("|Y1|"));
}

@Test public void nErrors() throws Exception{
open("dave");
MainScreen.handleAction(72);
assertEquals(-2,MainScreen.currentData.getInt(70));
assertEquals("4 1",text());
// A reader whose stream always throws is expected to show error 125 1, which also closes the
// network.
new PacketReader(new InputStream(){public int read() throws IOException{throw new IOException();}}).run();
assertEquals("125 1",text());
// After that close sender is null, so send throws the fatal error 125 2.
try{Network.send(new Request(MainScreen.currentData,0));fail();}catch(ProtocolException e){assertTrue(e.isFatal());}
}

@Test public void oAwayStatusRequest() throws Exception{
login();
// A status packet from 1003 whose fifth data byte, 5, then shows in that contact's menu.
peerOut.write(new Packet(1,0x1E,0,new byte[0],new byte[]{0,0,0,0,5}).frame);
Thread.sleep(500);
open("carol");
assertTrue(menu().contains("|Q3 5|"));
MainScreen.handleAction(6);
byte[] d=read(peer,4,7);
// Checks offsets into the plugin request of action 6, which is built with PacketFields.
assertEquals("1003",new String(d,16,4));
assertEquals("Script Plug-in: Remote Notification Arrive",new String(d,5+15+95+27,42));
// The little-endian length word at 5+15+95+88 must account for the rest of the data.
assertEquals(d.length,5+15+95+92+PacketWriter.readWord(d,5+15+95+88,false)+4);
}

@Test public void pDisconnect() throws Exception{
assertFalse(Dispatcher.sent.isEmpty());
// Action 15 empties the kept requests; action 14 disconnects, which resets each contact's value
// 192 to -1.
MainScreen.handleAction(15);
assertTrue(Dispatcher.sent.isEmpty());
MainScreen.handleAction(14);
assertEquals(-1,Session.find("1003",null).getInt(192));
assertTrue(menu().startsWith("|v1|"));
}

@Test public void zExit() throws Exception{
MainScreen.handleAction(25);
// Command 1,4 leaves the dialog for the roster list, and command 1,3 ends the MIDlet.
press(1,4);
assertEquals(1,Screen.mode);
MainScreen.handleAction(25);
press(1,3);
assertNotSame(MIP.midlet,org.microemu.MIDletBridge.getCurrentMIDlet());
}
}
