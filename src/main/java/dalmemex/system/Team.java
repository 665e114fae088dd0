/*
 * Pairs the two players given at construction; getPlayers returns the list itself.
 */
package dalmemex.system;

import java.util.List;
import java.util.Vector;

public class Team
{
	private final List<Player> players = new Vector<Player>();

	public Team(final Player player, final Player player2)
	{
		this.players.add(player);
		this.players.add(player2);
	}

	public List<Player> getPlayers()
	{
		return this.players;
	}

	@Override
	public String toString()
	{
		return this.players.toString();
	}
}
