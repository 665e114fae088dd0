/*
 * Holds the state of one game of four players in two teams: a seeded random generator, the list of
 * matches, and the turn seat from 1 to 4. The current match is always the last one in the list.
 * Received plays go to the current match, and outgoing plays go through the Dalmemex frame.
 * checkGameEnded either ends the game once a team passes 3000 points or starts the next match with
 * a rotated first seat. newMatch must run before onPlay or getMatch, because both read the last
 * element of the match list.
 */
package dalmemex.system;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import dalmemex.Dalmemex;
import dalmemex.network.Play;

public class Game
{
	private Dalmemex dalmemex;
	private boolean ended = false;
	private final Random random;
	private List<Team> teams;
	private List<Match> matches;
	
	private int turn = 1;
	
	public Game(long seed, Dalmemex dalmemex, int myPos, String myName, Map<Integer, String> opponents)
	{
		// Random built from the same seed yields the same sequence, so every Game built with one
		// seed draws identical values.
		random = new Random(seed);
		this.dalmemex = dalmemex;
		
		List<Player> players = new Vector<Player>();
		players.add(new Player(myName, myPos));
		for (Map.Entry<Integer, String> entry: opponents.entrySet())
		{
			players.add(new Player(entry.getValue(), entry.getKey()));
		}
		
		// After sorting, players 0 and 2 form one team and players 1 and 3 the other. With fewer
		// than four players, get throws.
		Collections.sort(players);
		teams = new Vector<Team>();
		teams.add(new Team(players.get(0), players.get(2)));
		teams.add(new Team(players.get(1), players.get(3)));
		
		matches = new Vector<Match>();
	}
	
	public Random getRandom()
	{
		return random;
	}
	
	public List<Team> getTeams()
	{
		return teams;
	}
	
	public Team getTeam(String playerName)
	{
		for (Team team: teams)
		{
			for (Player player: team.getPlayers())
			{
				if (player.getName().equals(playerName))
				{
					return team;
				}
			}
		}
		
		// Returns null when no player on either team has that name.
		return null;
	}
	
	public List<Player> getPlayers()
	{
		List<Player> players = new Vector<Player>();
		
		for (Team team : teams)
		{
			for (Player player : team.getPlayers())
			{
				players.add(player);
			}
		}
		
		return players;
	}
	
	public void newMatch()
	{
		Match match = new Match(this);
		match.start();
		
		matches.add(match);
	}
	
	public void onPlay(Play play)
	{
		getMatch().onPlay(play);
	}
	
	public Match getMatch()
	{
		return matches.get(matches.size()-1);
	}
	
	public int getTurn()
	{
		return turn;
	}
	
	public boolean play(Play play)
	{
		return dalmemex.play(play);
	}
	
	/**
	 * Advances the seat and wraps 4 back to 1.
	 */
	public void nextPlayer()
	{
		turn++;
		if (turn == 5)
		{
			turn = 1;
		}
	}
	
	public void checkGameEnded()
	{
		// This local flag only records whether some team's total is above 3000, so a score of
		// exactly 3000 does not end the game.
		boolean ended = false;
		
		for (Team team: teams)
		{
			int score = getScore(team).getGameScore();
			if (score > 3000)
			{
				ended = true;
			}
		}
		
		if (ended)
		{
			endGame();
		}
		else
		{
			newMatch();
			
			// The starting turn comes from the match count, in seats 1 to 4. Example: the second
			// match starts with turn 2, the fifth with turn 1.
			turn = (matches.size() - 1) % 4 + 1;
		}
	}
	
	private void endGame()
	{
		ended = true;
	}
	
	public TeamScore getScore(Team team)
	{
		// Builds a new TeamScore over all matches on every call.
		return new TeamScore(team, matches);
	}
	
	public boolean isGameEnded()
	{
		return ended;
	}
}
