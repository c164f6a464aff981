package unnamed;

import javax.microedition.lcdui.*;

import mip.MIP;

final class ProtocolException extends Exception{
  final int code,detail;
  private final boolean fatal,disconnect;

ProtocolException(int code,int detail,boolean fatal,boolean disconnect){this.code=code;this.detail=detail;this.fatal=fatal;this.disconnect=disconnect;}

boolean isFatal(){return fatal;}

/** Shows an error alert with code and detail, and closes the network if the error asks for it. */
static void handle(ProtocolException e){if(e.disconnect){Network.close();}MIP.display.setCurrent(new Alert(null,e.code+" "+e.detail,null,AlertType.ERROR));}
}
