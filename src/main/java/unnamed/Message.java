package unnamed;

/** Message data: 8-byte cookie, channel word, target id with its length, type word, flag, text. */
final class Message{
  final byte[] data;

Message(int type,String target,boolean flag,String text){data=PacketWriter.toBytes("\0\0\0\0\0\0\0\0\0\1"+(char)target.length()+target+(char)(type>>8)+(char)type+(flag?"\1":"\0")+text);PacketWriter.put(data,0,Clock.now(),false);}
}
