package unnamed;

import javax.microedition.lcdui.AlertType;

import mip.MIP;

final class Notifier{
/** Plays the alert mode stored for the event (1 sound, 2 vibration) and returns it. */
static int signal(int event,Object source){int m=Preferences.getValue(event==0?114:115+event);if(m>0){if((m&1)!=0){AlertType.ALARM.playSound(MIP.display);}if((m&2)!=0){MIP.display.vibrate(500);}}return m;}
}
