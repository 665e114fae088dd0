/*
 * Meld whose cards form one same-suit run with at most one joker and no threes of either color.
 * isValid takes the joker out, sorts the rest and puts the joker back into a single two-step gap
 * or at one end, leaving the cards in run order.
 */
package dalmemex.system;

import java.util.Collections;
import java.util.List;

public class Sequence extends Meld {

	public Sequence(final List<Card> cards) throws DalmemexException {
		super(cards);
	}

	@Override
	protected boolean isValid() {
		Card.Suit suit = null;
		Card joker = null;
		for (final Card card : this.cards) {
			// Threes of either color never belong to a sequence, and a second joker makes it
			// invalid.
			if (card.isBlackThree() || card.isRedThree()) {
				return false;
			}
			if (card.isJoker()) {
				if (joker != null) {
					return false;
				}
				joker = card;
				continue;
			}
			final Card.Suit cardSuit = card.getSuit();
			if (suit == null) {
				suit = cardSuit;
				continue;
			}
			if (suit != cardSuit) {
				return false;
			}
		}
		// take the joker out, then put it back into the single allowed gap or at an end
		this.cards.remove(joker);
		Collections.sort(this.cards);
		boolean usedJoker = joker == null;
		for (int i = 0; i < this.cards.size() - 1; i++) {
			final int dif = this.cards.get(i + 1).getNumber() - this.cards.get(i).getNumber();
			// For example, 5, 6 and 8 of one suit with a joker: between 6 and 8 the difference is
			// 2, so the joker goes between them and i skips past it, giving 5, 6, joker, 8.
			if (dif == 2) {
				if (usedJoker) {
					return false;
				}
				usedJoker = true;
				this.cards.add(i + 1, joker);
				i++;
			} else if (dif < 1 || dif > 2) {
				return false;
			}
		}
		if (joker != null && !usedJoker) {
			// An unused joker extends the run at the end, or at the front when the highest card is
			// 14, since no card number exceeds 14.
			this.cards.add(this.cards.get(this.cards.size() - 1).getNumber() == 14 ? 0 : this.cards.size(), joker);
		}
		return true;
	}

	@Override
	public Meld clone() {
		try {
			return new Sequence(this.cards);
		} catch (final DalmemexException e) {
			System.err.println("ERROR: Cloning meld");
			e.printStackTrace();
			return this;
		}
	}
}
