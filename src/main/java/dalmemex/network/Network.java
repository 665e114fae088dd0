/*
 * Adapter between the game client and the server proxy. It registers itself as the proxy's
 * listener and turns proxy failures in connect, disconnect, requestStartGame and play into false
 * results. It also forwards the proxy callbacks (game start, received plays, error end, lost
 * connection) to the Dalmemex frame. Games are requested for four players, and positions are
 * handled as seats 1 to 4.
 */
package dalmemex.network;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import dalmemex.Dalmemex;

public class Network implements OuvidorProxy
{
	private static final long serialVersionUID = 1872745133382708398L;
	
	private Dalmemex dalmemex;
	private Proxy proxy;
	
	public Network(Dalmemex dalmemex)
	{
		this.dalmemex = dalmemex;
		proxy = Proxy.getInstance();
		proxy.addOuvinte(this);
	}
	
	public boolean connect(String nome)
	{
		try
		{
			proxy.conectar("venus.inf.ufsc.br", nome);
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
	
	public boolean disconnect()
	{
		try
		{
			proxy.desconectar();
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
	
	public boolean requestStartGame()
	{
		try
		{
			// Asks for a four-player match, and the seat wrap-around in iniciarNovaPartida relies
			// on that same count.
			proxy.iniciarPartida(4);
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
	
	@Override
	public void iniciarNovaPartida(Integer pos)
	{
		Map<Integer, String> opponents = new HashMap<Integer, String>();
		int oppPos = pos;
		do
		{
			if (oppPos != pos)
			{
				opponents.put(oppPos, proxy.obterNomeAdversario(oppPos));
			}
			
			oppPos++;
			if (oppPos > 4)
			{
				oppPos = 1;
			}
		}
		while(oppPos != pos);
		
		dalmemex.gameStarted(pos, opponents);
	}
	
	public boolean play(Play play)
	{
		try
		{
			proxy.enviaJogada(play);
	
			return true;
		}
		catch (NaoJogandoException e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
	
	@Override
	public void finalizarPartidaComErro(String message)
	{
		dalmemex.onEndGameError();
	}
	
	@Override
	public void receberMensagem(String msg)
	{
	}
	
	@Override
	public void receberJogada(Jogada jogada)
	{
		dalmemex.onPlay((Play)jogada);
	}
	
	@Override
	public void tratarConexaoPerdida()
	{
		dalmemex.onConnectionLost();
	}
	
	@Override
	public void tratarPartidaNaoIniciada(String message)
	{
		JOptionPane.showMessageDialog(dalmemex, message, "Erro", JOptionPane.ERROR_MESSAGE);
	}
}
