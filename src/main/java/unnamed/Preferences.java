/*
 * Keeps settings as strings under decimal keys and writes them to the prefs record store on save;
 * load and store also serve other tables, such as accounts.
 */
package unnamed;

import java.io.*;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/** Values by int key, kept as strings and stored in one record store. */
public final class Preferences{
  private static Hashtable values;
  /**
   * Preference pages for ScreenController that return to menu 2; the last page edits keys 39 and
   * 7.
   */
  static final ScreenController actions=new ScreenController(new int[][]{{254},{91},{64},{83},{192},{95},{94},{115},{39,7}},2);

static{reset();}

/** Dotted parts are packed a byte each, so "127.0.0.1" gives an IPv4 address; -1 when unset. */
static int getValue(int k){try{int v=0;for(String s=getString(k)+".";s.length()>0;s=s.substring(s.indexOf('.')+1)){v=(v<<8)+Integer.parseInt(s.substring(0,s.indexOf('.')));}return v;}catch(Exception e){return -1;}}

/**
 * An unset key reads as empty, so it gives -1.
 */
static long getNumber(int k){try{return Long.parseLong(getString(k));}catch(Exception e){return -1;}}

static String getString(int k){String s=(String)values.get(String.valueOf(k));return s==null?"":s;}

static void set(int k,int v){set(k,String.valueOf(v));}

static void set(int k,String v){values.put(String.valueOf(k),v);}

static void save(){store("prefs",values);}

/**
 * Reloading discards unsaved changes; key 91 gets its default only when it is absent.
 */
static void reset(){values=load("prefs");if(!values.containsKey("91")){set(91,"127.0.0.1");}}

/**
 * Record 1 holds a count followed by UTF key and value pairs; a read failure returns what was read
 * so far.
 */
static Hashtable load(String name){Hashtable h=new Hashtable();try{RecordStore rs=RecordStore.openRecordStore(name,true);if(rs.getNumRecords()>0){DataInputStream in=new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));for(int n=in.readInt();n>0;n--){h.put(in.readUTF(),in.readUTF());}}rs.closeRecordStore();}catch(Exception e){}return h;}

/**
 * Writes the same layout, adding record 1 to an empty store and overwriting it otherwise; errors
 * are dropped.
 */
static void store(String name,Hashtable h){try{ByteArrayOutputStream b=new ByteArrayOutputStream();DataOutputStream out=new DataOutputStream(b);out.writeInt(h.size());for(Enumeration e=h.keys();e.hasMoreElements();){String k=(String)e.nextElement();out.writeUTF(k);out.writeUTF((String)h.get(k));}byte[] d=b.toByteArray();RecordStore rs=RecordStore.openRecordStore(name,true);if(rs.getNumRecords()==0){rs.addRecord(d,0,d.length);}else{rs.setRecord(1,d,0,d.length);}rs.closeRecordStore();}catch(Exception e){}}
}
