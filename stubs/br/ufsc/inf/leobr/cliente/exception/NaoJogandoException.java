// Stand-in for the NetGames client library (not the real library): thrown when a move is sent
// while this client is in no game.
package br.ufsc.inf.leobr.cliente.exception;

public class NaoJogandoException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public NaoJogandoException(String message)
	{
		super(message);
	}
}
