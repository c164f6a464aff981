/*
 * A Screen whose item text is simply list line i, whatever full is.
 */
package unnamed;

public class ListScreen extends Screen{
String getItemText(int i,boolean full){return getString(i);}
}
