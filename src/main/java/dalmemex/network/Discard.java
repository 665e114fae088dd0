/*
 * Play that carries the unique id of the single card chosen to discard, in addition to the
 * sender's name and position.
 */
package dalmemex.network;

import java.util.List;

import dalmemex.system.Card;
import dalmemex.system.DalmemexException;

public class Discard extends Play
{
	private static final long serialVersionUID = -3524221144868186327L;
	
	/**
	 * Only the id from Card.getUniqueId is stored, so the receiver has to match it against its own
	 * Card objects.
	 */
	private int card;
	
	/**
	 * Exactly one card must be selected; zero, null or several throws DalmemexException.
	 */
	public Discard(String name, int pos, List<Card> selecteds) throws DalmemexException
	{
		super(name, pos);
		
		if (selecteds == null || selecteds.isEmpty())
		{
			throw new DalmemexException("Você deve selecionar uma carta para descartar");
		}
		else if (selecteds.size() > 1)
		{
			throw new DalmemexException("Você deve selecionar somente uma carta para descartar");
		}
		else
		{
			card = selecteds.get(0).getUniqueId();
		}
	}
	
	public int getDiscardCard()
	{
		return card;
	}
}
