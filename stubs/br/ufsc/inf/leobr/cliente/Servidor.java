// Stand-in for the NetGames relay server (not the real server): it seats players in games and
// hands each move to the other players of the sender's game. Start it from the built jar:
// java -cp target/dalmemex-1.0.jar br.ufsc.inf.leobr.cliente.Servidor
package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class Servidor
{
	// The connected players, in the order they connected.
	private final List<Conexao> conexoes = new Vector<Conexao>();
	
	public static void main(String[] args) throws IOException
	{
		Servidor servidor = new Servidor();
		try (ServerSocket serverSocket = new ServerSocket(Proxy.PORTA))
		{
			System.out.println("Servidor NetGames (stand-in) na porta " + Proxy.PORTA);
			while (true)
			{
				servidor.new Conexao(serverSocket.accept()).start();
			}
		}
	}
	
	private synchronized void receber(Conexao conexao, Object[] msg)
	{
		if (msg[0].equals("conectar"))
		{
			conexao.nome = (String) msg[1];
			conexoes.add(conexao);
		}
		else if (msg[0].equals("iniciar"))
		{
			int jogadores = (Integer) msg[1];
			if (conexoes.size() < jogadores)
			{
				conexao.enviar("naoIniciada", "Não há jogadores suficientes conectados para iniciar a partida.");
				return;
			}
			// The requester takes seat 1, the first other players in connection order the rest.
			List<Conexao> partida = new Vector<Conexao>();
			partida.add(conexao);
			for (int i = 0; partida.size() < jogadores; i++)
			{
				if (conexoes.get(i) != conexao)
				{
					partida.add(conexoes.get(i));
				}
			}
			String[] nomes = new String[jogadores];
			for (int i = 0; i < jogadores; i++)
			{
				nomes[i] = partida.get(i).nome;
			}
			for (int i = 0; i < jogadores; i++)
			{
				partida.get(i).partida = partida;
				partida.get(i).enviar("iniciada", i + 1, nomes);
			}
		}
		else if (msg[0].equals("jogada") && conexao.partida != null)
		{
			for (Conexao outra : conexao.partida)
			{
				if (outra != conexao)
				{
					outra.enviar(msg);
				}
			}
		}
	}
	
	private synchronized void remover(Conexao conexao)
	{
		conexoes.remove(conexao);
		if (conexao.partida != null)
		{
			for (Conexao outra : conexao.partida)
			{
				if (outra != conexao && outra.partida == conexao.partida)
				{
					outra.partida = null;
					outra.enviar("finalizada", conexao.nome + " saiu da partida.");
				}
			}
		}
	}
	
	private class Conexao extends Thread
	{
		private final Socket socket;
		private ObjectOutputStream out;
		private String nome;
		private List<Conexao> partida;
		
		Conexao(Socket socket)
		{
			this.socket = socket;
		}
		
		@Override
		public void run()
		{
			try (Socket s = socket)
			{
				out = new ObjectOutputStream(s.getOutputStream());
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				while (true)
				{
					receber(this, (Object[]) in.readObject());
				}
			}
			catch (IOException | ClassNotFoundException e)
			{
				remover(this);
			}
		}
		
		synchronized void enviar(Object... msg)
		{
			try
			{
				out.writeObject(msg);
				out.reset();
				out.flush();
			}
			catch (IOException e)
			{
				// This player's own thread sees the broken connection and removes it.
			}
		}
	}
}
