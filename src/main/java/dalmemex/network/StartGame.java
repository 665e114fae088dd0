/*
 * Play that carries only a long seed, with an empty name and position -1.
 */
package dalmemex.network;

public class StartGame extends Play
{
	private static final long serialVersionUID = 3945975893140523961L;
	
	private long seed;
	
	public StartGame(long seed)
	{
		super("", -1);
		
		this.seed = seed;
	}
	
	public long getSeed()
	{
		return seed;
	}
}
