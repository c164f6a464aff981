/*
 * Starts the program once, building the display, the shared controllers and the main screen, which
 * classes in unnamed reach through these static fields.
 */
package mip;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.*;

public final class MIP extends MIDlet{
  public static Display display;
  public static MIP midlet;
  public static ScreenController controller;
  public static Alerts alerts;
  public static Object record;
  public static int dspState;

public static void setScreen(int id){dspState=id;}

/**
 * midlet is set last, so a second start returns at the guard, and a non-null midlet means
 * everything above already exists.
 */
protected void startApp(){if(midlet!=null)return;display=Display.getDisplay(this);controller=new ScreenController(new int[][]{{192},{95},{94},{115}},6);alerts=new Alerts();Screen.main=new MainScreen();MainScreen.buildMenu(0,Session.current());midlet=this;}

protected void pauseApp(){}

public void destroyApp(boolean unconditional) throws MIDletStateChangeException{notifyDestroyed();}
}
