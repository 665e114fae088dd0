/*
 * Checked exception for rule violations; getMessage returns the message stored at construction.
 */
package dalmemex.system;

public class DalmemexException extends Exception
{
	private static final long serialVersionUID = -3211045892732252841L;
	private String message;

	public DalmemexException(final String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return this.message;
	}
}
