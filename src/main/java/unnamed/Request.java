package unnamed;

/** Roster request: op 0 add, 1 rename, 2 remove, 3 off the other's roster. */
final class Request extends Packet{
Request(DataRecord item,int op){super(0x13,8+op,0,new byte[0],PacketWriter.toBytes((char)item.id.length()+item.id+item.nick));}
}
