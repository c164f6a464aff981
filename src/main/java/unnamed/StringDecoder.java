package unnamed;

/** The program's interface strings are hidden behind keys; decode gives the key back unchanged. */
public final class StringDecoder{
public static String decode(String key){return key;}
}
