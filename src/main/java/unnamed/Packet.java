package unnamed;

/** A frame: a 2-byte length word, little-endian, then family, command, 4-byte id, head and data. */
class Packet{
  final byte[] frame;

Packet(int family,int command,long id,byte[] head,byte[] data){int n=8+head.length+data.length;frame=new byte[n+2];PacketWriter.put(frame,0,n,false);PacketWriter.putWord(frame,2,family);PacketWriter.putWord(frame,4,command);PacketWriter.put(frame,6,id);System.arraycopy(head,0,frame,10,head.length);System.arraycopy(data,0,frame,10+head.length,data.length);}
}
