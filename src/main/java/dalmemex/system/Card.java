/*
 * Immutable playing card identified by its deck copy, rank number and suit. getUniqueId packs
 * these into one int, which plays use to name cards and which getImageId maps to an image index.
 * compareTo orders by suit index and then number but ignores the deck, so the same card from two
 * decks compares as 0.
 */
package dalmemex.system;

import java.io.Serializable;

public class Card implements Serializable, Comparable<Card>
{
	private static final long serialVersionUID = 3258914574108579594L;
	
	public enum Suit {
		CLUB,
		HEART,
		SPADE,
		DIAMOND;
		
		public int getIndex()
		{
			switch (this)
			{
				case CLUB:
					return 0;
				
				case HEART:
					return 1;
					
				case SPADE:
					return 2;
					
				case DIAMOND:
					return 3;
					
				default:
					return -1;
			}
		}
	}
	
	private final int deck;
	private final int number;
	private final Suit suit;
	
	public Card(int deck, int number, Suit suit)
	{
		this.deck = deck;
		this.number = number;
		this.suit = suit;
	}
	
	public int getNumber()
	{
		return number;
	}
	
	public Suit getSuit()
	{
		return suit;
	}
	
	/**
	 * Every card numbered 2 counts as a joker, whatever its suit.
	 */
	public boolean isJoker()
	{
		if (number == 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isRedThree()
	{
		if (number == 3 && (suit == Suit.HEART || suit == Suit.DIAMOND))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isBlackThree()
	{
		if (number == 3 && (suit == Suit.CLUB || suit == Suit.SPADE))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Each deck takes a block of 52 ids and each suit a block of 13, and numbers start at 2.
	 * Example: deck 1, HEART, number 5 gives 52 + 13 + 3 = 68.
	 */
	public int getUniqueId()
	{
		return deck * 52 + suit.getIndex() * 13 + (number-2);
	}
	
	/**
	 * Face up, taking the id modulo 52 drops the deck, so the same card from any deck shares an
	 * image; for example, 68 gives 16. Face down, the index is 52 plus the deck.
	 */
	public int getImageId(boolean faceUp)
	{
		if (faceUp)
		{
			return getUniqueId() % 52;
		}
		else
		{
			return 52 + deck;
		}
	}
	
	public String toString()
	{
		return new StringBuilder().append(number)
			   					  .append(suit.toString().charAt(0))
			   					  .append("(").append(deck).append(")")
			   					  .toString();
	}
	
	@Override
	public int compareTo(Card o)
	{
		if (suit.getIndex() < o.suit.getIndex())
		{
			return -1;
		}
		else if (suit.getIndex() > o.suit.getIndex())
		{
			return 1;
		}
		else
		{
			if (number < o.number)
			{
				return -1;
			}
			else if (number > o.number)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}
}
