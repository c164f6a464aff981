package unnamed;

import javax.microedition.lcdui.*;

import mip.MIP;

/** The chooser of the alert modes 0 to 3; value is the mode picked when OK reaches the listener. */
public final class Alerts implements CommandListener{
  int value;
  private List list;
  private CommandListener listener;
  private Displayable back;

void show(Displayable back,CommandListener l,int current){this.back=back;listener=l;list=new List(StringDecoder.decode("c0"),List.EXCLUSIVE,new String[]{"0","1","2","3"},null);if(current>=0){list.setSelectedIndex(current,true);}CommandUtil.show(list,this,CommandUtil.cmd(5,1,"P0",Command.OK),CommandUtil.cmd(5,2,"K0",Command.BACK));}

public void commandAction(Command c,Displayable d){if(CommandChecker.matches(c)){value=list.getSelectedIndex();listener.commandAction(c,d);}else{MIP.display.setCurrent(back);}}
}
