package unnamed;

import javax.microedition.lcdui.Command;

final class CommandChecker{
/** The OK command of the alert-mode chooser. */
static boolean matches(Command c){return CommandUtil.getCommandIndex(c,5)==1;}
}
