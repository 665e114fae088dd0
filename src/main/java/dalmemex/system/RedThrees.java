/*
 * Meld that only red threes may form, of any size since Meld's constructor skips the size check;
 * clone rebuilds it through the constructor.
 */
package dalmemex.system;

import java.util.List;

public class RedThrees extends Meld
{
	public RedThrees(final List<Card> cards) throws DalmemexException
	{
		super(cards);
	}

	@Override
	protected boolean isValid()
	{
		for (final Card card: this.cards)
		{
			if (!card.isRedThree())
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
			return new RedThrees(this.cards);
		}
		catch (final DalmemexException e)
		{
			System.err.println("ERROR: Cloning meld");
			e.printStackTrace();
			return this;
		}
	}
}
