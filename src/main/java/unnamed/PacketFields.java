package unnamed;

/** The fixed fields of the plugin request of handleAction 6: 21 bytes of header, 63 of options. */
final class PacketFields{
static int writeHeader(byte[] d,int off){PacketWriter.put(d,off,1,false);PacketWriter.put(d,off+3,79,false);PacketWriter.put(d,off+5,0x3B60B3EFL);PacketWriter.put(d,off+9,0xD82A6C45L);PacketWriter.put(d,off+13,0xA4E09C5AL);PacketWriter.put(d,off+17,0x5E67E865L);return off+21;}

static int writeOptions(byte[] d,int off){PacketWriter.put(d,off,8,false);PacketWriter.put(d,off+2,42L,false);System.arraycopy(PacketWriter.toBytes("Script Plug-in: Remote Notification Arrive"),0,d,off+6,42);PacketWriter.putWord(d,off+48,0x100);return off+63;}
}
