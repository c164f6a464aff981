package unnamed;

import java.util.Hashtable;

/** Ids and nicks kept in a record store; set makes one the own id. */
final class Account{
  private static final Hashtable nicks=Preferences.load("accounts");

static void update(String id,String nick){nicks.put(id,nick);Preferences.store("accounts",nicks);}

static String get(String id){return (String)nicks.get(id);}

static void set(String id,String nick){update(id,nick);Preferences.set(254,id);Preferences.save();}
}
