/*
 * A family 4, command 6 packet carrying a Message's bytes, numbered by nextSequence.
 */
package unnamed;

final class MessageTask extends Packet{
MessageTask(Message m){super(4,6,PacketWriter.nextSequence(),new byte[0],m.data);}
}
