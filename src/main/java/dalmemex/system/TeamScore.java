/*
 * Scores one team over the ended matches of a game. The constructor keeps only ended matches, so
 * match indices count those alone. A match scores 100 per empty hand among the team's players, 200
 * per pure canasta, 100 per other canasta, 100 per RedThrees meld, and 10 per card on the table,
 * minus 10 per card left in those hands.
 */
package dalmemex.system;

import java.util.List;
import java.util.Vector;

public class TeamScore
{
	private Team team;
	private List<Match> matches;

	public TeamScore(final Team team, final List<Match> matches)
	{
		this.team = team;
		final List<Match> list = new Vector<Match>(matches);
		for (int i = 0; i < list.size(); i++)
		{
			if (!list.get(i).isMatchEnded())
			{
				// Stepping i back after a removal keeps the next match from being skipped.
				list.remove(i--);
			}
		}
		this.matches = list;
	}

	public int matchesSize()
	{
		return this.matches.size();
	}

	public int getMatchScore(final int matchIndex)
	{
		int score = 0;
		score += getGoOut(matchIndex);
		score += getPureCanasta(matchIndex);
		score += getDirtyCanasta(matchIndex);
		score += getRedThrees(matchIndex);
		score += getTable(matchIndex);
		score -= getHand(matchIndex);
		return score;
	}

	public int getGameScore()
	{
		int score = 0;
		for (int i = 0; i < this.matches.size(); i++)
		{
			score += getMatchScore(i);
		}
		return score;
	}

	private int getGoOut(final int matchIndex)
	{
		int score = 0;
		for (final Player player : this.team.getPlayers())
		{
			score += this.matches.get(matchIndex).getHand(player).isEmpty() ? 100 : 0;
		}
		return score;
	}

	private int getPureCanasta(final int matchIndex)
	{
		int score = 0;
		for (final Meld meld : this.matches.get(matchIndex).getMelds(this.team))
		{
			score += meld.isPureCanasta() ? 200 : 0;
		}
		return score;
	}

	private int getDirtyCanasta(final int matchIndex)
	{
		int score = 0;
		for (final Meld meld : this.matches.get(matchIndex).getMelds(this.team))
		{
			score += meld.isCanasta() && !meld.isPureCanasta() ? 100 : 0;
		}
		return score;
	}

	private int getRedThrees(final int matchIndex)
	{
		// Red threes count against the team when it has no canasta. For example, one RedThrees
		// meld and no canasta gives -100.
		final boolean hasCanasta = getPureCanasta(matchIndex) > 0 || getDirtyCanasta(matchIndex) > 0;
		int score = 0;
		for (final Meld meld : this.matches.get(matchIndex).getMelds(this.team))
		{
			// Counts 100 per RedThrees meld rather than per card, and processNewMeldPlay merges a
			// team's red threes into one such meld.
			score += meld instanceof RedThrees ? 100 : 0;
		}
		return hasCanasta ? score : -score;
	}

	private int getTable(final int matchIndex)
	{
		int score = 0;
		for (final Meld meld : this.matches.get(matchIndex).getMelds(this.team))
		{
			score += meld.size() * 10;
		}
		return score;
	}

	private int getHand(final int matchIndex)
	{
		int score = 0;
		for (final Player player : this.team.getPlayers())
		{
			score += this.matches.get(matchIndex).getHand(player).size() * 10;
		}
		return score;
	}
}
