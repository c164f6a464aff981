/*
 * Writes packets from its queue to the socket on its own thread until Network.sender changes, and
 * offers static byte-order helpers used to build and read frames.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

/** Byte helpers (the boolean means big-endian), and the thread that writes queued packets. */
final class PacketWriter implements Runnable{
  private static int sequence;
  private final OutputStream out;
  private final Vector queue=new Vector();

PacketWriter(OutputStream out){this.out=out;}

static void put(byte[] b,int off,int v){b[off]=(byte)v;}

/**
 * Writes two bytes: put(b,0,0x0102,false) gives 02 01, while big gives 01 02.
 */
static void put(byte[] b,int off,int v,boolean big){b[off+(big?1:0)]=(byte)v;b[off+(big?0:1)]=(byte)(v>>8);}

static void put(byte[] b,int off,long v){put(b,off,v,true);}

/**
 * Writes the low four bytes of v, lowest byte first unless big is set.
 */
static void put(byte[] b,int off,long v,boolean big){for(int i=0;i<4;i++){b[off+(big?3-i:i)]=(byte)(v>>8*i);}}

static void putWord(byte[] b,int off,int v){put(b,off,v,true);}

static int readWord(byte[] b,int off,boolean big){return (b[off+(big?0:1)]&255)<<8|b[off+(big?1:0)]&255;}

/**
 * Keeps only the low byte of each char.
 */
static byte[] toBytes(String s){byte[] b=new byte[s.length()];for(int i=0;i<b.length;i++){b[i]=(byte)s.charAt(i);}return b;}

static String encode(String s){StringBuffer b=new StringBuffer();for(int i=0;i<s.length();i++){int k="&<>\"".indexOf(s.charAt(i));b.append(k<0?s.substring(i,i+1):new String[]{"&amp;","&lt;","&gt;","&quot;"}[k]);}return b.toString();}

static synchronized int nextSequence(){return ++sequence;}

void enqueue(Packet p){synchronized(queue){queue.addElement(p);queue.notify();}}

/**
 * close sets sender to null, which ends the loop within one 500 ms wait; a write error ends the
 * thread quietly.
 */
public void run(){try{while(Network.sender==this){Packet p;synchronized(queue){if(queue.isEmpty()){queue.wait(500);continue;}p=(Packet)queue.elementAt(0);queue.removeElementAt(0);}out.write(p.frame);out.flush();}}catch(Exception e){}}
}
