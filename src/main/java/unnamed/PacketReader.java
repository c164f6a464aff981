/*
 * Reads packets on its own thread and stores each body for next(), which hands them out oldest
 * first. Each packet is a 2-byte length read through PacketWriter.readWord, followed by that many
 * bytes. After storing a packet, the reader wakes whatever waits on Network.packetQueue().
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PacketReader implements Runnable{
  private Vector packets;
  private final InputStream in;

PacketReader(InputStream in){this.in=in;}

/** The oldest stored packet, taken off the list; null when there is none. */
final synchronized byte[] next(){if(packets==null||packets.isEmpty()){return null;}byte[] d=(byte[])packets.elementAt(0);packets.removeElementAt(0);return d;}
  
public final void run(){
byte[] header=new byte[2];
// The list is created only when run starts, so next() returns null before then.
synchronized(this){packets=new Vector();}
try{
while(true){
// When preference 64 is 1, the thread waits for input and then ends without reading it.
if(Preferences.getValue(64)==1){while(in.available()==0){Thread.sleep(250);}return;}
int bytesRead,offset;
// Keeps reading until both length bytes arrive or the stream ends.
for(offset=0;(bytesRead=in.read(header,offset,header.length-offset))!=-1&&(offset+=bytesRead)<header.length;){}
if(bytesRead==-1)return;
byte[] data=new byte[PacketWriter.readWord(header,0,false)];
for(offset=0;(bytesRead=in.read(data,offset,data.length-offset))!=-1&&(offset+=bytesRead)<data.length;){}
if(bytesRead==-1){return;}
AppState.update(offset+53);
if(Session.current().isActive()){Notifier.signal(7,null);AppState.controller.setActive(false);}
synchronized(packets){packets.addElement(data);}
synchronized(Network.packetQueue()){Network.packetQueue().notify();}
}
}catch(NullPointerException e){ProtocolException.handle(new ProtocolException(125,3,true,true));return;}catch(InterruptedException e){return;}catch(IOException e){ProtocolException.handle(new ProtocolException(125,1,true,true));return;}catch(Exception e){return;}}
  
}
