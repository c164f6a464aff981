package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.*;

import mip.MIP;

/** Commands made in numbered groups, and the small screens that the menus open. */
public final class CommandUtil implements CommandListener{
  static String pendingAction;
  private static String selection;
  private static Displayable back;
  private static DataRecord target;
  private static List list;
  private static TextBox editor;
  private static final Hashtable commands=new Hashtable();
  private static final CommandUtil self=new CommandUtil();

static Command cmd(int group,int index,String key,int type){Integer k=new Integer(group*100+index);Command c=(Command)commands.get(k);if(c==null){commands.put(k,c=new Command(StringDecoder.decode(key),type,index));commands.put(c,k);}return c;}

static int getCommandIndex(Command c,int group){Integer k=(Integer)commands.get(c);return k!=null&&k.intValue()/100==group?k.intValue()%100:0;}

static void show(Displayable d,CommandListener l,Command a,Command b){d.addCommand(a);if(b!=null){d.addCommand(b);}d.setCommandListener(l);MIP.display.setCurrent(d);}

static int toInt(long v){return (int)v;}

static void showDialog(String title,String text,int group,CommandListener l,int kind){Form f=new Form(title);f.append(text);show(f,l,cmd(group,kind*2+1,"P0",Command.OK),cmd(group,kind*2+2,"K0",Command.BACK));}

/** Shows the roster to pick from; returns the map from list position to roster position. */
static int[] select(String title,int group,CommandListener l,int listType,int selected){int[] map=new int[Session.roster.size()];list=new List(StringDecoder.decode(title),listType);for(int i=0;i<map.length;i++){map[i]=i;list.append(Session.getItem(i).nick,null);}if(selected>=0){list.setSelectedIndex(selected,true);}show(list,l,cmd(group,1,"P0",Command.OK),cmd(15,4,"K0",Command.BACK));return map;}

static int selectedIndex(){for(int i=0;i<list.size();i++){if(list.isSelected(i)){return i;}}return -1;}

static void showText(String s){selection=s;info(s);}

static String getSelection(){return selection;}

static void setScreen(Displayable screen){back=screen;}

static void showInfo(String id,String nick){info(id+"\n"+nick);}

static void openData(DataRecord d){info(d.lastMessage);}

private static void info(String s){Form f=new Form("");f.append(s==null?"":s);show(f,self,cmd(6,1,"K0",Command.BACK),null);}

/** A message editor to d; its send command sends the text as a MessageTask. */
static void setData(DataRecord d,String text){target=d;editor=new TextBox(d.nick,text,500,TextField.ANY);show(editor,self,cmd(6,3,"L0",Command.OK),cmd(6,1,"K0",Command.BACK));}

public void commandAction(Command c,Displayable d){if(d==editor&&getCommandIndex(c,6)==3){Network.post(new MessageTask(new Message(1,target.id,false,editor.getString())));}MIP.display.setCurrent(back==null?Session.current():back);}

/** Sends text to d as a message of type kind, and keeps it among the requests sent. */
static void runCommand(String title,String text,DataRecord d,int kind,boolean flag){MessageTask t=new MessageTask(new Message(kind,d.id,flag,text==null?"":text));if(Network.post(t)){Dispatcher.dispatch(title,t,false);}}

static void invoke(int code,DataRecord d,String title,String text){runCommand(title,StringDecoder.decode(text),d,code,false);}

/** Plays the alert mode just chosen. */
static void commit(){Notifier.signal(MainScreen.currentState-60,null);}

/** The selection becomes the pending action, and the roster is shown to pick its contact. */
static void reset(){pendingAction=selection;Session.reset();}

static void clear(){selection=null;pendingAction=null;}
}
