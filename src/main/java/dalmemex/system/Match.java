/*
 * Holds the state of one round of play: a shuffled draw deck, a discard pile whose top is index 0,
 * a hand per player, and a wing and meld list per team. start deals the cards. play checks a Play
 * against the turn and the buying phase, then, if game.play accepts it, onPlay applies it, checks
 * whether the match ended and passes the turn after a discard. The fields buying, justifyCard and
 * notJustifyCards carry a turn's state from the buy to the later meld and discard plays. play
 * relies on start having run first, since the collections are null until setup creates them.
 */
package dalmemex.system;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

import dalmemex.network.BuyDeck;
import dalmemex.network.BuyTrash;
import dalmemex.network.Discard;
import dalmemex.network.InsertMeld;
import dalmemex.network.NewMeld;
import dalmemex.network.Play;

public class Match
{
	private final Game game;
	/**
	 * Draw pile; cards always leave from index 0, whether dealt, bought or drawn to replace laid
	 * red threes.
	 */
	private List<Card> deck;
	/**
	 * Discard pile with its top card at index 0: discards are inserted there, and BuyTrash and
	 * canJustifyTrash read the top from there.
	 */
	private List<Card> trash;
	/**
	 * A team's entry is removed once one of its players empties a hand and takes the wing, so
	 * getWing returns null afterwards and going out then needs a pure canasta.
	 */
	private Map<Team, List<Card>> wings;
	private Map<Player, List<Card>> hands;
	private Map<Team, List<Meld>> melds;
	/**
	 * True from the start of a turn until a card is bought; only nextPlayer sets it back, and
	 * while it holds verifyValidPlay accepts buy plays only.
	 */
	private boolean buying = true;
	/**
	 * Top trash card taken by the last BuyTrash. While it is set a discard is refused and the next
	 * meld play must use it; any NewMeld or InsertMeld play clears it along with notJustifyCards.
	 */
	private Card justifyCard;
	/**
	 * The rest of the pile taken along with justifyCard; none of these may appear in the play that
	 * justifies the buy.
	 */
	private List<Card> notJustifyCards;

	public Match(final Game game)
	{
		this.game = game;
	}

	/**
	 * setup must run before createDeck and distribute, since both write into the collections it
	 * creates.
	 */
	public void start()
	{
		setup();
		createDeck();
		distribute();
	}

	/**
	 * Rebuilds every pile, hand, wing and meld list and opens the turn with a buy, so a Match can
	 * be started again. One hand exists per player and one wing and one meld list per team.
	 */
	private void setup()
	{
		this.buying = true;
		this.justifyCard = null;
		this.deck = new Vector<Card>();
		this.trash = new Vector<Card>();
		this.hands = new HashMap<Player, List<Card>>();
		for (final Player player : this.game.getPlayers())
		{
			this.hands.put(player, new Vector<Card>());
		}
		this.wings = new HashMap<Team, List<Card>>();
		for (final Team team : this.game.getTeams())
		{
			this.wings.put(team, new Vector<Card>());
		}
		this.melds = new HashMap<Team, List<Meld>>();
		for (final Team team : this.game.getTeams())
		{
			this.melds.put(team, new Vector<Meld>());
		}
		this.notJustifyCards = new Vector<Card>();
	}

	private void createDeck()
	{
		// Two copies of every suit numbered 2 to 14, told apart by the deck number; shuffling with
		// the game's Random ties the deal to that generator.
		for (final int deckNumber : new int[] { 0, 1 })
		{
			for (final Card.Suit suit : Card.Suit.values())
			{
				for (int number = 2; number <= 14; number++)
				{
					this.deck.add(new Card(deckNumber, number, suit));
				}
			}
		}
		Collections.shuffle(this.deck, this.game.getRandom());
	}

	private void distribute()
	{
		// Each of the 11 rounds deals one card to every player and then one to every team's wing,
		// so all hands and wings start with 11 cards; with two teams of two, 66 cards leave the
		// deck.
		for (int i = 0; i < 11; i++)
		{
			for (final Player player : this.game.getPlayers())
			{
				this.hands.get(player).add(this.deck.remove(0));
			}
			for (final Team team : this.game.getTeams())
			{
				this.wings.get(team).add(this.deck.remove(0));
			}
		}
		for (final Player player : this.game.getPlayers())
		{
			Collections.sort(this.hands.get(player));
		}
		for (final Team team : this.game.getTeams())
		{
			Collections.sort(this.wings.get(team));
		}
	}

	public void play(final Play play) throws DalmemexException
	{
		// Nothing changes if verification throws, and the match state moves only once game.play
		// accepts the play.
		verifyValidPlay(play);
		final boolean playOk = this.game.play(play);
		if (playOk)
		{
			onPlay(play);
		}
	}

	private void verifyValidPlay(final Play play) throws DalmemexException
	{
		final int turn = this.game.getTurn();
		final int pos = play.getPos();
		final boolean buyPlay = play.isBuyPlay();
		final String playerName = play.getName();
		if (pos != turn)
		{
			throw new DalmemexException("Não é sua vez de jogar");
		}
		// Before buying only a buy is allowed, and BuyTrash also needs a non-empty pile whose top
		// card fits a team meld or forms a new meld with two hand cards.
		if (this.buying)
		{
			if (!buyPlay)
			{
				throw new DalmemexException("Você deve comprar uma carta do monte ou da lixeira.");
			}
			if (play instanceof BuyTrash && this.trash.isEmpty())
			{
				throw new DalmemexException("A lixeira está vazia.");
			}
			if (play instanceof BuyTrash && !canJustifyTrash(playerName))
			{
				throw new DalmemexException("Você tem que justificar a compra da lixeira.");
			}
		}
		else
		{
			if (buyPlay)
			{
				throw new DalmemexException("Você já comprou.");
			}
			if (play instanceof Discard)
			{
				// Discarding while justifyCard is still set would leave the bought pile
				// unjustified.
				if (this.justifyCard != null)
				{
					throw new DalmemexException("Você tem que justificar a compra da lixeira.");
				}
				if (hasRedThree(playerName))
				{
					throw new DalmemexException("Você tem que colocar os três vermelhos na mesa.");
				}
				// The discarded card must be in the hand, or no card would leave it.
				final int discardId = ((Discard)play).getDiscardCard();
				boolean inHand = false;
				for (final Card card : getHand(playerName))
				{
					inHand |= card.getUniqueId() == discardId;
				}
				if (!inHand)
				{
					throw new DalmemexException("Jogo inválido.");
				}
			}
			final Team team = this.game.getTeam(playerName);
			// A team may go out while it still holds its wing or owns a pure canasta; the meld
			// checks below also count a pure canasta made by this very play.
			boolean canGoOut = getWing(team) != null || hasPureCanasta(team);
			if (play instanceof NewMeld)
			{
				final NewMeld meldPlay = (NewMeld)play;
				final List<Card> hand = getHand(playerName);
				final Meld meld = meldPlay.toMeld(hand);
				// While justifying, the new meld must hold the top trash card and none of the
				// other cards taken with it.
				if (this.justifyCard != null)
				{
					if (!meld.contains(this.justifyCard))
					{
						throw new DalmemexException("Você tem que justificar a compra da lixeira.");
					}
					for (final Card notJustifyCard : this.notJustifyCards)
					{
						if (meld.contains(notJustifyCard))
						{
							throw new DalmemexException("Você deve usar somente a carta do topo da lixeira para justificar sua compra.");
						}
					}
				}
				// Red threes in hand must be laid before any other meld, except in the play that
				// justifies a trash buy or one that lays red threes itself.
				if (this.justifyCard == null && !(meld instanceof RedThrees) && hasRedThree(meldPlay.getName()))
				{
					throw new DalmemexException("Você tem que colocar os três vermelhos na mesa.");
				}
				canGoOut |= meld.isPureCanasta();
				// Keeping zero or one card counts as going out, since the last card would be
				// discarded. For example, a 4-card hand laying a 3-card meld keeps 1 card and is
				// refused unless canGoOut holds.
				if (hand.size() - meld.size() <= 1 && !canGoOut)
				{
					throw new DalmemexException("Você não pode bater.");
				}
			}
			if (play instanceof InsertMeld)
			{
				final InsertMeld insertPlay = (InsertMeld)play;
				final int meldIndex = insertPlay.getMeldIndex();
				final List<Card> hand = getHand(playerName);
				final List<Meld> playerMelds = getMelds(playerName);
				if (meldIndex < 0 || meldIndex >= playerMelds.size())
				{
					throw new DalmemexException("Jogo inválido.");
				}
				final Meld meld = playerMelds.get(meldIndex);
				final List<Card> cards = insertPlay.getCards(hand);
				if (this.justifyCard != null)
				{
					if (!cards.contains(this.justifyCard))
					{
						throw new DalmemexException("Você tem que justificar a compra da lixeira.");
					}
					for (final Card notJustifyCard : this.notJustifyCards)
					{
						if (cards.contains(notJustifyCard))
						{
							throw new DalmemexException("Você deve usar somente a carta do topo da lixeira para justificar sua compra.");
						}
					}
				}
				if (this.justifyCard == null && !(meld instanceof RedThrees) && hasRedThree(playerName))
				{
					throw new DalmemexException("Você tem que colocar os três vermelhos na mesa.");
				}
				// Adding to a clone tests the result without touching the team's meld; clone.add
				// throws when the cards do not fit, which refuses the play.
				final Meld clone = meld.clone();
				clone.add(cards);
				canGoOut |= clone.isPureCanasta();
				if (hand.size() - cards.size() <= 1 && !canGoOut)
				{
					throw new DalmemexException("Você não pode bater.");
				}
			}
		}
	}

	/**
	 * A discard that ends the match does not pass the turn, so the next match starts on the seat
	 * that Game.checkGameEnded sets.
	 */
	public void onPlay(final Play play)
	{
		processPlay(play);
		// Only a discard lets an empty deck end the match, so whoever buys the last deck card can
		// still meld before discarding.
		checkMatchEnded(play instanceof Discard);
		if (play instanceof Discard && !isMatchEnded(true))
		{
			nextPlayer();
		}
	}

	private void processPlay(final Play play)
	{
		final String playerName = play.getName();
		if (play instanceof BuyDeck)
		{
			processBuyDeckPlay(playerName);
		}
		else if (play instanceof BuyTrash)
		{
			processBuyTrashPlay(playerName);
		}
		else if (play instanceof Discard)
		{
			processDiscardPlay(playerName, play);
		}
		else
		{
			// Any meld play ends the justification; verifyValidPlay has already required that it
			// used the top trash card.
			this.justifyCard = null;
			this.notJustifyCards.clear();
			if (play instanceof NewMeld)
			{
				processNewMeldPlay(playerName, play);
			}
			else if (play instanceof InsertMeld)
			{
				processInsertMeldPlay(playerName, play);
			}
		}
		// an empty hand picks up the team's wing, if still available
		final List<Card> hand = getHand(playerName);
		final Team team = this.game.getTeam(playerName);
		final List<Card> wing = getWing(team);
		// The wing's cards join the emptied hand and the player goes on with them.
		if (hand.isEmpty() && wing != null)
		{
			hand.addAll(wing);
			this.wings.remove(team);
		}
	}

	private void processBuyDeckPlay(final String playerName)
	{
		final List<Card> hand = getHand(playerName);
		// Takes the deck's top card; sorting keeps the hand in Card order like every other change
		// to it.
		hand.add(this.deck.remove(0));
		this.buying = false;
		Collections.sort(hand);
	}

	private void processBuyTrashPlay(final String playerName)
	{
		// The top card is the one the buy must justify; every card below it goes to
		// notJustifyCards, and the whole pile moves into the hand.
		this.justifyCard = this.trash.get(0);
		for (int i = 1; i < this.trash.size(); i++)
		{
			this.notJustifyCards.add(this.trash.get(i));
		}
		final List<Card> hand = getHand(playerName);
		hand.addAll(this.trash);
		this.trash.clear();
		this.buying = false;
		Collections.sort(hand);
	}

	private void processDiscardPlay(final String playerName, final Play play)
	{
		final Discard discard = (Discard)play;
		final int discardId = discard.getDiscardCard();
		final List<Card> hand = getHand(playerName);
		for (int i = 0; i < hand.size(); i++)
		{
			final Card card = hand.get(i);
			if (card.getUniqueId() == discardId)
			{
				// Inserting at index 0 makes this card the new top of the pile; the loop stops at
				// the first card with that id.
				this.trash.add(0, card);
				hand.remove(card);
				break;
			}
		}
	}

	private void processNewMeldPlay(final String playerName, final Play play)
	{
		final NewMeld newMeld = (NewMeld)play;
		final List<Card> hand = getHand(playerName);
		final List<Meld> melds = getMelds(playerName);
		try
		{
			final Meld meld = newMeld.toMeld(hand);
			final List<Card> cards = meld.getCards();
			// Red threes laid when the team already has a RedThrees meld join that meld, which
			// sorting keeps at index 0; any other meld is appended and the list re-sorted.
			if (meld instanceof RedThrees && hasRedThreeMeld(playerName))
			{
				melds.get(0).add(cards);
			}
			else
			{
				melds.add(meld);
				Collections.sort(melds);
			}
			hand.removeAll(cards);
			// Each red three laid is replaced by a deck card while the deck lasts. For example,
			// laying two red threes with one card left in the deck draws only that card.
			if (meld instanceof RedThrees)
			{
				for (int i = 0; i < meld.size(); i++)
				{
					if (!this.deck.isEmpty())
					{
						hand.add(this.deck.remove(0));
					}
				}
				Collections.sort(hand);
			}
		}
		catch (final DalmemexException e)
		{
			e.printStackTrace();
		}
	}

	private void processInsertMeldPlay(final String playerName, final Play play)
	{
		final InsertMeld insertMeld = (InsertMeld)play;
		final List<Card> hand = getHand(playerName);
		final List<Meld> melds = getMelds(playerName);
		final int meldIndex = insertMeld.getMeldIndex();
		// An index outside the meld list makes the play do nothing.
		if (meldIndex < 0 || meldIndex >= melds.size())
		{
			return;
		}
		final Meld meld = melds.get(meldIndex);
		try
		{
			final List<Card> cards = insertMeld.getCards(hand);
			// meld.add throws before changing the meld when the cards do not fit, and the hand
			// then keeps them.
			meld.add(cards);
			hand.removeAll(cards);
			// Laid red threes are replaced from the deck the same way as in processNewMeldPlay.
			if (meld instanceof RedThrees)
			{
				for (int i = 0; i < cards.size(); i++)
				{
					if (!this.deck.isEmpty())
					{
						hand.add(this.deck.remove(0));
					}
				}
				Collections.sort(hand);
			}
		}
		catch (final DalmemexException e)
		{
			e.printStackTrace();
		}
	}

	public List<Card> getDeck()
	{
		return this.deck;
	}

	public List<Card> getTrash()
	{
		return this.trash;
	}

	public List<Card> getWing(final Team team)
	{
		return this.wings.get(team);
	}

	public List<Card> getHand(final Player player)
	{
		return this.hands.get(player);
	}

	/**
	 * Matches players by name; an unknown name gets a fresh empty list that is not stored, so
	 * changes to it are lost.
	 */
	public List<Card> getHand(final String playerName)
	{
		for (final Player player: this.game.getPlayers())
		{
			if (player.getName().equals(playerName))
			{
				return this.hands.get(player);
			}
		}
		return new Vector<Card>();
	}

	public List<Meld> getMelds(final Team team)
	{
		return this.melds.get(team);
	}

	/**
	 * Finds the team whose players include the name; an unknown name gets a fresh empty list that
	 * is not stored.
	 */
	public List<Meld> getMelds(final String playerName)
	{
		for (final Team team : this.game.getTeams())
		{
			for (final Player player : team.getPlayers())
			{
				if (player.getName().equals(playerName))
				{
					return this.melds.get(team);
				}
			}
		}
		return new Vector<Meld>();
	}

	public boolean isBuying()
	{
		return this.buying;
	}

	public void nextPlayer()
	{
		// Every turn starts in the buying phase.
		this.buying = true;
		this.game.nextPlayer();
	}

	private boolean hasPureCanasta(final Team team)
	{
		for (final Meld meld : this.melds.get(team))
		{
			if (meld.isPureCanasta())
			{
				return true;
			}
		}
		return false;
	}

	private void checkMatchEnded(final boolean discardPlay)
	{
		if (isMatchEnded(discardPlay))
		{
			this.game.checkGameEnded();
		}
	}

	/**
	 * Any empty hand ends the match; an empty deck ends it only when discardPlay is true.
	 */
	public boolean isMatchEnded(final boolean discardPlay)
	{
		boolean ended = false;
		for (final List<Card> hand : this.hands.values())
		{
			if (hand.isEmpty())
			{
				ended = true;
			}
		}
		if (discardPlay)
		{
			ended |= this.deck.isEmpty();
		}
		return ended;
	}

	/**
	 * Counts an empty deck as ending the match, as after a discard.
	 */
	public boolean isMatchEnded()
	{
		return isMatchEnded(true);
	}

	private boolean canJustifyTrash(final String name)
	{
		if (getTrash().isEmpty())
		{
			return false;
		}
		final Card trashCard = getTrash().get(0);
		// The buy is justified at once if the top card fits one of the team's melds.
		for (final Meld tableMeld : getMelds(name))
		{
			if (tableMeld.canAdd(trashCard))
			{
				return true;
			}
		}
		// try every pair of hand cards that forms a new meld with the top trash card
		final List<Card> playerHand = getHand(name);
		final ICombinatoricsVector<Card> hand = Factory.createVector(playerHand);
		// A pair plus the top card makes 3 cards and, in a hand of 3 or more, leaves one card in
		// hand. Larger combinations find nothing more, since any meld that holds the top card holds
		// a 3-card meld with it, and trying them all takes minutes once a hand holds 25 cards.
		for (int i = 2; i < Math.min(3, playerHand.size()); i++)
		{
			final Generator<Card> generator = Factory.createSimpleCombinationGenerator(hand, i);
			for (final ICombinatoricsVector<Card> meld : generator)
			{
				try
				{
					meld.addValue(trashCard);
					new NewMeld(name, this.game.getTurn(), meld.getVector()).toMeld(playerHand, this.trash);
					return true;
				}
				catch (final DalmemexException e)
				{
				}
			}
		}
		return false;
	}

	public Card getJustifyCard()
	{
		return this.justifyCard;
	}

	private boolean hasRedThree(final String name)
	{
		for (final Card card : getHand(name))
		{
			if (card.isRedThree())
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasRedThreeMeld(final String playerName)
	{
		// Relies on Meld.compareTo sorting a RedThrees meld to index 0, so only the first meld is
		// checked.
		final List<Meld> melds = getMelds(playerName);
		if (!melds.isEmpty())
		{
			if (melds.get(0) instanceof RedThrees)
			{
				return true;
			}
		}
		return false;
	}

	public List<Card> getNotJustifyCards()
	{
		return this.notJustifyCards;
	}
}
