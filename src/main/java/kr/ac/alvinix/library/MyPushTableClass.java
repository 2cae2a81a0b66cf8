/*
 * Holds one push message record: an int id parsed from a string, plus date, title and message
 * text. The three texts can be replaced, the id cannot, and toString joins all four with single
 * spaces.
 */
package kr.ac.alvinix.library;

public class MyPushTableClass {

	private int l_id;
	private String l_date;
	private String l_title;
	private String l_message;
		
	public MyPushTableClass(String id, String date, String title, String message)
	{
		// Integer.parseInt throws NumberFormatException for a non-numeric or null id.
		l_id = Integer.parseInt(id);
		l_date = date;
		l_title = title;
		l_message = message;
				
	}

	public int GetID()
	{
		return l_id;
	}
	public String GetDate()
	{
		return l_date;
	}
	public String GetTitle()
	{
		return l_title;
	}
	
	public String GetMessage()
	{
		return l_message;
	}
		
	public void SetDate(String data)
	{
		 l_date = data;
	}
	
	public void SetTitle(String data)
	{
		 l_title = data;
	}
	
	public void SetMessage(String data)
	{
		 l_message = data;
	}


	public String toString()
	{
		return String.format("%s %s %s %s",l_id,l_date,l_title,l_message);
	}
}
