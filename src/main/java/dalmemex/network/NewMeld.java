/*
 * Play that carries the unique ids of the cards for a new meld, sorted by suit and then number.
 * toMeld rebuilds the Card objects from lists the receiver supplies and classifies the meld.
 */
package dalmemex.network;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import dalmemex.system.Card;
import dalmemex.system.Meld;
import dalmemex.system.RedThrees;
import dalmemex.system.Sequence;
import dalmemex.system.Tok;
import dalmemex.system.DalmemexException;

public class NewMeld extends Play
{
	private static final long serialVersionUID = -956819105115329293L;
	
	private int[] cards;
	
	public NewMeld(String name, int pos, List<Card> selecteds)
	{
		super(name, pos);
		
		Collections.sort(selecteds);
		cards = new int[selecteds.size()];
		for (int i = 0; i < cards.length; i++)
		{
			cards[i] = selecteds.get(i).getUniqueId();
		}
	}
	
	public int[] getCards()
	{
		return cards;
	}
	
	/**
	 * Looks up each stored id in every source list, keeping id order. It then tries RedThrees,
	 * then Tok, then Sequence, and returns the first one whose constructor accepts the cards. If
	 * all three throw, one generic DalmemexException replaces their messages. The order decides
	 * the kind when the cards could fit more than one.
	 */
	public Meld toMeld(List<Card> ... sources) throws DalmemexException
	{
		List<Card> meldCards = new Vector<Card>();
		for(int i = 0; i < cards.length; i++)
		{
			for (List<Card> source : sources)
			{
				for (Card card : source)
				{
					if (card.getUniqueId() == cards[i])
					{
						meldCards.add(card);
					}
				}
			}
		}
		try
		{
			return new RedThrees(meldCards);
		}
		catch (DalmemexException e)
		{
			try
			{
				return new Tok(meldCards);
			}
			catch (DalmemexException e2)
			{
				try
				{
					return new Sequence(meldCards);
				}
				catch (DalmemexException e3)
				{
					throw new DalmemexException("Jogo inválido.");
				}
			}
		}
	}
}
