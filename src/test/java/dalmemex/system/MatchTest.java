/*
 * JUnit tests drive one four-seat Game through Match, either straight with Match.play, which
 * checks the rules and throws DalmemexException with the message a player sees, or through
 * Game.onPlay, the path received moves take, which also passes the turn and deals the next match.
 * Each test starts from the match setUp deals for seat 1, then rewrites hands, deck, trash and
 * melds in place to build the position it needs. Deck and trash are lists whose index 0 is the top
 * card, so the tests put there the card they want drawn.
 */
package dalmemex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import dalmemex.network.BuyDeck;
import dalmemex.network.BuyTrash;
import dalmemex.network.Discard;
import dalmemex.network.InsertMeld;
import dalmemex.network.NewMeld;
import dalmemex.network.Play;

public class MatchTest
{
	private static final Card.Suit C = Card.Suit.CLUB, H = Card.Suit.HEART, S = Card.Suit.SPADE, D = Card.Suit.DIAMOND;
	/**
	 * Index 0 is filler so that NAMES[pos] gives the player on seat pos, 1 to 4.
	 */
	private static final String[] NAMES = { "", "Ana", "Bruno", "Clara", "Davi" };

	private Game game;
	private Match match;

	/**
	 * The opponents by seat, as Network hands them to Panel.
	 */
	private static Map<Integer, String> opponents(final int myPos)
	{
		// For seat 1 the map holds 2 to Bruno, 3 to Clara and 4 to Davi; a client never lists its
		// own seat.
		final Map<Integer, String> opponents = new HashMap<Integer, String>();
		for (int pos = 1; pos <= 4; pos++)
		{
			if (pos != myPos)
			{
				opponents.put(pos, NAMES[pos]);
			}
		}
		return opponents;
	}

	@Before
	public void setUp()
	{
		// Built as Panel builds it for seat 1; sending a move to the other players succeeds.
		this.game = new Game(7L, null, 1, "Ana", opponents(1))
		{
			@Override
			public boolean play(final Play play)
			{
				return true;
			}
		};
		this.game.newMatch();
		this.match = this.game.getMatch();
	}

	private static Card card(final int number, final Card.Suit suit)
	{
		// Every card built here carries 0 as first argument, shown as "(0)" in the asserted
		// strings; tests that need a second copy of a card build it with 1.
		return new Card(0, number, suit);
	}

	private static List<Card> list(final Card... cards)
	{
		// Copied into a Vector because Arrays.asList alone gives a fixed-size list, and plays and
		// melds receive these lists.
		return new Vector<Card>(Arrays.asList(cards));
	}

	private List<Card> hand(final String name, final Card... cards)
	{
		// The match's own hand list is rewritten in place, so the match sees the new cards;
		// sorting gives the order the asserted hand strings expect.
		final List<Card> hand = this.game.getMatch().getHand(name);
		hand.clear();
		hand.addAll(Arrays.asList(cards));
		Collections.sort(hand);
		return hand;
	}

	private static Meld pureCanasta() throws DalmemexException
	{
		// Seven hearts in a row with no joker; MeldTest shows six are not yet a canasta.
		return new Sequence(list(card(5, H), card(6, H), card(7, H), card(8, H), card(9, H), card(10, H), card(11, H)));
	}

	private void assertRefused(final String message, final Play play)
	{
		try
		{
			// The move must be refused with exactly this message; acceptance fails the test.
			this.match.play(play);
			fail("accepted: " + message);
		}
		catch (final DalmemexException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * The player on turn buys the deck's last card and discards, as received moves are applied.
	 */
	private void endOnEmptyDeck() throws DalmemexException
	{
		final Match ending = this.game.getMatch();
		final int pos = this.game.getTurn();
		// Keeps only index 0, the card BuyDeck takes, so buying it empties the deck; with 50 cards
		// left, 49 are removed.
		ending.getDeck().subList(1, ending.getDeck().size()).clear();
		this.game.onPlay(new BuyDeck(NAMES[pos], pos));
		// Emptying the deck by a buy must not end the match; only the discard after it does.
		assertSame(ending, this.game.getMatch());
		this.game.onPlay(new Discard(NAMES[pos], pos, list(ending.getHand(NAMES[pos]).get(0))));
	}

	@Test
	public void clientsOnEverySeatDealTheSameGameFromOneSeed()
	{
		// Both clients get seed 42 on different seats; results are compared by toString because
		// each client builds its own card objects.
		final Game seat1 = new Game(42L, null, 1, "Ana", opponents(1));
		final Game seat3 = new Game(42L, null, 3, "Clara", opponents(3));
		seat1.newMatch();
		seat3.newMatch();
		for (int pos = 1; pos <= 4; pos++)
		{
			assertEquals(11, seat1.getMatch().getHand(NAMES[pos]).size());
			assertEquals(seat1.getMatch().getHand(NAMES[pos]).toString(), seat3.getMatch().getHand(NAMES[pos]).toString());
		}
		for (int i = 0; i < 2; i++)
		{
			assertEquals(seat1.getTeams().get(i).getPlayers().get(1).getName(), seat3.getTeams().get(i).getPlayers().get(1).getName());
			assertEquals(seat1.getMatch().getWing(seat1.getTeams().get(i)).toString(), seat3.getMatch().getWing(seat3.getTeams().get(i)).toString());
		}
		// Seat 1's partner is seat 3, at index 1 in the seat order Player sorts by.
		assertEquals("Clara", seat1.getTeam("Ana").getPlayers().get(1).getName());
		assertEquals(seat1.getMatch().getDeck().toString(), seat3.getMatch().getDeck().toString());
	}

	@Test
	public void eachTurnOpensWithOneBuy() throws Exception
	{
		// Seat 1 opens the first match, so Bruno on seat 2 is out of turn.
		assertRefused("Não é sua vez de jogar", new BuyDeck("Bruno", 2));
		final Card card = this.match.getHand("Ana").get(0);
		assertRefused("Você deve comprar uma carta do monte ou da lixeira.", new Discard("Ana", 1, list(card)));
		assertRefused("Você deve comprar uma carta do monte ou da lixeira.", new NewMeld("Ana", 1, list(card)));
		assertRefused("A lixeira está vazia.", new BuyTrash("Ana", 1));
		this.match.play(new BuyDeck("Ana", 1));
		// 11 dealt cards plus the one bought.
		assertEquals(12, this.match.getHand("Ana").size());
		assertRefused("Você já comprou.", new BuyDeck("Ana", 1));
		assertRefused("Você já comprou.", new BuyTrash("Ana", 1));
	}

	/**
	 * The timeout fails the test if judging the 24-card hand below takes long.
	 */
	@Test(timeout = 5000)
	public void trashThatNothingJustifiesIsRefused()
	{
		// A king on top, with no king pair and no heart run in hand to meld it with.
		hand("Ana", card(4, C), card(7, S), card(9, D));
		this.match.getTrash().add(card(13, H));
		assertRefused("Você tem que justificar a compra da lixeira.", new BuyTrash("Ana", 1));
		// A black three on top fits no meld; a hand of 24 cards is refused at once.
		hand("Ana", this.match.getDeck().subList(0, 24).toArray(new Card[0]));
		// Put at index 0, the three of spades becomes the top, above the king.
		this.match.getTrash().add(0, card(3, S));
		assertRefused("Você tem que justificar a compra da lixeira.", new BuyTrash("Ana", 1));
	}

	@Test
	public void trashBoughtOnAPairMustMeldItsTopCardAlone() throws Exception
	{
		final Card top = card(13, H);
		final Card under = new Card(1, 13, D);
		hand("Ana", card(13, C), card(13, S), card(5, D), card(9, D));
		this.match.getTrash().addAll(list(top, under));
		// The pair of black kings justifies buying the red king on top.
		this.match.play(new BuyTrash("Ana", 1));
		// The whole trash is taken: the top is held apart as the card to justify, the rest as
		// cards that do not justify.
		assertTrue(this.match.getTrash().isEmpty());
		assertSame(top, this.match.getJustifyCard());
		assertEquals(list(under), this.match.getNotJustifyCards());
		// Until the top card is melded, neither a discard nor a meld without it is allowed.
		assertRefused("Você tem que justificar a compra da lixeira.", new Discard("Ana", 1, list(card(5, D))));
		assertRefused("Você tem que justificar a compra da lixeira.", new NewMeld("Ana", 1, list(card(13, C), card(13, S), under)));
		// The king from under the top cannot stand in for a hand card in the justifying meld.
		assertRefused("Você deve usar somente a carta do topo da lixeira para justificar sua compra.", new NewMeld("Ana", 1, list(card(13, C), top, under)));
		this.match.play(new NewMeld("Ana", 1, list(card(13, C), card(13, S), top)));
		assertNull(this.match.getJustifyCard());
		assertTrue(this.match.getMelds("Ana").get(0) instanceof Tok);
		// The card from under the top ends in the hand; both black kings and the top went into the
		// Tok.
		assertEquals("[5D(0), 9D(0), 13D(1)]", this.match.getHand("Ana").toString());
	}

	@Test
	public void trashJustifiedByATableMeldGoesIntoIt() throws Exception
	{
		// A meld put down by Clara is read back through Ana below, so both names reach their
		// team's one list of melds.
		this.match.getMelds("Clara").add(new Sequence(list(card(5, H), card(6, H), card(7, H))));
		hand("Ana", card(4, C), card(9, S), card(13, D));
		this.match.getTrash().add(card(8, H));
		this.match.play(new BuyTrash("Ana", 1));
		this.match.play(new InsertMeld("Ana", 1, 0, list(card(8, H))));
		assertEquals("[5H(0), 6H(0), 7H(0), 8H(0)]", this.match.getMelds("Ana").get(0).getCards().toString());
		// The bought card went into the meld, so the hand keeps its three cards.
		assertEquals(3, this.match.getHand("Ana").size());
	}

	@Test
	public void redThreesGoDownFirstAndDrawAsManyCards() throws Exception
	{
		hand("Ana", card(3, H), card(7, C), card(7, S), card(7, D), card(9, C));
		// The 10 of spades is bought; the 11 stays on top for the red three's draw.
		this.match.getDeck().addAll(0, list(card(10, S), card(11, S)));
		this.match.play(new BuyDeck("Ana", 1));
		assertRefused("Você tem que colocar os três vermelhos na mesa.", new NewMeld("Ana", 1, list(card(7, C), card(7, S), card(7, D))));
		assertRefused("Você tem que colocar os três vermelhos na mesa.", new Discard("Ana", 1, list(card(9, C))));
		final int deck = this.match.getDeck().size();
		// Putting down one red three draws one card, the 11 of spades.
		this.match.play(new NewMeld("Ana", 1, list(card(3, H))));
		assertEquals(deck - 1, this.match.getDeck().size());
		assertEquals("[7C(0), 9C(0), 7S(0), 10S(0), 11S(0), 7D(0)]", this.match.getHand("Ana").toString());
		this.match.play(new NewMeld("Ana", 1, list(card(7, C), card(7, S), card(7, D))));
		assertTrue(this.match.getMelds("Ana").get(0) instanceof RedThrees);
	}

	@Test
	public void goingOutNeedsTheWingOrAPureCanastaAndTheWingIsTakenOnce() throws Exception
	{
		final Team team = this.game.getTeam("Ana");
		// Kept as a string to compare with Ana's hand once the team has taken the wing.
		final String wing = this.match.getWing(team).toString();
		hand("Ana", card(5, S), card(6, S), card(7, S));
		this.match.getDeck().add(0, card(9, C));
		this.match.play(new BuyDeck("Ana", 1));
		this.match.play(new NewMeld("Ana", 1, list(card(5, S), card(6, S), card(7, S))));
		// The discard empties Ana's hand, and the team's wing becomes her new hand.
		this.match.play(new Discard("Ana", 1, list(card(9, C))));
		assertNull(this.match.getWing(team));
		assertEquals(wing, this.match.getHand("Ana").toString());
		this.game.onPlay(new BuyDeck("Bruno", 2));
		this.game.onPlay(new Discard("Bruno", 2, list(this.match.getHand("Bruno").get(0))));
		hand("Clara", card(8, C), card(8, D), card(8, S));
		this.match.getDeck().add(0, card(10, C));
		this.match.play(new BuyDeck("Clara", 3));
		// With its wing used and no pure canasta down, the team cannot let this meld leave Clara
		// only the card to discard.
		assertRefused("Você não pode bater.", new NewMeld("Clara", 3, list(card(8, C), card(8, D), card(8, S))));
		this.match.getMelds("Clara").add(pureCanasta());
		this.match.play(new NewMeld("Clara", 3, list(card(8, C), card(8, D), card(8, S))));
		this.match.play(new Discard("Clara", 3, list(card(10, C))));
		// The discard empties Clara's hand and ends the match; Game then deals a new match with 11
		// cards a hand.
		assertTrue(this.match.isMatchEnded());
		assertNotSame(this.match, this.game.getMatch());
		assertEquals(11, this.game.getMatch().getHand("Clara").size());
	}

	@Test
	public void discardTakesOneCardToTheTopOfTheTrashAndPassesTheTurn() throws Exception
	{
		// The Discard constructor itself rejects null, empty and two-card selections.
		for (final List<Card> selecteds : Arrays.asList(null, list(), list(card(4, C), card(5, C))))
		{
			try
			{
				new Discard("Ana", 1, selecteds);
				fail("Discard of " + selecteds);
			}
			catch (final DalmemexException e)
			{
				assertTrue(e.getMessage().startsWith("Você deve selecionar"));
			}
		}
		final List<Integer> turns = new Vector<Integer>();
		for (int pos = 1; pos <= 4; pos++)
		{
			this.game.onPlay(new BuyDeck(NAMES[pos], pos));
			final Card card = this.match.getHand(NAMES[pos]).get(3);
			this.game.onPlay(new Discard(NAMES[pos], pos, list(card)));
			// The discarded card goes to index 0, the top of the trash.
			assertSame(card, this.match.getTrash().get(0));
			assertFalse(this.match.getHand(NAMES[pos]).contains(card));
			turns.add(this.game.getTurn());
		}
		assertEquals(Arrays.asList(2, 3, 4, 1), turns);
	}

	@Test
	public void aMatchEndedWithoutADiscardStartsTheNextOnASeat() throws Exception
	{
		// The first match opens on seat 1 and each ending moves the opening seat on one, so seat 3
		// opens the third match.
		endOnEmptyDeck();
		endOnEmptyDeck();
		assertEquals(3, this.game.getTurn());
		// Clara melds out twice: the first time her hand takes the wing, the second ends the match.
		final Match third = this.game.getMatch();
		this.game.onPlay(new BuyDeck("Clara", 3));
		hand("Clara", card(5, H), card(6, H), card(7, H));
		// This meld empties Clara's hand, so her team takes the wing and the match goes on.
		this.game.onPlay(new NewMeld("Clara", 3, list(card(5, H), card(6, H), card(7, H))));
		hand("Clara", card(8, C), card(8, D), card(8, S));
		// Emptying the hand again ends the match with no discard; the next opens on seat 4, the
		// one after Clara.
		this.game.onPlay(new NewMeld("Clara", 3, list(card(8, C), card(8, D), card(8, S))));
		assertNotSame(third, this.game.getMatch());
		assertEquals(4, this.game.getTurn());
		// Started again, the match opens with a buy.
		third.start();
		assertTrue(third.isBuying());
	}

	@Test
	public void theGameEndsWhenATeamPasses3000() throws Exception
	{
		for (int i = 0; i < 15; i++)
		{
			this.match.getMelds("Ana").add(pureCanasta());
		}
		endOnEmptyDeck();
		assertTrue(this.game.isGameEnded());
		// No match is dealt once the game ends, so the ended match stays current.
		assertSame(this.match, this.game.getMatch());
		assertTrue(this.game.getScore(this.game.getTeam("Ana")).getGameScore() > 3000);
	}

	@Test
	public void teamScoreCountsEveryPartOfAnEndedMatch() throws Exception
	{
		assertEquals(0, this.game.getScore(this.game.getTeam("Ana")).matchesSize());
		// With no cards given, Ana's hand is emptied.
		hand("Ana");
		hand("Clara", card(4, C), card(9, S), card(13, D));
		// The 2 of clubs stands in for the 7 of spades, making a dirty canasta of seven cards.
		final Meld dirty = new Sequence(list(card(5, S), card(6, S), card(2, C), card(8, S), card(9, S), card(10, S), card(11, S)));
		this.match.getMelds("Ana").addAll(Arrays.asList(pureCanasta(), dirty, new RedThrees(list(card(3, H), card(3, D)))));
		hand("Bruno", card(4, D), card(9, C));
		hand("Davi", card(6, C));
		this.match.getMelds("Bruno").add(new RedThrees(list(new Card(1, 3, H))));
		// Clara's team scores Ana's melds and both their hands; Davi's team scores Bruno's red
		// three and both their hands.
		assertEquals(100 + 200 + 100 + 100 + 160 - 30, this.game.getScore(this.game.getTeam("Clara")).getMatchScore(0));
		assertEquals(-100 + 10 - 30, this.game.getScore(this.game.getTeam("Davi")).getMatchScore(0));
	}
}
