// Stand-in for the messaging server, not the real service: `java stubs/ImServer.java [port]`
// listens on 127.0.0.1 (port 5190) for the client's frames and does the work on the users of
// stubs/users.txt (lines: id nick flags capabilities version): login, presence, status, relay,
// query and roster confirmations.
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.util.*;

/**
 * Each connection runs serve on its own thread, which closes the socket unless the first frame is
 * a login for a known id that is not already online, and then handles each frame by its family and
 * command. Every handler and the cleanup on disconnect hold the users lock. tell and info turn a
 * user's state into the presence frames that are sent to the other users.
 */
public class ImServer{
  static class User{String id,nick;int flags,caps,version,status=-1,xstatus=-1;DataOutputStream out;Set<String> hiddenFrom=new HashSet<>();}
  static final Map<String,User> users=new LinkedHashMap<>();

public static void main(String[] args) throws Exception{
for(String l:Files.readAllLines(Paths.get("stubs/users.txt"))){String[] f=l.trim().split(" +");if(f.length<5)continue;User u=new User();u.id=f[0];u.nick=f[1];u.flags=Integer.parseInt(f[2]);u.caps=Integer.parseInt(f[3]);u.version=Integer.parseInt(f[4]);users.put(u.id,u);}
ServerSocket ss=new ServerSocket(args.length>0?Integer.parseInt(args[0]):5190,50,InetAddress.getLoopbackAddress());
while(true){Socket s=ss.accept();new Thread(()->serve(s)).start();}
}

static void serve(Socket s){
User me=null;
try(s){
DataInputStream in=new DataInputStream(s.getInputStream());DataOutputStream out=new DataOutputStream(s.getOutputStream());
while(true){
byte[] b=new byte[in.readUnsignedByte()|in.readUnsignedByte()<<8];in.readFully(b);
ByteBuffer h=ByteBuffer.wrap(b);int family=h.getShort()&0xFFFF,command=h.getShort()&0xFFFF,id=h.getInt();byte[] d=Arrays.copyOfRange(b,8,b.length);
synchronized(users){
if(me==null){
User u=family==1&&command==2?users.get(new String(d)):null;
if(u==null||u.out!=null)return;
me=u;u.out=out;u.status=0;send(out,1,3,0,u.id.getBytes());
for(User o:users.values())if(o!=u&&!o.hiddenFrom.contains(u.id))send(out,3,11,0,info(o));
tell(u);
}else if(family==1&&command==0x1E){me.status=ByteBuffer.wrap(d).getInt();me.xstatus=d[4];tell(me);}
else if(family==4&&command==6){User t=users.get(new String(d,11,d[10]));if(t!=null&&t.out!=null){ByteArrayOutputStream r=new ByteArrayOutputStream();r.write(me.id.length());r.write(me.id.getBytes());r.write(d);send(t.out,4,7,id,r.toByteArray());}else send(out,4,1,id,new byte[0]);}
else if(family==0x15&&command==2){User t=users.get(new String(d));if(t!=null)send(out,3,11,id,info(t));}
else if(family==0x13&&command>=8&&command<=11){if(command==11&&users.containsKey(new String(d,1,d[0])))me.hiddenFrom.add(new String(d,1,d[0]));send(out,family,command,id,d);}
}
}
}catch(IOException e){}
finally{synchronized(users){if(me!=null){me.out=null;me.status=-1;tell(me);}}}
}

/** Sends u's user info to every other online user who may see u. */
static void tell(User u){for(User o:users.values())if(o!=u&&o.out!=null&&!u.hiddenFrom.contains(o.id))send(o.out,3,11,0,info(u));}

static byte[] info(User u){ByteBuffer b=ByteBuffer.allocate(9+u.id.length()+u.nick.length());b.putInt(u.status).put((byte)u.xstatus).put((byte)u.flags).put((byte)u.caps).put((byte)u.version).put((byte)u.id.length()).put(u.id.getBytes()).put(u.nick.getBytes());return b.array();}

static void send(DataOutputStream out,int family,int command,int id,byte[] d){
try{synchronized(out){int n=8+d.length;out.write(n&255);out.write(n>>8);out.writeShort(family);out.writeShort(command);out.writeInt(id);out.write(d);out.flush();}}catch(IOException e){}
}
}
