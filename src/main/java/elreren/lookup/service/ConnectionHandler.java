package elreren.lookup.service;

public interface ConnectionHandler
{
  /**
   * called when connection to an Connection is succesfully initiated 
   */
  public void connected( Connection entry );
  
  /**
   * called when controller client disconnects from Service 
   */
  public void disconnected( Connection entry );

  /**
   * called when subsequent calls to Connection fail 
   */
  public void lost( Connection entry );
}
