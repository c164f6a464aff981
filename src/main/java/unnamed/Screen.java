/*
 * An implicit list whose lines are the items' toString values; selecting a line fires
 * SELECT_COMMAND, which runs a menu action in mode 0 or opens the contact menu for a roster entry
 * in mode 1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.*;

import mip.MIP;

/** A list of menu items (mode 0) or roster entries (mode 1); other commands go to the main screen. */
public class Screen extends List implements CommandListener{
  public Vector items=new Vector();
  public static int mode;
  public static CommandListener main;
  private static Screen last;

Screen(){super("",List.IMPLICIT);addCommand(CommandUtil.cmd(15,4,"K0",Command.BACK));setCommandListener(this);}

static Screen current(){return last;}

/**
 * Flag 1 selects the first line after the rebuild.
 */
void refresh(int flag){layout();if(flag==1&&size()>0){setSelectedIndex(0,true);}}

void layout(){deleteAll();for(int i=0;i<items.size();i++){append(items.elementAt(i).toString(),null);}}

void show(Display d){last=this;d.setCurrent(this);}

public void commandAction(Command c,Displayable d){
if(c!=SELECT_COMMAND){main.commandAction(c,d);return;}
Object o=items.elementAt(getSelectedIndex());
// The chosen entry is left in MIP.record for the contact menu.
if(mode==0){MainScreen.handleAction(((MenuItem)o).action);}else{MIP.record=o;MainScreen.buildMenu(1,this);}
}
}
