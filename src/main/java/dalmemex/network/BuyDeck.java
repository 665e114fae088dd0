/*
 * Play subtype that adds no data beyond the name and position passed to Play.
 */
package dalmemex.network;

public class BuyDeck extends Play
{
	private static final long serialVersionUID = -1640809356423814188L;
	
	public BuyDeck(String name, int pos)
	{
		super(name, pos);
	}
}
