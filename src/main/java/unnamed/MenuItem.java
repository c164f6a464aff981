package unnamed;

/** A menu entry: the action is the handleAction case; the value follows the text when kind is not 0. */
final class MenuItem{
  final int action;
  private final String text;

MenuItem(String key,int action,int value,int kind){this.action=action;text=StringDecoder.decode(key)+(kind==0?"":" "+value);}

public String toString(){return text;}
}
