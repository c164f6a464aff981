package unnamed;

import javax.microedition.lcdui.*;

import mip.MIP;

/**
 * Shows a form of the preference keys of one page and stores them on OK, then goes back to the
 * menu the pages belong to. Without pages it is the traffic screen.
 */
public final class ScreenController implements CommandListener{
  private final int[][] pages;
  private final int menu;
  private int page;
  private boolean active;
  private Form form;
  final Session records=Session.current();
  final ScreenController owner=this;

public ScreenController(int[][] pages,int menu){this.pages=pages;this.menu=menu;}

void select(int p){page=p;form=new Form(StringDecoder.decode("l3"));for(int i=0;i<pages[p].length;i++){form.append(new TextField(String.valueOf(pages[p][i]),Preferences.getString(pages[p][i]),500,TextField.ANY));}CommandUtil.show(form,this,CommandUtil.cmd(7,1,"P0",Command.OK),null);}

void attach(Display d){form=new Form(StringDecoder.decode("G4"));form.append(String.valueOf(AppState.bytes));CommandUtil.show(form,this,CommandUtil.cmd(15,4,"K0",Command.BACK),null);}

/** Leaving the active traffic screen goes back to the main menu. */
void setActive(boolean a){if(active&&!a){MainScreen.buildMenu(0,Session.current());}active=a;}

public void commandAction(Command c,Displayable d){
if(pages==null){setActive(false);return;}
for(int i=0;i<pages[page].length;i++){Preferences.set(pages[page][i],((TextField)form.get(i)).getString());}
Preferences.save();
if(menu==6&&pages[page][0]==94){MIP.display.setCurrent(MainScreen.mainForm);}else{MainScreen.buildMenu(menu,Session.current());}
}
}
