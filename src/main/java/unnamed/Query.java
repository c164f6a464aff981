package unnamed;

/** Asks the server for the user whose id is the first field; answered by a user info packet. */
final class Query extends Packet{
Query(Connection c,String[] fields){super(0x15,2,0,new byte[0],PacketWriter.toBytes(fields[0]));}
}
