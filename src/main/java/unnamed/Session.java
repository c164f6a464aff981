package unnamed;

import java.util.Vector;

import mip.MIP;

/** The one screen that shows every menu and the roster. */
public final class Session extends ListScreen{
  static final Vector roster=new Vector();
  private static Session instance;

public static Session current(){if(instance==null){instance=new Session();}return instance;}

static DataRecord getItem(int i){return (DataRecord)roster.elementAt(i);}

static void reset(){Session s=current();s.items=roster;mode=1;s.refresh(1);s.show(MIP.display);}

static void setEntry(DataRecord rec,long time){if(!roster.contains(rec)){roster.addElement(rec);}rec.time=time;if(mode==1){current().layout();}}

static DataRecord load(Object rec){DataRecord d=(DataRecord)rec;d.unread=0;return d;}

static int pendingCount(){int n=0;for(int i=0;i<roster.size();i++){n+=getItem(i).unread;}return n;}

static boolean isActive(){return Network.isLoggedIn();}

static void init(){roster.removeAllElements();}

static void stop(){for(int i=0;i<roster.size();i++){getItem(i).setInt(192,-1);}}

static void disconnect(){stop();Preferences.save();}

/** The entry with that id, or with that nick when id is empty; null when there is none. */
static DataRecord find(String id,String nick){for(int i=0;i<roster.size();i++){DataRecord d=getItem(i);if(id.length()>0?id.equals(d.id):nick.equals(d.nick)){return d;}}return null;}

static DataRecord getRecord(int id){DataRecord d=find(String.valueOf(id),null);return d!=null?d:new DataRecord(String.valueOf(id),"");}
}
