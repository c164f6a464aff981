package unnamed;

final class SessionTask{
/** Opens a message session with the contact. */
static void launch(String id,String nick){CommandUtil.setData(new DataRecord(id,nick),null);}
}
