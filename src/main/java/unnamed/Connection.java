package unnamed;

import javax.microedition.lcdui.*;

import mip.MIP;

/** The search: an id is asked for and sent as a Query, whose answer adds the user found. */
final class Connection implements CommandListener{
  private TextBox box;

Connection(boolean known){}

Connection open(){box=new TextBox(StringDecoder.decode("O0"),null,16,TextField.ANY);return this;}

void start(int constraints){box.setConstraints(constraints);CommandUtil.show(box,this,CommandUtil.cmd(6,2,"P0",Command.OK),CommandUtil.cmd(6,1,"K0",Command.BACK));}

public void commandAction(Command c,Displayable d){Session.current().show(MIP.display);if(CommandUtil.getCommandIndex(c,6)==2){Network.post(new Query(this,new String[]{box.getString()}));}}
}
