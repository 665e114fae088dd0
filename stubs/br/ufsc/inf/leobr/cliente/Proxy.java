// Stand-in for the NetGames client library (not the real library): one connection per JVM to the
// stand-in relay server (Servidor), over TCP. Each message is an Object[] whose first element
// names it. The host passed to conectar is replaced by the system property netgames.host when set.
package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;

public class Proxy
{
	static final int PORTA = 8765;
	
	private static Proxy instance;
	
	private final List<OuvidorProxy> ouvintes = new Vector<OuvidorProxy>();
	private volatile Socket socket;
	private ObjectOutputStream out;
	// The names by seat (seat 1 at index 0) while this client is in a game, null otherwise.
	private volatile String[] nomes;
	
	public static synchronized Proxy getInstance()
	{
		if (instance == null)
		{
			instance = new Proxy();
		}
		return instance;
	}
	
	public void addOuvinte(OuvidorProxy ouvinte)
	{
		ouvintes.add(ouvinte);
	}
	
	public void conectar(String servidor, String nome) throws IOException
	{
		final Socket s = new Socket(System.getProperty("netgames.host", servidor), PORTA);
		socket = s;
		out = new ObjectOutputStream(s.getOutputStream());
		enviar("conectar", nome);
		new Thread(() -> ler(s)).start();
	}
	
	public void desconectar() throws IOException
	{
		Socket s = socket;
		socket = null;
		nomes = null;
		s.close();
	}
	
	public void iniciarPartida(int jogadores) throws IOException
	{
		enviar("iniciar", jogadores);
	}
	
	public String obterNomeAdversario(int pos)
	{
		return nomes[pos - 1];
	}
	
	public void enviaJogada(Jogada jogada) throws NaoJogandoException
	{
		if (nomes == null)
		{
			throw new NaoJogandoException("Não está em uma partida.");
		}
		try
		{
			enviar("jogada", jogada);
		}
		catch (IOException e)
		{
			// The reader thread sees the broken connection and reports it.
			e.printStackTrace();
		}
	}
	
	private synchronized void enviar(Object... msg) throws IOException
	{
		out.writeObject(msg);
		out.reset();
		out.flush();
	}
	
	private void ler(Socket s)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			while (true)
			{
				Object[] msg = (Object[]) in.readObject();
				// A game's seats are known from its start until it ends.
				if (msg[0].equals("iniciada") || msg[0].equals("finalizada"))
				{
					nomes = msg[0].equals("iniciada") ? (String[]) msg[2] : null;
				}
				for (OuvidorProxy ouvinte : ouvintes)
				{
					if (msg[0].equals("iniciada"))
					{
						ouvinte.iniciarNovaPartida((Integer) msg[1]);
					}
					else if (msg[0].equals("naoIniciada"))
					{
						ouvinte.tratarPartidaNaoIniciada((String) msg[1]);
					}
					else if (msg[0].equals("jogada"))
					{
						ouvinte.receberJogada((Jogada) msg[1]);
					}
					else if (msg[0].equals("finalizada"))
					{
						ouvinte.finalizarPartidaComErro((String) msg[1]);
					}
				}
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			// Closed by desconectar, or lost: only a lost connection is reported.
			if (socket == s)
			{
				socket = null;
				nomes = null;
				for (OuvidorProxy ouvinte : ouvintes)
				{
					ouvinte.tratarConexaoPerdida();
				}
			}
		}
	}
}
