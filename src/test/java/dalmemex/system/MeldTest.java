/*
 * JUnit tests build Tok, Sequence and RedThrees straight from card lists, checking which lists
 * each constructor accepts, where Sequence places a joker in the run, and when a meld counts as a
 * canasta and as a pure one. Every refused list must raise DalmemexException with the message
 * "Jogo inválido.".
 */
package dalmemex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MeldTest
{
	private static final Card.Suit C = Card.Suit.CLUB, H = Card.Suit.HEART, S = Card.Suit.SPADE, D = Card.Suit.DIAMOND;

	private static Card card(final int number, final Card.Suit suit)
	{
		return new Card(0, number, suit);
	}

	/**
	 * Lets Tok::new, Sequence::new and RedThrees::new be passed to assertInvalid;
	 * java.util.function.Function cannot take them, since the constructors throw the checked
	 * DalmemexException.
	 */
	private interface MeldType
	{
		Meld of(List<Card> cards) throws DalmemexException;
	}

	private static void assertInvalid(final MeldType type, final Card... cards)
	{
		try
		{
			type.of(Arrays.asList(cards));
			fail("accepted " + Arrays.toString(cards));
		}
		catch (final DalmemexException e)
		{
			assertEquals("Jogo inválido.", e.getMessage());
		}
	}

	@Test
	public void tokTakesOneNumberAndOneJokerAtMost() throws Exception
	{
		// A pair plus one joker, the 2 of spades, is accepted.
		new Tok(Arrays.asList(card(7, C), card(7, H), card(2, S)));
		assertInvalid(Tok::new, card(7, C), card(7, H));
		assertInvalid(Tok::new, card(7, C), card(7, H), card(8, S));
		assertInvalid(Tok::new, card(7, C), card(2, H), card(2, S));
		// Threes of clubs and spades are refused as a Tok, even three of them.
		assertInvalid(Tok::new, card(3, C), card(3, S), new Card(1, 3, C));
	}

	@Test
	public void sequencePutsTheJokerInItsPlace() throws Exception
	{
		// The 2 of clubs fills the gap at 5, so 6, 4, joker comes out as 4, joker, 6.
		assertEquals("[4H(0), 2C(0), 6H(0)]", new Sequence(Arrays.asList(card(6, H), card(4, H), card(2, C))).getCards().toString());
		// With no gap, the joker goes at the high end, as the 6.
		assertEquals("[4H(0), 5H(0), 2C(0)]", new Sequence(Arrays.asList(card(4, H), card(5, H), card(2, C))).getCards().toString());
		// With 14 on top, the joker goes below the 12 instead.
		assertEquals("[2C(0), 12H(0), 13H(0), 14H(0)]", new Sequence(Arrays.asList(card(14, H), card(12, H), card(13, H), card(2, C))).getCards().toString());
		assertInvalid(Sequence::new, card(4, H), card(2, C), card(2, D), card(7, H));
		assertInvalid(Sequence::new, card(4, H), card(5, S), card(6, H));
		// Two gaps cannot be filled by one joker.
		assertInvalid(Sequence::new, card(4, H), card(6, H), card(8, H), card(2, C));
	}

	@Test
	public void redThreesTakeOnlyRedThreesInAnyCount() throws Exception
	{
		new RedThrees(Arrays.asList(card(3, H)));
		assertInvalid(RedThrees::new, card(3, H), card(3, C));
	}

	@Test
	public void sevenCardsMakeACanastaThatAJokerMakesDirty() throws Exception
	{
		final Meld six = new Sequence(Arrays.asList(card(5, H), card(6, H), card(7, H), card(8, H), card(9, H), card(10, H)));
		assertFalse(six.isCanasta());
		// The clone is taken before the joker is added, so clean reaches seven cards with naturals
		// only.
		final Meld clean = six.clone();
		clean.add(card(11, H));
		assertTrue(clean.isPureCanasta());
		six.add(card(2, C));
		assertTrue(six.isCanasta());
		assertFalse(six.isPureCanasta());
	}
}
