/*
 * Gives wall-clock milliseconds, used to stamp messages and roster entries.
 */
package unnamed;

final class Clock{
static long now(){return System.currentTimeMillis();}
}
