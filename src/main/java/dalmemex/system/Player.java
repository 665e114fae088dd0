package dalmemex.system;

/**
 * Ordered by seat, so that a sorted list puts seats 1 and 3 at indexes 0 and 2.
 */
public class Player implements Comparable<Player>
{
	private final String name;
	private final int pos;

	public Player(final String name, final int pos)
	{
		this.name = name;
		this.pos = pos;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public int compareTo(final Player o)
	{
		return Integer.compare(this.pos, o.pos);
	}
}
