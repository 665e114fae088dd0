package dalmemex.network;

import br.ufsc.inf.leobr.cliente.Jogada;

/**
 * Base of every move sent between the players: who made it and from which seat.
 */
public class Play implements Jogada
{
	private static final long serialVersionUID = 6079541213413417418L;
	
	private String name;
	private int pos;
	
	public Play(String name, int pos)
	{
		this.name = name;
		this.pos = pos;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getPos()
	{
		return pos;
	}
	
	/**
	 * Buying from the deck or the trash opens a turn.
	 */
	public boolean isBuyPlay()
	{
		return this instanceof BuyDeck || this instanceof BuyTrash;
	}
}
