/*
 * Each request is added to sent, and an alert titled by its decoded key is shown; clear empties
 * the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;

import mip.MIP;

/** Keeps the requests sent. */
final class Dispatcher{
  static final Vector sent=new Vector();

static void dispatch(String title,Object request,boolean wait){sent.addElement(request);MIP.display.setCurrent(new Alert(StringDecoder.decode(title)));}

static void clear(){sent.removeAllElements();}
}
