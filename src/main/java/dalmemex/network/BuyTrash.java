/*
 * Play subtype that adds no data beyond the name and position passed to Play.
 */
package dalmemex.network;

public class BuyTrash extends Play
{
	private static final long serialVersionUID = -250045151162369189L;
	
	public BuyTrash(String name, int pos)
	{
		super(name, pos);
	}
}
