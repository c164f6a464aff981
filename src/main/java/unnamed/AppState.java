package unnamed;

/** Traffic count and the controller of the traffic screen. */
final class AppState{
  static int bytes;
  static final ScreenController controller=new ScreenController(null,0);

static void update(int n){bytes+=n;}
}
