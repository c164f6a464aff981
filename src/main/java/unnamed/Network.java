/*
 * Owns the socket to the server and three threads: PacketReader stores incoming frames,
 * PacketWriter sends queued packets, and run takes stored frames under the queue lock and passes
 * each to handle. handle updates the login state, the roster and unread messages, and rebuilds
 * screens. close nulls sender and reader, which ends the writer and handler loops.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/** The connection to the server: reader, writer, and the thread that handles what the reader stores. */
final class Network implements Runnable{
  static int serverAddress;
  static PacketWriter sender;
  private static PacketReader reader;
  private static StreamConnection connection;
  private static int id;
  private static boolean loggedIn;
  private static final Object queue=new Object();

static Object packetQueue(){return queue;}

static void connect(){
int a=serverAddress;
try{
connection=(StreamConnection)Connector.open("socket://"+(a>>>24)+"."+(a>>16&255)+"."+(a>>8&255)+"."+(a&255)+":5190");
reader=new PacketReader(connection.openInputStream());
sender=new PacketWriter(connection.openOutputStream());
new Thread(reader).start();new Thread(sender).start();new Thread(new Network()).start();
// The login request carries the own id, preference 254, as decimal text.
send(new Packet(1,2,0,new byte[0],PacketWriter.toBytes(Preferences.getString(254))));
}catch(Exception e){ProtocolException.handle(new ProtocolException(125,1,true,true));}
}

static void close(){loggedIn=false;sender=null;reader=null;try{connection.close();}catch(Exception e){}connection=null;}

static boolean isLoggedIn(){return loggedIn;}

static boolean isClosed(){return connection==null;}

static int getId(){return id;}

static void setStatus(int xstatus) throws ProtocolException{byte[] d=new byte[5];PacketWriter.put(d,0,Preferences.getNumber(192));PacketWriter.put(d,4,xstatus);send(new Packet(1,0x1E,0,new byte[0],d));}

/**
 * sender is read once, so a close between the check and the use cannot null it.
 */
static void send(Packet p) throws ProtocolException{PacketWriter w=sender;if(w==null){throw new ProtocolException(125,2,true,false);}w.enqueue(p);}

/** Sends p; an error is shown and false returned. */
static boolean post(Packet p){try{send(p);return true;}catch(ProtocolException e){ProtocolException.handle(e);return false;}}

/**
 * The loop stops once close or a reconnect replaces reader; the 500 ms wait bounds each idle
 * check.
 */
public void run(){for(PacketReader r=reader;r==reader;){byte[] b;synchronized(queue){b=r.next();if(b==null){try{queue.wait(500);}catch(InterruptedException e){}continue;}}handle(b);}}

static void handle(byte[] b){
// Offsets count from the family word, so data starts at 8, after the 4-byte id.
int family=PacketWriter.readWord(b,0,true),command=PacketWriter.readWord(b,2,true);
if(family==1&&command==3){id=Integer.parseInt(new String(b,8,b.length-8));loggedIn=true;MainScreen.buildMenu(0,Session.current());}
else if(family==3&&command==11){
DataRecord d=Session.getRecord(Integer.parseInt(new String(b,17,b[16])));
// Bytes 8 to 11 are a big-endian int; byte 16 is the id length, and the nick fills the rest of the
// frame.
d.setInt(192,(b[8]<<24)|(b[9]&255)<<16|(b[10]&255)<<8|b[11]&255);d.setInt(197,b[12]);d.flags=b[13];d.caps=b[14];d.setInt(73,b[15]);d.setText(new String(b,17+b[16],b.length-17-b[16]));
Session.setEntry(d,Clock.now());
}
else if(family==4&&command==7){
// For sender id 1003, b[8] is 4, so o is 13, n is b[23], and the text starts at 27+n.
int o=9+b[8],n=b[o+10];
DataRecord d=Session.getRecord(Integer.parseInt(new String(b,9,b[8])));
d.unread++;d.lastMessage=new String(b,o+14+n,b.length-o-14-n);Session.setEntry(d,Clock.now());
}
else if(family==0x13&&command<11){
String uid=new String(b,9,b[8]),nick=new String(b,9+b[8],b.length-9-b[8]);
DataRecord d=Session.find(uid,nick);
// Command 10 is what Request op 2 uses; any other command under 11 adds the entry or renames it.
if(command==10){Session.roster.removeElement(d);if(Screen.mode==1){Session.current().layout();}}
else{if(d==null){d=new DataRecord(uid,nick);}d.setText(nick);Session.setEntry(d,Clock.now());}
}
else if(family==4&&command==1){ProtocolException.handle(new ProtocolException(4,1,false,false));}
}
}
