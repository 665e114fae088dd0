/*
 * Meld of cards sharing one number, with at most one joker and no threes of either color. Order
 * does not matter, so isValid leaves the cards as sorted; with three or more cards it always holds
 * at least two non-joker cards.
 */
package dalmemex.system;

import java.util.List;

public class Tok extends Meld
{
	public Tok(final List<Card> cards) throws DalmemexException
	{
		super(cards);
	}

	@Override
	protected boolean isValid()
	{
		// -1 means no number yet; the first non-joker card sets the number every other card must
		// match.
		int number = -1;
		boolean joker = false;
		for (final Card card: this.cards)
		{
			if (card.isBlackThree() || card.isRedThree())
			{
				return false;
			}
			if (card.isJoker())
			{
				if (joker)
				{
					return false;
				}
				joker = true;
				continue;
			}
			final int cardNumber = card.getNumber();
			if (number == -1)
			{
				number = cardNumber;
				continue;
			}
			if (number != cardNumber)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public Meld clone()
	{
		try
		{
			return new Tok(this.cards);
		}
		catch (final DalmemexException e)
		{
			System.err.println("ERROR: Cloning meld");
			e.printStackTrace();
			return this;
		}
	}
}
