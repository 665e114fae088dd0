/*
 * Abstract meld that keeps its own sorted copy of the cards and leaves the validity rule to each
 * subclass's isValid, which may also rearrange them. The constructor refuses fewer than three
 * cards, except for RedThrees, and any invalid set. canAdd tests new cards on a clone, and add
 * changes this meld only after canAdd agrees. Seven or more cards make a canasta, pure when it has
 * no joker, and compareTo sorts RedThrees melds ahead of the rest.
 */
package dalmemex.system;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public abstract class Meld implements Comparable<Meld>
{
	protected List<Card> cards;

	public Meld(final List<Card> cards) throws DalmemexException
	{
		// RedThrees is exempt from the 3-card minimum, so a single red three can form its own
		// meld.
		if (!(this instanceof RedThrees) && cards.size() < 3)
		{
			throw new DalmemexException("Jogo inválido.");
		}
		// Copying keeps later changes to the caller's list out of this meld.
		this.cards = new Vector<Card>(cards);
		Collections.sort(this.cards);
		if (!isValid())
		{
			throw new DalmemexException("Jogo inválido.");
		}
	}

	protected abstract boolean isValid();

	public boolean canAdd(final Card card)
	{
		// The test runs on a clone because isValid may rearrange the cards it checks.
		final Meld clone = clone();
		clone.cards.add(card);
		return clone.isValid();
	}

	public boolean canAdd(final List<Card> cards)
	{
		final Meld clone = clone();
		clone.cards.addAll(cards);
		return clone.isValid();
	}

	public void add(final Card card) throws DalmemexException
	{
		if (canAdd(card))
		{
			this.cards.add(card);
			Collections.sort(this.cards);
			// Its result is ignored; the call lets isValid rearrange the newly sorted cards again,
			// as Sequence does when it puts its joker back in place.
			isValid();
		}
		else
		{
			throw new DalmemexException("Jogo inválido.");
		}
	}

	public void add(final List<Card> cards) throws DalmemexException
	{
		if (canAdd(cards))
		{
			this.cards.addAll(cards);
			Collections.sort(this.cards);
			isValid();
		}
		else
		{
			throw new DalmemexException("Jogo inválido.");
		}
	}

	public boolean contains(final Card card)
	{
		return this.cards.contains(card);
	}

	public int size()
	{
		return this.cards.size();
	}

	public List<Card> getCards()
	{
		// Returns a copy, so callers cannot change the meld through it.
		return new Vector<Card>(this.cards);
	}

	public boolean isCanasta()
	{
		if (this.cards.size() > 6)
		{
			return true;
		}
		return false;
	}

	public boolean isPureCanasta()
	{
		if (isCanasta())
		{
			for (final Card card : this.cards)
			{
				if (card.isJoker())
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public abstract Meld clone();
	
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + ": " + this.cards;
	}

	@Override
	public int compareTo(final Meld o)
	{
		// A RedThrees meld sorts before every other meld and all others compare equal, so the
		// stable Collections.sort keeps their insertion order.
		final boolean thisRedThrees = this instanceof RedThrees;
		final boolean otherRedThrees = o instanceof RedThrees;
		if (thisRedThrees && !otherRedThrees)
		{
			return -1;
		}
		else if (!thisRedThrees && otherRedThrees)
		{
			return 1;
		}
		return 0;
	}
}
