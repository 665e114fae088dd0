/*
 * Play that names an existing meld by index and the cards to add to it, stored as unique ids.
 * getCards turns the ids back into Card objects taken from a list the receiver supplies.
 */
package dalmemex.network;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import dalmemex.system.Card;

public class InsertMeld extends Play
{
	private static final long serialVersionUID = 3642736501441807482L;
	
	private int index;
	private int[] cards;
	
	public InsertMeld(String name, int pos, int meld, List<Card> selecteds)
	{
		super(name, pos);
		
		index = meld;
		// This sorts the caller's list in place, so ids are stored in suit-then-number order.
		Collections.sort(selecteds);
		cards = new int[selecteds.size()];
		for (int i = 0; i < cards.length; i++)
		{
			cards[i] = selecteds.get(i).getUniqueId();
		}
	}
	
	/**
	 * The result follows the stored id order. An id with no match in source is skipped, and every
	 * matching card in source is added.
	 */
	public List<Card> getCards(List<Card> source)
	{
		List<Card> meldCards = new Vector<Card>();
		for(int i = 0; i < cards.length; i++)
		{
			for (Card card : source)
			{
				if (card.getUniqueId() == cards[i])
				{
					meldCards.add(card);
				}
			}
		}
		return meldCards;
	}
	
	public int getMeldIndex()
	{
		return index;
	}
}
